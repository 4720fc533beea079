/*
 * Framework error raised for application-level failures, such as refused permissions.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.exception.WDException;

public class ApplicationException extends WDException
{
	public ApplicationException(String message)
	{
		super(message);
	}
}
