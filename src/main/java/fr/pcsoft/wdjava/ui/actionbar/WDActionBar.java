/*
 * Stores a window's action bar description through setters, then applies part of it to the
 * activity's action bar when terminerInitialisation runs. The window must be set and open by then,
 * because the activity comes from it; otherwise nothing is applied.
 */
package fr.pcsoft.wdjava.ui.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.color.ColorConverter;

/**
 * Barre d'action d'une fenetre, appliquee a la barre d'action de son activite.
 */
public class WDActionBar
{
	private WDFenetre fenetre = null;
	private String nom, note, imageFond;
	private boolean boutonGaucheVisible, boutonDroitVisible;
	private int actionBoutonGauche, actionBoutonDroit;
	private String imageBoutonGauche, imageBoutonDroit;
	private int couleurFond, couleurTexte;
	private boolean ombre;
	private int couleurFondNavigation, couleurTexteNavigation;

	/**
	 * Only drops the window link; every other setting keeps its value.
	 */
	public void initialiserObjet()
	{
		fenetre = null;
	}

	public void setFenetre(WDFenetre fenetre) { this.fenetre = fenetre; }
	public void setNom(String nom) { this.nom = nom; }
	public void setNote(String note, String noteLocalisee) { this.note = note; }
	public void setImageFond(String image) { this.imageFond = image; }

	public void setParamBoutonGauche(boolean visible, int action, String image, String libelle)
	{
		boutonGaucheVisible = visible;
		actionBoutonGauche = action;
		imageBoutonGauche = image;
	}

	public void setParamBoutonDroit(boolean visible, int action, String image, String libelle)
	{
		boutonDroitVisible = visible;
		actionBoutonDroit = action;
		imageBoutonDroit = image;
	}

	public void setStyleActionBar(int couleurFond, int couleurTexte, boolean ombre)
	{
		this.couleurFond = couleurFond;
		this.couleurTexte = couleurTexte;
		this.ombre = ombre;
	}

	public void setStyleBarreNavigation(int couleurFond, int couleurTexte)
	{
		couleurFondNavigation = couleurFond;
		couleurTexteNavigation = couleurTexte;
	}

	public String getNom()
	{
		return nom;
	}

	/**
	 * Fin de la description : la barre s'applique a l'activite de sa fenetre ouverte.
	 */
	protected void terminerInitialisation()
	{
		// A missing window, activity or action bar ends the call silently; getActionBar returns
		// null for an activity without one.
		Activity activite = fenetre != null ? fenetre.getActivite() : null;
		ActionBar barre = activite != null ? activite.getActionBar() : null;
		if (barre == null)
		{
			return;
		}
		// Colours are stored in the framework's format and go through ColorConverter before
		// Android uses them.
		barre.setBackgroundDrawable(new ColorDrawable(ColorConverter.toAndroidColor(couleurFond)));
		// The title text is the activity's current title, recoloured with the text colour over its
		// whole length.
		SpannableString titre = new SpannableString(activite.getTitle());
		titre.setSpan(new ForegroundColorSpan(ColorConverter.toAndroidColor(couleurTexte)), 0, titre.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		barre.setTitle(titre);
		// The up arrow follows the left button's visibility.
		barre.setDisplayHomeAsUpEnabled(boutonGaucheVisible);
		barre.show();
	}
}
