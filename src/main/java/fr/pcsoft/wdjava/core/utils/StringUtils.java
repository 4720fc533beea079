/*
 * Null-tolerant string helpers and comma-separated list splitting.
 */
package fr.pcsoft.wdjava.core.utils;

public final class StringUtils
{
	/**
	 * Separateur des listes de valeurs (celles de l'appareil photo).
	 */
	public static final String SEPARATEUR_LISTE = ",";

	public static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}

	/**
	 * Remplace chaque occurrence de recherche ; une recherche vide laisse le texte tel quel.
	 */
	public static String replace(String texte, String recherche, String remplacement)
	{
		if (texte == null || isEmpty(recherche))
		{
			// A null text comes back as null.
			return texte;
		}
		return texte.replace(recherche, remplacement);
	}

	public static String[] splitList(String liste)
	{
		if (isEmpty(liste))
		{
			// Null or empty input gives an empty array rather than one empty entry.
			return new String[0];
		}
		// The -1 limit keeps trailing empty entries: "a,,b," gives "a", "", "b", "".
		return liste.split(SEPARATEUR_LISTE, -1);
	}
}
