/*
 * When playback completes, marks the starting task as finished.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlaybackStartTask task;

    PlaybackCompletionListener(PlaybackStartTask task) {
        this.task = task;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.task.finish();
    }
}
