/*
 * Describes what a notification displays and writes it into a Notification.Builder. The fields are
 * exposed as framework properties through FormatPropertyMap indexes and cross a Parcel in the
 * order they are read back. WDNotification calls appliquer while it builds the native
 * notification.
 */
package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.image.ImageLoader;

/**
 * What a notification shows: its type, title, large icon (an image file), content and secondary message.
 */
public class WDNotificationFormat extends WDObjet implements Parcelable
{
  public static final WDNotificationFormatCreator CREATOR         = new WDNotificationFormatCreator();

  /**
   * The type chooses the expanded style; the standard type sets none.
   */
  public static final int                         TYPE_STANDARD   = 0;
  /** The whole content is shown when the notification is expanded. */
  public static final int                         TYPE_TEXTE_LONG = 1;
  /** The large icon is shown as a picture when the notification is expanded. */
  public static final int                         TYPE_IMAGE      = 2;

  /**
   * Values other than the three constants behave like TYPE_STANDARD in appliquer.
   */
  private int    type              = TYPE_STANDARD;
  private String titre             = "";
  private String grandeIcone       = "";
  private String contenu           = "";
  private String messageSecondaire = "";

  public WDNotificationFormat()
  {
  }

  /**
   * Reads the type and then the four strings, in exactly the order writeToParcel writes them.
   */
  WDNotificationFormat( Parcel pIn )
  {
    type = pIn.readInt();
    titre = pIn.readString();
    grandeIcone = pIn.readString();
    contenu = pIn.readString();
    messageSecondaire = pIn.readString();
  }

  @Override
  public void writeToParcel( Parcel pDest, int pFlags )
  {
    pDest.writeInt( type );
    pDest.writeString( titre );
    pDest.writeString( grandeIcone );
    pDest.writeString( contenu );
    pDest.writeString( messageSecondaire );
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public WDObjet getProp( EWDPropriete pPropriete )
  {
    // Indexes 1 to 5 map to type, title, large icon path, content and secondary message; any other
    // index goes to the base class.
    switch( FormatPropertyMap.indexes[pPropriete.ordinal()] )
    {
      case 1:
        return new WDEntier4( type );
      case 2:
        return new WDChaine( titre );
      case 3:
        return new WDChaine( grandeIcone );
      case 4:
        return new WDChaine( contenu );
      case 5:
        return new WDChaine( messageSecondaire );
      default:
        return super.getProp( pPropriete );
    }
  }

  @Override
  public void setProp( EWDPropriete pPropriete, WDObjet pValeur )
  {
    switch( FormatPropertyMap.indexes[pPropriete.ordinal()] )
    {
      case 1:
        type = pValeur.getInt();
        break;
      case 2:
        titre = pValeur.getString();
        break;
      case 3:
        grandeIcone = pValeur.getString();
        break;
      case 4:
        contenu = pValeur.getString();
        break;
      case 5:
        messageSecondaire = pValeur.getString();
        break;
      default:
        super.setProp( pPropriete, pValeur );
    }
  }

  /**
   * Puts the format in the notification being built.
   */
  void appliquer( Notification.Builder pBuilder )
  {
    // The image is loaded only when a path is set; an empty path leaves the large icon null.
    Bitmap icone = grandeIcone.isEmpty() ? null : ImageLoader.loadFromPath( grandeIcone, null, WDApplication.getInstance().getContext() );
    pBuilder.setContentTitle( titre ).setContentText( contenu ).setSubText( messageSecondaire ).setLargeIcon( icone );
    if( type == TYPE_TEXTE_LONG )
    {
      // The long-text style shows the same content text in full once the notification is expanded.
      pBuilder.setStyle( new Notification.BigTextStyle().bigText( contenu ) );
    }
    else if( type == TYPE_IMAGE && icone != null )
    {
      // When no image was loaded the picture style is skipped, so TYPE_IMAGE ends up with no
      // style.
      pBuilder.setStyle( new Notification.BigPictureStyle().bigPicture( icone ) );
    }
  }
}
