/*
 * Static entry points that post, cancel and inspect Android notifications, plus a short LED alert.
 * On Oreo and later, createChannel picks a category's channel or builds one per priority, caching
 * the channel ids in static fields. show and post hand the native notification built by
 * WDNotification to NotificationManagerCompat under the notification's own id. showAlert and
 * cancelDefault share the fixed NOTIFICATION_ID, and CancelNotificationRunnable calls
 * cancelDefault after a delay. Loading the class registers a listener that calls release when the
 * application terminates; release cancels everything and unregisters the receiver that
 * registerReceiver installs.
 */
package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;

import androidx.core.app.NotificationManagerCompat;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.WDDebugLog;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.SystemInfo;
import fr.pcsoft.wdjava.core.version.AndroidVersion;
import fr.pcsoft.wdjava.ui.color.ColorConverter;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper
{
  final static String LOOKUP_KEY  = decode( toChars( "" ) );
  /**
   * Single id shared by every alert, so a new alert takes the place of the previous one and
   * cancelDefault always targets the current one.
   */
  private final static int     NOTIFICATION_ID = -5182;

  /**
   * Cleanup is tied to class loading: release runs at termination only if this class has been
   * loaded during the process.
   */
  static
  {
    WDApplication.getInstance().addListener( new ApplicationCleanupListener() );
  }

  /**
   * Message keys, labels and channel ids, used below by index. Some indexes are shared: 9 is the
   * message thrown for id -1 in both show and cancel, and 10 is the log tag in showAlert and
   * cancelDefault.
   */
  private final static String[]   ENCODED_STRINGS                  = { decode( toChars( "" ) ), decode( toChars( "" ) ),//
      decode( toChars( "" ) ), decode( toChars( "" ) ),//
      decode( toChars( "" ) ), decode( toChars( "" ) ),//
      decode( toChars( "" ) ), decode( toChars( "" ) ),//
      decode( toChars( "" ) ), decode( toChars( "" ) ),//
      decode( toChars( "" ) ), decode( toChars( "" ) ),//
      decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ) };

  /**
   * A null value means the channel of that priority has not been built yet in this process; once
   * it is set, createChannel returns it early.
   */
  private static String            cc_lowCanal_id                  = null;
  private static String            cc_mediumCanal_id               = null;
  private static String            cc_highCanal_id                 = null;
  private static String            cc_emergencyCanal_id            = null;
  /**
   * Set on the first showAlert call on Oreo or later; every later alert reuses the channel built
   * then.
   */
  private static String            cc_lightCanal_id                = null;
  private static String            cc_otherCanal_id                = null;

  /**
   * Receiver installed by registerReceiver and removed by release; null whenever none is
   * registered.
   */
  private static BroadcastReceiver notificationReceiver            = null;

  /**
   * Returns the channel id the notification should use, or "" before Oreo, which has no channels.
   * A category's channel comes first; otherwise the priority picks a channel. Only the first
   * notification of a given priority shapes that channel's LED, vibration and sound, because later
   * calls return the cached id before reaching those settings.
   */
  public static String createChannel( WDNotification pNotification )
  {
    String rId;
    if( SystemInfo.isAtLeast( AndroidVersion.OREO ) )
    {
      NotificationChannel channel = null;
      WDNotificationCategorie categorie = pNotification.getCategorie();
      if( categorie != null )
      {
        channel = categorie.getChannel();
      }
      else
      {
        String canalId;
        String canalName;
        int importance;
        // once a channel of a given priority has been created, its id is reused as is
        switch( pNotification.getPriorite() )
        {
          // Priority -2 gets minimum importance, -1 low, and 1 and 2 high; 0 and any other value
          // fall to the default branch.
          case -2:

            if( cc_lowCanal_id != null )
            {
              return cc_lowCanal_id;
            }
            // The id is stored before the channel is built, so any later call with this priority
            // returns at once without contacting the system service.
            cc_lowCanal_id = ENCODED_STRINGS[8];
            canalId = cc_lowCanal_id;
            canalName = Messages.getLabel( ENCODED_STRINGS[0] );
            importance = NotificationManager.IMPORTANCE_MIN;
            channel = new NotificationChannel( canalId, canalName, importance );
            break;

          case -1:

            if( cc_mediumCanal_id != null )
            {
              return cc_mediumCanal_id;
            }
            cc_mediumCanal_id = ENCODED_STRINGS[1];
            canalId = cc_mediumCanal_id;
            canalName = Messages.getLabel( ENCODED_STRINGS[3] );
            importance = NotificationManager.IMPORTANCE_LOW;
            channel = new NotificationChannel( canalId, canalName, importance );
            break;

          case 1:

            if( cc_highCanal_id != null )
            {
              return cc_highCanal_id;
            }
            cc_highCanal_id = ENCODED_STRINGS[2];
            canalId = cc_highCanal_id;
            canalName = Messages.getLabel( ENCODED_STRINGS[7] );
            importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel( canalId, canalName, importance );
            break;

          case 2:

            if( cc_emergencyCanal_id != null )
            {
              return cc_emergencyCanal_id;
            }
            cc_emergencyCanal_id = ENCODED_STRINGS[2];
            canalId = cc_emergencyCanal_id;
            canalName = Messages.getLabel( ENCODED_STRINGS[5] );
            importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel( canalId, canalName, importance );
            break;

          // Covers 0 and any priority outside -2 to 2, with default importance.
          default:
            if( cc_otherCanal_id != null )
            {
              return cc_otherCanal_id;
            }
            cc_otherCanal_id = ENCODED_STRINGS[6];
            canalId = cc_otherCanal_id;
            canalName = Messages.getLabel( ENCODED_STRINGS[4] );
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            channel = new NotificationChannel( canalId, canalName, importance );
        } // switch
        // Reached only for a newly built priority channel, never for a category's channel. Android
        // keeps a channel's lights, vibration and sound as they were when it was created.
        channel.setLightColor( pNotification.getCouleurLed() );
        channel.enableLights( pNotification.isAffichageLed() );
        channel.enableVibration( pNotification.isVibration() );
        // A null sound leaves the channel's sound setting untouched.
        if( pNotification.getSon() != null )
        {
          channel.setSound( pNotification.getSon(), //
              new AudioAttributes.Builder().setContentType( AudioAttributes.CONTENT_TYPE_SONIFICATION )//
                  .setLegacyStreamType( AudioManager.STREAM_NOTIFICATION )//
                  .setUsage( AudioAttributes.USAGE_NOTIFICATION_EVENT )//
                  .build() );
        }
      }
      // A category's channel is registered again on every call; registering an id that already
      // exists does not create a second channel.
      NotificationManager mgr = WDApplication.getInstance().getContext().getSystemService( NotificationManager.class );
      mgr.createNotificationChannel( channel );
      rId = channel.getId();
    }
    else
    {
      rId = "";
    }
    return rId;
  }

  /**
   * Posts the notification under its own id, or replaces the one already posted under it. Id -1 is
   * rejected before anything is built. Id 525 gets FLAG_NO_CLEAR, so the user's clear-all does not
   * remove it; cancel likewise leaves 525 in place.
   */
  public final static void show( WDNotification pNotification ) throws NotificationException
  {
    final int id = pNotification.getIdentifiant();
    if( id == -1 )
    {
      throw new NotificationException( Messages.getMessage( ENCODED_STRINGS[9] ) );
    }
    //
    NotificationManagerCompat mgr = getNotificationManager();
    Notification aNative = pNotification.createNativeNotification( -1 );
    if( id == 525 )
    {
      aNative.flags |= Notification.FLAG_NO_CLEAR;
    }
    mgr.notify( pNotification.getIdentifiant(), aNative );
  }// show

  /**
   * Gets the compat manager for the application context and turns a null result into a
   * NotificationException built from message index 14.
   */
  private final static NotificationManagerCompat getNotificationManager() throws NotificationException
  {
    NotificationManagerCompat mgr = NotificationManagerCompat.from( WDApplication.getInstance().getContext() );
    if( mgr != null )
    {
      return mgr;
    }
    throw new NotificationException( Messages.getMessage( ENCODED_STRINGS[14] ) );

  }// getNotificationManager

  /**
   * Delegates to show when the notification has an id. With id -1 it builds and posts the
   * notification directly under -1, so it skips the rejection and the 525 flag that show applies.
   */
  public final static void post( WDNotification pNotification ) throws NotificationException
  {
    final int id = pNotification.getIdentifiant();
    if( id != -1 )
    {
      show( pNotification );
    }
    else
    {
      NotificationManagerCompat mgr = getNotificationManager();
      Notification aNative = pNotification.createNativeNotification( -1 );
      mgr.notify( pNotification.getIdentifiant(), aNative );
    }
  }// post

  /**
   * Posts a sounding alert with an LED of colour pCouleur under NOTIFICATION_ID and, when pDuree
   * is positive, removes it after pDuree milliseconds. Failing to get the manager is logged, not
   * thrown, so callers never see an exception.
   */
  @SuppressWarnings( "deprecation" )
  public final static void showAlert( int pCouleur, int pDuree, boolean pPulse )
  {
    try
    {
      final NotificationManagerCompat mgr = getNotificationManager();
      mgr.cancel( NOTIFICATION_ID );
      Notification.Builder builder = new Notification.Builder( WDApplication.getInstance().getContext() );
      builder.setSmallIcon( WDApplication.getInstance().getProject().getIdIconeApplication() )
          .setWhen( System.currentTimeMillis() )
          .setAutoCancel( true )
          .setDefaults( Notification.DEFAULT_SOUND );

      // Pulsing blinks 300 ms on and 300 ms off; with an off time of 0 the LED stays lit.
      if( pPulse )
      {
        builder.setLights( ColorConverter.toAndroidColor( pCouleur ), 300, 300 );
      }
      else
      {
        builder.setLights( ColorConverter.toAndroidColor( pCouleur ), 300, 0 );
      }
      if( SystemInfo.isAtLeast( AndroidVersion.OREO ) )
      {
        // The light channel is built once per process and keeps the colour of that first call.
        if( cc_lightCanal_id == null )
        {
          cc_lightCanal_id = ENCODED_STRINGS[13];
          // Used as the channel name directly, without going through Messages.getLabel as
          // createChannel does.
          String canalName = ENCODED_STRINGS[12];
          NotificationChannel channel = new NotificationChannel( cc_lightCanal_id, canalName, NotificationManager.IMPORTANCE_MIN );
          channel.setLightColor( ColorConverter.toAndroidColor( pCouleur ) );
          channel.enableLights( true );
          NotificationManager svc = WDApplication.getInstance().getContext().getSystemService( NotificationManager.class );
          svc.createNotificationChannel( channel );
        }
        builder.setChannelId( cc_lightCanal_id );
      }
      Notification notif;
      // build() exists from Jelly Bean on; older systems only offer getNotification().
      if( SystemInfo.isAtLeast( AndroidVersion.JELLY_BEAN ) )
      {
        notif = builder.build();
      }
      else
      {
        notif = builder.getNotification();
      }
      mgr.notify( NOTIFICATION_ID, notif );

      // new Handler() binds to the calling thread's Looper, so a positive duration needs a caller
      // thread that has one. With 0 or less, nothing is scheduled and the alert stays until
      // dismissed.
      if( pDuree > 0 )
      {
        Handler handler = new Handler();
        handler.postDelayed( new CancelNotificationRunnable(), pDuree );
      }
    }
    catch( NotificationException e )
    {
      WDDebugLog.logException( ENCODED_STRINGS[10], e );
    }
  }// showAlert

  /**
   * Removes the current alert. A failure to get the manager is only logged, so the delayed
   * CancelNotificationRunnable never throws.
   */
  public final static void cancelDefault()
  {
    try
    {
      NotificationManagerCompat mgr = getNotificationManager();
      mgr.cancel( NOTIFICATION_ID );
    }
    catch( NotificationException e )
    {
      WDDebugLog.logException( ENCODED_STRINGS[10], e );
    }
  }// cancelDefault

  /**
   * Cancels the notification under its id and then calls onCancel, only after the removal
   * succeeded. Id -1 raises NotificationException, and for id 525 neither the removal nor onCancel
   * happens.
   */
  public final static void cancel( WDNotification pNotification ) throws NotificationException
  {
    final int n = pNotification.getIdentifiant();
    if( n == 525 )
    {
      // a notification with id 525 is never cancelled here
    }
    else
    {
      final int id = pNotification.getIdentifiant();
      if( id != -1 )
      {
        final NotificationManagerCompat mgr = getNotificationManager();
        mgr.cancel( pNotification.getIdentifiant() );
        pNotification.onCancel();
      }
      else
      {
        throw new NotificationException( Messages.getMessage( ENCODED_STRINGS[9] ) );
      }
    }
  }// cancel

  /**
   * Runs at application termination through ApplicationCleanupListener. A missing manager is
   * ignored, so the receiver is still unregistered.
   */
  static final void release()
  {
    try
    {
      NotificationManagerCompat mgr = getNotificationManager();
      mgr.cancelAll();
    }
    catch( NotificationException e )
    {

    }
    if( notificationReceiver != null )
    {
      WDApplication.getInstance().getContext().unregisterReceiver( notificationReceiver );
      // Clearing the field lets a later registerReceiver call install a new receiver.
      notificationReceiver = null;
    }
  }// release

  /**
   * Installs the action receiver at most once; later calls do nothing while one is still
   * registered.
   */
  static void registerReceiver()
  {
    if( notificationReceiver == null )
    {
      notificationReceiver = NotificationActionReceiver.register( WDApplication.getInstance().getContext() );
    }
  }// registerReceiver

  /**
   * Wraps every notification channel of the application as a category. The list is empty before
   * Oreo or when there are no channels.
   */
  public static List<WDNotificationCategorie> getCategories()
  {
    List<WDNotificationCategorie> rCategories = new ArrayList<WDNotificationCategorie>();
    if( SystemInfo.isAtLeast( AndroidVersion.OREO ) )
    {
      NotificationManager svc = WDApplication.getInstance().getContext().getSystemService( NotificationManager.class );
      List<NotificationChannel> channels = svc.getNotificationChannels();
      if( channels != null && !channels.isEmpty() )
      {
        for( NotificationChannel channel : channels )
        {
          rCategories.add( WDNotificationCategorie.fromChannel( channel ) );
        }// for
      }
    }
    return rCategories;
  }// getCategories

  /**
   * Deletes the channel with this id. If no such channel exists, it throws a NotificationException
   * built from message index 11 and the id.
   */
  public static void deleteChannel( String pIdentifiant ) throws NotificationException
  {
    NotificationManager svc = WDApplication.getInstance().getContext().getSystemService( NotificationManager.class );
    if( svc.getNotificationChannel( pIdentifiant ) != null )
    {
      svc.deleteNotificationChannel( pIdentifiant );
    }
    else
    {
      throw new NotificationException( Messages.getMessage( ENCODED_STRINGS[11], pIdentifiant ) );
    }

  }// deleteChannel

  // Restores a scrambled string: each char is xored with a key cycling over five values
  private static String decode( char[] pChars )
  {
    int length = pChars.length;
    for( int i = 0; length > i; i++ )
    {
      char c = pChars[i];
      int key;
      // The key depends on the position modulo 5: positions 0 to 4 use 73, 32, 114, 87 and 39, and
      // index 7 uses 114 again.
      switch( i % 5 )
      {
        case 0:
          key = 73;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 114;
          break;
        case 3:
          key = 87;
          break;
        default:
          key = 39;
      }
      // Overwrites the given array in place, which works because toChars always hands in a new
      // array from toCharArray.
      pChars[i] = (char)( c ^ key );
    }
    // intern() makes equal decoded strings share one instance.
    return new String( pChars ).intern();
  }// decode

  /**
   * A one-char input first has its char xored with 0x27, the same value as the fifth key, 39;
   * decode then xors it again with 73, the key for index 0.
   */
  private static char[] toChars( String pString )
  {
    char[] chars = pString.toCharArray();
    if( chars.length == 1 )
    {
      chars[0] ^= 0x27;
    }
    return chars;
  }// toChars

}
