/*
 * Wraps a Java string as a WDChaine value.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

public final class ValueAllocator
{
	public static WDObjet fromString(String valeur)
	{
		return new WDChaine(valeur);
	}
}
