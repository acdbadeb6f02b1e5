/*
 * Checks how SkipManager, UrlAty, push-click handling and TimerManager bring pages, notifications
 * and ticks to JS, by calling modules through Host.call and reading the event lines TestApp
 * collects. opened extracts the "open" value of each skipToPage event in order, and
 * assertMainActivityStarted checks the single activity start expected from a non-activity context.
 * Each test starts the app first and calls reactViewDidInit where it needs pages sent at once.
 */
package cc.syrerix.major;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.syrerix.major.module.skip.UrlAty;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric creates the application lazily, on first use, so TestApp.start in each test decides
 * when it comes up.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NavigationTest {

    private static final String PAGE = "harborwave://some/page";

    /** The "open" urls of the skipToPage events JS got, in order. */
    private static List<String> opened() throws Exception {
        List<String> urls = new ArrayList<>();
        for (String line : TestApp.linesStarting("event skipToPage ")) {
            // Cuts the fixed prefix off the line so the rest parses as the event's JSON map.
            urls.add(new JSONObject(line.substring("event skipToPage ".length())).getString("open"));
        }
        return urls;
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Asserts that MainActivity was started (from the application context) and nothing else. */
    private static void assertMainActivityStarted() {
        Intent started = app().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A second queued start would mean the same page was opened twice.
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void skipToPageIsHeldUntilViewReadyThenSentAtOnceAndHeldAgainAfterDestroy() throws Throwable {
        TestApp.start();
        Host.call("SkipManager.skipToPageNative [\"harborwave://a\"]");
        Host.call("SkipManager.skipToPageNative [\"harborwave://b\"]");
        assertEquals(asList(), opened());

        Host.call("SkipManager.reactViewDidInit");
        // Of two unsent urls only b, the later one, is kept and sent once the view is ready.
        assertEquals("newer url overwrites an older unsent one", asList("harborwave://b"), opened());
        Host.call("SkipManager.skipToPageNative [\"harborwave://c\"]");
        assertEquals(asList("harborwave://b", "harborwave://c"), opened());

        Host.activity().pause().stop().destroy();
        Host.call("SkipManager.skipToPageNative [\"harborwave://d\"]");
        // d waits because MainActivity was destroyed, so the count stays at b and c.
        assertEquals("held while MainActivity is gone", 2, opened().size());

        Robolectric.buildActivity(MainActivity.class).setup();
        Host.call("SkipManager.reactViewDidInit");
        Host.call("SkipManager.reactViewDidInit");
        // The second reactViewDidInit sends nothing, since d left the hold once it was sent.
        assertEquals("sent once, not replayed", asList("harborwave://b", "harborwave://c", "harborwave://d"), opened());
    }

    @Test
    public void deepLinkThroughUrlAtyOpensPageAndFinishes() throws Throwable {
        TestApp.start();
        Host.call("SkipManager.reactViewDidInit");
        // Clears the activity starts made so far, so assertMainActivityStarted sees only the one
        // UrlAty causes.
        app().clearNextStartedActivities();

        Activity aty = Robolectric.buildActivity(UrlAty.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).create().get();
        assertMainActivityStarted();
        // The page sent is the intent's data string, passed on unchanged.
        assertEquals(asList(PAGE), opened());
        assertTrue(aty.isFinishing());

        // Not a VIEW intent with data: nothing opens, and it still finishes.
        for (Intent other : new Intent[]{new Intent(Intent.ACTION_VIEW), new Intent(Intent.ACTION_MAIN, Uri.parse(PAGE))}) {
            aty = Robolectric.buildActivity(UrlAty.class, other).create().get();
            assertTrue(aty.isFinishing());
        }
        // Neither of the other intents started MainActivity or added a skipToPage event.
        assertNull(app().getNextStartedActivity());
        assertEquals(asList(PAGE), opened());
    }

    @Test
    public void pushClickWithUrlOpensPageAndOthersDoNothing() throws Throwable {
        TestApp.start();
        Host.call("SkipManager.reactViewDidInit");
        app().clearNextStartedActivities();
        Context ctx = RuntimeEnvironment.getApplication();

        String push = "{\"msg_id\":\"m\",\"body\":{\"after_open\":\"go_custom\",\"custom\":\"c\"}";
        // Three clicks: no extra, an extra without url, and one with url; only the last should
        // open a page.
        for (String extra : new String[]{"", ",\"extra\":{\"other\":\"1\"}", ",\"extra\":{\"url\":\"" + PAGE + "\"}"}) {
            PushAgent.getInstance(ctx).getNotificationClickHandler()
                    .handleMessage(ctx, new UMessage(new JSONObject(push + extra + "}")));
            // Runs what the click handler posted before the next click is handled.
            Host.waitSeconds(0);
        }
        assertMainActivityStarted();
        assertEquals(asList(PAGE), opened());
    }

    @Test
    public void showHeadsUpPostsMessageAndSkipSystemWebStartsView() throws Throwable {
        MainActivity activity = TestApp.start();
        Host.call("SkipManager.showHeadsUp [\"New episode\"]");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("New episode", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The post lands on a channel with high importance, the level Android needs to show a
        // heads-up notification.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(n.getChannelId()).getImportance());

        app().clearNextStartedActivities();
        Host.call("SkipManager.skipSystemWeb [\"https://example.org/help\"]");
        Intent web = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/help", web.getDataString());
        Host.call("SkipManager.skipSystemWeb [null]"); // dropped silently, no failure reaches JS
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void timerTicksEverySecondUntilStoppedAndZeroDoesNothing() throws Throwable {
        TestApp.start();
        Host.call("TimerManager.creatTimer [\"t1\", 1, true]");
        Host.call("TimerManager.creatTimer [\"t0\", 0, true]");
        // A 0.5 s interval shows that fractional seconds are accepted.
        Host.call("TimerManager.creatTimer [\"half\", 0.5, true]");
        Host.waitSeconds(3.5);
        List<String> ticks = TestApp.linesStarting("event timerCallback {\"key\":\"t1\"}");
        // Wide bounds leave room for timing on a loaded machine: 3.5 s at one tick a second gives
        // 3 or 4.
        assertTrue("about one a second: " + ticks, ticks.size() >= 3 && ticks.size() <= 5);
        int half = TestApp.linesStarting("event timerCallback {\"key\":\"half\"}").size();
        assertTrue("about two a second: " + half, half >= 6 && half <= 8);
        // The total equals t1's ticks plus half's, so t0, with interval 0, never ticked.
        assertEquals(ticks.size() + half, TestApp.linesStarting("event timerCallback ").size()); // none for t0
        Host.call("TimerManager.stopTimer [\"t1\"]");
        Host.call("TimerManager.stopTimer [\"half\"]");
        Host.waitSeconds(2.5);
        // No tick arrives in the 2.5 s after both stops.
        assertEquals(ticks.size() + half, TestApp.linesStarting("event timerCallback ").size());
    }
}
