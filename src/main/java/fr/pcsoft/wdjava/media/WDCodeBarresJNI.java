/*
 * Wraps the handle of a native object in a barcode; the handle is fixed at construction and
 * defaults to 0.
 */
package fr.pcsoft.wdjava.media;

/**
 * Code-barres lie a un objet natif, donne par son handle.
 */
public class WDCodeBarresJNI extends WDCodeBarres
{
	private final long handle;

	public WDCodeBarresJNI()
	{
		this(0L);
	}

	public WDCodeBarresJNI(long handle)
	{
		this.handle = handle;
	}

	public long getHandle()
	{
		return handle;
	}
}
