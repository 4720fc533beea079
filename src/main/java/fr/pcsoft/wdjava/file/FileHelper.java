/*
 * File utilities: resolving paths with optional parent creation, temporary files, splitting paths
 * into parts, and copying or moving content.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileHelper
{
	/** Parties d'un chemin pour extractPath. */
	public static final int LECTEUR = 1, REPERTOIRE = 2, NOM = 4, EXTENSION = 8;

	public static File getFile(String chemin)
	{
		return getFile(chemin, false);
	}

	/**
	 * @param creation cree le repertoire du fichier s'il n'existe pas
	 */
	public static File getFile(String chemin, boolean creation)
	{
		File fichier = new File(chemin);
		// A bare name has no parent, so nothing is created for it.
		if (creation && fichier.getParentFile() != null)
		{
			fichier.getParentFile().mkdirs();
		}
		return fichier;
	}

	/**
	 * Fichier temporaire, dans le cache de l'application quand aucun repertoire n'est donne.
	 */
	public static File createTempFile(String prefixe, String suffixe, File repertoire) throws IOException
	{
		// Without a directory the file goes in the application cache, which Android may clear.
		return File.createTempFile(prefixe, suffixe, repertoire != null ? repertoire : WDApplication.getInstance().getCacheDir());
	}

	/**
	 * Parties demandees d'un chemin (LECTEUR | REPERTOIRE | NOM | EXTENSION).
	 */
	public static String extractPath(String chemin, int parties)
	{
		// The index just after the last '/' or '\', or 0 when there is none. For
		// "C:\dir\photo.jpg" it is 7.
		int finRepertoire = Math.max(chemin.lastIndexOf('/'), chemin.lastIndexOf('\\')) + 1;
		// Only a second-character ':' counts as a drive. For the example, finLecteur is 2.
		int finLecteur = chemin.length() > 1 && chemin.charAt(1) == ':' ? 2 : 0;
		int point = chemin.lastIndexOf('.');
		// A dot in a directory name (before finRepertoire) is ignored, so "a.b/c" has no
		// extension. In the example the dot is at 12.
		int finNom = point >= finRepertoire ? point : chemin.length();
		StringBuilder resultat = new StringBuilder();
		// The example gives "C:", "\dir\", "photo" and ".jpg" for the four parts.
		if ((parties & LECTEUR) != 0) resultat.append(chemin, 0, finLecteur);
		// max stops the range from inverting when the path has a drive but no separator.
		if ((parties & REPERTOIRE) != 0) resultat.append(chemin, finLecteur, Math.max(finLecteur, finRepertoire));
		if ((parties & NOM) != 0) resultat.append(chemin, finRepertoire, finNom);
		if ((parties & EXTENSION) != 0) resultat.append(chemin, finNom, chemin.length());
		return resultat.toString();
	}

	/**
	 * Copie un flux dans un fichier.
	 */
	public static void copier(InputStream in, File destination) throws IOException
	{
		try (OutputStream out = new FileOutputStream(destination))
		{
			byte[] tampon = new byte[8192];
			// Stops at end of stream. The input is not closed here: the caller owns it.
			for (int n; (n = in.read(tampon)) > 0;)
			{
				out.write(tampon, 0, n);
			}
		}
	}

	/**
	 * Deplace un fichier (copie puis suppression quand il change de volume).
	 */
	public static void moveFile(String source, String destination) throws FileException
	{
		File depart = getFile(source);
		File arrivee = getFile(destination, true);
		// A rename is tried first. It fails across volumes, which leads to the copy.
		if (depart.renameTo(arrivee))
		{
			return;
		}
		try (InputStream in = new FileInputStream(depart))
		{
			copier(in, arrivee);
		}
		catch (IOException e)
		{
			throw new FileException(Messages.getMessage("Deplacement de %1 vers %2 impossible", source, destination), e.getMessage());
		}
		// Reached only after the copy succeeded, so a failed move leaves the source in place.
		depart.delete();
	}
}
