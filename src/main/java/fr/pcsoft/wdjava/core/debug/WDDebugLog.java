/*
 * Sends framework messages to the Android log under the tag "WD". Its check helpers only log and
 * never throw.
 */
package fr.pcsoft.wdjava.core.debug;

import android.util.Log;

/**
 * Journal de debogage du framework.
 */
public final class WDDebugLog
{
	private static final String TAG = "WD";

	public static void log(String message)
	{
		Log.d(TAG, message);
	}

	public static void log(String message, Throwable e)
	{
		Log.d(TAG, message, e);
	}

	public static void logWarning(String message)
	{
		Log.w(TAG, message);
	}

	public static void logError(String message)
	{
		Log.e(TAG, message);
	}

	public static void logError(String message, Throwable e)
	{
		Log.e(TAG, message, e);
	}

	public static void logException(String message, Throwable e)
	{
		Log.e(TAG, message, e);
	}

	public static void error(String message, Throwable e)
	{
		Log.e(TAG, message, e);
	}

	/**
	 * Verifie qu'un indice est dans [0, taille[.
	 */
	public static void checkIndex(int indice, int taille, String message)
	{
		// For example, indice 5 with taille 5 logs "message (5/5)" and execution carries on.
		if (indice < 0 || indice >= taille)
		{
			Log.e(TAG, message + " (" + indice + "/" + taille + ")");
		}
	}

	public static void checkEquals(int valeur, int attendu, String message)
	{
		if (valeur != attendu)
		{
			// Logs "message (3 != 4)" for valeur 3 and attendu 4.
			Log.e(TAG, message + " (" + valeur + " != " + attendu + ")");
		}
	}
}
