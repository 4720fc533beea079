package fr.pcsoft.wdjava.media;

import android.hardware.Camera;

import fr.pcsoft.wdjava.core.utils.Task;

/**
 * Tache asynchrone pour prendre la photo.
 */
class TakePictureTask extends Task {

	final CameraController owner;

	final String path;
	final Camera.Parameters parameters;

	/**
	 * Constructeur.
	 * @param p_owner
	 */
	TakePictureTask(CameraController p_owner, String p_path, Camera.Parameters p_parameters) {
		owner = p_owner;
		path = p_path;
		parameters = p_parameters;
	}

	@Override
	public void doWork() {
		PictureSaveCallback pictureCallback = new PictureSaveCallback(this);
		if (owner.isParameterTrue(parameters)) {
			// Dans ce cas, on doit effectuer l'auto focus avant de prendre la photo.
			owner.camera.autoFocus(new AutoFocusPictureCallback(this, pictureCallback));
		} else {
			owner.camera.takePicture(null, null, pictureCallback);
		}
	}
	static void onError(TakePictureTask task, Exception e) {
		task.setError(e);
	}
	//FIN UNIT TakePictureTask
}
