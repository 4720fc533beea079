/*
 * Android application object that holds the framework's process-wide state. The constructor
 * publishes a static instance that other classes reach through getInstance. Lifecycle callbacks
 * track which activity is in the foreground. The class stores the current project, gives the
 * project's charset and runs the registered end-of-application listeners once. It also checks and
 * requests runtime permissions against the current activity.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.activite.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * L'application Android : son projet, l'activite au premier plan, ce qui s'execute a sa fin.
 */
public class WDApplication extends Application
{
	/**
	 * Request code passed with permission requests. No result handler is shown here, so the answer
	 * is not read back.
	 */
	private static final int REQUETE_PERMISSIONS = 0x1001;
	/**
	 * Assigned in the constructor, so it is available before any activity or onCreate runs.
	 */
	private static WDApplication instance = null;

	private WDProjet projet = null;
	private final List<ApplicationListener> listeners = new ArrayList<ApplicationListener>();

	public WDApplication()
	{
		instance = this;
	}

	public static WDApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
		{
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			// The activity that last resumed becomes the current one, so permission requests go to
			// the visible screen.
			public void onActivityResumed(Activity a) { ActivityUtils.setCurrentActivity(a); }
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a)
			{
				// Cleared only if the destroyed activity is still the current one, so a newer
				// activity is not lost.
				if (ActivityUtils.getCurrentActivity() == a)
				{
					ActivityUtils.setCurrentActivity(null);
				}
			}
		});
	}

	public Context getContext()
	{
		return this;
	}

	public WDProjet getProject()
	{
		return projet;
	}

	void setProject(WDProjet projet)
	{
		this.projet = projet;
	}

	/**
	 * Jeu de caracteres des chaines du projet.
	 */
	public String getCharset()
	{
		// ANSI projects use windows-1252. Without a project the charset is UTF-8.
		return projet != null && projet.isModeAnsi() ? "windows-1252" : "UTF-8";
	}

	/**
	 * Ajoute ce qui doit s'executer a la fin de l'application.
	 */
	public synchronized void addListener(ApplicationListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void onTerminate()
	{
		List<ApplicationListener> aExecuter;
		// Listeners are copied and cleared under the lock, then run outside it. Each runs at most
		// once, and one that registers a new listener does not change the loop.
		synchronized (this)
		{
			aExecuter = new ArrayList<ApplicationListener>(listeners);
			listeners.clear();
		}
		for (ApplicationListener listener : aExecuter)
		{
			listener.onTerminate();
		}
		super.onTerminate();
	}

	public boolean isCameraUnavailable()
	{
		// True only when the device reports zero cameras.
		return Camera.getNumberOfCameras() == 0;
	}

	/**
	 * Erreur si l'une des permissions n'est pas accordee.
	 */
	public void checkPermissions(String[] permissions) throws ApplicationException
	{
		// Nothing is thrown when every permission is granted, including when the array is empty.
		List<String> refusees = getPermissionsRefusees(permissions);
		if (!refusees.isEmpty())
		{
			throw new ApplicationException(Messages.getMessage("Permission refusee : %1", refusees.toString()));
		}
	}

	/**
	 * Demande a l'utilisateur les permissions qui ne sont pas accordees, et signale qu'elles ne le sont pas.
	 */
	public void requestPermissions(String... permissions) throws PermissionException
	{
		List<String> refusees = getPermissionsRefusees(permissions);
		if (refusees.isEmpty())
		{
			return;
		}
		Activity activite = ActivityUtils.getCurrentActivity();
		// The request is asynchronous and its answer is not awaited. Without a current activity
		// nothing is asked, but the call still fails.
		if (activite != null)
		{
			activite.requestPermissions(refusees.toArray(new String[0]), REQUETE_PERMISSIONS);
		}
		// Always thrown while any permission is refused, even after the dialog was shown, so
		// callers must try again once the user has answered.
		throw new PermissionException(Messages.getMessage("Permission refusee : %1", refusees.toString()));
	}

	private List<String> getPermissionsRefusees(String[] permissions)
	{
		List<String> refusees = new ArrayList<String>();
		for (String permission : permissions)
		{
			// Uses the application's own context, so the check does not depend on any activity.
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
			{
				refusees.add(permission);
			}
		}
		return refusees;
	}
}
