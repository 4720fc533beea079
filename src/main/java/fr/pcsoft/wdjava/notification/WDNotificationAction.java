/*
 * Turns a label and a procedure into a notification button and sends taps back to that procedure.
 * Building a button gives the action a number once, records the action in a static map and puts
 * the number in a broadcast intent. NotificationActionReceiver passes that number to onClick,
 * which looks the action up and runs its procedure with the owning notification.
 */
package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.ProcedureRef;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * A button of a notification: tapping it runs its procedure in the application, with the notification as
 * parameter.
 */
public class WDNotificationAction extends WDObjet implements Parcelable
{
  public static final WDNotificationActionCreator CREATOR = new WDNotificationActionCreator();

  // the actions whose button has been built, by the number their intent carries
  private static final Map<Integer, WDNotificationAction> boutons  = new HashMap<Integer, WDNotificationAction>();
  private static int                                      dernierId = 0;

  private String         libelle      = "";
  private ProcedureRef   procedure    = null;
  private WDNotification notification = null;
  /**
   * Stays -1 until the first button is built, then keeps its number for every later rebuild.
   */
  private int            id           = -1;

  public WDNotificationAction()
  {
  }

  /**
   * Only the label travels: the procedure stays in the process that built the action.
   */
  WDNotificationAction( Parcel pIn )
  {
    // A restored action has no procedure and no number, so its button gets a fresh number and
    // tapping it runs nothing.
    libelle = pIn.readString();
  }

  @Override
  public void writeToParcel( Parcel pDest, int pFlags )
  {
    pDest.writeString( libelle );
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public void setLibelle( String pLibelle )
  {
    libelle = pLibelle;
  }

  public void setProcedure( ProcedureRef pProcedure )
  {
    procedure = pProcedure;
  }

  void setNotification( WDNotification pNotification )
  {
    notification = pNotification;
  }

  /**
   * Adds the button to the notification being built; its intent comes back to the application's receiver.
   */
  @SuppressWarnings( "deprecation" )
  void ajouterBouton( Notification.Builder pBuilder )
  {
    if( id == -1 )
    {
      id = ++dernierId;
      boutons.put( id, this );
    }
    NotificationHelper.registerReceiver();
    Context context = WDApplication.getInstance().getContext();
    // setPackage keeps the broadcast inside this application's package.
    Intent intent = new Intent( NotificationHelper.LOOKUP_KEY ).setPackage( context.getPackageName() ).putExtra( NotificationHelper.LOOKUP_KEY, id );
    // The number is also the request code, so each action gets its own pending intent, and
    // FLAG_UPDATE_CURRENT refreshes the extras of one that already exists for that number.
    PendingIntent pendingIntent = PendingIntent.getBroadcast( context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
    pBuilder.addAction( 0, libelle, pendingIntent );
  }

  /**
   * Runs the procedure of the action whose button has been tapped.
   */
  static void onClick( int pId )
  {
    WDNotificationAction action = boutons.get( pId );
    // Unknown numbers, including -1, and actions without a procedure are ignored.
    if( action != null && action.procedure != null )
    {
      WDCallback.create( action.procedure, -1, true ).execute( new WDObjet[]{ action.notification } );
    }
  }
}
