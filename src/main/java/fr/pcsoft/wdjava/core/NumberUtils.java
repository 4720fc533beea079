package fr.pcsoft.wdjava.core;

public final class NumberUtils
{
	/**
	 * Entier contenu dans la chaine, 0 si elle n'en contient pas.
	 */
	public static int parseInt(String valeur)
	{
		try
		{
			return Integer.parseInt(valeur.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
