package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.application.ApplicationTask;

/**
 * Tâche de libération des ressources.
 */
class ReleaseTask extends ApplicationTask {

	final CameraController owner;
	
	/**
	 * Constructeur.
	 */
	ReleaseTask(CameraController p_owner) {
		owner = p_owner;
	}

	@Override
	public void execute() {
		// On simule une mise en pause de l'application pour tout relacher.
		owner.onPause();
	}
	//FIN UNIT ReleaseTask
}
