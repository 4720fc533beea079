/*
 * Prepares the audio resources before a media capture starts.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.media.AudioRecorder;

public final class CaptureHelper
{
	/**
	 * Libere le micro et le haut-parleur avant une capture : l'enregistrement et la lecture en cours s'arretent.
	 */
	public static void beforeCapture()
	{
		AudioRecorder.executeAction(3, null);
	}
}
