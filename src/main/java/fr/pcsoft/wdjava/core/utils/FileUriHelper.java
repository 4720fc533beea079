/*
 * Wraps Uri.fromFile to turn a local File into a file-scheme Android Uri.
 */
package fr.pcsoft.wdjava.core.utils;

import android.net.Uri;

import java.io.File;

public final class FileUriHelper
{
	public static Uri getUri(File fichier)
	{
		return Uri.fromFile(fichier);
	}
}
