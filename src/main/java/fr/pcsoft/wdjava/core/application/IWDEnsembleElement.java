package fr.pcsoft.wdjava.core.application;

/**
 * Ensemble (projet) auquel appartiennent des elements (fenetres).
 */
public interface IWDEnsembleElement
{
}
