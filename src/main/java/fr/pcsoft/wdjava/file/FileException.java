/*
 * File error that carries the system message under the framework message.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.exception.WDException;

public class FileException extends WDException
{
	public FileException(String message, String messageOriginal)
	{
		super(message, messageOriginal);
	}
}
