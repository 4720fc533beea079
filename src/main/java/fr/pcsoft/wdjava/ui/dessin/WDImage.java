/*
 * Wraps either a file path or an in-memory Bitmap, never both: the path constructor leaves the
 * bitmap null, and the bitmap constructor sets the path to an empty string. getString and
 * getCheminImage expose the path, while getImagePeintre gives drawing code an ImagePainter only
 * for the bitmap form.
 */
package fr.pcsoft.wdjava.ui.dessin;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePainter;

/**
 * Image : un fichier, ou une image en memoire dessinee par son peintre.
 */
public class WDImage extends WDObjet
{
	private final String chemin;
	private final Bitmap image;

	public WDImage(String chemin)
	{
		this.chemin = chemin;
		this.image = null;
	}

	public WDImage(Bitmap image)
	{
		this.chemin = "";
		this.image = image;
	}

	public String getCheminImage()
	{
		return chemin;
	}

	/**
	 * Peintre de l'image en memoire, null s'il n'y en a pas.
	 */
	public ImagePainter getImagePeintre(int mode, boolean creation)
	{
		// A fresh painter is built on every call, and all of them share the same Bitmap.
		return image != null ? new ImagePainter(image) : null;
	}

	@Override
	public String getString()
	{
		return chemin;
	}
}
