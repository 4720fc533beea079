/*
 * Immutable 32-bit integer value.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.StringConverter;
import fr.pcsoft.wdjava.core.WDObjet;

public class WDEntier4 extends WDObjet
{
	private int valeur;

	public WDEntier4(int valeur)
	{
		this.valeur = valeur;
	}

	public WDEntier4(String valeur)
	{
		// Parsed through a double and truncated: "12.7" gives 12, and non-numeric text gives 0.
		this(StringConverter.toInt(valeur));
	}

	@Override
	public int getInt()
	{
		return valeur;
	}

	@Override
	public String getString()
	{
		return String.valueOf(valeur);
	}
}
