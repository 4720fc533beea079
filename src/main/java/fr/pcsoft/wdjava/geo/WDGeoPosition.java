/*
 * Geographic position value whose latitude and longitude start as NaN until set. Validity requires
 * both to be in range. The measurement time is kept in milliseconds in a nested holder that only
 * setTimestamp writes.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.StringConverter;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Position geographique : latitude, longitude, altitude et date de la mesure.
 */
public class WDGeoPosition extends WDObjet
{
	/**
	 * NaN marks a coordinate that has not been given.
	 */
	private double latitude = Double.NaN;
	private double longitude = Double.NaN;
	private double altitude = 0;
	/**
	 * Final holder. Callers read it through getDate, and only setTimestamp changes its millis.
	 */
	private final Horodatage date = new Horodatage();

	/**
	 * Date de la mesure.
	 */
	public static final class Horodatage
	{
		private long millis = 0;

		public long getTimeMillis()
		{
			return millis;
		}
	}

	/**
	 * Une position est valide quand sa latitude et sa longitude sont donnees et dans leurs bornes.
	 */
	public boolean isValid()
	{
		// Any comparison with NaN is false, so a position stays invalid until both are set.
		// Latitude 91 is also invalid.
		return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
	}

	/**
	 * The double fields are boxed on return, so NaN comes back as a Double holding NaN, never
	 * null.
	 */
	public Double getLatitude() { return latitude; }
	public Double getLongitude() { return longitude; }
	public Double getAltitude() { return altitude; }
	public Horodatage getDate() { return date; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public void setAltitude(double altitude) { this.altitude = altitude; }

	/**
	 * @param timestamp date en millisecondes
	 */
	public void setTimestamp(String timestamp)
	{
		// Parsed as a double then truncated: "12.9" gives 12, and non-numeric text gives 0.
		date.millis = (long) StringConverter.toDouble(timestamp);
	}
}
