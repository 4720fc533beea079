package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.application.ApplicationTask;

/**
 * Tache asynchrone pour arreter l'enregistrement.
 */
class ShutdownTask extends ApplicationTask {
	final AudioRecorder owner;

	/**
	 * Constructeur.
	 */
	ShutdownTask(AudioRecorder p_owner) {
		owner = p_owner;
	}

	@Override
	public void execute() {
		owner.stopRecording();
	}
	//FIN UNIT ShutdownTask
}
