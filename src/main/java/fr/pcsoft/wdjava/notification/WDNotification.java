/*
 * Holds one notification's own settings, optional category, display format and buttons, and turns
 * them into an Android Notification. Its priority, LED, vibration and sound live in an embedded
 * category object, and the property accessors delegate to it. createNativeNotification gives the
 * notification an identifier from a counter shared by all notifications, asks for the channel,
 * then lets the format and each action fill the builder; onCancel clears the identifier again. The
 * whole object can cross a Parcel, and its fields are read back in the order they are written.
 */
package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.SystemInfo;
import fr.pcsoft.wdjava.core.version.AndroidVersion;
import fr.pcsoft.wdjava.ui.color.ColorConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * A notification of the application: its settings, its format, its actions (buttons).
 */
public class WDNotification extends WDObjet implements Parcelable
{
  public static final WDNotificationCreator CREATOR = new WDNotificationCreator();

  /**
   * Last identifier handed out, shared by every notification in the process; the first
   * notification built without a given identifier gets 1.
   */
  private static int dernierId = 0;

  private int                              identifiant = -1;
  // the notification's own priority, LED colour, LED, vibration and sound: the properties of a category
  private WDNotificationCategorie          reglages    = new WDNotificationCategorie();
  private WDNotificationCategorie          categorie   = null;
  private WDNotificationFormat             format      = new WDNotificationFormat();
  private final List<WDNotificationAction> actions     = new ArrayList<WDNotificationAction>();

  public WDNotification()
  {
  }

  /**
   * Reads in exactly the order writeToParcel writes: identifier, settings, a 0/1 flag and then the
   * category if the flag is 1, format, and finally an action count followed by that many actions.
   */
  WDNotification( Parcel pIn )
  {
    identifiant = pIn.readInt();
    reglages = new WDNotificationCategorie( pIn );
    categorie = pIn.readInt() != 0 ? new WDNotificationCategorie( pIn ) : null;
    format = new WDNotificationFormat( pIn );
    for( int n = pIn.readInt(); n > 0; n-- )
    {
      // Going through ajouterAction links each restored action back to this notification.
      ajouterAction( new WDNotificationAction( pIn ) );
    }
  }

  @Override
  public void writeToParcel( Parcel pDest, int pFlags )
  {
    pDest.writeInt( identifiant );
    reglages.writeToParcel( pDest, pFlags );
    pDest.writeInt( categorie != null ? 1 : 0 );
    if( categorie != null )
    {
      categorie.writeToParcel( pDest, pFlags );
    }
    format.writeToParcel( pDest, pFlags );
    pDest.writeInt( actions.size() );
    for( WDNotificationAction action : actions )
    {
      action.writeToParcel( pDest, pFlags );
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public WDObjet getProp( EWDPropriete pPropriete )
  {
    // Indexes 4 to 8 are settings shared with WDNotificationCategorie, so the embedded object
    // answers them. Index 1 gives the numeric identifier here instead of the category's text
    // identifier, and every other index goes to the base class.
    switch( NotificationPropertyMap.indexes[pPropriete.ordinal()] )
    {
      case 1:
        return new WDEntier4( identifiant );
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        return reglages.getProp( pPropriete );
      default:
        return super.getProp( pPropriete );
    }
  }

  @Override
  public void setProp( EWDPropriete pPropriete, WDObjet pValeur )
  {
    switch( NotificationPropertyMap.indexes[pPropriete.ordinal()] )
    {
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        reglages.setProp( pPropriete, pValeur );
        break;
      default:
        // the identifier is read only
        super.setProp( pPropriete, pValeur );
    }
  }

  /**
   * -1 until the notification is built for the first time.
   */
  public int getIdentifiant()
  {
    return identifiant;
  }

  public int getPriorite()
  {
    return reglages.getProp( EWDPropriete.PROP_PRIORITE ).getInt();
  }

  /**
   * The LED colour as an Android colour (the property holds the framework's colour).
   */
  public int getCouleurLed()
  {
    return ColorConverter.toAndroidColor( reglages.getProp( EWDPropriete.PROP_COULEURLED ).getInt() );
  }

  public boolean isAffichageLed()
  {
    return reglages.getProp( EWDPropriete.PROP_AFFICHAGELED ).getBoolean();
  }

  public boolean isVibration()
  {
    return reglages.getProp( EWDPropriete.PROP_VIBRATION ).getBoolean();
  }

  /**
   * The sound, null for the default one.
   */
  public Uri getSon()
  {
    String son = reglages.getProp( EWDPropriete.PROP_SON ).getString();
    // An empty sound string means no sound was chosen, so null is returned instead of parsing it.
    return son.isEmpty() ? null : Uri.parse( son );
  }

  public WDNotificationCategorie getCategorie()
  {
    return categorie;
  }

  public void setCategorie( WDNotificationCategorie pCategorie )
  {
    categorie = pCategorie;
  }

  public WDNotificationFormat getFormat()
  {
    return format;
  }

  public void ajouterAction( WDNotificationAction pAction )
  {
    pAction.setNotification( this );
    actions.add( pAction );
  }

  /**
   * Builds the Android notification. The notification takes the identifier pId when it is not -1, else a
   * new one if it has none yet.
   */
  @SuppressWarnings( "deprecation" )
  Notification createNativeNotification( int pId )
  {
    // A given identifier always wins, even over one the notification already holds; otherwise an
    // identifier that is already held is kept, so rebuilding reuses it.
    if( pId != -1 )
    {
      identifiant = pId;
    }
    else if( identifiant == -1 )
    {
      // 525 is kept for the notification that cannot be cleared
      if( ++dernierId == 525 )
      {
        // Example: after 524 the increment gives 525, which is skipped here, so the notification
        // gets 526.
        dernierId++;
      }
      identifiant = dernierId;
    }
    Notification.Builder builder = new Notification.Builder( WDApplication.getInstance().getContext() );
    builder.setSmallIcon( WDApplication.getInstance().getProject().getIdIconeApplication() );
    // The channel is requested on every build, but it is attached to the builder only from Android
    // 8, where Notification.Builder has setChannelId.
    String canal = NotificationHelper.createChannel( this );
    if( SystemInfo.isAtLeast( AndroidVersion.OREO ) )
    {
      builder.setChannelId( canal );
    }
    // The format goes in first, then the buttons, in the order the actions were added.
    format.appliquer( builder );
    for( WDNotificationAction action : actions )
    {
      action.ajouterBouton( builder );
    }
    return builder.build();
  }

  /**
   * The notification has been removed: it has no identifier any more.
   */
  void onCancel()
  {
    // The next build without an explicit identifier therefore takes a fresh number from the
    // counter.
    identifiant = -1;
  }
}
