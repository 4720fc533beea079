/*
 * Names the screen and bar dimensions of the target platform.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Dimensions de la plateforme pour laquelle le projet a ete concu.
 */
public enum EWDInfoPlateforme
{
	LARGEUR_ECRAN,
	HAUTEUR_ECRAN,
	HAUTEUR_BARRE_SYSTEME,
	HAUTEUR_ACTION_BAR,
	HAUTEUR_BARRE_TITRE,
	HAUTEUR_BARRE_BAS,
	DPI_ECRAN
}
