/*
 * Checks that ending the application cancels every notification NotificationHelper posted and
 * unregisters the broadcast receiver it registered.
 */
package fr.pcsoft.wdjava.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.evnoria.iris_scanarticles.wdgen.GWDPIris_ScanArticles;

import fr.pcsoft.wdjava.core.application.WDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A sandbox of its own (another instrumentation configuration), whichever classes ran before: NotificationHelper
// is loaded anew there, and so gives its cleanup listener to this test's application.
@RunWith( RobolectricTestRunner.class )
@Config( instrumentedPackages = "fr.pcsoft.wdjava.notification" )
public class ApplicationEndTest
{
  @Test
  public void endOfApplicationCancelsAllAndUnregistersTheReceiver() throws Exception
  {
    // Launching the generated activity creates the WDApplication instance that getInstance returns
    // below.
    Robolectric.buildActivity( GWDPIris_ScanArticles.WDLanceur.class ).setup();
    WDApplication app = WDApplication.getInstance();
    WDNotification n = new WDNotification();
    n.ajouterAction( new WDNotificationAction() );
    NotificationHelper.post( n );
    NotificationHelper.post( new WDNotification() );
    // Two posts, one of them with an action, leave exactly one registered receiver, so the
    // receiver is shared and not registered once per notification.
    assertEquals( 1, shadowOf( app ).getRegisteredReceivers().size() );

    // Only onTerminate is called here, so both the cancelling and the unregistering must hang off
    // the application's end.
    app.onTerminate();
    assertEquals( 0, shadowOf( app.getSystemService( NotificationManager.class ) ).size() );
    assertTrue( shadowOf( app ).getRegisteredReceivers().isEmpty() );
  }
}
