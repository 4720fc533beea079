/*
 * Mutable string value and the type used to wrap plain Java strings.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDChaine extends WDObjet
{
	private String valeur;

	public WDChaine()
	{
		this("");
	}

	public WDChaine(String valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public String getString()
	{
		return valeur;
	}

	@Override
	public void setValeur(Object valeur)
	{
		// Any object is stored as its String.valueOf text, so null becomes "null".
		this.valeur = String.valueOf(valeur);
	}
}
