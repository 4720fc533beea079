/*
 * A window whose description initialiserObjet writes through setters and which is shown in its
 * activity. ouvrir links the activity and runs field creation and the description, and fermer
 * unlinks it. checkOuverture, setTitre and terminerInitialisation depend on that link. The
 * activity class is found among the window's public nested classes.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.app.Activity;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.actionbar.WDActionBar;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.color.ColorConverter;

/**
 * Fenetre : decrite par initialiserObjet(), affichee dans son activite (la classe WDActivite qu'elle contient).
 */
public abstract class WDFenetre
{
	/**
	 * Non-null only between ouvrir and the matching fermer.
	 */
	private Activity activite = null;
	private WDActionBar actionBar = null;
	private WDObjet[] parametres = null;
	private long quid;
	private String checksum, nom = "", bulle, note, titre, imageFond;
	/**
	 * couleurFond holds a colour in the framework's format; it is converted with ColorConverter
	 * when the window is shown.
	 */
	private int type, curseurSouris, couleur, couleurFond = 0xFFFFFF, positionFenetre, animationFenetre;
	private int couleurTexteAutomatique, couleurBarreSysteme;
	private int x, y, largeur, hauteur, largeurMin, hauteurMin, largeurMax, hauteurMax;
	private boolean menuContextuelSysteme, visibleInitial = true, persistant, gfi;

	public abstract void initialiserObjet();

	/**
	 * Creation des champs de la fenetre.
	 */
	protected void creerChamps()
	{
	}

	/**
	 * Ouverture dans son activite.
	 */
	public void ouvrir(WDActivite activite)
	{
		this.activite = activite;
		// The fields are created before the description runs, and the parameters are reset last,
		// with no parameter allowed.
		creerChamps();
		initialiserObjet();
		declarerGlobale(null);
	}

	public void fermer(WDActivite activite)
	{
		// Only the activity that is linked can unlink the window, so a late close from an older
		// activity leaves a newer one attached.
		if (this.activite == activite)
		{
			this.activite = null;
		}
	}

	public void declarerGlobale(WDObjet[] parametres)
	{
		// Without a range exactly zero parameters are allowed, so a non-empty array throws.
		declarerGlobale(parametres, 0, 0);
	}

	/**
	 * Parametres de la fenetre : entre min et max.
	 */
	public void declarerGlobale(WDObjet[] parametres, int min, int max)
	{
		// A null array counts as zero parameters. Example: with min 1, max 2 and three parameters,
		// the call throws and names 1, 2 and 3 in the message.
		int nb = parametres != null ? parametres.length : 0;
		if (nb < min || nb > max)
		{
			throw new WDException(Messages.getMessage("La fenetre %1 attend de %2 a %3 parametres, %4 recus", nom,
					String.valueOf(min), String.valueOf(max), String.valueOf(nb)));
		}
		this.parametres = parametres;
	}

	/**
	 * Erreur quand la fenetre n'est pas ouverte.
	 */
	public void checkOuverture()
	{
		// Called before work that needs the activity; it throws rather than returning a status.
		if (activite == null)
		{
			throw new WDException(Messages.getMessage("La fenetre %1 n'est pas ouverte", nom));
		}
	}

	public WDFenetre getWDFenetreThis()
	{
		return this;
	}

	public Activity getActivite()
	{
		return activite;
	}

	public String getNom()
	{
		return nom;
	}

	/**
	 * L'activite de la fenetre : la classe WDActivite qu'elle declare.
	 */
	public Class<?> getClasseActivite()
	{
		// getClasses lists public member classes, inherited ones included; the first WDActivite
		// subclass found is returned.
		for (Class<?> classe : getClass().getClasses())
		{
			if (WDActivite.class.isAssignableFrom(classe))
			{
				return classe;
			}
		}
		throw new WDException(Messages.getMessage("La fenetre %1 n'a pas d'activite", nom));
	}

	protected void ajouterActionBar(WDActionBar actionBar)
	{
		this.actionBar = actionBar;
	}

	/**
	 * Fin de la description : la fenetre s'affiche dans son activite.
	 */
	protected void terminerInitialisation()
	{
		// Does nothing unless the window is open.
		if (activite == null)
		{
			return;
		}
		// A new empty frame, filled with the background colour, replaces the activity's content.
		FrameLayout contenu = new FrameLayout(activite);
		contenu.setBackgroundColor(ColorConverter.toAndroidColor(couleurFond));
		activite.setContentView(contenu);
	}

	public void setQuid(long quid) { this.quid = quid; }
	public void setChecksum(String checksum) { this.checksum = checksum; }
	public void setNom(String nom) { this.nom = nom; }
	public void setType(int type) { this.type = type; }
	public void setBulle(String bulle) { this.bulle = bulle; }
	public void setMenuContextuelSysteme() { this.menuContextuelSysteme = true; }
	public void setCurseurSouris(int curseur) { this.curseurSouris = curseur; }
	public void setNote(String note, String noteLocalisee) { this.note = note; }
	public void setCouleur(int couleur) { this.couleur = couleur; }
	public void setCouleurFond(int couleurFond) { this.couleurFond = couleurFond; }
	public void setPositionInitiale(int x, int y) { this.x = x; this.y = y; }
	public void setTailleInitiale(int largeur, int hauteur) { this.largeur = largeur; this.hauteur = hauteur; }
	public void setTitre(String titre)
	{
		this.titre = titre;
		// Before the window is opened, the title is only stored.
		if (activite != null)
		{
			activite.setTitle(titre);
		}
	}

	public void setTailleMin(int largeur, int hauteur) { this.largeurMin = largeur; this.hauteurMin = hauteur; }
	public void setTailleMax(int largeur, int hauteur) { this.largeurMax = largeur; this.hauteurMax = hauteur; }
	public void setVisibleInitial(boolean visible) { this.visibleInitial = visible; }
	public void setPositionFenetre(int position) { this.positionFenetre = position; }
	public void setPersistant(boolean persistant) { this.persistant = persistant; }
	public void setGFI(boolean gfi) { this.gfi = gfi; }
	public void setAnimationFenetre(int animation) { this.animationFenetre = animation; }
	public void setImageFond(String image, int mode, int x, int y) { this.imageFond = image; }
	public void setCouleurTexteAutomatique(int couleur) { this.couleurTexteAutomatique = couleur; }
	public void setCouleurBarreSysteme(int couleur) { this.couleurBarreSysteme = couleur; }
}
