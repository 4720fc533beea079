/*
 * Reads a picture's EXIF orientation tag as a rotation in degrees and turns a Bitmap upright by
 * that amount. The rotation is delegated to BitmapUtils, about the image centre and with
 * filtering.
 */
package fr.pcsoft.wdjava.ui.image;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import fr.pcsoft.wdjava.ui.utils.BitmapUtils;

import java.io.IOException;

public final class ImageHelper
{
	/**
	 * Orientation EXIF d'une image en degres (0 sans EXIF).
	 */
	public static int getOrientation(String chemin)
	{
		try
		{
			// A missing tag reads as ORIENTATION_NORMAL. Mirrored and transposed values also fall
			// to the default case, so they give 0.
			switch (new ExifInterface(chemin).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		}
		catch (IOException e)
		{
			// An unreadable or missing file counts as unrotated rather than failing.
			return 0;
		}
	}

	/**
	 * Image redressee selon son orientation.
	 */
	public static Bitmap applyOrientation(Bitmap image, int orientation)
	{
		// Zero returns the same instance; any other angle gives a new Bitmap. The two MIN_VALUE
		// arguments select the centre pivot and 1 turns filtering on, so for 90 a 200×100 image
		// comes back 100×200.
		return orientation == 0 ? image : BitmapUtils.rotate(image, orientation, Integer.MIN_VALUE, Integer.MIN_VALUE, 1);
	}
}
