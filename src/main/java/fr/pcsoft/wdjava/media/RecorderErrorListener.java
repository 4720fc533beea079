/*
 * Forwards every MediaRecorder error to the owning recorder and discards the what and extra codes.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;

class RecorderErrorListener
  implements MediaRecorder.OnErrorListener
{
  final AudioRecorder recorder;

  RecorderErrorListener(AudioRecorder recorder)
  {
    this.recorder = recorder;
  }
  
  public void onError(MediaRecorder mediaRecorder, int what, int extra)
  {
    this.recorder.onRecorderError();
  }
}
