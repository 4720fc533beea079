/*
 * Declares the login window, named FEN_Login when initialised, and an activity whose window is the
 * project instance's mWD_FEN_Login field.
 */
package com.evnoria.iris_scanarticles.wdgen;

import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class GWDFFEN_Login extends WDFenetre
{
	public void initialiserObjet()
	{
		setNom("FEN_Login");
		terminerInitialisation();
	}
	
	public static class WDActiviteFenetre extends WDActivite
	{

		@Override
		protected WDFenetre getFenetre()
		{
			return GWDPIris_ScanArticles.getInstance().mWD_FEN_Login;
		}
	}
}
