/*
 * Starts a video recording on fake cameras, an audio recorder and a playback through the media
 * singletons, then ends the application and checks that everything they hold was released. Handles
 * to the native objects are taken before onTerminate, partly by reflection on private fields.
 * Renaming the fields "mediaRecorder", "recorder", "lecture" or "val$fermeture" therefore breaks
 * this test.
 */
package fr.pcsoft.wdjava.media;

import static fr.pcsoft.wdjava.media.BarcodeUtilsTest.ouvrirFenetre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import fr.pcsoft.wdjava.core.application.WDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/**
 * Fin de l'application : ce que la camera, l'enregistreur et le lecteur y ont inscrit les libere.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaEndTest
{
	@Test
	public void laFinDeLApplicationLibereLesMedias() throws Exception
	{
		// The window and the fake cameras are set up before CameraController.getInstance() and
		// startRecording are first used.
		ouvrirFenetre();
		CameraControllerTest.ajouterCameras();
		shadowOf(WDApplication.getInstance()).grantPermissions("");
		CameraController camera = CameraController.getInstance();
		File dossier = WDApplication.getInstance().getFilesDir();
		camera.startRecording(CameraControllerTest.SURFACE, new File(dossier, "video.mp4").getPath(), 10, 0, true);
		Camera appareil = camera.getCamera();
		// The recorder is read now, because the assertions after onTerminate need the very object
		// that was in use.
		MediaRecorder video = ReflectionHelpers.getField(camera, "mediaRecorder");
		AudioRecorder.executeAction(2, new File(dossier, "memo.3gp").getPath());
		MediaRecorder micro = ReflectionHelpers.getField(AudioRecorder.getInstance(), "recorder");
		// The same AudioRecorder entry point is called with another action code, and afterwards
		// PlaybackManager holds a player.
		AudioRecorder.executeAction(1, AudioRecorderTest.son());
		MediaPlayer lecteur = PlaybackManager.getInstance().player;
		// The completion listener of the current playback keeps the source stream, so the test can
		// check later that ending the application closed it.
		StreamClosingCompletionListener fermeture = ReflectionHelpers.getField(
				ReflectionHelpers.getField(PlaybackManager.getInstance(), "lecture"), "val$fermeture");

		WDApplication.getInstance().onTerminate();

		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(video).getState());
		assertTrue(shadowOf(appareil).isReleased());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(micro).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lecteur).getState());
		// Releasing the player is not enough: the PlaybackManager singleton must be dropped too.
		assertFalse(PlaybackManager.hasInstance());
		// La lecture en cours se termine : son fichier est ferme.
		assertThrows(IOException.class, fermeture.source[0]::available);
	}
}
