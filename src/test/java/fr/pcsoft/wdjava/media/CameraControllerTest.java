/*
 * Exercises the CameraController singleton against Robolectric's camera, media recorder and media
 * scanner shadows. It covers parameter reading and validation, preview and camera switching,
 * in-app photos, capture through the system camera app, video recording and its stop paths,
 * repeated autofocus, and ThumbnailWriter thumbnails. Every test starts with a FEN_test window in
 * front, two registered cameras and a controller reset by preparer, and counts the controller's
 * start and stop events.
 */
package fr.pcsoft.wdjava.media;

import static fr.pcsoft.wdjava.media.BarcodeUtilsTest.attendre;
import static fr.pcsoft.wdjava.media.BarcodeUtilsTest.lancer;
import static fr.pcsoft.wdjava.media.BarcodeUtilsTest.ouvrirFenetre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import fr.pcsoft.wdjava.core.ProcedureRef;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest
{
	private Activity fenetre;
	private CameraController controleur;
	/**
	 * Index 0 counts onStart calls and index 1 counts onStop calls from the listener added in
	 * preparer.
	 */
	private final int[] evenements = new int[2];
	/**
	 * Set by surCapture when a capture procedure runs.
	 */
	private WDObjet capture = null;

	/** Surface d'apercu de 480 x 640. */
	static final SurfaceHolder SURFACE = new SurfaceHolder()
	{
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Canvas lockCanvas() { return null; }
		public Canvas lockCanvas(Rect dirty) { return null; }
		public void unlockCanvasAndPost(Canvas canvas) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 640); }
		public Surface getSurface() { return null; }
	};

	/**
	 * Registers one camera with Robolectric's Camera shadow, by id, facing and sensor orientation.
	 */
	private static void ajouterCamera(int id, int facing, int orientation)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Deux cameras, arriere et avant, et le profil video de la premiere. */
	static void ajouterCameras()
	{
		// Camera 0 faces back with orientation 90 and camera 1 faces front with 270. Only camera 0
		// gets a high-quality recording profile, and the recording test checks its video width of
		// 1280.
		ajouterCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		ajouterCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 44100, 1));
	}

	@Before
	public void preparer()
	{
		// The controller is a shared singleton, so each test pauses it, resets its parameters and
		// sets cameraId to −1, keeping state left by an earlier test from leaking in.
		fenetre = ouvrirFenetre();
		ajouterCameras();
		controleur = CameraController.getInstance();
		controleur.onPause();
		controleur.resetParameters();
		controleur.cameraId = -1;
		controleur.addListener(new CaptureListener()
		{
			public void onStart() { evenements[0]++; }
			public void onStop() { evenements[1]++; }
		});
	}

	/** Procedure appelee a la fin d'une capture. */
	public void surCapture(WDObjet chemin)
	{
		// ProcedureRef calls this method by name in captureParLApplicationPhoto, so it must stay
		// public and keep its name.
		capture = chemin;
	}

	@Test
	public void camerasEtParametres() throws Exception
	{
		// Two cameras were registered in preparer.
		assertEquals(2, controleur.getCameraCount());
		// Les cles sont cachees : le nom vide est celui de la selection de camera.
		assertEquals("1\t2\t", controleur.getParameterText(""));
		controleur.setParameter("", new WDEntier4(2));
		assertEquals(2, controleur.getParameterValue("").getInt());
		controleur.setParameter("", new WDChaine(""));
		assertEquals(1, controleur.getParameterValue("").getInt());
		// 3 is beyond the two cameras, so it is refused.
		assertThrows(MediaException.class, () -> controleur.setParameter("", new WDEntier4(3)));

		// Ouverte au premier parametre lu : la camera arriere.
		assertEquals("auto", controleur.getParameterValue("flash-mode").getString());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals("1280x960", controleur.getParameterText("picture-size"));
		// AUTO is accepted and stored in lower case.
		controleur.setParameter("flash-mode", new WDChaine("AUTO"));
		assertEquals("auto", controleur.getCamera().getParameters().get("flash-mode"));
		// torch is refused, and so is an unknown key on read.
		assertThrows(MediaException.class, () -> controleur.setParameter("flash-mode", new WDChaine("torch")));
		assertThrows(MediaException.class, () -> controleur.getParameterValue("inconnu"));
	}

	@Test
	public void apercuArretEtChangementDeCamera() throws Exception
	{
		// Starting the preview opens camera 0 and sets its display orientation to 90, the same as
		// its registered orientation. The preview size is taken from the 480×640 surface frame.
		controleur.startPreview(SURFACE);
		Camera camera = controleur.getCamera();
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertEquals(480, controleur.getPreviewSize().getWidth());
		assertEquals(640, controleur.getPreviewSize().getHeight());

		// Stopping the preview fires onStop once.
		controleur.stopPreview();
		assertFalse(shadowOf(camera).isPreviewing());
		assertEquals(1, evenements[1]);

		// Selecting camera 2 releases camera 0 and opens id 1, the front camera; onStart has fired
		// once by then.
		controleur.setParameter("", new WDEntier4(2));
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(1, evenements[0]);
	}

	@Test
	public void photoPriseParLaCamera() throws Exception
	{
		File photo = new File(WDApplication.getInstance().getFilesDir(), "photos/photo.jpg");
		// With a path, applyParameters takes a picture and writes it, creating the photos
		// directory. It then hands the path to the media scanner and leaves the preview running
		// again.
		controleur.applyParameters(SURFACE, photo.getPath());
		assertTrue(photo.exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
		assertTrue(controleur.isPreviewing());
	}

	@Test
	public void captureParLApplicationPhoto() throws Exception
	{
		// Without the camera permission, takePicture fails with the asserted error code.
		MediaException refus = assertThrows(MediaException.class, () -> controleur.takePicture(2, null));
		assertEquals(101795, refus.getErrorCode());
		shadowOf(WDApplication.getInstance()).grantPermissions("");

		// Sans procedure : takePicture attend le resultat de l'application photo.
		FutureTask<String> photo = lancer(() -> controleur.takePicture(2, null));
		attendre(() -> shadowOf(fenetre).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult demande = shadowOf(fenetre).getNextStartedActivityForResult();
		// Mode 2 uses request code 4097 and puts extras on the Intent.
		assertEquals(4097, demande.requestCode);
		assertNotNull(demande.intent.getExtras());
		// One receiver waits for the result, and it is gone once takePicture returns.
		attendre(() -> shadowOf(WDApplication.getInstance()).getRegisteredReceivers().size() == 1);
		// An OK result with no data Intent still completes the call.
		shadowOf(fenetre).callOnActivityResult(4097, Activity.RESULT_OK, null);
		attendre(photo::isDone);
		// L'extra du code de resultat est cache : le receveur n'y lit pas de succes.
		assertEquals("", photo.get(1, TimeUnit.SECONDS));
		assertEquals(0, shadowOf(WDApplication.getInstance()).getRegisteredReceivers().size());

		// Avec une procedure : takePicture rend la main, la procedure recoit le chemin.
		assertEquals("", controleur.takePicture(4, new ProcedureRef(this, "surCapture")));
		demande = shadowOf(fenetre).getNextStartedActivityForResult();
		// Mode 4 uses request code 4098.
		assertEquals(4098, demande.requestCode);
		// Le resultat porte l'Uri de la video : il arrive quand meme au receveur.
		shadowOf(fenetre).callOnActivityResult(4098, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));
		// Idling the main looper lets the procedure run and store its argument in capture.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", capture.getString());
		assertEquals(0, shadowOf(WDApplication.getInstance()).getRegisteredReceivers().size());
	}

	@Test
	public void enregistrementVideo() throws Exception
	{
		File video = new File(WDApplication.getInstance().getFilesDir(), "video.mp4");
		// 10 becomes a maximum duration of 10000 ms and 15 the frame rate; the width of 1280 comes
		// from camera 0's profile.
		controleur.startRecording(SURFACE, video.getPath(), 10, 15, true);
		assertTrue(controleur.isRecording());
		MediaRecorder enregistreur = ReflectionHelpers.getField(controleur, "mediaRecorder");
		assertEquals(video.getPath(), shadowOf(enregistreur).getOutputPath());
		assertEquals(10000, shadowOf(enregistreur).getMaxDuration());
		assertEquals(15, shadowOf(enregistreur).getVideoFrameRate());
		assertEquals(1280, shadowOf(enregistreur).getVideoWidth());

		// Reaching the maximum duration stops recording and leaves the preview running.
		shadowOf(enregistreur).getInfoListener().onInfo(enregistreur, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertFalse(controleur.isRecording());
		assertTrue(controleur.isPreviewing());

		controleur.startRecording(SURFACE, video.getPath(), 10, 0, false);
		enregistreur = ReflectionHelpers.getField(controleur, "mediaRecorder");
		// A recorder error also stops recording.
		shadowOf(enregistreur).getErrorListener().onError(enregistreur, MediaRecorder.MEDIA_ERROR_SERVER_DIED, 0);
		assertFalse(controleur.isRecording());

		controleur.startRecording(SURFACE, video.getPath(), 10, 0, false);
		// An explicit stop with null arguments ends recording.
		controleur.stopRecording(null, null);
		assertFalse(controleur.isRecording());

		// With no cameras registered, starting a recording throws MediaException.
		ShadowCamera.clearCameraInfo();
		assertThrows(MediaException.class, () -> controleur.startRecording(SURFACE, video.getPath(), 10, 0, false));
	}

	@Test
	public void lAutofocusSeRepeteJusquALArret() throws Exception
	{
		controleur.openCamera();
		Camera camera = controleur.getCamera();
		// Creating the manager does not request focus at once; it does so within 2 s of
		// main-looper time.
		AutoFocusManager autofocus = new AutoFocusManager(camera);
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		// After a successful focus callback, another request follows within the next 2 s.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());

		// After cancel, 4 s pass with no new request.
		autofocus.cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
	}

	@Test
	public void vignettes() throws Exception
	{
		Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		File source = new File(WDApplication.getInstance().getCacheDir(), "image.jpg");
		try (FileOutputStream out = new FileOutputStream(source))
		{
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		File vignette = new File(source.getParent(), "vignette.jpg");
		// With size 0, 0 the 200×100 source yields 192×96: both sides are scaled by 0.96, so the
		// 2:1 ratio holds.
		ThumbnailWriter.saveThumbnail(source.getPath(), vignette.getPath(), 0, 0);
		Bitmap lue = BitmapFactory.decodeFile(vignette.getPath());
		assertEquals(192, lue.getWidth());
		assertEquals(96, lue.getHeight());

		// Orientation EXIF : la vignette est redressee ; sans destination, elle remplace l'extension.
		ExifInterface exif = new ExifInterface(source.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// With 40×20 requested and a 90° EXIF tag, the written thumbnail is 20×40, because the
		// quarter turn swaps its sides.
		ThumbnailWriter.saveThumbnail(source.getPath(), "", 40, 20);
		lue = BitmapFactory.decodeFile(source.getPath().replace(".jpg", ""));
		assertEquals(20, lue.getWidth());
		assertEquals(40, lue.getHeight());

		// A missing source raises MediaException.
		assertThrows(MediaException.class, () -> ThumbnailWriter.saveThumbnail("/introuvable.jpg", vignette.getPath(), 0, 0));
	}
}
