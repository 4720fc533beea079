/*
 * Single process-wide sound player built on MediaPlayer. A task's completion ends each playback
 * and goes through one cleanup path, whether the file ended, stopPlayback was called or opening
 * failed. The manager registers with the application so it is handled at process end, and release
 * clears the singleton.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaPlayer;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.file.FileHelper;

import java.io.FileInputStream;

/**
 * Lecture d'un fichier son avec MediaPlayer.
 */
public class PlaybackManager
{
	/**
	 * Guarded by the class lock, which is shared by getInstance, hasInstance and release.
	 */
	private static PlaybackManager instance = null;

	/**
	 * Package-private so classes of this package can reach the current player.
	 */
	MediaPlayer player = null;
	private PlaybackStartTask lecture = null;

	private PlaybackManager()
	{
		// Registered once per instance, so the application runs this callback when it terminates.
		WDApplication.getInstance().addListener(new CallbackTask(this));
	}

	public static synchronized PlaybackManager getInstance()
	{
		if (instance == null)
		{
			instance = new PlaybackManager();
		}
		return instance;
	}

	public static synchronized boolean hasInstance()
	{
		return instance != null;
	}

	/**
	 * Joue un fichier sans attendre sa fin ; a la fin de la lecture, le lecteur s'arrete et le fichier se ferme.
	 * @param boucle la lecture recommence a la fin (elle ne se termine alors que par stopPlayback)
	 */
	public void play(String chemin, boolean attendreFin, boolean boucle) throws MediaException
	{
		// Any current playback is ended first, so only one sound plays at a time.
		stopPlayback();
		// A one-element array lets the listener built on the next line see the stream opened later
		// inside the try.
		final FileInputStream[] source = { null };
		final StreamClosingCompletionListener fermeture = new StreamClosingCompletionListener(this, source);
		try
		{
			source[0] = new FileInputStream(FileHelper.getFile(chemin));
			player = new MediaPlayer();
			player.setDataSource(source[0].getFD());
			player.setLooping(boucle);
			player.prepare();
		}
		catch (Exception e)
		{
			// The same cleanup as a normal end is run on the partly built stream and player before
			// the error is raised.
			fermeture.onCompletion(player);
			throw new MediaException(chemin, e.getMessage());
		}
		lecture = new PlaybackStartTask(this)
		{
			@Override
			protected void onComplete()
			{
				// Runs when the task finishes, through a natural end or stopPlayback, and only
				// once per task.
				fermeture.onCompletion(player);
			}
		};
		// Returns without waiting, so play does not block on the sound.
		lecture.executeAsync();
	}

	/**
	 * Arrete la lecture en cours : elle se termine comme a la fin du fichier.
	 */
	public void stopPlayback()
	{
		if (lecture != null)
		{
			// Task.finish runs the completion once. A second stopPlayback on the same task does
			// nothing.
			lecture.finish();
		}
	}

	/**
	 * Arrete et libere le lecteur.
	 */
	public synchronized void stop()
	{
		// lecture is dropped, so a later stopPlayback does not touch a finished task.
		lecture = null;
		if (player != null)
		{
			if (player.isPlaying())
			{
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	/**
	 * Fin de l'application.
	 */
	public void release()
	{
		stopPlayback();
		stop();
		// Uses the same lock as the static synchronized methods.
		synchronized (PlaybackManager.class)
		{
			// Clears the singleton only if it still points here, so a newer instance is kept.
			if (instance == this)
			{
				instance = null;
			}
		}
	}
}
