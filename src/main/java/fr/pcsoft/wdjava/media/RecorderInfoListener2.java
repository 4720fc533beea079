/*
 * Stops the recording once the recorder reports that its maximum duration or file size was
 * reached.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;

class RecorderInfoListener2 implements MediaRecorder.OnInfoListener {
    final AudioRecorder audioRecorder;

    RecorderInfoListener2(AudioRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Any other info code is ignored.
        switch (what) {
        case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
        case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
            this.audioRecorder.stopRecording();
            break;
        }
    }
}
