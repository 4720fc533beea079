/*
 * Shows a modal alert with up to three buttons on the foreground activity and maps the pressed
 * button back to a caller-supplied value. A background caller posts the dialog and blocks on a
 * one-shot latch that the dismiss listener releases. It then reads the value that a click handler
 * stored in a shared one-element array. A main-thread caller cannot block, so the dialog is shown
 * directly and the default value returns at once.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import fr.pcsoft.wdjava.thread.ThreadHelper;
import fr.pcsoft.wdjava.ui.activite.ActivityUtils;

import java.util.concurrent.CountDownLatch;

/**
 * Boites de dialogue : affichees dans le thread principal sur l'activite au premier plan.
 */
public final class DialogManager
{
	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static final DialogManager instance = new DialogManager();

	public static DialogManager getInstance()
	{
		return instance;
	}

	/**
	 * Affiche un message avec ses boutons et renvoie la valeur du bouton choisi (celle du bouton d'annulation
	 * si la boite est fermee sans choix). Hors du thread principal, attend le choix ; dans le thread
	 * principal, qui ne peut pas attendre, renvoie la valeur du bouton par defaut.
	 */
	public int showDialog(String message, String titre, String[] boutons, int[] valeurs, int boutonDefaut,
			int boutonAnnulation, int icone, String image, int delai, int options)
	{
		// The one-element array lets the click lambdas write a result. It starts at the cancel
		// value, so a dismissal with no button pressed, or a missing activity, yields that value:
		// with valeurs {1, 2} and boutonAnnulation 1, closing the dialog returns 2.
		final int[] choix = { valeurs[boutonAnnulation] };
		final CountDownLatch fin = new CountDownLatch(1);
		Runnable affichage = () ->
		{
			Activity activite = ActivityUtils.getCurrentActivity();
			if (activite == null)
			{
				// With no foreground activity nothing is shown, so the latch must be released here
				// or the waiting thread would block forever.
				fin.countDown();
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activite).setMessage(message).setTitle(titre);
			// Button i sets valeurs[i], so boutons and valeurs must share their order, and boutons
			// needs at least one entry because index 0 is always read.
			builder.setPositiveButton(boutons[0], (d, which) -> choix[0] = valeurs[0]);
			if (boutons.length > 1)
			{
				builder.setNegativeButton(boutons[1], (d, which) -> choix[0] = valeurs[1]);
			}
			// Only the first three labels get buttons: positive, negative and neutral.
			if (boutons.length > 2)
			{
				builder.setNeutralButton(boutons[2], (d, which) -> choix[0] = valeurs[2]);
			}
			// Android runs a button's click listener before it dismisses the dialog, so choix[0]
			// is already set when this releases the latch.
			builder.setOnDismissListener(d -> fin.countDown());
			builder.show();
		};
		// On the main thread, awaiting the latch would stall the very looper that must display and
		// dismiss the dialog.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			affichage.run();
			return valeurs[boutonDefaut];
		}
		// The dialog is posted through ThreadHelper's handler, and the calling thread then waits
		// for the dismissal.
		ThreadHelper.getHandler().post(affichage);
		try
		{
			fin.await();
		}
		catch (InterruptedException e)
		{
			// Interruption restores the thread's flag and returns whatever choice was stored,
			// which is the cancel value unless a button was already pressed.
			Thread.currentThread().interrupt();
		}
		return choix[0];
	}
}
