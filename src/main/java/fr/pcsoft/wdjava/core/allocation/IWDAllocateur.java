/*
 * Describes how to create values of a given type, and that type's code and dynamic nature.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;

public interface IWDAllocateur
{
	Class getClasseWD();

	WDObjet creerInstance();

	int getTypeWL();

	boolean isDynamique();
}
