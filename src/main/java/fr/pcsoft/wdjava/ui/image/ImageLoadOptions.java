package fr.pcsoft.wdjava.ui.image;

import android.graphics.BitmapFactory;

/**
 * Options de chargement d'une image.
 */
public class ImageLoadOptions extends BitmapFactory.Options
{
}
