/*
 * Hooks application termination so that NotificationHelper.release cancels the posted
 * notifications and unregisters the action receiver.
 */
package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.application.ApplicationListener;

final class ApplicationCleanupListener extends ApplicationListener
{
  @Override
  public void onTerminate()
  {
    NotificationHelper.release();
  }
}
