/*
 * Tests BarcodeUtils, which renders barcodes into Bitmaps with ZXing and decodes them from paths,
 * binary memos or WDImage objects. It also tests BarcodeScanHandler, which decodes greyscale
 * camera frames on its own thread and reports through a listener. The scanner tests run the
 * blocking scanBarcode on a worker thread while the test thread pumps the main looper until the
 * scanner activity is requested, then answer or cancel that request. CameraControllerTest reuses
 * the helpers ouvrirFenetre, lancer and attendre.
 */
package fr.pcsoft.wdjava.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;

import com.evnoria.iris_scanarticles.wdgen.GWDFFEN_test;
import com.evnoria.iris_scanarticles.wdgen.GWDPIris_ScanArticles;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.dessin.WDImage;
import fr.pcsoft.wdjava.ui.utils.Dimension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BarcodeUtilsTest
{
	/**
	 * Thirteen digits with a valid check digit. The odd positions sum to 17 and the even ones to
	 * 22; 17 + 3 × 22 = 83, and 10 − 3 gives the final 7.
	 */
	private static final String EAN = "5901234123457";

	/**
	 * Fills only format, text and size; colours, rotation and condition keep the BarcodeParams
	 * defaults.
	 */
	private static BarcodeParams params(BarcodeFormat format, String texte, int largeur, int hauteur)
	{
		BarcodeParams params = new BarcodeParams();
		params.format = format;
		params.text = texte;
		params.width = largeur;
		params.height = hauteur;
		return params;
	}

	/**
	 * PNG is lossless, so the decoder sees exactly the rendered pixels.
	 */
	private static byte[] png(Bitmap image)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Writes the bytes to a unique temporary .png in the cache directory and returns its path.
	 */
	private static String fichier(byte[] contenu) throws Exception
	{
		File f = File.createTempFile("code", ".png", WDApplication.getInstance().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f))
		{
			out.write(contenu);
		}
		return f.getPath();
	}

	/**
	 * The content is read through the property accessor, the way framework code reads it.
	 */
	private static String contenu(WDCodeBarres codeBarres)
	{
		return codeBarres.getProp(EWDPropriete.PROP_CONTENU).getString();
	}

	@Test
	public void decodeUneImageDonneeParSonCheminSesOctetsOuUneImage() throws Exception
	{
		// The EAN-13 render becomes PNG bytes that every decode route below reuses.
		final byte[] octets = png(BarcodeUtils.renderBitmap(params(BarcodeFormat.EAN_13, EAN, 300, 120)));
		String chemin = fichier(octets);

		// A WDChaine is taken as a file path.
		WDCodeBarres lu = BarcodeUtils.decodeObjectBarcode(new WDChaine(chemin));
		assertEquals(EAN, contenu(lu));
		// Les noms des formats sont caches : aucun ne correspond a "EAN_13".
		assertEquals(-1, lu.getProp(EWDPropriete.PROP_TYPE).getInt());

		// A WDObjet that reports being a binary memo and returns the PNG bytes takes the
		// byte-array decode route.
		WDObjet memo = new WDObjet()
		{
			@Override
			public boolean isMemoBinaire()
			{
				return true;
			}

			@Override
			public Object getDonneeBinaire()
			{
				return octets;
			}
		};
		assertEquals(EAN, contenu(BarcodeUtils.decodeObjectBarcode(memo)));
		// A path-based WDImage is decoded from its file; a bitmap-based one is decoded through its
		// painter's copy.
		assertEquals(EAN, contenu(BarcodeUtils.decodeObjectBarcode(new WDImage(chemin))));
		Bitmap image = BarcodeUtils.renderBitmap(params(BarcodeFormat.CODE_128, "ART-0042", 300, 120));
		assertEquals("ART-0042", contenu(BarcodeUtils.decodeObjectBarcode(new WDImage(image))));
		// Le decodage recycle sa copie, l'image reste intacte.
		assertFalse(image.isRecycled());
	}

	@Test
	public void uneImageSansCodeBarresEstUneErreur() throws Exception
	{
		// A blank white 120×120 image holds no barcode, so decoding throws MediaException, and so
		// does a path that cannot be loaded.
		Bitmap blanc = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		blanc.eraseColor(Color.WHITE);
		assertThrows(MediaException.class, () -> BarcodeUtils.decodeObjectBarcode(new WDChaine(fichier(png(blanc)))));
		assertThrows(MediaException.class, () -> BarcodeUtils.decodeObjectBarcode(new WDChaine("/introuvable.png")));
	}

	@Test
	public void rendAuFormatALaTailleEtAuxCouleursDemandes() throws Exception
	{
		BarcodeParams params = params(BarcodeFormat.EAN_13, EAN, 300, 120);
		// Colours are ARGB: navy bars on a yellow background.
		params.foregroundColor = 0xFF000080;
		params.backgroundColor = 0xFFFFFF00;
		Bitmap image = BarcodeUtils.renderBitmap(params);
		assertEquals(300, image.getWidth());
		assertEquals(120, image.getHeight());
		// Column 0 lies in the margin and reads as background. The middle column may hit a bar or
		// a gap, so either colour is accepted.
		assertEquals(0xFFFFFF00, image.getPixel(0, 60));
		int milieu = image.getPixel(150, 60);
		assertTrue(milieu == 0xFF000080 || milieu == 0xFFFFFF00);

		params.contentType = BarcodeUtils.FLAG_ROTATE_90;
		// Tourne d'un quart de tour, il est rendu couche puis redresse : a la taille demandee.
		Bitmap tourne = BarcodeUtils.renderBitmap(params);
		assertEquals(300, tourne.getWidth());
		assertEquals(120, tourne.getHeight());
		// A half turn keeps the requested 120-pixel height.
		params.contentType = BarcodeUtils.FLAG_ROTATE_180;
		assertEquals(120, BarcodeUtils.renderBitmap(params).getHeight());

		// A condition that returns false yields null, and so does a null format.
		params.condition = () -> false;
		assertNull(BarcodeUtils.renderBitmap(params));
		params.format = null;
		assertNull(BarcodeUtils.renderBitmap(params));
	}

	@Test
	public void leDataMatrixEstCarre() throws Exception
	{
		// Asked for 200×120, Data Matrix still returns equal sides.
		Bitmap image = BarcodeUtils.renderBitmap(params(BarcodeFormat.DATA_MATRIX, "ART-0042", 200, 120));
		assertEquals(image.getWidth(), image.getHeight());
	}

	/** Image en niveaux de gris, comme l'apercu de l'appareil photo ; verticale, elle est tournee d'un quart de tour. */
	private static ScanFrame trame(Bitmap image, boolean verticale, boolean tournee)
	{
		// A vertical frame swaps the sides: a 300×120 image gives a frame 120 wide and 300 tall,
		// with the same l × h byte count.
		int l = image.getWidth(), h = image.getHeight();
		int largeur = verticale ? h : l, hauteur = verticale ? l : h;
		ScanFrame trame = new ScanFrame();
		trame.data = new byte[l * h];
		for (int y = 0; y < hauteur; y++)
		{
			for (int x = 0; x < largeur; x++)
			{
				// In a vertical frame, pixel (x, y) takes source pixel (l − 1 − y, x), so source
				// columns become rows starting from the rightmost. Each byte is the plain average
				// of red, green and blue.
				int p = verticale ? image.getPixel(l - 1 - y, x) : image.getPixel(x, y);
				trame.data[y * largeur + x] = (byte) ((Color.red(p) + Color.green(p) + Color.blue(p)) / 3);
			}
		}
		// Bounds and overlay cover the whole frame, and dirty carries the tournee flag that the
		// vertical-frame assertions depend on.
		trame.bounds = new Rect(0, 0, largeur, hauteur);
		trame.overlay = new Dimension(largeur, hauteur);
		trame.dirty = tournee;
		return trame;
	}

	/**
	 * Decode une trame dans le thread de decodage et attend la reponse : le texte lu, null en cas d'echec.
	 * Le handler, lance puis arrete avec tous les formats, est relance avec ceux demandes.
	 */
	private static String decoderTrame(int formats, ScanFrame trame) throws Exception
	{
		// Holds the decoded text, or Boolean.FALSE on failure; null means no answer yet, which is
		// what attendre polls for.
		final Object[] reponse = { null };
		BarcodeScanHandler handler = new BarcodeScanHandler(0);
		handler.setCallback(new BarcodeDecodeListener()
		{
			public void onBarcodeDecoded(Result result)
			{
				reponse[0] = result.getText();
			}

			public void onDecodingFailed()
			{
				reponse[0] = Boolean.FALSE;
			}
		});
		handler.start(0);
		handler.stop();
		handler.start(formats);
		// The frame travels as the message object of MSG_START, sent to the handler's decoding
		// thread.
		Message.obtain(handler.getHandler(), BarcodeScanHandler.MSG_START, trame).sendToTarget();
		// Waits about five seconds at most. On timeout reponse stays null, and the method returns
		// null as it does for a failure.
		attendre(() -> reponse[0] != null);
		// Releases the handler and its thread before the next call builds a new one.
		handler.release();
		return reponse[0] instanceof String ? (String) reponse[0] : null;
	}

	@Test
	public void decodeLesTramesDeLAppareilPhoto() throws Exception
	{
		Bitmap ean = BarcodeUtils.renderBitmap(params(BarcodeFormat.EAN_13, EAN, 300, 120));
		// With formats 0, the EAN-13 frame decodes.
		assertEquals(EAN, decoderTrame(0, trame(ean, false, false)));
		// 3 : EAN-13 seulement
		assertEquals(EAN, decoderTrame(3, trame(ean, false, false)));
		Bitmap code128 = BarcodeUtils.renderBitmap(params(BarcodeFormat.CODE_128, "ART-0042", 300, 120));
		// A Code 128 frame under format 3 is reported as a failure, which comes back as null.
		assertNull(decoderTrame(3, trame(code128, false, false)));

		// Une trame verticale se lit une fois tournee (dirty).
		assertEquals("ART-0042", decoderTrame(0, trame(code128, true, true)));
		// Without the flag, the vertical frame is decoded as it is and fails.
		assertNull(decoderTrame(0, trame(code128, true, false)));
	}

	/** Ouvre l'application et sa fenetre FEN_test, au premier plan. */
	static Activity ouvrirFenetre()
	{
		// Starting the launcher first initialises the project; FEN_test then becomes the
		// foreground activity.
		Robolectric.buildActivity(GWDPIris_ScanArticles.WDLanceur.class).setup();
		Activity fenetre = Robolectric.buildActivity(GWDFFEN_test.WDActiviteFenetre.class).setup().get();
		// Clears the Intents recorded during start-up, so later checks see only those the scanner
		// or the installer fires.
		shadowOf(fenetre).clearNextStartedActivities();
		return fenetre;
	}

	/** Lance l'appel dans un autre thread : il peut attendre ce que le thread principal lui renvoie. */
	static <T> FutureTask<T> lancer(Callable<T> appel)
	{
		// The worker thread is needed because the call may block until the main thread, pumped by
		// attendre, delivers a result.
		FutureTask<T> tache = new FutureTask<T>(appel);
		new Thread(tache).start();
		return tache;
	}

	/** Fait tourner le thread principal jusqu'a ce que la condition soit vraie. */
	static void attendre(Callable<Boolean> condition) throws Exception
	{
		// At most 500 rounds of a 10 ms sleep followed by a main-looper idle, about five seconds.
		// It returns silently on timeout, so callers assert afterwards.
		for (int i = 0; i < 500 && !condition.call(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void leScannerRenvoieSonResultatALaFenetre() throws Exception
	{
		Activity fenetre = ouvrirFenetre();
		// scanBarcode blocks until a result arrives, so it runs on a worker thread.
		FutureTask<WDCodeBarres> scan = lancer(() -> BarcodeUtils.scanBarcode(3));
		// Once the scanner Intent appears, its request code must be 0x1003.
		attendre(() -> shadowOf(fenetre).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult demande = shadowOf(fenetre).getNextStartedActivityForResult();
		assertEquals(0x1003, demande.requestCode);
		// Exactly one broadcast receiver is registered while the scan waits.
		attendre(() -> shadowOf(WDApplication.getInstance()).getRegisteredReceivers().size() == 1);

		// A cancelled result ends the scan with a MediaException. FutureTask wraps it, which is
		// why the cause is checked.
		shadowOf(fenetre).callOnActivityResult(demande.requestCode, Activity.RESULT_CANCELED, new Intent());
		attendre(scan::isDone);
		Exception erreur = assertThrows(Exception.class, () -> scan.get(5, TimeUnit.SECONDS));
		assertTrue(erreur.getCause() instanceof MediaException);
		// The receiver is unregistered once the scan ends.
		assertEquals(0, shadowOf(WDApplication.getInstance()).getRegisteredReceivers().size());
	}

	@Test
	public void sansScannerProposeDeLInstaller() throws Exception
	{
		Activity fenetre = ouvrirFenetre();
		// With checkActivities on, starting an Intent that no installed activity resolves fails,
		// so the scanner is treated as missing and a dialog appears.
		shadowOf(WDApplication.getInstance()).checkActivities(true);
		FutureTask<WDCodeBarres> scan = lancer(() -> BarcodeUtils.scanBarcode(3));
		attendre(() -> ShadowDialog.getLatestDialog() != null);
		// Turned back off so that the Intent fired by the positive button can start.
		shadowOf(WDApplication.getInstance()).checkActivities(false);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The scan still fails with MediaException after the install offer.
		attendre(scan::isDone);

		Exception erreur = assertThrows(Exception.class, () -> scan.get(5, TimeUnit.SECONDS));
		assertTrue(erreur.getCause() instanceof MediaException);
		// L'installation proposee ouvre le magasin d'applications.
		assertNotNull(shadowOf(fenetre).getNextStartedActivity());
	}

	@Test
	public void reglesDesFormats()
	{
		// Les noms caches sont vides : le premier compare, QR Code, repond.
		assertEquals(23, BarcodeUtils.formatCodeOf(""));
		// The name EAN_13 maps to no format code.
		assertEquals(-1, BarcodeUtils.formatCodeOf("EAN_13"));
		// Code 25 maps to Aztec, while 7 maps to no format.
		assertEquals(BarcodeFormat.AZTEC, BarcodeUtils.toBarcodeFormat(25));
		assertNull(BarcodeUtils.toBarcodeFormat(7));
		// For UPC-E, the 9-character text 012345000 is cut to 01234500 and an 8-character text is
		// left as is. For EAN-8 with 1 as the last argument, 8 stays unchanged.
		assertEquals("01234500", BarcodeUtils.applyFormatPrefix("012345000", BarcodeFormat.UPC_E, 0));
		assertEquals("01234500", BarcodeUtils.applyFormatPrefix("01234500", BarcodeFormat.UPC_E, 0));
		assertEquals("8", BarcodeUtils.applyFormatPrefix("8", BarcodeFormat.EAN_8, 1));

		// Each allocator builds its own object: a plain WDCodeBarres, an instance of the declared
		// class with type code 111, and one from CodeBarresJniAllocator that keeps the handle 42
		// it is given.
		assertEquals(WDCodeBarres.class, new CodeBarresAllocator().allocate().getClass());
		CodeBarresAllocator2 allocateur = new CodeBarresAllocator2();
		assertEquals(111, allocateur.getTypeWL());
		assertEquals(allocateur.getClasseWD(), allocateur.creerInstance().getClass());
		assertEquals(42L, new CodeBarresJniAllocator().allocate(42L).getHandle());
	}
}
