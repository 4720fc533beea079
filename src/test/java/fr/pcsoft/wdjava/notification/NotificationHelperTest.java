/*
 * Robolectric tests of NotificationHelper and of the notification, category, format and action
 * objects it turns into native notifications and channels. Each test starts from a launched
 * activity and the shadow of the application's NotificationManager, which it reads to see what was
 * actually posted. tearDown releases the helper so its receiver does not outlive that test's
 * application. The tests cover how identifiers are assigned and kept, how format types and
 * categories map onto styles and channels, how action buttons call back into a procedure, and how
 * a notification round-trips through a Parcel.
 */
package fr.pcsoft.wdjava.notification;

import static fr.pcsoft.wdjava.core.EWDPropriete.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;

import com.evnoria.iris_scanarticles.R;
import com.evnoria.iris_scanarticles.wdgen.GWDPIris_ScanArticles;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ProcedureRef;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.exception.WDException;
import fr.pcsoft.wdjava.core.types.*;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith( RobolectricTestRunner.class )
public class NotificationHelperTest
{
  /**
   * Shadow of the application's NotificationManager, fetched again in every setUp because each
   * test gets a new application.
   */
  private ShadowNotificationManager mgr;
  /**
   * Set by surClic when an action button fires, so a test can compare it with the notification it
   * posted.
   */
  private WDObjet                   clic;

  @Before
  public void setUp()
  {
    Robolectric.buildActivity( GWDPIris_ScanArticles.WDLanceur.class ).setup();
    mgr = shadowOf( WDApplication.getInstance().getSystemService( NotificationManager.class ) );
  }

  @After
  public void tearDown()
  {
    // the receiver goes with this test's application
    NotificationHelper.release();
  }

  // procedure of the actions
  public void surClic( WDObjet pNotification )
  {
    // The argument is the notification the button belongs to; actionButtonRunsItsProcedure checks
    // it by identity.
    clic = pNotification;
  }

  /**
   * The first post assigns an identifier other than -1. A second post of the same object must keep
   * it and replace the native notification: the manager still holds one, now with the new title.
   */
  @Test
  public void postGivesAnIdThenUpdates() throws Exception
  {
    WDNotification n = new WDNotification();
    n.getFormat().setProp( PROP_TITRE, new WDChaine( "Stock" ) );
    NotificationHelper.post( n );
    int id = n.getIdentifiant();
    assertNotEquals( -1, id );
    // With no icon set, the default small icon is this generated drawable resource.
    assertEquals( R.drawable.i_c_o_n_e________2, mgr.getNotification( id ).getSmallIcon().getResId() );

    n.getFormat().setProp( PROP_TITRE, new WDChaine( "Rupture" ) );
    NotificationHelper.post( n );
    assertEquals( id, n.getIdentifiant() );
    assertEquals( 1, mgr.size() );
    assertEquals( "Rupture", mgr.getNotification( id ).extras.getCharSequence( Notification.EXTRA_TITLE ).toString() );
  }

  @Test
  public void formatTypesSetTheStyle() throws Exception
  {
    // createNativeNotification(-1) builds the native object without posting it. For the long-text
    // type, the content goes into the big-text extra and the secondary message into the sub-text
    // extra.
    Notification natif = avecFormat( WDNotificationFormat.TYPE_TEXTE_LONG, "" ).createNativeNotification( -1 );
    assertEquals( "Un long contenu", natif.extras.getCharSequence( Notification.EXTRA_BIG_TEXT ).toString() );
    assertEquals( "Second", natif.extras.getCharSequence( Notification.EXTRA_SUB_TEXT ).toString() );

    File fichier = new File( WDApplication.getInstance().getCacheDir(), "icone.png" );
    try( FileOutputStream out = new FileOutputStream( fichier ) )
    {
      // A real 8×8 PNG is written so that the image type has a decodable file to use as its large
      // icon.
      Bitmap.createBitmap( 8, 8, Bitmap.Config.ARGB_8888 ).compress( Bitmap.CompressFormat.PNG, 100, out );
    }
    natif = avecFormat( WDNotificationFormat.TYPE_IMAGE, fichier.getPath() ).createNativeNotification( -1 );
    assertNotNull( natif.getLargeIcon() );
    // For the image type, the template must be BigPictureStyle.
    assertEquals( Notification.BigPictureStyle.class.getName(), natif.extras.getString( Notification.EXTRA_TEMPLATE ) );
  }

  /**
   * Builds a notification whose format has the given type and large-icon path, together with fixed
   * content and secondary texts.
   */
  private static WDNotification avecFormat( int pType, String pIcone )
  {
    WDNotification n = new WDNotification();
    n.getFormat().setProp( PROP_TYPE, new WDEntier4( pType ) );
    n.getFormat().setProp( PROP_CONTENU, new WDChaine( "Un long contenu" ) );
    n.getFormat().setProp( PROP_MESSAGESECONDAIRE, new WDChaine( "Second" ) );
    n.getFormat().setProp( PROP_GRANDEICONE, new WDChaine( pIcone ) );
    return n;
  }

  @Test
  public void priorityChannelIsCreatedOnceWithTheNotificationSettings() throws Exception
  {
    WDNotification n = new WDNotification();
    // Priority -1 is expected to give a channel of IMPORTANCE_LOW.
    n.setProp( PROP_PRIORITE, new WDEntier4( -1 ) );
    n.setProp( PROP_COULEURLED, new WDEntier4( 0x0000FF ) );
    n.setProp( PROP_AFFICHAGELED, new WDBooleen( true ) );
    n.setProp( PROP_VIBRATION, new WDBooleen( true ) );
    n.setProp( PROP_SON, new WDChaine( "content://sons/1" ) );
    NotificationHelper.post( n );
    NotificationChannel canal = mgr.getNotificationChannels().get( 0 );
    assertEquals( canal.getId(), mgr.getNotification( n.getIdentifiant() ).getChannelId() );
    assertEquals( NotificationManager.IMPORTANCE_LOW, canal.getImportance() );
    // The LED colour 0x0000FF set above must reach the channel as 0xFFFF0000, so the value is
    // converted on the way and not copied as is.
    assertEquals( 0xFFFF0000, canal.getLightColor() );
    assertTrue( canal.shouldShowLights() && canal.shouldVibrate() );
    assertEquals( "content://sons/1", canal.getSound().toString() );

    NotificationHelper.deleteChannel( canal.getId() );
    // After the channel is deleted, posting the same notification again must not create it anew.
    NotificationHelper.post( n );
    assertTrue( mgr.getNotificationChannels().isEmpty() );
  }

  @Test
  public void categoryPropertiesGoThroughItsChannel() throws Exception
  {
    // Properties and values are paired by index; every value is compared back through getString
    // after the round trip.
    EWDPropriete[] props = { PROP_IDENTIFIANT, PROP_NOM, PROP_DESCRIPTION, PROP_SON, PROP_PRIORITE, PROP_COULEURLED, PROP_VIBRATION,
        PROP_AFFICHAGELED, PROP_BADGEACTIF, PROP_VISIBLESURECRANVERROUILLAGE };
    WDObjet[] valeurs = { new WDChaine( "commandes" ), new WDChaine( "Commandes" ), new WDChaine( "Suivi" ), new WDChaine( "content://sons/2" ),
        new WDEntier4( 1 ), new WDEntier4( 0x123456 ), new WDBooleen( true ), new WDBooleen( true ), new WDBooleen( false ), new WDBooleen( false ) };
    WDNotificationCategorie categorie = new WDNotificationCategorie();
    for( int i = 0; i < props.length; i++ )
    {
      categorie.setProp( props[i], valeurs[i] );
    }
    WDNotification n = new WDNotification();
    n.setCategorie( categorie );
    NotificationHelper.post( n );
    // The category identifier becomes the channel id of the posted notification.
    assertEquals( "commandes", mgr.getNotification( n.getIdentifiant() ).getChannelId() );

    // getCategories rebuilds the categories from the existing channels, so each property must
    // survive being stored in a channel.
    WDNotificationCategorie lue = NotificationHelper.getCategories().get( 0 );
    for( int i = 0; i < props.length; i++ )
    {
      assertEquals( props[i].name(), valeurs[i].getString(), lue.getProp( props[i] ).getString() );
    }
    NotificationHelper.deleteChannel( "commandes" );
    assertTrue( NotificationHelper.getCategories().isEmpty() );
    // Deleting a channel that no longer exists raises NotificationException instead of doing
    // nothing.
    assertThrows( NotificationException.class, () -> NotificationHelper.deleteChannel( "commandes" ) );
  }

  @Test
  public void actionButtonRunsItsProcedure() throws Exception
  {
    WDNotification n = new WDNotification();
    WDNotificationAction action = new WDNotificationAction();
    action.setLibelle( "Ouvrir" );
    // The ProcedureRef names this test's public surClic method, which the button calls with the
    // notification.
    action.setProcedure( new ProcedureRef( this, "surClic" ) );
    n.ajouterAction( action );
    NotificationHelper.post( n );
    Notification.Action bouton = mgr.getNotification( n.getIdentifiant() ).actions[0];
    assertEquals( "Ouvrir", bouton.title.toString() );

    bouton.actionIntent.send();
    // The pending intent is delivered on the main looper, so the looper is idled before checking
    // that surClic ran.
    shadowOf( Looper.getMainLooper() ).idle();
    assertSame( n, clic );
  }

  @Test
  public void cancelRemovesTheNotification() throws Exception
  {
    WDNotification n = new WDNotification();
    NotificationHelper.post( n );
    NotificationHelper.cancel( n );
    assertEquals( 0, mgr.size() );
    // Cancelling also resets the identifier to -1, so a later post counts as a new notification.
    assertEquals( -1, n.getIdentifiant() );
  }

  @Test
  public void withoutIdShowAndCancelFail_andIdIsReadOnly()
  {
    WDNotification n = new WDNotification();
    // A notification that was never posted has no identifier, so show and cancel both throw.
    assertThrows( NotificationException.class, () -> NotificationHelper.show( n ) );
    assertThrows( NotificationException.class, () -> NotificationHelper.cancel( n ) );
    // The identifier is read-only through setProp and raises a WDException.
    assertThrows( WDException.class, () -> n.setProp( PROP_IDENTIFIANT, new WDEntier4( 3 ) ) );
  }

  @Test
  public void id525CannotBeCleared() throws Exception
  {
    WDNotification n = new WDNotification();
    // Building the native notification with an explicit identifier lets show() work without a
    // previous post.
    n.createNativeNotification( 525 );
    NotificationHelper.show( n );
    assertNotEquals( 0, mgr.getNotification( 525 ).flags & Notification.FLAG_NO_CLEAR );
    NotificationHelper.cancel( n );
    // The notification with id 525 has FLAG_NO_CLEAR set and survives cancel.
    assertEquals( 1, mgr.size() );
  }

  @Test
  public void ledAlertGoesAwayAfterItsDuration()
  {
    // The test expects the alert at id -5182, with the same colour conversion as for channels.
    NotificationHelper.showAlert( 0x0000FF, 500, true );
    assertEquals( 0xFFFF0000, mgr.getNotification( -5182 ).ledARGB );
    // Advancing the main looper by the 500 ms duration must remove the alert.
    shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 500 ) );
    assertEquals( 0, mgr.size() );
  }

  @Test
  public void parcelKeepsEverything()
  {
    WDNotification n = new WDNotification();
    n.setProp( PROP_PRIORITE, new WDEntier4( 2 ) );
    n.setProp( PROP_SON, new WDChaine( "content://sons/3" ) );
    WDNotificationCategorie categorie = new WDNotificationCategorie();
    categorie.setProp( PROP_NOM, new WDChaine( "Stock" ) );
    n.setCategorie( categorie );
    n.getFormat().setProp( PROP_TITRE, new WDChaine( "Titre" ) );
    WDNotificationAction action = new WDNotificationAction();
    action.setLibelle( "Voir" );
    n.ajouterAction( action );
    // Building the native notification with 42 sets the identifier, which the parcel must carry.
    n.createNativeNotification( 42 );

    Parcel parcel = Parcel.obtain();
    n.writeToParcel( parcel, 0 );
    // The read has to start from the beginning of the data that was just written.
    parcel.setDataPosition( 0 );
    WDNotification copie = WDNotification.CREATOR.createFromParcel( parcel );
    assertEquals( 42, copie.getIdentifiant() );
    assertEquals( 2, copie.getPriorite() );
    assertEquals( n.getSon(), copie.getSon() );
    assertEquals( "Stock", copie.getCategorie().getProp( PROP_NOM ).getString() );
    assertEquals( "Titre", copie.getFormat().getProp( PROP_TITRE ).getString() );
    // Actions survive the parcel: rebuilding the native notification from the copy still shows the
    // button label.
    assertEquals( "Voir", copie.createNativeNotification( -1 ).actions[0].title.toString() );
  }
}
