/*
 * Holds a Bitmap and gives callers an independent immutable copy, so they can recycle what they
 * receive without touching the held image.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;

/**
 * Peintre d'une image en memoire.
 */
public class ImagePainter
{
	private final Bitmap image;

	public ImagePainter(Bitmap image)
	{
		this.image = image;
	}

	/**
	 * Copie de l'image : l'appelant en dispose (il peut la recycler).
	 */
	public Object getImage()
	{
		// Keeping the source config preserves the pixel format, and passing false makes the copy
		// immutable.
		return image.copy(image.getConfig(), false);
	}
}
