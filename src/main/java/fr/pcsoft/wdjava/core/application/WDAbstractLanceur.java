/*
 * Launch activity. On the first launch in a process it builds the concrete project by reflection,
 * stores it in the application and starts it. It then always opens the activity of the project's
 * first window and closes itself.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.exception.WDException;

/**
 * Activite de lancement : cree et demarre le projet, ouvre sa premiere fenetre puis se termine.
 */
public abstract class WDAbstractLanceur extends Activity
{
	public abstract Class<? extends WDProjet> getClasseProjet();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WDApplication application = WDApplication.getInstance();
		WDProjet projet = application.getProject();
		// The project is created and launched once per process. Later launches reuse it and skip
		// lancer.
		if (projet == null)
		{
			try
			{
				// The project class needs a no-argument constructor. Any reflection failure
				// becomes a WDException.
				projet = getClasseProjet().getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new WDException(getClasseProjet().getName(), e.toString());
			}
			application.setProject(projet);
			projet.lancer();
		}
		// Relies on the project having registered at least one window in declarerRessources.
		startActivity(new Intent(this, projet.getPremiereFenetre().getClasseActivite()));
		// Removes the launcher, so only the window's activity stays on the back stack.
		finish();
	}
}
