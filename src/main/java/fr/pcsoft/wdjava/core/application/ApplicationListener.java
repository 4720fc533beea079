/*
 * Callback that WDApplication runs once during onTerminate.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Ce que l'application execute quand elle se termine.
 */
public abstract class ApplicationListener
{
	public abstract void onTerminate();
}
