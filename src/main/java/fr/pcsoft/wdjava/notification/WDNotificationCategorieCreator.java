/*
 * Factory for WDNotificationCategorie. createFromParcel hands the Parcel to the matching
 * constructor, newArray gives a typed array of the requested size, and allocate returns an empty
 * category from the no-argument constructor.
 */
package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjectAllocator;

final class WDNotificationCategorieCreator implements Parcelable.Creator<WDNotificationCategorie>, ObjectAllocator<WDNotificationCategorie>
{
  WDNotificationCategorieCreator()
  {
  }

  public WDNotificationCategorie createFromParcel( Parcel in )
  {
    return new WDNotificationCategorie( in );
  }

  public WDNotificationCategorie[] newArray( int size )
  {
    return new WDNotificationCategorie[size];
  }

  @Override
  public WDNotificationCategorie allocate()
  {
    return new WDNotificationCategorie();
  }
}
