/*
 * Parses strings leniently into numbers, falling back to 0 instead of throwing.
 */
package fr.pcsoft.wdjava.core;

/**
 * Conversions de chaines en nombres (0 quand la chaine n'est pas un nombre).
 */
public final class StringConverter
{
	public static int toInt(String valeur)
	{
		// Truncates toward zero: "3.9" gives 3 and "-2.5" gives -2.
		return (int) toDouble(valeur);
	}

	public static double toDouble(String valeur)
	{
		try
		{
			return Double.parseDouble(valeur.trim());
		}
		catch (NumberFormatException | NullPointerException e)
		{
			// A null string also gives 0.
			return 0;
		}
	}
}
