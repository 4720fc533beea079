/*
 * Turns the default display's rotation constant into degrees, reading the WindowManager from the
 * given activity or, when it is null, from the application context.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import fr.pcsoft.wdjava.core.application.WDApplication;

public final class ScreenUtils
{
	/**
	 * Rotation de l'ecran en degres : 0, 90, 180 ou 270.
	 */
	public static int getRotationDegrees(Activity activite)
	{
		Context contexte = activite != null ? activite : WDApplication.getInstance().getContext();
		Display ecran = ((WindowManager) contexte.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Surface.ROTATION_0 to ROTATION_270 are 0 to 3, so ROTATION_270 gives 3 × 90 = 270.
		return ecran.getRotation() * 90;
	}
}
