/*
 * Starts the app once through TestApp.start and checks the start-up state a user would see. Every
 * named native module must be registered on the React context. The splash dialog stays up until
 * JavaScript reports its view is ready. Playing an audio item must post exactly one notification,
 * which shows that the play service got bound at start.
 */
package cc.syrerix.major;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void appStartsWithEveryModuleSplashAndBoundPlayService() throws Throwable {
        // TestApp.start first clears the app's static singletons, so no module left over from an
        // earlier test can make a lookup pass.
        MainActivity activity = TestApp.start();

        // The name string is passed as the assertion message, so a failure names the module that
        // is missing.
        for (String name : new String[]{"AudioPlayer", "NetworkManager", "CacheManager", "DeviceInfoManager",
                "PictureSelectManager", "ThirdPartAuthManager", "UserManager", "DownloadManager",
                "RNSensorsAnalyticsModule", "SkipManager", "TimerManager"}) {
            assertNotNull(name, Host.reactContext().getNativeModule(name));
        }
        // The latest dialog at this point is the splash, since the test has opened no other
        // dialog.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());

        // This is the call JavaScript makes when its root view is ready, and it is what dismisses
        // the splash.
        Host.call("SkipManager.reactViewDidInit");
        assertFalse(splash.isShowing());

        // PlayService was bound: its player posts the notification once playback starts.
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check is made right after the Host.call returns, so the notification has to be
        // posted by the time playIndex comes back.
        assertEquals(0, shadowOf(notifications).size());
        Host.call("AudioPlayer.setAudioList [[{\"url\":\"http://127.0.0.1:1/none.wav\"}]]");
        Host.call("AudioPlayer.playIndex [0]");
        assertEquals(1, shadowOf(notifications).size());
    }
}
