/*
 * Unchecked framework error whose text can carry the underlying system message on a second line.
 */
package fr.pcsoft.wdjava.core.exception;

/**
 * Erreur du framework. Le message d'origine (celui du systeme) suit le message du framework.
 */
public class WDException extends RuntimeException
{
	public WDException(String message)
	{
		super(message);
	}

	public WDException(String message, String messageOriginal)
	{
		// With ("save", "disk full") the message is "save\ndisk full". A null or empty original
		// leaves just "save".
		super(messageOriginal == null || messageOriginal.isEmpty() ? message : message + "\n" + messageOriginal);
	}

	public int getErrorCode()
	{
		return 0;
	}
}
