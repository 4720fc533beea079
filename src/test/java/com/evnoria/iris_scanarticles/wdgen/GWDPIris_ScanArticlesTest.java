/*
 * Robolectric tests of the generated project's start-up. The launcher registers the project with
 * WDApplication, prepares its data file and resources, opens the first window and finishes. Each
 * window object is usable only while its own activity is alive. The tests also check a window's
 * title, background and action-bar styling, and that the main menu has no sub-options.
 */
package com.evnoria.iris_scanarticles.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.exception.WDException;
import fr.pcsoft.wdjava.ui.image.ImageLoader;
import fr.pcsoft.wdjava.ui.menu.WDMenuPrincipal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GWDPIris_ScanArticlesTest
{
	/**
	 * Builds and fully starts the launcher; most tests call it first so that the project singleton
	 * and the application are initialised.
	 */
	private static GWDPIris_ScanArticles.WDLanceur lancer()
	{
		return Robolectric.buildActivity(GWDPIris_ScanArticles.WDLanceur.class).setup().get();
	}

	@Test
	public void leLanceurDemarreLeProjetEtOuvreSaPremiereFenetre() throws Exception
	{
		GWDPIris_ScanArticles.WDLanceur lanceur = lancer();

		GWDPIris_ScanArticles projet = GWDPIris_ScanArticles.getInstance();
		// The project returned by getInstance is the very object the application holds.
		assertSame(projet, WDApplication.getInstance().getProject());
		assertEquals("", GWDPIris_ScanArticles.vWD__version_params.getString());
		// Launching copies the data file into the database directory, so the file must exist
		// afterwards.
		File donnees = WDApplication.getInstance().getDatabasePath("parametrage_global.fic");
		assertTrue(donnees.exists());
		// The stream helper resolves a design-time path to a file bundled with the project, here
		// an image 16 pixels wide. A null result would fail on getWidth.
		Bitmap lumiere = ImageLoader.loadFromPath("D:\\DEV-WINDEV\\IRIS-SCANARTICLES-WM25\\LUMIÈRE.PNG", null, lanceur);
		assertEquals(16, lumiere.getWidth());

		// The launcher hands over to the first window through a recorded Intent and finishes
		// itself.
		Intent suivante = shadowOf(lanceur).getNextStartedActivity();
		assertEquals(GWDFFEN_Scan_articles.WDActiviteFenetre.class.getName(), suivante.getComponent().getClassName());
		assertTrue(lanceur.isFinishing());
		// The window getter works only once the window's activity has been created from that
		// Intent.
		Robolectric.buildActivity(GWDFFEN_Scan_articles.WDActiviteFenetre.class, suivante).setup();
		assertEquals("FEN_Scan_articles", projet.getFEN_Scan_articles().getNom());
	}

	@Test
	public void leFichierDeDonneesNEstCopieQuUneFois() throws Exception
	{
		lancer();
		File donnees = WDApplication.getInstance().getDatabasePath("parametrage_global.fic");
		// Overwriting the file stands in for saved user data. A second call to declarerRessources
		// must leave it untouched, which shows that declaring resources again does not copy over
		// an existing file.
		try (FileOutputStream out = new FileOutputStream(donnees))
		{
			out.write("saisies".getBytes());
		}
		GWDPIris_ScanArticles.getInstance().declarerRessources();
		assertEquals("saisies", new String(Files.readAllBytes(donnees.toPath())));
	}

	@Test
	public void chaqueFenetreSOuvreDansSonActivite()
	{
		lancer();
		GWDPIris_ScanArticles projet = GWDPIris_ScanArticles.getInstance();
		// Before its activity exists, the window getter throws WDException.
		assertThrows(WDException.class, projet::getFEN_test);

		Robolectric.buildActivity(GWDFFEN_Login.WDActiviteFenetre.class).setup();
		assertEquals("FEN_Login", projet.getFEN_Login().getNom());

		// Once the FEN_test activity is set up, the project's window object is bound to that exact
		// activity.
		ActivityController<GWDFFEN_test.WDActiviteFenetre> test = Robolectric.buildActivity(GWDFFEN_test.WDActiviteFenetre.class).setup();
		GWDFFEN_test fenetre = projet.getFEN_test();
		assertSame(test.get(), fenetre.getActivite());
		assertEquals("test", test.get().getTitle().toString());
		ViewGroup contenu = test.get().findViewById(android.R.id.content);
		// The content's first child has an opaque white ColorDrawable background, 0xFFFFFFFF.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) contenu.getChildAt(0).getBackground()).getColor());

		ActionBar barre = test.get().getActionBar();
		// The action bar container is found through the framework's own id, and its mBackground
		// field is read by reflection.
		View conteneur = test.get().getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
		assertEquals(0xFFFFFFFF, ((ColorDrawable) ReflectionHelpers.getField(conteneur, "mBackground")).getColor());
		SpannableString titre = (SpannableString) barre.getTitle();
		assertEquals("test", titre.toString());
		// The title is a SpannableString whose first ForegroundColorSpan carries the title color,
		// 0xFF616161.
		assertEquals(0xFF616161, titre.getSpans(0, titre.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		// The up affordance is enabled in the display options.
		assertTrue((barre.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		// Destroying the activity unbinds the window, so its getter throws again.
		test.destroy();
		assertThrows(WDException.class, projet::getFEN_test);
	}

	@Test
	public void leMenuPrincipalSeChargeSansSousOption()
	{
		// Built directly, without launching, the main menu reports zero sub-options.
		assertEquals(0, new WDMenuPrincipal().getNbSousOptions());
	}
}
