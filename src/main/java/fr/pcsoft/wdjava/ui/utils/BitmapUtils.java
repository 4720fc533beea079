/*
 * Rotates a Bitmap by building a Matrix rotation about a chosen pivot and letting
 * Bitmap.createBitmap apply it, with Integer.MIN_VALUE standing for the centre on either axis.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapUtils
{
	/**
	 * Rotation d'une image autour du point donne (Integer.MIN_VALUE : son centre).
	 * @param filtre 1 : image filtree
	 */
	public static Bitmap rotate(Bitmap image, int angle, int xCentre, int yCentre, int filtre)
	{
		int largeur = image.getWidth();
		int hauteur = image.getHeight();
		Matrix matrice = new Matrix();
		// A 200×100 image with both sentinels pivots at (100.0, 50.0); integer pivots are used as
		// given.
		matrice.postRotate(angle, xCentre == Integer.MIN_VALUE ? largeur / 2f : xCentre,
				yCentre == Integer.MIN_VALUE ? hauteur / 2f : yCentre);
		// createBitmap sizes the result to the bounds of the rotated source, so a quarter turn
		// swaps width and height. Any filtre value other than 1 disables filtering.
		return Bitmap.createBitmap(image, 0, 0, largeur, hauteur, matrice, filtre == 1);
	}
}
