/*
 * Extends object allocation with creation bound to a native handle.
 */
package fr.pcsoft.wdjava.core.allocation;

/**
 * Allocation d'un objet lie a un objet natif, donne par son handle.
 */
public interface NativeAllocator<T> extends ObjectAllocator<T>
{
	T allocate(long handle);
}
