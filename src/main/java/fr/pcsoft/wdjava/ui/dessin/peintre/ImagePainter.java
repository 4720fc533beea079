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

	public Object getImage()
	{
		return image;
	}
}
