/*
 * Sets the completion listener and then starts the manager's player. The task finishes when
 * playback completes.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.utils.Task;

class PlaybackStartTask extends Task {
    final PlaybackManager manager;

    PlaybackStartTask(PlaybackManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    protected void doWork() {
        this.manager.player
                .setOnCompletionListener(new PlaybackCompletionListener(this));
        this.manager.player.start();
    }
}
