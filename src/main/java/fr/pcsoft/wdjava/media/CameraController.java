/*
 * Drives one device camera through the legacy android.hardware.Camera API and is reached through a
 * single shared instance. The camera is opened lazily and its Camera.Parameters are cached, so
 * named settings are checked against the device's supported lists, written into that cached object
 * and then pushed back with setParameters. A preview runs on a SurfaceHolder and is restarted
 * after each still capture or recording. Video is recorded through a MediaRecorder, and still
 * capture runs through task objects. The state shared by all these paths is camera,
 * cachedParameters, previewing and mediaRecorder. openCamera must come before any parameter
 * access, and releaseCamera stops the preview before it frees the device.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;

import fr.pcsoft.wdjava.core.ProcedureRef;
import fr.pcsoft.wdjava.core.StringConverter;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.WDDebugLog;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.CaptureHelper;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.SystemInfo;
import fr.pcsoft.wdjava.core.utils.Task;
import fr.pcsoft.wdjava.core.version.AndroidVersion;
import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.multimedia.video.RecorderProfile;
import fr.pcsoft.wdjava.ui.activite.ActivityUtils;
import fr.pcsoft.wdjava.ui.media.MediaFileManager;
import fr.pcsoft.wdjava.ui.utils.Dimension;
import fr.pcsoft.wdjava.ui.utils.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Base controller with overridable hooks; the static block installs either this class or the
 * CameraController2 subclass as the shared instance.
 */
public class CameraController
{
	/**
	 * Open device handle; null until openCamera succeeds and again after releaseCamera.
	 */
	protected Camera									camera						= null;
	/**
	 * Non-null from the moment startRecording creates a recorder until stopRecording or a failed
	 * start clears it; isRecording reads only this field.
	 */
	private MediaRecorder							mediaRecorder							= null;
	/**
	 * Set only at the end of a successful startPreview and cleared by stopPreview, so an early
	 * return or a failed start leaves it false.
	 */
	private boolean										previewing					= false;

	/**
	 * Created once on the first openCamera, enabled on every open and disabled (not dropped) on
	 * release, so it is reused.
	 */
	private OrientationEventListener	orientationListener		= null;
	/**
	 * Starts as ORIENTATION_UNKNOWN, which getDisplayRotation maps to 0 degrees.
	 */
	protected int											deviceOrientation			= OrientationEventListener.ORIENTATION_UNKNOWN;
	/**
	 * Shared parameter object; every getter and setter mutates this same instance, and openCamera
	 * reapplies it after a reopen so settings survive a release.
	 */
	private Camera.Parameters					cachedParameters			= null;
	/**
	 * Zero-based id; getParameterValue reports it plus one, and -1 means none chosen yet.
	 */
	protected int			cameraId					= -1;
	/**
	 * Created on the first addListener; each entry gets onStop when the preview stops.
	 */
	protected LinkedList<CaptureListener>					listeners					= null;
	/**
	 * When true, startPreview calls onPreviewReady once parameters are applied and before the
	 * display is attached.
	 */
	private boolean							restartPreviewOnResume					= false;
	/**
	 * Degrees computed by updateDisplayRotation; startRecording passes it as the orientation hint
	 * only when it is above 0.
	 */
	protected int				displayOrientation			= 0;
	/**
	 * Kept outside the camera parameters; applyParameters reads it before capture and
	 * resetParameters sets it back to true.
	 */
	private boolean						soundEnabled	= true;
	/**
	 * The only id the base setCameraId accepts.
	 */
	private static final int			DEFAULT_CAMERA_ID			= 0;
	
	/**
	 * Returns true or throws; it never returns false. The camera-selection and soundEnabledKey
	 * branches return early, and every other branch must set bOK so the cached parameters are
	 * pushed to the device at the end.
	 */
	public boolean setParameter(String pNomParametre, WDObjet pValeur) throws MediaException
	{
		Camera.Parameters cameraParameters;
		String valeur;
		int iNumeroCamera;
		WDGeoPosition geo;
		boolean bOK = false;
		
		if (pNomParametre.equals(cameraStateKey))
		{
			// Action sur les camera
			// L'indice de la camera peut être donné via une constante
			if (pValeur.opEgal(zeroValueText, 0)|| pValeur.opEgal(noneValueText, 0))
				iNumeroCamera = indexOfValue(pValeur.getString());
			else
			{
				// Numeric values are one-based, so 1 selects id 0 and 2 selects id 1.
				iNumeroCamera = pValeur.getInt()-1;
			}
			
			// The base setCameraId throws for any id other than 0.
			setCameraId(iNumeroCamera);
			
			return true;
		}
		else
		{
			// Récupère les paramètres possible de la camera
			openCamera();
			// This is the cached object itself, so edits below stay in the cache even if
			// setParameters later fails.
			cameraParameters = getCameraParameters();
			if (pNomParametre.equals(zoomKey))
			{
				// Paramètre de type Zoom (numérique)
				int iZoomDemande = pValeur.getInt();
				// Accepts 1 to 100 inclusive; 0 or 101 leaves bOK false and raises the
				// rejected-value error below.
				boolean bZoomOK = iZoomDemande >= 1 && iZoomDemande <= 100;
				if (bZoomOK)
				{
					cameraParameters.set(zoomKey, iZoomDemande);
				}
				bOK = bZoomOK;
			}
			else if (pNomParametre.equals(gpsKey))
			{
				// A value that is not a geo position gives null, leaving bOK false so the
				// rejected-value error is raised.
				geo = pValeur.checkType(WDGeoPosition.class);
				if (geo != null)
				{
					// An invalid position throws at once with its own message, before any
					// coordinate is written.
					if (geo.isValid() == false)
					{
						throw new MediaException(Messages.getMessage(messages[7]));
					}
					
					cameraParameters.set(latitudeKey, geo.getLatitude().toString());
					cameraParameters.set(longitudeKey, geo.getLongitude().toString());
					cameraParameters.set(altitudeKey, geo.getAltitude().toString());
					// Stored as milliseconds in text form; getParameterValue hands this text back
					// to setTimestamp.
					cameraParameters.set(gpsTimestampKey, Long.toString(geo.getDate().getTimeMillis()));
					bOK = true;
				}
			}
			else if (pNomParametre.equals(soundEnabledKey))
			{
				// Stored in the field only and applied later by applyParameters, so nothing is
				// pushed to the camera here.
				soundEnabled = pValeur.getBoolean();
				return true;
			}
			else
			{
				valeur = pValeur.getString();
				// An empty frame rate is swapped for messages[8] before the supported-value
				// lookup.
				if (pNomParametre.equals(frameRateKey) && valeur.equals(""))
				{
					valeur = messages[8];
				}
				else if (pNomParametre.equals(pictureSizeKey))
				{
					// When the hook says to skip, the size is reported as set without being
					// changed; the base hook never skips.
					if (shouldSkipSetting())
						return true;
					// Retire les tabulations
					valeur = StringUtils.replace(valeur, "\t", "");
				}
				
				// recherche la valeur qui correspond à la demande
				valeur = findSupportedValue(pNomParametre, valeur, cameraParameters);
				// A null from findSupportedValue means no case-insensitive match, which leaves bOK
				// false.
				if (valeur != null)
				{
					// La modification du paramêtre est prise en compte			    
					cameraParameters.set(pNomParametre, valeur);
					bOK = true;
				}
			}
		}
		// Si la modification a été prise en compte, on applique les nouveaux paramètres. Le message d'erreur
		// est différent selon que la valeur est refusée ou que l'application des paramètres échoue
		if (bOK)
		{
			// A device refusal shows as a RuntimeException and gets the messages[9] error, unlike
			// a value missing from the supported list, which gets messages[10].
			try
			{
				camera.setParameters(cameraParameters);
			}
			catch (RuntimeException e)
			{
				throw new MediaException(Messages.getMessage(messages[9], pNomParametre));
			}
		}
		else
		{
			throw new MediaException(Messages.getMessage(messages[10], pValeur.getString(), pNomParametre));
		}
		return true;
	}
	
	/**
	 * Does nothing when no camera is open, so in that case previewing and the listeners are left
	 * untouched.
	 */
	public void stopPreview()
	{
		if (camera != null)
		{
			// The preview callback is cleared before stopping so no frame callback arrives during
			// or after the stop.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
			if (listeners != null && listeners.isEmpty() == false)
			{
				for (CaptureListener l : listeners)
				{
					l.onStop();
				}
			}
		}
	}
	
	/**
	 * Synchronized with open and release. Open failures are swallowed and the method just returns
	 * when no camera is available. The frame rate and a non-auto scene are neutralised while the
	 * preview starts and restored afterwards with a second setParameters call.
	 */
	public final synchronized void startPreview(SurfaceHolder pSurfaceHolder)
	{
		try
		{
			openCamera();
		}
		catch (MediaException e1)
		{
		}
		
		if (camera == null)
			return;
		
		Camera.Parameters cameraParameters;
		Rect surface = pSurfaceHolder.getSurfaceFrame();
		// A surface not yet laid out (zero width or height) returns without changes and leaves
		// previewing as it was.
		if (surface.width() == 0 || surface.height() == 0)
			return;
		
		cameraParameters = getCameraParameters();
		// Computed before a running preview is stopped; it reads only the cached supported sizes.
		Dimension sizePreview = chooseBestPreviewSize(surface.width(), surface.height());
		if (previewing)
		{
			stopPreview();
		}
		// Pas de taille d'aperçu fixée sur Galaxy S4
		if (SystemInfo.isDevice(DeviceModel.GALAXY_S4) == false)
		{
			// On the model named here, the preview size is left as the device chose it.
			cameraParameters.setPreviewSize(sizePreview.getWidth(), sizePreview.getHeight());
		}
		
		cameraParameters.setPictureFormat(ImageFormat.JPEG);
		
		String tmp;
		boolean bRestoreFrameRate;
		int iFrameRate = 0;
		
		// The stored frame rate is only meaningful when recordingHintKey holds "true".
		bRestoreFrameRate = isParameterTrue(cameraParameters);
		if (bRestoreFrameRate)
		{
			tmp = cameraParameters.get(frameRateKey);
			if (tmp == null)
			{
				tmp = "";
			}
			
			// The stored value is an index into the supported list (see findSupportedValue); for
			// example "3" gives 3, which is set to 0 for the start and restored once the preview
			// runs.
			iFrameRate = StringConverter.toInt(tmp);
			if (iFrameRate > 0)
			{
				cameraParameters.set(frameRateKey, 0);
			}
		}
		
		String scene = cameraParameters.get(sceneKey);
		String sceneOriginal = null;
		// La scène est repassée en auto pendant le démarrage de l'aperçu
		if (scene != null && !scene.equals(autoValueText))
		{
			sceneOriginal = scene;
			cameraParameters.set(sceneKey, autoValueText);
		}
		
		camera.setParameters(cameraParameters);
		
		if(restartPreviewOnResume)
			onPreviewReady();
		
		// The display orientation is set before the surface is attached and the preview starts.
		updateDisplayRotation();
		try
		{
			// A failure to attach the surface is only logged; startPreview is still attempted.
			camera.setPreviewDisplay(pSurfaceHolder);
		}
		catch (IOException e)
		{
			WDDebugLog.logException(e.getMessage(), e);
		}
		try
		{
			// If this fails the method returns with previewing false, and the frame rate and scene
			// stay neutralised in the cached parameters.
			camera.startPreview();
		}
		catch (Exception e)
		{
			WDDebugLog.logException(messages[5], e);
			return;
		}
		
		// A second setParameters runs only when something was actually changed back.
		boolean bSetParameters = false;
		// Restaure la fréquence d'images par secondes
		if (iFrameRate != 0)
		{
			cameraParameters.set(frameRateKey, iFrameRate);
			bSetParameters = true;
		}
		// Restaure la scène d'origine
		if (sceneOriginal != null && !sceneOriginal.equals(autoValueText))
		{
			cameraParameters.set(sceneKey, sceneOriginal);
			bSetParameters = true;
		}
		if (bSetParameters)
		{
			camera.setParameters(cameraParameters);
		}
		
		previewing = true;
	}
	
	/**
	 * Returns the supported values for a parameter as one text list, except for cameraStateKey,
	 * which returns messages[1] without opening the camera. A missing supported list makes
	 * getSupportedValues throw.
	 */
	public String getParameterText(String pNomPropriete) throws MediaException
	{
		String sValeur = "";
		
		// Ne nécessite pas d'ouvrir la camera
		if (pNomPropriete.equals(cameraStateKey))
		{
			sValeur = messages[1];
		}
		else
		{
			openCamera();
			
			Camera.Parameters cameraParameters = getCameraParameters();
			sValeur = getSupportedValues(pNomPropriete, cameraParameters);
			
			if (pNomPropriete.equals(pictureSizeKey))
			{
				sValeur = StringUtils.replace(sValeur, "", "\t");
				
				// Picture sizes are split, sorted with ProductComparator and joined again with
				// messages[0] between items, with no separator before the first.
				String[] formats = StringUtils.splitList(sValeur);
				
				Arrays.sort(formats, new ProductComparator(this));
				
				StringBuffer sbFormats = new StringBuffer(sValeur.length());
				
				for (int i = 0, _sz = formats.length; i < _sz; i++)
				{
					if (i > 0)
					{
						sbFormats.append(messages[0]);
					}
					sbFormats.append(formats[i]);
				}
				sValeur = sbFormats.toString();
			}
			else
			{
				if (sValeur != null)
				{
					sValeur = StringUtils.replace(sValeur, "", messages[0]);
				}
				else
				{
					sValeur = "";
				}
			}
		}
		return sValeur;
	}
	
	/**
	 * 
	 * @param pHolder
	 * @param pFichier
	 * @param pDuree
	 *          : durée maximale en secondes
	 * @param pNbrImagesSec
	 *          : 0 = fréquence par défaut
	 * @param bAvecSon
	 * @throws MediaException
	 */
	public void startRecording(SurfaceHolder pHolder, String pFichier, int pDuree, int pNbrImagesSec,
			boolean bAvecSon) throws MediaException
	{
		// Fails before touching the recorder or the preview when the application reports the
		// camera unavailable.
		if(WDApplication.getInstance().isCameraUnavailable())
			throw new MediaException(Messages.getMessage(messages[6]));
		
		boolean bErreur = false;
		
		// A recording still running is stopped without restarting the preview, because the preview
		// is handled just below.
		if(mediaRecorder != null)
			stopRecording(mediaRecorder, null);
		
		if (isPreviewing() == false)
		{
			startPreview(pHolder);
		}
		
		Camera cameraPourStartRecording = null;
		
		// Runs before the camera is released and the recorder is configured.
		CaptureHelper.beforeCapture();
		
		try
		{
			cameraPourStartRecording = getCamera();
			
			// The camera is handed to the recorder only when requiresRelease says so. The base
			// hook returns false, so there the camera, including its preview, is released and the
			// recorder opens the camera itself.
			if(cameraPourStartRecording != null && !requiresRelease(cameraPourStartRecording))
			{
				releaseCamera();
				cameraPourStartRecording = null;
			}
			
			File mediaFile = FileHelper.getFile(pFichier, true);
			
			mediaRecorder = new MediaRecorder();
			if (cameraPourStartRecording != null)
			{
				mediaRecorder.setCamera(cameraPourStartRecording);
			}
			
			// IMPORTANT: l'ordre et le fait d'appeler ces méthodes est TRÈS important pour
			// ne pas avoir d'exception/plantage!!!!!
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// Both sources are set before RecorderProfile configures the rest, following the order
			// MediaRecorder requires.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			
			RecorderProfile.getInstance().configure(mediaRecorder, shouldSkipSetting());
			
			// Zero or a negative rate keeps the profile's default frame rate.
			if(pNbrImagesSec > 0)
			{
				mediaRecorder.setVideoFrameRate(pNbrImagesSec);
			}
			
			// Limite de temps
			mediaRecorder.setMaxDuration(pDuree * 1000);
			// The maximum duration set just above is in milliseconds, so pDuree 30 becomes 30000.
			mediaRecorder.setOutputFile(mediaFile.getPath());
			mediaRecorder.setPreviewDisplay(pHolder.getSurface());
			
			// A hint of 0 is the recorder default and is not passed.
			if(displayOrientation > 0)
			{
				mediaRecorder.setOrientationHint(displayOrientation);
			}
			
			// prepare must follow every setter and precede start; the listeners are attached after
			// it.
			mediaRecorder.prepare();
			
			mediaRecorder.setOnInfoListener(new RecorderInfoListener(this, pHolder));
			mediaRecorder.setOnErrorListener(new RecorderErrorListener2(this, pHolder));
			// Démarrage de l'enregistrement
			mediaRecorder.start();
		}
		catch (Exception e)
		{
			// The recorder is reset, released and cleared so isRecording reports false; finally
			// then restarts the preview on the given holder.
			bErreur = true;
			if (mediaRecorder != null)
			{
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}
			throw new MediaException(Messages.getMessage(messages[17]), e.getMessage());
		}
		finally
		{
			// En cas d'échec, relance l'aperçu
			if (bErreur && pHolder != null)
			{
				startPreview(pHolder);
			}
		}
	}
	
	/**
	 * Returns each parameter as a typed value: a one-based camera number, a frame rate, a geo
	 * position, a size text, a zoom, a boolean or raw text. Any other key missing from the camera
	 * parameters throws.
	 */
	public final WDObjet getParameterValue(String pNomProprieteParam) throws MediaException
	{
		WDObjet result = null;
		
		// Ne nécessite pas d'ouvrir la camera
		if (pNomProprieteParam.equals(cameraStateKey))
		{
			result = new WDEntier4(cameraId + 1);
		}
		else
		{
			openCamera();
			
			Camera.Parameters cameraParameters = getCameraParameters();
			
			if (pNomProprieteParam.equals(frameRateKey))
			{
				int fps;
				
				// The stored frame rate is an index into the supported list. For example, 2 with a
				// three-entry list gives the third entry converted to a number, a stored 0 reports
				// 100, and an index past the end reports 0.
				if (isParameterTrue(cameraParameters))
				{
					fps = cameraParameters.getInt(frameRateKey);
					if (fps == 0)
					{
						fps = 100;
					}
					else if (fps > 0)
					{
						String[] supportedFps = StringUtils
								.splitList(getSupportedValues(frameRateKey, cameraParameters));
						// Debug-only index check; the range test below handles the out-of-range
						// case itself.
						WDDebugLog.checkIndex(fps, supportedFps.length, messages[24]);
						if (fps < supportedFps.length)
						{
							fps = StringConverter.toInt(supportedFps[fps]);
						}
						else
						{
							fps = 0;
						}
					}
				}
				else
				{
					fps = 0;
				}
				// Si le framerate n'est pas supporté, on force à vide
				if (fps > 0)
				{
					result = new WDEntier4(fps);
				}
				else
				{
					result = new WDChaine();
				}
			}
			else if (pNomProprieteParam.equals(gpsKey))
			{
				// Missing coordinates default to 0, and the timestamp is set only when stored.
				WDGeoPosition geo = new WDGeoPosition();
				
				// Rempli la valeur de latitude
				String value = cameraParameters.get(latitudeKey);
				geo.setLatitude((null != value) ? StringConverter.toDouble(value) : 0);
				// Rempli la valeur de longitude
				value = cameraParameters.get(longitudeKey);
				geo.setLongitude(null != value ? StringConverter.toDouble(value) : 0);
				// Rempli la valeur d'altitude
				value = cameraParameters.get(altitudeKey);
				geo.setAltitude(null != value ? StringConverter.toDouble(value) : 0);
				// Rempli le timestamp
				value = cameraParameters.get(gpsTimestampKey);
				if (value != null)
				{
					geo.setTimestamp(value);
				}
				
				result = geo;
			}
			else if (pNomProprieteParam.equals(pictureSizeKey))
			{
				Camera.Size size = cameraParameters.getPictureSize();
				// Tab-separated width and height, for example "1920\t1080".
				result = new WDChaine(size.width + "\t" + size.height);
			}
			else if (pNomProprieteParam.equals(zoomKey))
			{
				String value = cameraParameters.get(zoomKey);
				// A stored zoom is returned as a number and a missing one as an empty string.
				if (value != null)
					result = new WDEntier4(value);
				else
					result = new WDChaine();
			}
			else if (pNomProprieteParam.equals(soundEnabledKey))
			{
				result = new WDBooleen(soundEnabled);
			}
			else
			{
				// Any other name is read as raw parameter text; a missing key throws messages[4].
				String valeur = cameraParameters.get(pNomProprieteParam);
				if (valeur != null)
				{
					result = new WDChaine(valeur);
				}
				else
				{
					throw new MediaException(Messages.getMessage(messages[4],pNomProprieteParam));
				}
			}
		}
		return result;
	}
	
	/**
	 * Adds 90 to a known device orientation, wraps at 360 and snaps to the nearest quarter turn;
	 * unknown gives 0. For example 200 gives 290, then 270, and 350 gives 440, then 80, then 90.
	 */
	protected int getDisplayRotation()
	{
		int iTmp = deviceOrientation;
		
		if (deviceOrientation != OrientationEventListener.ORIENTATION_UNKNOWN)
		{
			iTmp += 90;
		}
		else
		{
			iTmp = 0;
		}
		iTmp = iTmp % 360;
		if (iTmp >= 45)
		{
			if (iTmp < 135)
			{
				iTmp = 90;
			}
			else if (iTmp < 225)
			{
				iTmp = 180;
			}
			else if (iTmp < 315)
			{
				iTmp = 270;
			}
			else
			{
				iTmp = 0;
			}
		}
		else
		{
			iTmp = 0;
		}
		return iTmp;
	}
	
	/**
	 * Runs only on SDK 8 or later and only with an open camera. It computes the angle, then calls
	 * the camera method named by messages[11] with it through reflection; any failure is logged.
	 */
	protected void updateDisplayRotation()
	{
		if (SystemInfo.getSdkVersion() < AndroidVersion.FROYO.getNumero()/* 8 */)
			return;
		
		if (camera == null)
			return;
		
		try
		{
			Method methode = Camera.class.getMethod(messages[11], int.class);
			
			// For example a screen rotation of 0 gives 90, 90 gives 0 and 270 gives 180;
			// displayOrientation is assigned even if the invoke below fails.
			displayOrientation = (90 - ScreenUtils.getRotationDegrees(ActivityUtils.getCurrentActivity()) + 360) % 360;
			
			methode.invoke(camera, displayOrientation);
		}
		catch (Exception ex)
		{
			WDDebugLog.logException(messages[12], ex);
		}
	}
	
	/**
	 * A null recorder means the current one. Stop failures are logged and not rethrown. The
	 * recorder is always reset and released, the preview restarts only when a holder is given, and
	 * the field is cleared only if it held this recorder.
	 */
	public void stopRecording(MediaRecorder pMR, SurfaceHolder pSurfaceHolder)
	{
		if(pMR == null)
			pMR = mediaRecorder;
		
		if (pMR != null)
		{
			try
			{
				pMR.stop();
			}
			catch (IllegalStateException e)
			{
				// Problème lors de l'arrêt
				WDDebugLog.logException(messages[22], e);
			}
			catch (RuntimeException e)
			{
				// Problème lors de l'arrêt
				WDDebugLog.logException(messages[21], e);
			}
			finally
			{
				pMR.reset();
				pMR.release();
				if (pSurfaceHolder != null)
				{
					startPreview(pSurfaceHolder);
				}
	
				if (pMR == mediaRecorder)
				{
					mediaRecorder = null;
				}
			}
		}
	}
	
	/**
	 * With no callback the capture runs synchronously and returns the image text, "" when there is
	 * none. With a callback it runs asynchronously and returns "" at once. The camera is released
	 * first and, if a preview was active, reopened in finally without restarting the preview.
	 */
	public String takePicture(int pTypePhoto, ProcedureRef pCallback) throws MediaException
	{	
		// Il faut demander les droits
		if(SystemInfo.isAtLeast(AndroidVersion.MARSHMALLOW))			
		{
			try
			{
				WDApplication.getInstance().requestPermissions(messages[19],messages[18],messages[16]);
			}
			catch(PermissionException e)
			{
				// A refused permission becomes a MediaException carrying the code 101795.
				throw new MediaException(e.getMessage(), 101795);							
			}
		}
		
		ImageCaptureTask captureTask = null;
		
		WDCallback callback = null;
		// A callback is built only for a non-null reference whose text is not empty.
		if (pCallback != null && !StringUtils.isEmpty(pCallback.toString()))
			callback = WDCallback.create(pCallback, -1, true);
		
		Activity activity = ActivityUtils.getCurrentActivity();
		// Capture time in seconds since the epoch.
		long date = (System.currentTimeMillis()) / 1000;
		
		captureTask = new ImageCaptureTask(this, callback, pTypePhoto, activity, date);
		String sImage = "";
		
		// Read before releaseCamera, which clears both the camera and the previewing flag.
		boolean previewActif = camera != null && isPreviewing();
		
		try
		{
			// La libération de la camera est gérée ici
			releaseCamera();
			
			if (callback == null)
			{
				// Le traitement sera exécuté immédiatement (non préemptif)
				captureTask.execute();
				
				sImage = (String) captureTask.getResult();
				
				if (sImage != null)
				{
					if (!sImage.equals(""))
					{
						// Only for type 2 is a successful result registered with MediaFileManager.
						if (pTypePhoto == 2)
						{
							MediaFileManager.getInstance().registerFile(sImage, 1, 0);
						}
					}
					else
					{
						sImage = "";
					}
				}
				else
					sImage = "";
			}
			else
			{
				captureTask.executeAsync();
			}
			
		}
		catch (Exception e1)
		{
			// Exception associée à takePicture
			if (pTypePhoto == 2)
			{
				// For type 2 the error uses messages[3]; any other type uses messages[17].
				sImage = Messages.getMessage(messages[3]);
			}
			else
			{
				//Titre de message
				sImage = Messages.getMessage(messages[17]);
			}
			
			throw new MediaException(sImage, e1.getMessage());
		}
		finally
		{
			if (previewActif)
			{
				// May itself throw a MediaException if the device cannot be reopened.
				openCamera();
			}
		}
		
		return sImage;
	}	
	
	/**
	 * Picks the supported "<width>x<height>" entry closest to the request, comparing rotated when
	 * orientations differ. For a 720x1280 portrait request, a 1280x720 entry scores 0 and yields
	 * 1280x720, while 1920x1080 would score 1000. Without a list or a parsable entry, the
	 * requested size is returned.
	 */
	private Dimension chooseBestPreviewSize(int iWidthDemande, int iHeightDemande)
	{
		Dimension size = new Dimension(iWidthDemande, iHeightDemande);
		
		String[] sizes;
		boolean bPortrait = iWidthDemande < iHeightDemande;
		Camera.Parameters params = getCameraParameters();
		// The list is read under messages[15], with messages[14] as a fallback.
		String sizesSupported = params.get(messages[15]);
		if (sizesSupported == null)
			sizesSupported = params.get(messages[14]);
		
		if (sizesSupported != null)
		{
			// Chaque élément est de la forme: "<largeur>x<hauteur>"
			sizes = StringUtils.splitList(sizesSupported);
			
			int iDiff;
			int iDiffMin = Integer.MAX_VALUE;
			int index = 0;
			for (int i = 0, _sz = sizes.length; i < _sz; i++)
			{
				String s = sizes[i].trim();
				index = s.indexOf('x');
				// Entries without an 'x' or with non-numeric parts are skipped.
				if (index < 0)
					continue;
				int iLarg;
				int iHaut;
				try
				{
					iLarg = Integer.parseInt(s.substring(0, index));
					iHaut = Integer.parseInt(s.substring(index + 1));
				}
				catch(java.lang.NumberFormatException e)
				{
					// format ignoré
					continue;
				}
				boolean bPortraitFormatSupporte = iHaut > iLarg;
				// si les formats ont des orientation différentes
				if (bPortrait != bPortraitFormatSupporte)
				{
					iDiff = Math.abs(iLarg - iHeightDemande) + Math.abs(iHaut - iWidthDemande);
				}
				else
				{
					iDiff = Math.abs(iLarg - iWidthDemande) + Math.abs(iHaut - iHeightDemande);
				}
				
				// An exact match ends the search and takes the landscape form of the request.
				if (iDiff == 0)
				{
					size.width = bPortrait ? iHeightDemande : iWidthDemande;
					size.height = bPortrait ? iWidthDemande : iHeightDemande;
					break;
				}
				if (iDiff < iDiffMin)
				{
					iDiffMin = iDiff;
					size.width = iLarg;
					size.height = iHaut;
				}
			}
		}
		return size;
	}
	
	/**
	 * Synchronized. The device is opened only when no camera is held, and the cached parameters
	 * are then reapplied. Any failure, including a device that cannot be opened, becomes a
	 * MediaException with messages[6]. The orientation listener is enabled even when the camera
	 * was already open.
	 */
	public final synchronized void openCamera() throws MediaException
	{
		if (camera == null)
		{
			try
			{
				camera = openCameraDevice();
				if (cachedParameters != null)
					camera.setParameters(cachedParameters);
			}
			catch (Exception e1)
			{
				String sMessage = Messages.getMessage(messages[6]);
				throw new MediaException(sMessage);
			}
		}
		
		// Suivi de l'orientation du téléphone
		if (orientationListener == null)
			orientationListener = new DeviceOrientationListener(this, WDApplication.getInstance().getContext());
		
		orientationListener.enable();
	}
	
	/**
	 * Dropping the cache makes the next getCameraParameters read fresh values from the device.
	 */
	protected void resetParameters()
	{
		cachedParameters = null;
		soundEnabled = true;
	}
	
	/**
	 * Takes a still picture. It stops any recording, makes sure the camera and preview run,
	 * optionally writes playSoundKey, then runs TakePictureTask synchronously and always restarts
	 * the preview on a non-null holder.
	 */
	public void applyParameters(SurfaceHolder surfaceView, String photoFileName) throws MediaException
	{
		if(mediaRecorder != null)
			stopRecording(mediaRecorder,surfaceView);
		
		openCamera();
		
		if (isPreviewing() == false)
		{
			startPreview(surfaceView);
		}
		
		Camera.Parameters parametres = getCameraParameters();
		if(soundEnabled)
		{
			try
			{
				// The value written is the snapped display rotation; a failure here is only logged
				// so the capture still proceeds.
				parametres.set(playSoundKey, getDisplayRotation());
				camera.setParameters(parametres);
			}
			catch (Exception eSon)
			{
				WDDebugLog.logException(messages[2], eSon);
			}
		}
		
		CaptureHelper.beforeCapture();
		// The task gets the shared cached parameter object.
		Task tachePhoto = new TakePictureTask(this, photoFileName, parametres);
		try
		{
			// Le traitement sera exécuté immédiatement (non préemptif)
			tachePhoto.execute();
		}
		catch (Exception e1)
		{
			// Titre de message
			throw new MediaException(Messages.getMessage(messages[3]), e1.getMessage());
		}
		finally
		{
			if (surfaceView != null)
			{
				startPreview(surfaceView);
			}
		}	
	}
	
	/**
	 * Only noneValueText maps to index 0; any other text gives -1.
	 */
	protected int indexOfValue(String pValeur)
	{
		if (pValeur.equals(noneValueText))
		{
			return 0;
		}
		return -1;
	}
	
	/**
	 * Forces the default id and opens with Camera.open(), which opens the first back-facing
	 * camera; the debug check flags any other id first.
	 */
	protected Camera openCameraDevice()
	{
		WDDebugLog.checkEquals(cameraId, 0, messages[23]);
		cameraId = DEFAULT_CAMERA_ID;

		return Camera.open();
	}
	
	/**
	 * Returns null when the parameters could not be read or carry no preview size.
	 */
	public final Dimension getPreviewSize()
	{
		Camera.Size size;
		
		Camera.Parameters params = getCameraParameters();
		if (params != null)
			size = params.getPreviewSize();
		else
			size = null;
		
		if (size == null)
			return null;
		
		return new Dimension(size.width, size.height);
	}

	/**
	 * Protected so only the static block or a subclass builds the shared instance; it registers a
	 * ReleaseTask with the application.
	 */
	protected CameraController()
	{
		WDApplication.getInstance().addListener(new ReleaseTask(this));
	}

	/**
	 * The list is created on first use; the same listener added twice is notified twice.
	 */
	public final void addListener(CaptureListener pListener)
	{
		if (null == listeners)
		{
			listeners = new LinkedList<CaptureListener>();
		}
		listeners.add(pListener);
	}

	/**
	 * The preview is stopped and listeners notified before the device is released. The cached
	 * parameters are kept so a later openCamera reapplies them.
	 */
	public final synchronized void releaseCamera()
	{
		// Ferme l'aperçu
		stopPreview();

		if (camera != null)
		{
			camera.release();
			camera = null;
		}
		
		if (orientationListener != null)
		{
			orientationListener.disable();
		}
	}

	/**
	 * Stops any recording without restarting the preview, then frees the camera.
	 */
	final synchronized void onPause()
	{
		if(mediaRecorder != null)
		{
			stopRecording(mediaRecorder,null);
		}
		releaseCamera();
	}

	/**
	 * True only when recordingHintKey holds exactly "true"; a missing key gives false.
	 */
	final boolean isParameterTrue(Camera.Parameters cameraParameters)
	{
		String valeur;
		
		valeur = cameraParameters.get(recordingHintKey);
		return valeur != null && valeur.equals(Boolean.TRUE.toString());
	}

	// Mise en cache des paramètres de la caméra
	public final Camera.Parameters getCameraParameters()
	{
		if (cachedParameters == null)
		{
			try
			{
				openCamera();
				cachedParameters = camera.getParameters();
			}
			catch (MediaException e)
			{
				WDDebugLog.logException(messages[20],e);
			}			
		}
		return cachedParameters;
	}

	/**
	 * Matches case-insensitively against the supported list. For frameRateKey it returns the match
	 * position as text, so a match on the third entry gives "2"; otherwise it returns the device's
	 * own spelling. No match or an empty list gives null.
	 */
	private final String findSupportedValue(String pNomParametre, String pValeur, Camera.Parameters cameraParameters) throws MediaException
	{
		// recherche la valeur qui correspond à la demande
		String sValeur = getSupportedValues(pNomParametre, cameraParameters);
		if (sValeur.equals("") == false)
		{
			String[] aSupportedValues = StringUtils.splitList(sValeur);
			for (int i = 0, _sz = aSupportedValues.length; i < _sz; i++)
			{
				if (aSupportedValues[i].equalsIgnoreCase(pValeur))
				{
					if (pNomParametre.equals(frameRateKey))
					{
						pValeur = Integer.toString(i);
					}
					else
					{
						pValeur = aSupportedValues[i];
					}
					return pValeur;
				}
			}
		}
		return null;
	}

	/**
	 * The frame-rate list is read from supportedListKey only when isParameterTrue holds, otherwise
	 * it is empty. Other names try the list suffix, then the values suffix. A null result throws,
	 * so callers never receive null.
	 */
	private final String getSupportedValues(String pNomParametre,
			Camera.Parameters cameraParameters) throws MediaException
	{
		String sValeur = null;
		if (pNomParametre.equals(frameRateKey))
		{
			boolean bValierFramerate = isParameterTrue(cameraParameters);
			if (bValierFramerate)
			{
				sValeur = cameraParameters.get(supportedListKey);
			}
			else
			{
				sValeur = "";
			}
		}
		else
		{
			sValeur = cameraParameters.get(pNomParametre + supportedListSuffix);
			if(sValeur == null)
				sValeur = cameraParameters.get(pNomParametre + supportedValuesSuffix);
		}
		
		if (sValeur == null)
		{
			// Exception liée à la vérification des paramètres
			throw new MediaException(Messages.getMessage(messages[4], pNomParametre));
		}
		return sValeur != null ? sValeur : "";
	}
	
	public boolean isPreviewing()
	{
		return previewing;
	}
	
	/**
	 * XORs each character in place with a key that repeats every five positions, then interns the
	 * result.
	 */
	private static String decodeString(final char[] buf)
    {
        for (int i = 0, _sz = buf.length; _sz > i; ++i)
            buf[i] ^= (i % 5 == 0 ? 71 : i % 5 == 1 ? 100 : i % 5 == 2 ? 67 : i % 5 == 3 ? 36 : 48);
        return new String(buf).intern();
    }

    /**
     * A one-character array gets one extra XOR on its only character before decodeString runs.
     */
    private static char[] toDecodeArray(final String value)
    {
        final char[] newArr = value.toCharArray();
        if (newArr.length == 1)
        {
            newArr[0] = (char)(newArr[0] ^ 48);
        }
        return newArr;
    }

    /**
     * The base version always returns false.
     */
    protected boolean canUseCamera(Camera pCamera)
    {
    	return false;
    }

    /**
     * The base version returns false, which makes startRecording release the camera before
     * recording.
     */
    protected boolean requiresRelease(Camera pCamera)
    {
    	return false;
    }

    /**
     * When true, setParameter skips picture-size changes and RecorderProfile.configure receives
     * true.
     */
    protected boolean shouldSkipSetting()
    {
    	return false;
    }

    public int getCameraCount()
    {
    	return 1;
    }

    protected void onPreviewReady()
  	{
    }
    
    /**
     * The base version accepts only DEFAULT_CAMERA_ID and throws otherwise.
     */
    protected void setCameraId(int pCameraId) throws MediaException
    {
    	if(pCameraId == CameraController.DEFAULT_CAMERA_ID)
    	{
    		cameraId = pCameraId;
    	}
    	else
    	{
    		throw new MediaException(Messages.getMessage(messages[13]));
    	}
    }

	/**
	 * True only when videoStabilizationKey is present and equals trueValueText.
	 */
	private final boolean isParameterSetTo(Camera.Parameters cameraParameters)
	{
		String valeur;
		
		valeur = cameraParameters.get(videoStabilizationKey);
		return valeur != null && valeur.equals(trueValueText);
	}

	/**
	 * Removes the first occurrence only; it does nothing before any listener was added.
	 */
	public final void removeListener(CaptureListener pListener)
	{
		if(null != listeners)
			listeners.remove(pListener);
	}

	public final void setRestartPreviewOnResume(boolean restartPreviewOnResume)
	{
		this.restartPreviewOnResume = restartPreviewOnResume;
	}
	
	public final Camera getCamera()
	{
		return camera;
	}

	public boolean isRecording()
	{
		return mediaRecorder != null;
	}

	/**
	 * All of these are assigned once in the static block below.
	 */
	protected static final String zeroValueText;
	private static final String sizeSeparatorText;
	private static final String fixedValueText;
	private static final String offValueText;
	public static final String videoStabilizationKey;
	private static final String onValueText;
	private static final String videoSizeKey;
	private static final String supportedFlagKey;
	private static final String altitudeKey;
	private static final String lockKey;
	private static final String longitudeKey;
	private static final String flashModeKey;
	private static final String exposureKey;
	private static final String previewFpsKey;
	private static final String jpegQualityKey;
	private static final String whiteBalanceKey;
	private static final String focusAreasKey;
	private static final String zoomKey;
	private static final String meteringAreasKey;
	private static final String meteringKey;
	private static final String sceneKey;
	private static final String maxNumDetectedFacesKey;
	private static final String trueValueText;
	private static final String focusModeKey;
	private static final String recordingHintKey;
	private static final String flashKey;
	private static final String isoKey;
	private static final String jpegThumbnailKey;
	private static final String maxZoomKey;
	private static final String autoValueText;
	private static final String sceneModeKey;
	private static final String saturationKey;
	private static final String playSoundKey;
	private static final String focalLengthKey;
	private static final String soundEnabledKey;
	private static final String verticalAngleKey;
	public static final String supportedSizesKey;
	private static final String rotationKey;
	private static final String rotationValueKey;
	private static final String antibandingKey;
	private static final String colorEffectKey;
	private static final String colorTransformKey;
	private static final String sceneFallbackKey;
	private static final String hdrKey;
	private static final String gpsTimestampKey;
	private static final String gpsMethodKey;
	protected static final String cameraStateKey;
	private static final String previewFormatKey;
	private static final String sceneListKey;
	private static final String gpsKey;
	private static final String sizeSupportedKey;
	public static final String exposureCompensationKey;
	private static final String edgeModeKey;
	private static final String pictureSizeKey;
	private static final String noiseReductionKey;
	private static final String frameRateKey;
	private static final String minZoomKey;
	private static final String pictureFormatKey;
	private static final String autoFocusValueText;
	private static final String zslKey;
	private static final String latitudeKey;
	private static final String supportedListKey;
	private static final String maxFaceKey;
	private static final String exposureLockSuffix;
	protected static final String noneValueText;
	private static final String fpsRangeKey;
	private static final String recordingKey;
	private static final String supportedListSuffix;
	private static final String supportedValuesSuffix;
	private static final String supportedSizeSuffix;
	private static final String supportedSuffix;
	private static final String sharpnessKey;
	
	/**
	 * Message and key texts, referenced by index throughout the class.
	 */
	private static final String[] messages;

	static private CameraController instance; 
	
	/**
	 * Every constant is assigned before the shared instance is created at the end, so the
	 * constructor and any later call see them filled. SDK Gingerbread or later gets the
	 * CameraController2 subclass; older versions get this base class.
	 */
	static
	{
		zeroValueText = decodeString(toDecodeArray(""));
		sizeSeparatorText = decodeString(toDecodeArray(""));
		fixedValueText = decodeString(toDecodeArray(""));
		offValueText = decodeString(toDecodeArray(""));
		videoStabilizationKey = decodeString(toDecodeArray(""));
		onValueText = decodeString(toDecodeArray(""));
		videoSizeKey = decodeString(toDecodeArray(""));
		supportedFlagKey = decodeString(toDecodeArray(""));
		altitudeKey = decodeString(toDecodeArray(""));
		lockKey = decodeString(toDecodeArray(""));
		longitudeKey = decodeString(toDecodeArray(""));
		flashModeKey = decodeString(toDecodeArray(""));
		exposureKey = decodeString(toDecodeArray(""));
		previewFpsKey = decodeString(toDecodeArray(""));
		jpegQualityKey = decodeString(toDecodeArray(""));
		whiteBalanceKey = decodeString(toDecodeArray(""));
		focusAreasKey = decodeString(toDecodeArray(""));
		zoomKey = decodeString(toDecodeArray(""));
		meteringAreasKey = decodeString(toDecodeArray(""));
		meteringKey = decodeString(toDecodeArray(""));
		sceneKey = decodeString(toDecodeArray(""));
		maxNumDetectedFacesKey = decodeString(toDecodeArray(""));
		trueValueText = decodeString(toDecodeArray(""));
		focusModeKey = decodeString(toDecodeArray(""));
		recordingHintKey = decodeString(toDecodeArray(""));
		flashKey = decodeString(toDecodeArray(""));
		isoKey = decodeString(toDecodeArray(""));
		jpegThumbnailKey = decodeString(toDecodeArray(""));
		maxZoomKey = decodeString(toDecodeArray(""));
		autoValueText = decodeString(toDecodeArray(""));
		sceneModeKey = decodeString(toDecodeArray(""));
		saturationKey = decodeString(toDecodeArray(""));
		playSoundKey = decodeString(toDecodeArray(""));
		focalLengthKey = decodeString(toDecodeArray(""));
		soundEnabledKey = decodeString(toDecodeArray(""));
		verticalAngleKey = decodeString(toDecodeArray(""));
		supportedSizesKey = decodeString(toDecodeArray(""));
		rotationKey = decodeString(toDecodeArray(""));
		rotationValueKey = decodeString(toDecodeArray(""));
		antibandingKey = decodeString(toDecodeArray(""));
		colorEffectKey = decodeString(toDecodeArray(""));
		colorTransformKey = decodeString(toDecodeArray(""));
		sceneFallbackKey = decodeString(toDecodeArray(""));
		hdrKey = decodeString(toDecodeArray(""));
		gpsTimestampKey = decodeString(toDecodeArray(""));
		gpsMethodKey = decodeString(toDecodeArray(""));
		cameraStateKey = decodeString(toDecodeArray(""));
		previewFormatKey = decodeString(toDecodeArray(""));
		sceneListKey = decodeString(toDecodeArray(""));
		gpsKey = decodeString(toDecodeArray(""));
		sizeSupportedKey = decodeString(toDecodeArray(""));
		exposureCompensationKey = decodeString(toDecodeArray(""));
		edgeModeKey = decodeString(toDecodeArray(""));
		pictureSizeKey = decodeString(toDecodeArray(""));
		noiseReductionKey = decodeString(toDecodeArray(""));
		frameRateKey = decodeString(toDecodeArray(""));
		minZoomKey = decodeString(toDecodeArray(""));
		pictureFormatKey = decodeString(toDecodeArray(""));
		autoFocusValueText = decodeString(toDecodeArray(""));
		zslKey = decodeString(toDecodeArray(""));
		latitudeKey = decodeString(toDecodeArray(""));
		supportedListKey = decodeString(toDecodeArray(""));
		maxFaceKey = decodeString(toDecodeArray(""));
		exposureLockSuffix = decodeString(toDecodeArray(""));
		noneValueText = decodeString(toDecodeArray(""));
		fpsRangeKey = decodeString(toDecodeArray(""));
		recordingKey = decodeString(toDecodeArray(""));
		supportedListSuffix = decodeString(toDecodeArray(""));
		supportedValuesSuffix = decodeString(toDecodeArray(""));
		supportedSizeSuffix = decodeString(toDecodeArray(""));
		supportedSuffix = decodeString(toDecodeArray(""));
		sharpnessKey = decodeString(toDecodeArray(""));

		int i = 0;
		// The 25 assignments below fill indexes 0 to 24 in order.
		messages = new String[25];		
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));
		messages[i++] = decodeString(toDecodeArray(""));

		if( SystemInfo.getSdkVersion() >= AndroidVersion.GINGERBREAD.getNumero())
		{
			instance = new CameraController2();
		}
		else
		{
			instance = new CameraController();
		}
	}	

	/**
	 * Returns the instance chosen when the class was loaded.
	 */
	public static final CameraController getInstance()
	{
		return instance;
	}
}
