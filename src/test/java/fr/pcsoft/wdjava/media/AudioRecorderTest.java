/*
 * Drives AudioRecorder.executeAction with the numeric actions the tests use: 1 plays a file, 2
 * records from the microphone, 3 stops recording, 4 stops playback, and any other number raises
 * MediaException. Recording needs the permission granted first. The recorder and the
 * PlaybackManager player live in fields that are released and cleared when recording or playback
 * ends by stop, error, size limit or completion, and the tests check this through Robolectric
 * shadows and reflection.
 */
package fr.pcsoft.wdjava.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;

import fr.pcsoft.wdjava.core.application.WDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest
{
	/**
	 * Reads AudioRecorder's private recorder field by reflection; null means no recording is in
	 * progress.
	 */
	private static MediaRecorder enregistreur()
	{
		return ReflectionHelpers.getField(AudioRecorder.getInstance(), "recorder");
	}

	/** Un fichier son de 250 ms pour le lecteur. */
	static String son() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 10));
		File son = new File(WDApplication.getInstance().getFilesDir(), "bip.wav");
		new FileOutputStream(son).close();
		return son.getPath();
	}

	@Test
	public void enregistreLeMicroJusquALArret() throws Exception
	{
		String chemin = new File(WDApplication.getInstance().getFilesDir(), "sons/memo.3gp").getPath();
		MediaException refus = assertThrows(MediaException.class, () -> AudioRecorder.executeAction(2, chemin));
		assertEquals(10743, refus.getErrorCode());
		// After the grant, the same action proceeds.
		shadowOf(WDApplication.getInstance()).grantPermissions("");

		AudioRecorder.executeAction(2, chemin);
		MediaRecorder enregistreur = enregistreur();
		// The recorder writes straight to the requested path and is left in the recording state.
		assertEquals(chemin, shadowOf(enregistreur).getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(enregistreur).getState());
		// Stop releases the recorder and clears the field, so a later start builds a new one.
		AudioRecorder.executeAction(3, null);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(enregistreur).getState());
		assertNull(enregistreur());

		// Une erreur de l'enregistreur, ou sa taille maximale, arrete l'enregistrement.
		AudioRecorder.executeAction(2, chemin);
		enregistreur = enregistreur();
		// The error listener is fired by hand, as the system would fire it on a failure.
		shadowOf(enregistreur).getErrorListener().onError(enregistreur, MediaRecorder.MEDIA_ERROR_SERVER_DIED, 0);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(enregistreur).getState());
		AudioRecorder.executeAction(2, chemin);
		enregistreur = enregistreur();
		// Reaching the maximum file size is reported through the info listener, and it clears the
		// field as well.
		shadowOf(enregistreur).getInfoListener().onInfo(enregistreur, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);
		assertNull(enregistreur());

		// Un arret juste apres le demarrage, que l'enregistreur refuse, le libere tout de meme.
		MediaRecorder sansDonnees = new MediaRecorder()
		{
			@Override
			public void stop()
			{
				throw new RuntimeException("stop failed");
			}
		};
		// The stub replaces the field, and recording is forced to true so that the stop path calls
		// stop, which throws.
		ReflectionHelpers.setField(AudioRecorder.getInstance(), "recorder", sansDonnees);
		ReflectionHelpers.setField(AudioRecorder.getInstance(), "recording", true);
		AudioRecorder.executeAction(3, null);
		// The release still runs after stop throws.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(sansDonnees).getState());
	}

	@Test
	public void joueUnFichierJusquASaFinOuALArret() throws Exception
	{
		String chemin = son();
		AudioRecorder.executeAction(1, chemin);
		// PlaybackManager's player field is read directly from this package.
		MediaPlayer lecteur = PlaybackManager.getInstance().player;
		assertTrue(lecteur.isPlaying());
		// Advancing the main looper by the reported 250 ms completes playback, which releases the
		// player and clears the field.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertNull(PlaybackManager.getInstance().player);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lecteur).getState());

		AudioRecorder.executeAction(1, chemin);
		lecteur = PlaybackManager.getInstance().player;
		// Action 4 ends playback early and releases the player the same way.
		AudioRecorder.executeAction(4, null);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lecteur).getState());

		// A missing file makes playback fail with MediaException.
		assertThrows(MediaException.class, () -> AudioRecorder.executeAction(1, "/introuvable.wav"));
	}

	@Test
	public void uneActionInconnueEstUneErreur()
	{
		// Action 7 matches no action, so it is refused.
		assertThrows(MediaException.class, () -> AudioRecorder.executeAction(7, ""));
	}
}
