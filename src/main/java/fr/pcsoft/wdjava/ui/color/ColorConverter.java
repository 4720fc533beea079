/*
 * Swaps the red and blue bytes of a 0xBBGGRR color and forces full alpha, so 0x0000FF becomes
 * 0xFFFF0000; the input's top byte is always dropped.
 */
package fr.pcsoft.wdjava.ui.color;

public final class ColorConverter
{
	/**
	 * Couleur du framework (0xBBGGRR) en couleur Android opaque (0xAARRGGBB).
	 */
	public static int toAndroidColor(int couleur)
	{
		int rouge = couleur & 0xFF;
		int vert = (couleur >> 8) & 0xFF;
		int bleu = (couleur >> 16) & 0xFF;
		return 0xFF000000 | (rouge << 16) | (vert << 8) | bleu;
	}
}
