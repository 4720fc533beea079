/*
 * Abstract base for menu objects; each subclass reports how many sub-options it holds.
 */
package fr.pcsoft.wdjava.ui.menu;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Menu ou option de menu.
 */
public abstract class WDMenuBase extends WDObjet
{
	public abstract int getNbSousOptions();
}
