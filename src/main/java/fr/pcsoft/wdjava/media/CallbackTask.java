/*
 * Application task that, when executed, releases the playback manager it was built with, its only
 * state.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.application.ApplicationTask;

class CallbackTask extends ApplicationTask {

	final PlaybackManager owner;

	@Override
	public void execute() {
		owner.release();
	}

	/**
	 * Constructeur.
	 */
	CallbackTask(PlaybackManager p_playbackManager) {
		owner = p_playbackManager;
	}
	//FIN UNIT CallbackTask
}
