package fr.pcsoft.wdjava.media;

import android.hardware.Camera;

import fr.pcsoft.wdjava.core.debug.WDDebugLog;
import fr.pcsoft.wdjava.thread.ThreadHelper;

/**
 * Gestion de la fonction focus auto.
 */
final class AutoFocusManager implements Camera.AutoFocusCallback, Runnable {

	private static final long	AUTO_FOCUS_DELAY_MS = 2000L;

	/**
	 * L'appareil photo.
	 */
	private final Camera camera;

	/**
	 * Est ce que l'on utilise la fonction.
	 */
	private boolean	enabled;

	/**
	 * Constructeur.
	 * @param camera
	 */
	public AutoFocusManager(Camera camera) {
		this.camera	= camera;
		enabled		= true;
		scheduleAutoFocus();
	}

	@Override
	public void run() {
		if (enabled) {
			// On lance la fonction de focus sur l'appareil photo.
			try {
				camera.autoFocus(this);
			} catch (RuntimeException e) {
				WDDebugLog.error(decodedStrings[0], e);
			}
		}
	}

	/**
	 * Arrêt de la gestion du focus automatique.
	 */
	synchronized void cancel() {
		try {
			camera.cancelAutoFocus();
		} catch (RuntimeException e) {
			WDDebugLog.error(decodedStrings[1], e);
		}
		ThreadHelper.getHandler().removeCallbacks(this);
		enabled = false;
	}
	
	@Override
	public synchronized void onAutoFocus(boolean success, Camera camera) {
		scheduleAutoFocus();
	}


	/**
	 * Planifie la fonction de focus auto.
	 */
	private final void scheduleAutoFocus() {
		if (enabled) {
			ThreadHelper.getHandler().postDelayed(this, AUTO_FOCUS_DELAY_MS);
		}
	}

	private static final String[] decodedStrings = new String[] {
		decrypt(toXorBuffer("")),
		decrypt(toXorBuffer(""))
	};

	/**
	 * Déchiffrement des chaînes (XOR sur une clé de 5 caractères).
	 */
	private static String decrypt(char[] buffer) {
		for (int i = 0; i < buffer.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 117; break;
				case 1: key = 84; break;
				case 2: key = 90; break;
				case 3: key = 38; break;
				default: key = 14; break;
			}
			buffer[i] = (char) (buffer[i] ^ key);
		}
		return new String(buffer).intern();
	}

	private static char[] toXorBuffer(String str) {
		char[] buffer = str.toCharArray();
		if (buffer.length == 1) {
			buffer[0] ^= 0xe;
		}
		return buffer;
	}
}
//FIN UNIT AutoFocusManager
