/*
 * Builds user-facing texts by replacing numbered placeholders with the given parameters.
 */
package fr.pcsoft.wdjava.core.resources.messages;

/**
 * Messages et libelles du framework : les parametres remplacent %1, %2...
 */
public final class Messages
{
	public static String getMessage(String texte, String... parametres)
	{
		// A null text gives the empty string whatever the parameters.
		if (texte == null)
		{
			return "";
		}
		// Du dernier au premier pour que %1 ne remplace pas le debut de %10
		for (int i = parametres.length; i > 0; i--)
		{
			// A null parameter is written as "null". For "%1 of %2" with ("3", "10") the result is
			// "3 of 10".
			texte = texte.replace("%" + i, String.valueOf(parametres[i - 1]));
		}
		return texte;
	}

	public static String getLabel(String texte, String... parametres)
	{
		return getMessage(texte, parametres);
	}
}
