/*
 * Lists models by their Build.MODEL strings. Some models have several variants.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Appareils qui demandent un traitement particulier, reconnus a leur Build.MODEL.
 */
public enum DeviceModel
{
	GALAXY_S4("GT-I9500", "GT-I9505", "GT-I9506", "SGH-I337", "SCH-I545", "SPH-L720"),
	COOLPIX_S800C("COOLPIX S800c");

	/**
	 * Package-private so SystemInfo.isDevice can compare the current model against each entry.
	 */
	final String[] modeles;

	DeviceModel(String... modeles)
	{
		this.modeles = modeles;
	}
}
