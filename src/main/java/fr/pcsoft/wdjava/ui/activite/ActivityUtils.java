/*
 * Keeps a weak reference to the foreground activity and starts activities either from a given
 * activity or from the application.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;

import fr.pcsoft.wdjava.core.application.WDApplication;

import java.lang.ref.WeakReference;

/**
 * L'activite au premier plan, suivie par WDApplication.
 */
public final class ActivityUtils
{
	private static WeakReference<Activity> activiteCourante = new WeakReference<Activity>(null);

	public static Activity getCurrentActivity()
	{
		// Returns null when no activity was set or the one set has been collected.
		return activiteCourante.get();
	}

	public static void setCurrentActivity(Activity activite)
	{
		activiteCourante = new WeakReference<Activity>(activite);
	}

	/**
	 * Demarre une activite depuis l'activite donnee, ou depuis l'application quand il n'y en a pas.
	 */
	public static void startActivity(Intent intent, Activity activite)
	{
		if (activite != null)
		{
			activite.startActivity(intent);
		}
		else
		{
			// Starting an activity from the application rather than from an activity requires a
			// new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			WDApplication.getInstance().startActivity(intent);
		}
	}
}
