/*
 * Creator and allocator for WDNotificationFormat: reading a Parcel delegates to the Parcel
 * constructor, newArray returns an array of nulls of the given size, and allocate gives a default
 * instance.
 */
package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjectAllocator;

final class WDNotificationFormatCreator implements Parcelable.Creator<WDNotificationFormat>, ObjectAllocator<WDNotificationFormat>
{
  WDNotificationFormatCreator()
  {
  }

  public WDNotificationFormat createFromParcel( Parcel in )
  {
    return new WDNotificationFormat( in );
  }

  public WDNotificationFormat[] newArray( int size )
  {
    return new WDNotificationFormat[size];
  }

  @Override
  public WDNotificationFormat allocate()
  {
    return new WDNotificationFormat();
  }
}
