/*
 * Decodes Bitmaps either from a stream that StreamHelper opens for a path and Context, or from a
 * byte array, applying optional BitmapFactory options.
 */
package fr.pcsoft.wdjava.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fr.pcsoft.wdjava.core.utils.StreamHelper;

import java.io.IOException;
import java.io.InputStream;

public final class ImageLoader
{
	/**
	 * Image d'un fichier ou d'un fichier associe au projet ; null si elle ne se charge pas.
	 */
	public static Bitmap loadFromPath(String chemin, ImageLoadOptions options, Context contexte)
	{
		// try-with-resources closes the stream even when decoding throws; an IOException from
		// opening or closing makes the method return null.
		try (InputStream in = StreamHelper.openInputStream(chemin, contexte))
		{
			// decodeStream also returns null when the data is not a decodable image, and options
			// may be null.
			return BitmapFactory.decodeStream(in, null, options);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public static Bitmap loadFromBytes(byte[] donnees, ImageLoadOptions options)
	{
		// Decodes the whole array. donnees must not be null because its length is read, and
		// undecodable bytes give null.
		return BitmapFactory.decodeByteArray(donnees, 0, donnees.length, options);
	}
}
