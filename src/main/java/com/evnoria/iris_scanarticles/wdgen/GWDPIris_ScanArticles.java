/*
 * Project object for the application: its constructor builds the three windows, registers itself
 * as the static singleton and registers each window by name. trtInitProjet creates and registers
 * the one global variable, and declarerRessources maps design-time asset names to packaged
 * resource ids. The other methods return fixed settings, such as reference screen metrics,
 * data-file behaviour, naming, version and theme switches. WDLanceur tells the launcher base class
 * which project class to instantiate.
 */
package com.evnoria.iris_scanarticles.wdgen;

import com.evnoria.iris_scanarticles.R;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.EWDInfoPlateforme;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

public class GWDPIris_ScanArticles extends WDProjet
{
	/**
	 * Written only in the constructor, so getInstance returns null before the first construction
	 * and the most recent instance after it.
	 */
	private static GWDPIris_ScanArticles ms_instance;
	/**
	 * Starts as the shared unallocated-variable reference and is replaced by a real string when
	 * trtInitProjet runs.
	 */
	public static WDObjet vWD__version_params = WDVarNonAllouee.ref;
	public GWDFFEN_Scan_articles mWD_FEN_Scan_articles;
	public GWDFFEN_Login mWD_FEN_Login;
	public GWDFFEN_test mWD_FEN_test;
	
	public static GWDPIris_ScanArticles getInstance()
	{
		return ms_instance;
	}
	
	public GWDPIris_ScanArticles()
	{
		super();
		// The windows are created before ms_instance is set, so a call to getInstance inside their
		// constructors would see null or an earlier instance.
		mWD_FEN_Scan_articles = new GWDFFEN_Scan_articles();
		mWD_FEN_Login = new GWDFFEN_Login();
		mWD_FEN_test = new GWDFFEN_test();
		ms_instance = this;
		setLangueProjet(new int[]{1},new int[]{0},1,false);
		setPaletteCouleurGabarit(new int[]{});
		ajouterFenetre("FEN_Scan_articles",mWD_FEN_Scan_articles);
		ajouterFenetre("FEN_Login",mWD_FEN_Login);
		// The test window is registered under an empty name, which matches the empty setNom in its
		// initialiserObjet.
		ajouterFenetre("",mWD_FEN_test);
	}
	
	public GWDFFEN_Scan_articles getFEN_Scan_articles()
	{
		// Each of the three getters calls checkOuverture on its window before returning it,
		// instead of returning the field directly.
		mWD_FEN_Scan_articles.checkOuverture();
		return mWD_FEN_Scan_articles;
	}
	
	public GWDFFEN_Login getFEN_Login()
	{
		mWD_FEN_Login.checkOuverture();
		return mWD_FEN_Login;
	}
	
	public GWDFFEN_test getFEN_test()
	{
		mWD_FEN_test.checkOuverture();
		return mWD_FEN_test;
	}
	
	public void trtInitProjet()
	{
		// Every call allocates a fresh string, sets it to an empty value and registers it under
		// "_version_params", replacing whatever the static held before.
		vWD__version_params = new WDChaineU();
		vWD__version_params.setValeur("");
		super.ajouterVariableGlobale("_version_params",vWD__version_params);
	}
	
	/**
	 * Returns fixed metrics for the design-time reference screen, for example 320 by 568 at 160
	 * DPI with a 48-high action bar. Enum values that are not listed fall through to 0, and a null
	 * pInfo throws NullPointerException from the switch.
	 */
	public int getInfoPlateforme(EWDInfoPlateforme pInfo)
	{
		switch(pInfo)
		{
			case LARGEUR_ECRAN: return 320;
			case HAUTEUR_ECRAN: return 568;
			case HAUTEUR_BARRE_SYSTEME: return 25;
			case HAUTEUR_ACTION_BAR: return 48;
			case HAUTEUR_BARRE_TITRE: return 25;
			case HAUTEUR_BARRE_BAS: return 0;
			case DPI_ECRAN: return 160;
		}
		return 0;
	}
	
	protected void declarerRessources()
	{
		// Each call pairs a source name with a packaged resource id and a target path. Only this
		// data file gets a target, placed under the "##BDD##" prefix; every image and the sound
		// pass an empty target.
		super.ajouterFichierAssocie("Parametrage_Global.fic", R.raw.parametrage_global_3, "##BDD##/parametrage_global.fic");
		super.ajouterFichierAssocie("D:\\DEV-WINDEV\\IRIS-SCANARTICLES-WM25\\GABARITS\\WM\\250 PHOENIX\\PHOENIX_BTN_OK.PNG?E5_3NP_10_10_10_10", R.drawable.phoenix_btn_ok_4_np3_10_10_10_10_selector, "");
		super.ajouterFichierAssocie("D:\\DEV-WINDEV\\IRIS-SCANARTICLES-WM25\\GABARITS\\WM\\250 PHOENIX\\PHOENIX_EDT.PNG?E5_3NP_8_8_8_8", R.drawable.phoenix_edt_5_np3_8_8_8_8_selector, "");
		super.ajouterFichierAssocie("D:\\DEV-WINDEV\\IRIS-SCANARTICLES-WM25\\GABARITS\\WM\\250 PHOENIX\\PHOENIX_PICT_SAVE_16_5.PNG", R.drawable.phoenix_pict_save_16_5_6, "");
		super.ajouterFichierAssocie("D:\\DEV-WINDEV\\IRIS-SCANARTICLES-WM25\\HEADER-HOME-2020-3A1426A1.PNG", R.drawable.header_home_2020_3a1426a1_7, "");
		super.ajouterFichierAssocie("D:\\DEV-WINDEV\\IRIS-SCANARTICLES-WM25\\BIPCAISSE.MP3", R.raw.bipcaisse_8, "");
		super.ajouterFichierAssocie("D:\\DEV-WINDEV\\IRIS-SCANARTICLES-WM25\\GABARITS\\WM\\250 PHOENIX\\PHOENIX_BTN_MENU.PNG?E5_3NP_10_10_10_10", R.drawable.phoenix_btn_menu_9_np3_10_10_10_10_selector, "");
		super.ajouterFichierAssocie("D:\\DEV-WINDEV\\IRIS-SCANARTICLES-WM25\\LUMIÈRE.PNG", R.drawable.lumiere_10, "");
		super.ajouterFichierAssocie("D:\\DEV-WINDEV\\IRIS-SCANARTICLES-WM25\\LUMIÈRE@DPI1X1.PNG", R.drawable.lumiere_dpi1x1_11, "");
		super.ajouterFichierAssocie("D:\\DEV-WINDEV\\IRIS-SCANARTICLES-WM25\\PARAMETRE.PNG?E5", R.drawable.parametre_12_selector, "");
	}
	
	public boolean isCreationAutoFichierDonnees()
	{
		return true;
	}
	
	public boolean isModeAnsi()
	{
		return false;
	}
	
	public boolean isAssistanceAutoHFActive()
	{
		return true;
	}
	
	public boolean isIgnoreErreurCertificatHTTPS()
	{
		return false;
	}
	
	public boolean isModeGestionFichierMultiUtilisateur()
	{
		return true;
	}
	
	public boolean isUniteAffichageLogique()
	{
		return false;
	}
	
	public String getAdresseEmail()
	{
		return "";
	}
	
	public String getMotDePasseAnalyse()
	{
		return "";
	}
	
	public String getNomAnalyse()
	{
		// Name of the data analysis that is used together with the HF-related flags above.
		return "sterita";
	}
	
	public String getNomConfiguration()
	{
		return "Application Android";
	}
	
	public String getNomAPK()
	{
		return "Iris-ScanArticles";
	}

	public String getNomProjet()
	{
		return "Iris-ScanArticles";
	}

	public int getIdIconeApplication()
	{
		return R.drawable.i_c_o_n_e________2;
	}
	
	public String getNomSociete()
	{
		return "";
	}
	
	public String getPackageRacine()
	{
		return "com.evnoria.iris_scanarticles";
	}
		
	public int getIdNomApplication()
	{
		return R.string.app_name;
	}
	
	public String getFichierWDM()
	{
		return null;
	}
	
	public String getVersionApplication()
	{
		// Fixed version string that the project reports.
		return "0.0.17.0";
	}
	
	public boolean isActiveThemeMaterialDesign()
	{
		return true;
	}
	
	public boolean isAffectationTableauParCopie()
	{
		return true;
	}

	/**
	 * Entry point for the launcher base class, which learns from getClasseProjet which project
	 * class to create.
	 */
	public static class WDLanceur extends WDAbstractLanceur
	{
		@Override
		public Class<? extends WDProjet> getClasseProjet() {
			return GWDPIris_ScanArticles.class;
		}
	}
}
