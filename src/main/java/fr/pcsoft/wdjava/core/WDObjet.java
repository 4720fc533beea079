/*
 * Base value type. String form is the primary representation: int and boolean are derived from
 * getString unless overridden. Assignment and property access fail by default until a subclass
 * supports them.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.exception.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

/**
 * Classe de base des valeurs manipulees par le code genere.
 */
public abstract class WDObjet
{
	public String getString()
	{
		return "";
	}

	public int getInt()
	{
		// The default empty string gives 0, and so does any non-numeric text.
		return StringConverter.toInt(getString());
	}

	public boolean getBoolean()
	{
		// Goes through getInt, so "0.5" truncates to 0 and gives false.
		return getInt() != 0;
	}

	/**
	 * Comparaison d'egalite avec une valeur (comparee sous sa forme chaine).
	 */
	public boolean opEgal(Object valeur, int options)
	{
		// options is not read. A null valeur is compared as the text "null".
		return getString().equals(String.valueOf(valeur));
	}

	/**
	 * Renvoie l'objet sous le type demande, null s'il n'est pas de ce type.
	 */
	public <T> T checkType(Class<T> classe)
	{
		return classe.isInstance(this) ? classe.cast(this) : null;
	}

	public boolean isMemoBinaire()
	{
		return false;
	}

	public Object getDonneeBinaire()
	{
		return null;
	}

	public void setValeur(Object valeur)
	{
		// Subclasses that accept assignment override this. WDChaine does.
		throw new WDException(Messages.getMessage("%1 : affectation impossible", getClass().getSimpleName()));
	}

	public WDObjet getProp(EWDPropriete propriete)
	{
		// Subclasses handle the properties they know and fall back here for the rest, as
		// WDCodeBarres does.
		throw new WDException(Messages.getMessage("Propriete %1 non disponible", propriete.name()));
	}

	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		throw new WDException(Messages.getMessage("Propriete %1 non disponible", propriete.name()));
	}

	@Override
	public String toString()
	{
		return getString();
	}
}
