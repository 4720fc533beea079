/*
 * Adapts ApplicationListener so that the termination callback runs execute.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Tache executee a la fin de l'application.
 */
public abstract class ApplicationTask extends ApplicationListener
{
	public abstract void execute();

	@Override
	public void onTerminate()
	{
		execute();
	}
}
