/*
 * Defines a maximised window titled "test" that carries one action bar and belongs to the project
 * singleton. creerChamps must run before initialiserObjet, because initialiserObjet initialises
 * and attaches the action bar held in the field that creerChamps fills. The many fixed-value
 * getters describe the window to its base class. The nested activity class finds its window
 * through GWDPIris_ScanArticles.getInstance(), so it depends on the project having been
 * constructed first.
 */
package com.evnoria.iris_scanarticles.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.actionbar.WDActionBar;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class GWDFFEN_test extends WDFenetre
{
	/**
	 * Null until creerChamps assigns it, so initialiserObjet would fail with a
	 * NullPointerException if it ran first.
	 */
	public GWDACTB_ActionBar mWD_ACTB_ActionBar;
	
	public void declarerGlobale(WDObjet[] pParametres)
	{
		super.declarerGlobale(pParametres,0,0);
		if(pParametres != null)
		{
			int _nNombreRef = pParametres.length;
		}
	}

	@Override
	protected void creerChamps()
	{
		mWD_ACTB_ActionBar = new GWDACTB_ActionBar();
	}
		
	public void initialiserObjet()
	{
		setQuid(2408735882877129232L);		
		setChecksum("");
		setNom("");
		setType(1);
		setBulle("");
		setMenuContextuelSysteme();
		setCurseurSouris(0);
		setNote("","");
		setCouleur(0);
		setCouleurFond(16777215);
		setPositionInitiale(0,0);
		// The 320 width matches the LARGEUR_ECRAN value that the project reports for its reference
		// screen.
		setTailleInitiale(320,495);
		setTitre("test");
		setTailleMin(-1,-1);
		setTailleMax(20000,20000);
		setVisibleInitial(true);
		setPositionFenetre(1);
		setPersistant(true);
		setGFI(true);
		setAnimationFenetre(0);
		setImageFond("",1,0,1);
		setCouleurTexteAutomatique(6841183);
		setCouleurBarreSysteme(-16777215);
		// activerEcoute has an empty body in this class, so this call does nothing unless a
		// subclass overrides it.
		activerEcoute();
		// The action bar is initialised before it is attached, and both steps come before
		// terminerInitialisation, so the window finishes setup with its action bar in place.
		mWD_ACTB_ActionBar.initialiserObjet();
		ajouterActionBar(mWD_ACTB_ActionBar);
		terminerInitialisation();
	}
	
	/**
	 * getProjet and getEnsemble both return the same project singleton, which is null if no
	 * project has been constructed yet.
	 */
	public WDProjet getProjet()
	{
		return GWDPIris_ScanArticles.getInstance();
	}
	
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPIris_ScanArticles.getInstance();
	}
	
	public boolean isGabaritSombre()
	{
		return false;
	}
	
	public int getModeActionBar()
	{
		return 1;
	}
	
	public int getModeBarreSysteme()
	{
		return 1;
	}
	
	public int getModeContexteHF()
	{
		return 1;
	}
	
	public String getNomGabarit()
	{
		return "";
	}
	
	public boolean isAvecAscenseurAuto()
	{
		return true;
	}
	
	public boolean isAvecBarreDeTitre()
	{
		return true;
	}
	
	public boolean isIgnoreModeNuit()
	{
		return false;
	}
	
	public boolean isMasquageAutomatiqueActionBar()
	{
		return false;
	}
	
	public boolean isMaximisee()
	{
		return true;
	}
	
	public boolean isUniteAffichageLogique()
	{
		return false;
	}
	
	public void activerEcoute()
	{
	}
	
	/**
	 * Holds no window reference of its own; each getFenetre call reads mWD_FEN_test from the
	 * current project instance.
	 */
	public static class WDActiviteFenetre extends WDActivite
	{

		@Override
		protected WDFenetre getFenetre()
		{
			return GWDPIris_ScanArticles.getInstance().mWD_FEN_test;
		}
	}
	
	/**
	 * It is an inner class rather than a static one because initialiserObjet needs
	 * GWDFFEN_test.this to bind the action bar to its enclosing window.
	 */
	class GWDACTB_ActionBar extends WDActionBar
	{		
		
		public void initialiserObjet()
		{
			super.initialiserObjet();	
			super.setFenetre(GWDFFEN_test.this.getWDFenetreThis());
			super.setNom("ACTB_ActionBar");
			super.setNote("","");
			// Enables the left button with mode 1 and disables the right button, each with empty
			// texts.
			super.setParamBoutonGauche(true,1,"","");
			super.setParamBoutonDroit(false,0,"","");
			super.setStyleActionBar(16777215,6381921,true);
			super.setImageFond("");
			super.setStyleBarreNavigation(-16777215,8421504);
			terminerInitialisation();
		}
	}
}
