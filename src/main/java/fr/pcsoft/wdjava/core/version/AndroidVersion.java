/*
 * Android releases named by API level, for comparison with the running SDK.
 */
package fr.pcsoft.wdjava.core.version;

public enum AndroidVersion
{
	FROYO(8),
	GINGERBREAD(9),
	JELLY_BEAN(16),
	MARSHMALLOW(23),
	OREO(26);

	private final int numero;

	AndroidVersion(int numero)
	{
		this.numero = numero;
	}

	public int getNumero()
	{
		return numero;
	}
}
