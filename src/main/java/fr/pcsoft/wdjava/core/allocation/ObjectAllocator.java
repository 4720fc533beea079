/*
 * Creates an object of type T with no arguments.
 */
package fr.pcsoft.wdjava.core.allocation;

public interface ObjectAllocator<T>
{
	T allocate();
}
