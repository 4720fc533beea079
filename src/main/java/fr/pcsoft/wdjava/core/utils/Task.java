/*
 * Bridges work that completes later, possibly on another thread, to blocking or fire-and-forget
 * callers. A latch opened by the first finish releases execute. A synchronized flag makes sure
 * onComplete runs only once, whether the end comes through finish, fail or an exception thrown by
 * doWork.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.concurrent.CountDownLatch;

/**
 * Traitement qui lance quelque chose qui se termine plus tard par finish() (ou fail(e)).
 * execute() le lance et attend sa fin dans le thread appelant ; executeAsync() le lance sans attendre,
 * et onComplete() est appele a sa fin.
 */
public abstract class Task
{
	/**
	 * Counted down once, by the first finish only.
	 */
	private final CountDownLatch fin = new CountDownLatch(1);
	/**
	 * Guarded by this. It is what turns later finish calls into no-ops.
	 */
	private boolean termine = false;
	private Object resultat = null;
	private Exception erreur = null;

	/**
	 * Le traitement : il se termine par finish() ou fail(e), dans ce thread ou un autre.
	 */
	protected abstract void doWork();

	/**
	 * Lance le traitement et attend sa fin ; l'erreur du traitement est levee.
	 */
	public void execute() throws Exception
	{
		lancer();
		// Blocks until finish or fail is called. If doWork never ends the task, the caller waits
		// indefinitely.
		fin.await();
		if (erreur != null)
		{
			throw erreur;
		}
	}

	public void executeAsync()
	{
		lancer();
	}

	private void lancer()
	{
		try
		{
			doWork();
		}
		catch (Exception e)
		{
			// An exception thrown synchronously by doWork ends the task as a failure, so execute
			// rethrows it.
			fail(e);
		}
	}

	public void finish()
	{
		synchronized (this)
		{
			// Only the first call goes on, so a stop and a natural end racing each other run
			// onComplete once.
			if (termine)
			{
				return;
			}
			termine = true;
		}
		try
		{
			onComplete();
		}
		finally
		{
			// In finally, so a waiting execute is released even if onComplete throws.
			fin.countDown();
		}
	}

	protected void fail(Exception e)
	{
		// The error is stored before finish releases the latch, so execute sees it after await.
		setError(e);
		finish();
	}

	protected void onComplete()
	{
	}

	protected void setResult(Object resultat)
	{
		this.resultat = resultat;
	}

	protected void setError(Exception erreur)
	{
		this.erreur = erreur;
	}

	public Object getResult()
	{
		return resultat;
	}
}
