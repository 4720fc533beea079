/*
 * Takes a picture when an autofocus pass ends. It uses the camera held by the task's owner and
 * passes on the picture callback it was given.
 */
package fr.pcsoft.wdjava.media;

import android.hardware.Camera;

class AutoFocusPictureCallback implements Camera.AutoFocusCallback {
    final Camera.PictureCallback callback;
    final TakePictureTask task;

    AutoFocusPictureCallback(TakePictureTask task, Camera.PictureCallback picCallback) {
        this.task = task;
        this.callback = picCallback;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The picture is taken whether focusing succeeded or not.
        this.task.owner.camera.takePicture(null, null, this.callback);
    }
}
