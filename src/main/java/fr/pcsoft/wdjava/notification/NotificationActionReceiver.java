/*
 * Listens for the broadcasts that notification buttons send and passes the button number they
 * carry to WDNotificationAction.onClick. register creates a receiver filtered on the LOOKUP_KEY
 * action, registers it on the given context and returns it to the caller.
 */
package fr.pcsoft.wdjava.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.utils.SystemInfo;
import fr.pcsoft.wdjava.core.version.AndroidVersion;

/**
 * Receives the taps on the buttons of the notifications.
 */
final class NotificationActionReceiver extends BroadcastReceiver
{
  static NotificationActionReceiver register( Context pContext )
  {
    NotificationActionReceiver receiver = new NotificationActionReceiver();
    IntentFilter filter = new IntentFilter( NotificationHelper.LOOKUP_KEY );
    if( SystemInfo.isAtLeast( AndroidVersion.OREO ) )
    {
      // the flag is required from Android 14 on, and ignored before Android 13
      pContext.registerReceiver( receiver, filter, Context.RECEIVER_NOT_EXPORTED );
    }
    else
    {
      pContext.registerReceiver( receiver, filter );
    }
    return receiver;
  }

  @Override
  public void onReceive( Context pContext, Intent pIntent )
  {
    // A broadcast without the extra gives -1, which matches no button because button numbers start
    // at 1.
    WDNotificationAction.onClick( pIntent.getIntExtra( NotificationHelper.LOOKUP_KEY, -1 ) );
  }
}
