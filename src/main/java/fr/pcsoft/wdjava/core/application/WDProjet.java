/*
 * Base of the generated project. Subclasses register windows, globals and associated files in
 * declarerRessources, which runs before their initialisation code. Associated files map an
 * original name to a raw resource id. When the project creates its data files automatically, each
 * file is copied once to its destination. StreamHelper later resolves these names through
 * getIdRessource.
 */
package fr.pcsoft.wdjava.core.application;

import android.content.Context;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDException;
import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Le projet : ses fenetres, ses variables globales, ses fichiers associes.
 */
public abstract class WDProjet implements IWDEnsembleElement
{
	/** Repertoire des bases de donnees de l'application, dans la destination d'un fichier associe. */
	private static final String REPERTOIRE_BDD = "##BDD##";

	/**
	 * Insertion order is kept, so the first window added is the one opened at launch.
	 */
	private final Map<String, WDFenetre> fenetres = new LinkedHashMap<String, WDFenetre>();
	private final Map<String, WDObjet> variablesGlobales = new HashMap<String, WDObjet>();
	/**
	 * Keyed by original file name, so registering the same name again replaces the earlier
	 * resource id.
	 */
	private final Map<String, Integer> fichiersAssocies = new HashMap<String, Integer>();
	private int[] langues;
	private int langueCourante;
	private int[] paletteCouleurGabarit;

	public abstract void trtInitProjet();

	protected abstract void declarerRessources();

	public abstract boolean isCreationAutoFichierDonnees();

	public abstract boolean isModeAnsi();

	public abstract int getIdIconeApplication();

	/**
	 * Demarrage du projet : ses ressources puis son code d'initialisation.
	 */
	void lancer()
	{
		// Resources come first, so the initialisation code already sees windows, globals and
		// associated files.
		declarerRessources();
		trtInitProjet();
	}

	protected void setLangueProjet(int[] langues, int[] alphabets, int langueDefaut, boolean avecTraduction)
	{
		this.langues = langues;
		this.langueCourante = langueDefaut;
	}

	protected void setPaletteCouleurGabarit(int[] palette)
	{
		this.paletteCouleurGabarit = palette;
	}

	protected void ajouterFenetre(String nom, WDFenetre fenetre)
	{
		fenetres.put(nom, fenetre);
	}

	/**
	 * La premiere fenetre ajoutee : celle qui s'ouvre au lancement.
	 */
	public WDFenetre getPremiereFenetre()
	{
		// Expects at least one registered window. The iterator gives the first one inserted.
		return fenetres.values().iterator().next();
	}

	protected void ajouterVariableGlobale(String nom, WDObjet valeur)
	{
		variablesGlobales.put(nom, valeur);
	}

	/**
	 * Un fichier associe est connu par son nom d'origine ; un fichier de donnees est copie une fois
	 * vers sa destination quand le projet cree automatiquement ses fichiers de donnees.
	 */
	protected void ajouterFichierAssocie(String nomOrigine, int idRessource, String destination)
	{
		fichiersAssocies.put(nomOrigine, idRessource);
		// The name-to-resource mapping is recorded even when no copy is made.
		if (destination.isEmpty() || !isCreationAutoFichierDonnees())
		{
			return;
		}
		Context contexte = WDApplication.getInstance().getContext();
		// "##BDD##/stock.db" becomes the app's database path for "stock.db". The +1 skips the
		// slash. Any other destination is used as a plain file path.
		File fichier = destination.startsWith(REPERTOIRE_BDD + "/")
				? contexte.getDatabasePath(destination.substring(REPERTOIRE_BDD.length() + 1))
				: new File(destination);
		// An existing file is never overwritten, so data written by the app survives later
		// launches.
		if (fichier.exists())
		{
			return;
		}
		fichier.getParentFile().mkdirs();
		try (InputStream in = contexte.getResources().openRawResource(idRessource))
		{
			FileHelper.copier(in, fichier);
		}
		catch (IOException e)
		{
			// A failed copy stops the launch with the file path and the I/O message.
			throw new WDException(fichier.getPath(), e.getMessage());
		}
	}

	/**
	 * Identifiant de la ressource d'un fichier associe, 0 si ce nom n'en est pas un.
	 */
	public int getIdRessource(String nomOrigine)
	{
		Integer id = fichiersAssocies.get(nomOrigine);
		// Unknown names give 0, which StreamHelper treats as "not an associated file".
		return id != null ? id : 0;
	}
}
