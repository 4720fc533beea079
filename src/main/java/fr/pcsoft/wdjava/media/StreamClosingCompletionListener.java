/*
 * When playback completes, stops the manager and then closes the stream in slot 0 of the shared
 * array.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

class StreamClosingCompletionListener implements MediaPlayer.OnCompletionListener {
    final FileInputStream[] source;
    final PlaybackManager manager;

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.manager.stop();
        // Slot 0 is read at completion time, and null is skipped.
        if (this.source[0] != null) {
            try {
                this.source[0].close();
            } catch (IOException e) {
            }
        }
    }

    StreamClosingCompletionListener(PlaybackManager manager, FileInputStream[] source) {
        this.manager = manager;
        this.source = source;
    }
}
