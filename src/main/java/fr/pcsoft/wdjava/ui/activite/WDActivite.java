/*
 * Opens its window in onCreate and closes it in onDestroy. It also turns activity results into
 * broadcasts: each request code is mapped to the started intent's action until the result arrives.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Activite d'une fenetre. Le resultat d'une activite demarree depuis la fenetre est diffuse
 * aux receveurs enregistres sur l'action de l'intent demarre, avec ses extras et son code de resultat.
 */
public abstract class WDActivite extends Activity
{
	/** Extra du code de resultat dans la diffusion d'un resultat d'activite. */
	public static final String EXTRA_CODE_RESULTAT = "fr.pcsoft.wdjava.CODE_RESULTAT";

	/**
	 * Maps each request code to the action of the intent started with it; the entry is removed
	 * when the result comes back.
	 */
	private final SparseArray<String> actionsDemandees = new SparseArray<String>();

	protected abstract WDFenetre getFenetre();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the window opens in an activity that has already been
		// created.
		getFenetre().ouvrir(this);
	}

	@Override
	protected void onDestroy()
	{
		getFenetre().fermer(this);
		super.onDestroy();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options)
	{
		// An intent without an action stores null, so its result is never broadcast.
		actionsDemandees.put(requestCode, intent.getAction());
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		String action = actionsDemandees.get(requestCode);
		if (action == null)
		{
			// Results for request codes that were not started through this class are left alone.
			return;
		}
		actionsDemandees.remove(requestCode);
		Intent resultat = new Intent(action);
		if (data != null)
		{
			resultat.putExtras(data);
		}
		resultat.putExtra(EXTRA_CODE_RESULTAT, resultCode);
		sendBroadcast(resultat);
	}
}
