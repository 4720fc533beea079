/*
 * Creates WDNotification objects, either restored from a Parcel through the Parcel constructor or
 * new and empty through allocate, and builds typed arrays for Parcelable unpacking.
 */
package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjectAllocator;

final class WDNotificationCreator implements Parcelable.Creator<WDNotification>, ObjectAllocator<WDNotification>
{
  WDNotificationCreator()
  {
  }

  public WDNotification createFromParcel( Parcel in )
  {
    return new WDNotification( in );
  }

  public WDNotification[] newArray( int size )
  {
    return new WDNotification[size];
  }

  @Override
  public WDNotification allocate()
  {
    return new WDNotification();
  }
}
