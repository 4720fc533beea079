/*
 * Raised by WDApplication.requestPermissions while permissions are still refused.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Permissions que l'utilisateur n'a pas accordees.
 */
public class PermissionException extends ApplicationException
{
	public PermissionException(String message)
	{
		super(message);
	}
}
