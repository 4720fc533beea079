/*
 * Starts the launcher activity under Robolectric, follows the Intent it fires into the first
 * window's activity, and prints that window's name, title, background color and action-bar state.
 * Robolectric records started activities instead of launching them, so each hop is built by hand
 * from the recorded Intent.
 */
package com.evnoria.iris_scanarticles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.evnoria.iris_scanarticles.wdgen.GWDPIris_ScanArticles;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Exemple du README : demarre l'application dans Robolectric (qui tient lieu d'Android), suit le lanceur
 * dans la fenetre qu'il ouvre et affiche ce qu'elle montre. Lancement : mvn -q test -Dtest=Demarrage
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrage
{
	@Test
	public void demarrer() throws Exception
	{
		// setup drives the activity through create, start, resume and visible; the launcher
		// records its next activity during that sequence.
		Activity lanceur = Robolectric.buildActivity(GWDPIris_ScanArticles.WDLanceur.class).setup().get();
		Intent ouverture = shadowOf(lanceur).getNextStartedActivity();
		// The target class comes from the Intent's component name, so this follows whichever
		// window the project opens first.
		Class<? extends Activity> classe = Class.forName(ouverture.getComponent().getClassName()).asSubclass(Activity.class);
		// Building the activity with the recorded Intent gives the window the same Intent the
		// launcher built.
		Activity activite = Robolectric.buildActivity(classe, ouverture).setup().get();
		WDFenetre fenetre = GWDPIris_ScanArticles.getInstance().getPremiereFenetre();
		ViewGroup contenu = activite.findViewById(android.R.id.content);
		System.out.println("Lanceur termine : " + lanceur.isFinishing());
		System.out.println("Fenetre ouverte : " + fenetre.getNom() + " (" + activite.getClass().getName() + ")");
		System.out.println("Titre : " + activite.getTitle());
		// The first child of the content view carries the window background. The cast assumes a
		// plain ColorDrawable, and %08X prints alpha first, so opaque white shows as FFFFFFFF.
		System.out.printf("Fond : #%08X%n", ((ColorDrawable) contenu.getChildAt(0).getBackground()).getColor());
		// getActionBar can return null, so a missing bar is printed rather than dereferenced.
		System.out.println("Barre d'action : " + (activite.getActionBar() != null && activite.getActionBar().isShowing()
				? "affichee, titre \"" + activite.getActionBar().getTitle() + "\"" : "aucune"));
	}
}
