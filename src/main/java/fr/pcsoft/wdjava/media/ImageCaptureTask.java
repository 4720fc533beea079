/*
 * Launches the system camera activity for a photo (capture type 2) or a video (any other type) and
 * reports the resulting path through an optional callback. doWork may reserve a media store entry
 * and picks the output target. It then registers a CaptureResultReceiver for the same action and
 * starts the activity with request code 4097 or 4098. onCaptured stores a path as the task result.
 * onComplete passes that result, or an empty string when there is none, to the callback.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ValueAllocator;
import fr.pcsoft.wdjava.core.debug.WDDebugLog;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.FileUriHelper;
import fr.pcsoft.wdjava.core.utils.SystemInfo;
import fr.pcsoft.wdjava.core.utils.Task;
import fr.pcsoft.wdjava.file.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 * Tâche asynchrone pour capturer une photo ou une vidéo.
 */
class ImageCaptureTask extends Task {

	final CameraController owner;	
	final WDCallback callback;
	final int captureType;
	final Activity activity;
	final long dateCourante;

	@Override
	protected void doWork() {
		String sAction		= captureType==2 ? decodedStrings[0]:decodedStrings[4];
		Intent intentDemarageImage = new Intent(sAction);

		Uri targetUri = null;
		// In system mode 1 the target becomes a new empty row in the image or video store,
		// matching the capture type; otherwise targetUri stays null.
		boolean useMediaStore = SystemInfo.getMode() == 1;
		if(useMediaStore) {
			ContentResolver cr = activity.getContentResolver();
			targetUri = cr.insert(
					captureType==2?MediaStore.Images.Media.EXTERNAL_CONTENT_URI:
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		}

		// On this device model the output goes to a newly created temp file instead, with read
		// permission granted on its URI; if that creation fails, the error is logged and the extra
		// may be left unset.
		final boolean isFixBuggedCoolpixS800c = SystemInfo.isDevice(DeviceModel.COOLPIX_S800C);
		File fileCible = null;
		if (isFixBuggedCoolpixS800c) {
			try {
				fileCible = FileHelper.createTempFile(decodedStrings[3], "", null);
				Uri oDestUri = FileUriHelper.getUri(fileCible);
				intentDemarageImage.putExtra(decodedStrings[1], oDestUri);
				intentDemarageImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (IOException e) {
				WDDebugLog.error(decodedStrings[2], e);
			}
		} else {
			// On other devices the extra carries targetUri, which is null unless the media store
			// row was created.
			intentDemarageImage.putExtra(decodedStrings[1], targetUri);
		}

		// On prepare le receveur du resultat de la capture de la camera.
		CaptureResultReceiver oRecepteurCapture = new CaptureResultReceiver(
				this,
				targetUri,
				fileCible == null ? null : fileCible.getPath());

		// On enregistre le receveur sur l'activite pour la capture
		activity.registerReceiver(oRecepteurCapture, new IntentFilter(captureType==2 ? decodedStrings[0]:decodedStrings[4]));

		// On affiche l'activity permettant de prendre une image.
		activity.startActivityForResult(intentDemarageImage, captureType==2?4097:4098);
	}


	/**
	 * Runs the base completion first, then applies toString so that any result object becomes the
	 * callback's single string argument.
	 */
	@Override
	protected void onComplete() {
		super.onComplete();
		if (callback != null) {
			Object r = getResult();
			callback.execute(new WDObjet[]{ValueAllocator.fromString(r != null ? r.toString() : "")});
		}
	}

	/**
	 * Stores the path as the task result for onComplete to pass on.
	 */
	static void onCaptured(ImageCaptureTask task, String path) {
		task.setResult(path);
	}

	/**
	 * Constructeur.
	 */
	ImageCaptureTask(CameraController p_owner, WDCallback p_callback, int p_captureType, Activity p_activity, long p_date) {
		owner = p_owner;
		callback = p_callback;
		captureType = p_captureType;
		activity = p_activity;
		dateCourante = p_date;
	}

	/**
	 * Built once at class load by running each literal through toXorBuffer and then decrypt.
	 */
	private static final String[] decodedStrings = new String[] {
		decrypt(toXorBuffer("")),
		decrypt(toXorBuffer("")),
		decrypt(toXorBuffer("")),
		decrypt(toXorBuffer("")),
		decrypt(toXorBuffer(""))
	};

	/**
	 * Déchiffrement des chaînes (XOR sur une clé de 5 caractères).
	 */
	private static String decrypt(char[] buffer) {
		// Each char is XORed with the key value chosen by its index mod 5, so position 7 uses 49;
		// the resulting string is interned.
		for (int i = 0; i < buffer.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 111; break;
				case 1: key = 84; break;
				case 2: key = 49; break;
				case 3: key = 51; break;
				default: key = 43; break;
			}
			buffer[i] = (char) (buffer[i] ^ key);
		}
		return new String(buffer).intern();
	}

	private static char[] toXorBuffer(String str) {
		char[] buffer = str.toCharArray();
		// A one-character input is first XORed with 0x2b, the same value decrypt uses for indexes
		// 4 mod 5.
		if (buffer.length == 1) {
			buffer[0] ^= 0x2b;
		}
		return buffer;
	}
}
//FIN UNIT ImageCaptureTask
