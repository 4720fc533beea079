/*
 * Reports the running SDK level and matches the device model against known model lists.
 */
package fr.pcsoft.wdjava.core.utils;

import android.os.Build;

import fr.pcsoft.wdjava.core.version.AndroidVersion;

/**
 * Version d'Android et modele de l'appareil.
 */
public final class SystemInfo
{
	public static int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	public static boolean isAtLeast(AndroidVersion version)
	{
		// For example, SDK 23 satisfies MARSHMALLOW but not OREO.
		return getSdkVersion() >= version.getNumero();
	}

	public static boolean isDevice(DeviceModel modele)
	{
		for (String m : modele.modeles)
		{
			// The comparison ignores case.
			if (m.equalsIgnoreCase(Build.MODEL))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 1 a partir d'Android 7 : un chemin de fichier ne se donne plus a une autre application,
	 * une capture passe par le MediaStore. 0 avant.
	 */
	public static int getMode()
	{
		// Build.VERSION_CODES.N is API level 24.
		return getSdkVersion() >= Build.VERSION_CODES.N ? 1 : 0;
	}
}
