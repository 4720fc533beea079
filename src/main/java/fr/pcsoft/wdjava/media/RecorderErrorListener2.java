/*
 * On any MediaRecorder error, stops recording through the CameraController using the surface
 * holder captured at construction; the error codes themselves are ignored.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;
import android.view.SurfaceHolder;

class RecorderErrorListener2 implements MediaRecorder.OnErrorListener
{
    final SurfaceHolder holder;
    final CameraController cameraController;

    RecorderErrorListener2(final CameraController cameraController, final SurfaceHolder holder)
    {
        this.cameraController = cameraController;
        this.holder = holder;
    }

    @Override
    public void onError(final MediaRecorder recorder, final int arg1, final int arg2)
    {
        cameraController.stopRecording(recorder, holder);
    }
}
