/*
 * Opens a path as a stream, falling back to a raw resource when the path names a file associated
 * with the project.
 */
package fr.pcsoft.wdjava.core.utils;

import android.content.Context;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.file.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamHelper
{
	/**
	 * Flux d'un fichier, ou d'un fichier associe au projet connu sous ce nom.
	 * @param contexte contexte des ressources (null : celui de l'application)
	 */
	public static InputStream openInputStream(String chemin, Context contexte) throws IOException
	{
		File fichier = FileHelper.getFile(chemin);
		WDProjet projet = WDApplication.getInstance().getProject();
		int idRessource = projet != null ? projet.getIdRessource(chemin) : 0;
		// A real file with this name wins over an associated file. With neither, FileInputStream
		// raises FileNotFoundException.
		if (fichier.exists() || idRessource == 0)
		{
			return new FileInputStream(fichier);
		}
		// The caller's context is preferred so its resources are used, with the application
		// context as the default.
		return (contexte != null ? contexte : WDApplication.getInstance().getContext()).getResources().openRawResource(idRessource);
	}
}
