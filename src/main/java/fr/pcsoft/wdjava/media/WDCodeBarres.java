/*
 * Barcode value: a format code and its content. Its string form is the content, and it exposes
 * both through properties.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Code-barres : son type (code de format) et son contenu.
 */
public class WDCodeBarres extends WDObjet
{
	private final int type;
	private final String contenu;

	public WDCodeBarres()
	{
		// Type -1 and empty content stand for "no barcode read".
		this(-1, "");
	}

	public WDCodeBarres(int type, String contenu)
	{
		this.type = type;
		this.contenu = contenu;
	}

	@Override
	public String getString()
	{
		return contenu;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// Each read builds a new value object. Properties other than these two reach WDObjet,
		// which throws.
		switch (propriete)
		{
			case PROP_CONTENU:
				return new WDChaine(contenu);
			case PROP_TYPE:
				return new WDEntier4(type);
			default:
				return super.getProp(propriete);
		}
	}
}
