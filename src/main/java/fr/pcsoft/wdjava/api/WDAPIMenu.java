package fr.pcsoft.wdjava.api;

/**
 * Fonctions de gestion des menus.
 */
public final class WDAPIMenu
{
}
