/*
 * A single shared instance with no value of its own. It keeps WDObjet's defaults: empty string, 0,
 * false.
 */
package fr.pcsoft.wdjava.core;

/**
 * Variable qui n'a pas encore recu d'allocation.
 */
public final class WDVarNonAllouee extends WDObjet
{
	public static final WDVarNonAllouee ref = new WDVarNonAllouee();

	private WDVarNonAllouee()
	{
	}
}
