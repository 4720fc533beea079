/*
 * Wraps a procedure reference so it can be called later. The call can be limited to the first
 * arguments and, when asked, moved onto the main thread. Calls made on the main thread run
 * synchronously.
 */
package fr.pcsoft.wdjava.core;

import android.os.Looper;

import fr.pcsoft.wdjava.thread.ThreadHelper;

import java.util.Arrays;

/**
 * Appel differe d'une procedure du projet, dans le thread principal si demande.
 */
public class WDCallback
{
	private final ProcedureRef procedure;
	private final int nbParametres;
	private final boolean threadPrincipal;

	private WDCallback(ProcedureRef procedure, int nbParametres, boolean threadPrincipal)
	{
		this.procedure = procedure;
		this.nbParametres = nbParametres;
		this.threadPrincipal = threadPrincipal;
	}

	/**
	 * @param nbParametres nombre de parametres passes a la procedure, -1 : tous ceux de l'appel
	 */
	public static WDCallback create(ProcedureRef procedure, int nbParametres, boolean threadPrincipal)
	{
		return new WDCallback(procedure, nbParametres, threadPrincipal);
	}

	public void execute(WDObjet[] parametres)
	{
		// For example, nbParametres 2 with three arguments passes the first two. A value of -1, or
		// one not below the argument count, passes the array unchanged.
		final WDObjet[] params = nbParametres >= 0 && nbParametres < parametres.length ? Arrays.copyOf(parametres, nbParametres) : parametres;
		// The call is posted only when we are off the main thread. On the main thread it runs at
		// once and returns after the procedure.
		if (threadPrincipal && Looper.myLooper() != Looper.getMainLooper())
		{
			ThreadHelper.getHandler().post(() -> procedure.executer(params));
		}
		else
		{
			procedure.executer(params);
		}
	}
}
