/*
 * Single shared instance that asks Android's media scanner to index one saved file through the
 * application context, so it needs no foreground activity.
 */
package fr.pcsoft.wdjava.ui.media;

import android.media.MediaScannerConnection;

import fr.pcsoft.wdjava.core.application.WDApplication;

/**
 * Fait connaitre les fichiers media enregistres au MediaStore de l'appareil.
 */
public final class MediaFileManager
{
	private static final MediaFileManager instance = new MediaFileManager();

	public static MediaFileManager getInstance()
	{
		return instance;
	}

	public void registerFile(String chemin, int type, int options)
	{
		// The scan is asynchronous: null MIME types let the scanner infer the type from the file,
		// and no completion callback is registered, so this returns before indexing finishes.
		MediaScannerConnection.scanFile(WDApplication.getInstance().getContext(), new String[] { chemin }, null, null);
	}
}
