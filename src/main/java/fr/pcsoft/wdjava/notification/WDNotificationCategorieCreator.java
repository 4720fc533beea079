package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.Allocator;

final class WDNotificationCategorieCreator implements Parcelable.Creator<WDNotificationCategorie>, Allocator<WDNotificationCategorie>
{
  private WDNotificationCategorieCreator()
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
