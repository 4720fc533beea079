/*
 * Immutable boolean value shown as "1" or "0".
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDBooleen extends WDObjet
{
	private final boolean valeur;

	public WDBooleen(boolean valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public boolean getBoolean()
	{
		return valeur;
	}

	@Override
	public int getInt()
	{
		return valeur ? 1 : 0;
	}

	@Override
	public String getString()
	{
		// Matches getInt, so string, int and boolean forms all agree.
		return valeur ? "1" : "0";
	}
}
