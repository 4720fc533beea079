/*
 * Holds the settings of a notification channel as framework properties and converts them both
 * ways. getChannel builds an Android channel from them, and fromChannel rebuilds a category from
 * an existing channel. Property indexes come from NotificationPropertyMap, the same table
 * WDNotification uses for the settings it delegates here. The fields cross a Parcel in one fixed
 * order.
 */
package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.color.ColorConverter;

/**
 * A category of notifications: an Android notification channel (Android 8 and later).
 */
public class WDNotificationCategorie extends WDObjet implements Parcelable
{
  public static final WDNotificationCategorieCreator CREATOR = new WDNotificationCategorieCreator();

  private String  identifiant                 = "";
  private String  nom                         = "";
  private String  description                 = "";
  private String  son                         = "";
  private int     priorite                    = 0;
  private int     couleurLed                  = 0;
  private boolean vibration                   = false;
  private boolean affichageLed                = false;
  /**
   * Badge and lock-screen display start enabled; every other field starts empty, zero or false.
   */
  private boolean badgeActif                  = true;
  private boolean visibleSurEcranVerrouillage = true;

  public WDNotificationCategorie()
  {
  }

  /**
   * Must read in the same order writeToParcel writes; the booleans travel as 0 or 1 ints.
   */
  WDNotificationCategorie( Parcel pIn )
  {
    identifiant = pIn.readString();
    nom = pIn.readString();
    description = pIn.readString();
    son = pIn.readString();
    priorite = pIn.readInt();
    couleurLed = pIn.readInt();
    vibration = pIn.readInt() != 0;
    affichageLed = pIn.readInt() != 0;
    badgeActif = pIn.readInt() != 0;
    visibleSurEcranVerrouillage = pIn.readInt() != 0;
  }

  @Override
  public void writeToParcel( Parcel pDest, int pFlags )
  {
    pDest.writeString( identifiant );
    pDest.writeString( nom );
    pDest.writeString( description );
    pDest.writeString( son );
    pDest.writeInt( priorite );
    pDest.writeInt( couleurLed );
    pDest.writeInt( vibration ? 1 : 0 );
    pDest.writeInt( affichageLed ? 1 : 0 );
    pDest.writeInt( badgeActif ? 1 : 0 );
    pDest.writeInt( visibleSurEcranVerrouillage ? 1 : 0 );
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public WDObjet getProp( EWDPropriete pPropriete )
  {
    // Each call returns a new wrapper that holds the field's current value.
    switch( NotificationPropertyMap.indexes[pPropriete.ordinal()] )
    {
      case 1:
        return new WDChaine( identifiant );
      case 2:
        return new WDChaine( nom );
      case 3:
        return new WDChaine( description );
      case 4:
        return new WDChaine( son );
      case 5:
        return new WDEntier4( priorite );
      case 6:
        return new WDEntier4( couleurLed );
      case 7:
        return new WDBooleen( vibration );
      case 8:
        return new WDBooleen( affichageLed );
      case 9:
        return new WDBooleen( badgeActif );
      case 10:
        return new WDBooleen( visibleSurEcranVerrouillage );
      default:
        return super.getProp( pPropriete );
    }
  }

  @Override
  public void setProp( EWDPropriete pPropriete, WDObjet pValeur )
  {
    // Each known index stores the value read from the wrapper as the field's own type; unknown
    // indexes go to the base class.
    switch( NotificationPropertyMap.indexes[pPropriete.ordinal()] )
    {
      case 1:
        identifiant = pValeur.getString();
        break;
      case 2:
        nom = pValeur.getString();
        break;
      case 3:
        description = pValeur.getString();
        break;
      case 4:
        son = pValeur.getString();
        break;
      case 5:
        priorite = pValeur.getInt();
        break;
      case 6:
        couleurLed = pValeur.getInt();
        break;
      case 7:
        vibration = pValeur.getBoolean();
        break;
      case 8:
        affichageLed = pValeur.getBoolean();
        break;
      case 9:
        badgeActif = pValeur.getBoolean();
        break;
      case 10:
        visibleSurEcranVerrouillage = pValeur.getBoolean();
        break;
      default:
        super.setProp( pPropriete, pValeur );
    }
  }

  /**
   * The channel of the category: priority -2 min, -1 low, 1 and 2 high, default otherwise.
   */
  public NotificationChannel getChannel()
  {
    // Example: 2 gives HIGH, just as 1 does, while 0 and anything below -2 give DEFAULT.
    int importance = priorite == -2 ? NotificationManager.IMPORTANCE_MIN
        : priorite == -1 ? NotificationManager.IMPORTANCE_LOW
        : priorite >= 1 ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
    // The identifier becomes the channel id and the name becomes the channel's visible name.
    NotificationChannel channel = new NotificationChannel( identifiant, nom, importance );
    channel.setDescription( description );
    // The stored colour goes through ColorConverter before it reaches the channel.
    channel.setLightColor( ColorConverter.toAndroidColor( couleurLed ) );
    channel.enableLights( affichageLed );
    channel.enableVibration( vibration );
    channel.setShowBadge( badgeActif );
    // When the flag is off, the category's notifications are hidden from the lock screen entirely.
    channel.setLockscreenVisibility( visibleSurEcranVerrouillage ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET );
    // With an empty string no sound is set, and the channel keeps its default sound.
    if( !son.isEmpty() )
    {
      channel.setSound( Uri.parse( son ), Notification.AUDIO_ATTRIBUTES_DEFAULT );
    }
    return channel;
  }

  /**
   * The category of an existing channel.
   */
  public static WDNotificationCategorie fromChannel( NotificationChannel pChannel )
  {
    WDNotificationCategorie categorie = new WDNotificationCategorie();
    categorie.identifiant = pChannel.getId();
    categorie.nom = String.valueOf( pChannel.getName() );
    // A missing description or sound becomes an empty string, which matches the field defaults.
    categorie.description = pChannel.getDescription() != null ? pChannel.getDescription() : "";
    categorie.son = pChannel.getSound() != null ? pChannel.getSound().toString() : "";
    int importance = pChannel.getImportance();
    // Importances at or below MIN give -2, LOW gives -1, HIGH gives 1, anything above HIGH gives 2
    // and the rest give 0. A channel built by getChannel never goes above HIGH, so a priority of 2
    // comes back as 1.
    categorie.priorite = importance <= NotificationManager.IMPORTANCE_MIN ? -2
        : importance == NotificationManager.IMPORTANCE_LOW ? -1
        : importance == NotificationManager.IMPORTANCE_HIGH ? 1 : importance > NotificationManager.IMPORTANCE_HIGH ? 2 : 0;
    // back from 0xAARRGGBB to 0xBBGGRR
    int couleur = pChannel.getLightColor();
    // Example: a light colour 0xFF123456 has red 0x12, green 0x34 and blue 0x56 and becomes
    // 0x563412; the alpha byte is dropped.
    categorie.couleurLed = ( ( couleur & 0xFF ) << 16 ) | ( couleur & 0xFF00 ) | ( ( couleur >> 16 ) & 0xFF );
    categorie.vibration = pChannel.shouldVibrate();
    categorie.affichageLed = pChannel.shouldShowLights();
    categorie.badgeActif = pChannel.canShowBadge();
    // Any visibility other than SECRET, PRIVATE for instance, counts as visible.
    categorie.visibleSurEcranVerrouillage = pChannel.getLockscreenVisibility() != Notification.VISIBILITY_SECRET;
    return categorie;
  }
}
