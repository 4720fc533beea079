/*
 * Stops recording through the CameraController when the recorder reports reaching its configured
 * maximum duration or maximum file size, passing along the surface holder given at construction.
 * Every other info event is ignored.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;
import android.view.SurfaceHolder;

class RecorderInfoListener implements MediaRecorder.OnInfoListener
{
    final SurfaceHolder holder;
    final CameraController cameraController;

    RecorderInfoListener(final CameraController cameraController, final SurfaceHolder holder)
    {
        this.cameraController = cameraController;
        this.holder = holder;
    }

    @Override
    public void onInfo(final MediaRecorder recorder, final int what, final int arg2)
    {
        if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
        {
            cameraController.stopRecording(recorder, holder);
        }
    }
}
