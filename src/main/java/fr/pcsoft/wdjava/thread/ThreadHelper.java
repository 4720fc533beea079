/*
 * Lazily creates one main-looper Handler that all callers share; the lock stops two first calls
 * from each creating one.
 */
package fr.pcsoft.wdjava.thread;

import android.os.Handler;
import android.os.Looper;

public final class ThreadHelper
{
	private static Handler handler;

	/**
	 * Handler du thread principal.
	 */
	public static synchronized Handler getHandler()
	{
		if (handler == null)
		{
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}
