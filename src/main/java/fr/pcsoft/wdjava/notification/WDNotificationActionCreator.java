/*
 * Supplies WDNotificationAction instances two ways: Android's Parcelable machinery rebuilds one
 * through the Parcel constructor and sizes typed arrays, while the allocator interface yields a
 * new empty instance.
 */
package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjectAllocator;

final class WDNotificationActionCreator implements Parcelable.Creator<WDNotificationAction>, ObjectAllocator<WDNotificationAction>
{
  WDNotificationActionCreator()
  {
  }

  public WDNotificationAction createFromParcel( Parcel in )
  {
    return new WDNotificationAction( in );
  }

  public WDNotificationAction[] newArray( int size )
  {
    return new WDNotificationAction[size];
  }

  @Override
  public WDNotificationAction allocate()
  {
    return new WDNotificationAction();
  }
}
