/*
 * Delayed task that removes the alert posted by NotificationHelper.showAlert, once its duration
 * has run out.
 */
package fr.pcsoft.wdjava.notification;

final class CancelNotificationRunnable implements Runnable
{
  @Override
  public void run()
  {
    NotificationHelper.cancelDefault();
  }
}
