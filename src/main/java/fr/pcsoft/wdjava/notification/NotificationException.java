/*
 * Checked exception raised by the notification helpers. It is built from a message, and optionally
 * a message id, both handed unchanged to WDException.
 */
package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.exception.WDException;

public class NotificationException extends WDException
{

  public NotificationException( String pMessage )
  {
    super( pMessage );
  }

  public NotificationException( String pMessage, String pMsgId )
  {
    super( pMessage, pMsgId );
  }

}
