package fr.pcsoft.wdjava.core.types;

/**
 * Chaine Unicode.
 */
public class WDChaineU extends WDChaine
{
}
