/*
 * Exercises the song player through AudioPlayer calls, media broadcasts and the playback
 * notification, against WAV files served over HTTP from a temporary folder.
 * startWithTwoServedSongs writes two silent WAVs, starts the server and the app, and loads both as
 * the play list. js clears the printed lines and insists the expected one is already there, later
 * waits up to 5 s, and send and press deliver broadcasts and then run the main looper so their
 * events are collected.
 */
package cc.syrerix.major;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.syrerix.major.module.player.AudioPlayer;

import com.sun.net.httpserver.HttpServer;

import host.Host;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.sound.sampled.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlaybackTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private HttpServer api;
    private String url;
    private Application app;

    /**
     * Prefixes of the two events checked most; tests append the values they expect.
     */
    private static final String STATUS = "event playStatusChanged {\"playStatus\":", ITEM = "event itemChanged {\"index\":";

    @Before
    public void startWithTwoServedSongs() throws Throwable {
        for (int s = 1; s <= 2; s++) { // a.wav 2 s, b.wav 1 s
            // 8000 Hz, 8-bit mono is 8000 bytes a second: s=1 gives 16000 bytes (2 s), s=2 gives
            // 8000 bytes (1 s).
            byte[] pcm = new byte[8000 * (3 - s)];
            // The frame count equals the byte count because each frame is one byte.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 8, 1, true, false), pcm.length),
                    AudioFileFormat.Type.WAVE, new File(dir.getRoot(), s == 1 ? "a.wav" : "b.wav"));
        }
        api = server.ApiServer.start(0, dir.getRoot().toPath());
        url = "http://127.0.0.1:" + api.getAddress().getPort() + "/";
        TestApp.start();
        app = RuntimeEnvironment.getApplication();
        js("setAudioList [[{\"url\":\"" + url + "a.wav\"},{\"url\":\"" + url + "b.wav\"}]]", null);
    }

    @After
    public void stopServer() {
        api.stop(0);
    }

    /** Calls AudioPlayer.line as JS does; returns the last new line starting with expect, which must come at once. */
    private String js(String line, String expect) throws Throwable {
        TestApp.lines.clear();
        Host.call("AudioPlayer." + line);
        // A timeout of 0 means expect must already be among the new lines when the call returns.
        return expect == null ? null : TestApp.await(expect, 0);
    }

    private static String later(String prefix) throws InterruptedException {
        return TestApp.await(prefix, 5);
    }

    private List<String> send(Intent... intents) {
        TestApp.lines.clear();
        for (Intent i : intents) app.sendBroadcast(i);
        // Broadcast receivers run on the main looper, so idling it delivers every intent before
        // the lines are read.
        shadowOf(getMainLooper()).idle();
        return TestApp.linesStarting("event");
    }

    /** A press of a media button as Android delivers it: key down, then key up. */
    private List<String> press(int key) {
        Intent down = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        Intent up = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key));
        // Both halves are sent; the assertions expect one status event per press, not one per key
        // event.
        send(down, up);
        return TestApp.linesStarting("event playStatusChanged");
    }

    @Test
    public void audioPlayerModulePlaysSeeksPausesAndSkips() throws Throwable {
        assertEquals(STATUS + "1,\"index\":0}", js("playIndex [0]", STATUS));
        later("event playProgressChanged {\"totalTime\":2,\"currentTime\":0}"); // the WAV's real length
        js("playStatus", "callback AudioPlayer.playStatus [{\"playStatus\":1}]");
        // A seek reports the new position and does not change the item.
        js("setPlayTime [1]", "event playProgressChanged {\"totalTime\":2,\"currentTime\":1}");
        assertEquals(List.of(), TestApp.linesStarting("event itemChanged"));
        js("playTime", "callback AudioPlayer.playTime [{\"seekTime\":1}]");
        js("pause", STATUS + "0,\"index\":0}");
        // out of range: no event, still paused
        js("playIndex [5]", null);
        js("playStatus", "callback");
        // Exactly one line: index 5 produced no event and left the status at 0.
        assertEquals(List.of("callback AudioPlayer.playStatus [{\"playStatus\":0}]"), TestApp.lines);
        js("play", STATUS + "1,\"index\":0}");
        js("next", ITEM + "1,");
        later("event playProgressChanged {\"totalTime\":1,");
        js("previous", ITEM + "0,");
        js("previous", ITEM + "1,"); // wraps to the last
        assertTrue(Player.getInstance().playAt(0));

        // a shorter list without the current song leaves its index past the end: previous wraps
        js("setAudioList [[{\"url\":\"x\"},{\"url\":\"y\"},{\"url\":\"" + url + "b.wav\"}]]", null);
        js("playIndex [2]", null);
        js("setAudioList [[{\"url\":\"" + url + "a.wav\"}]]", null);
        js("previous", ITEM + "0,");
    }

    @Test
    public void aSongThatCannotLoadIsRetriedThenPaused() throws Throwable {
        js("setAudioList [[{\"url\":\"" + url + "missing.wav\"}]]", null);
        js("playIndex [0]", STATUS + "1,");
        // The file that cannot load first reports 1, then status 0 on the same index within 5 s.
        assertEquals(STATUS + "0,\"index\":0}", later(STATUS + "0,"));
    }

    @Test
    public void playModeDecidesWhatFollowsAnEndedSong() throws Throwable {
        js("setPlaySpeed [2]", null);
        js("playIndex [0]", null);
        later("event playProgressChanged");
        // SequencePlay (default): the 2 s song ends within 1.6 s at double speed, the next follows
        TestApp.await(ITEM + "1,", 1.6);
        TestApp.lines.clear();
        // b lasts 0.5 s at double speed, so it ends well within the 1.5 s wait.
        Host.waitSeconds(1.5); // the last one ends: nothing follows, and it counts as paused
        assertEquals(List.of(), TestApp.linesStarting("event itemChanged"));
        js("playStatus", "callback AudioPlayer.playStatus [{\"playStatus\":0}]");
        js("play", STATUS + "1,");
        // Play after the end restarts b at currentTime 0 with its 1 s length.
        later("event playProgressChanged {\"totalTime\":1,\"currentTime\":0}"); // from the start

        js("setPlayMode [4]", null);
        js("playMode", "callback AudioPlayer.playMode [{\"playMode\":4}]");
        js("playIndex [1]", null);
        // Mode 4 goes from the last index, 1, back to 0 when b ends.
        later(ITEM + "0,"); // ListPlay wraps
        later("event playProgressChanged {\"totalTime\":2,");

        js("setPlayMode [1]", null);
        js("setPlayTime [9]", ITEM + "0,"); // a seek past the end ends the song; SinglePlay repeats it
    }

    @Test
    public void headsetUnplugPausesAndMediaButtonsPlayPauseSkip() throws Throwable {
        js("playIndex [0]", null);
        later("event playProgressChanged");
        // The noisy broadcast, which Android sends when headphones are unplugged, pauses and emits
        // status 0.
        assertEquals(List.of(STATUS + "0,\"index\":0}"), send(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)));
        assertEquals(List.of(), press(KeyEvent.KEYCODE_MEDIA_PLAY)); // unplug also cleared the wish to play
        assertEquals(List.of(STATUS + "1,\"index\":0}"), press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertEquals(List.of(STATUS + "0,\"index\":0}"), press(KeyEvent.KEYCODE_MEDIA_PAUSE));
        assertEquals(List.of(STATUS + "1,\"index\":0}"), press(KeyEvent.KEYCODE_MEDIA_PLAY));
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        // Skips emit itemChanged, which press does not return, so the lines are checked directly.
        TestApp.await(ITEM + "1,", 0);
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        TestApp.await(ITEM + "0,", 0);
    }

    /**
     * Notification id 1; null once the service has cancelled it.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** Clicks a view of the notification's expanded layout, as the system UI would. */
    private ImageView click(int id) {
        FrameLayout parent = new FrameLayout(app);
        // Applies the expanded RemoteViews into a real view tree so clicks fire its pending
        // intents.
        parent.addView(notification().bigContentView.apply(app, parent));
        TestApp.lines.clear();
        // id 0 only inflates, which toggleIcon uses to read the current icon.
        if (id != 0) parent.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return parent.findViewById(R.id.image_view_play_toggle);
    }

    private int toggleIcon() {
        // The id of the drawable resource the toggle view was set from.
        return shadowOf(click(0).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationButtonsToggleSkipCloseAndTapOpensPlayer() throws Throwable {
        js("playIndex [0]", null);
        later("event playProgressChanged");
        // While playing, the toggle shows the pause icon; after a pause it shows play.
        assertEquals(R.drawable.ic_remote_view_pause, toggleIcon());
        click(R.id.button_play_toggle);
        assertEquals(STATUS + "0,\"index\":0}", TestApp.await(STATUS, 0));
        assertEquals(R.drawable.ic_remote_view_play, toggleIcon());
        click(R.id.button_play_toggle);
        TestApp.await(STATUS + "1,", 0);
        click(R.id.button_play_next);
        TestApp.await(ITEM + "1,", 0);
        click(R.id.button_play_last);
        TestApp.await(ITEM + "0,", 0);
        later("event playProgressChanged"); // ready: nothing more pending
        // the action without the service's token is ignored
        assertEquals(List.of(), send(new Intent("com.syrerix.major.music.ACTION.PLAY_NEXT").setPackage(app.getPackageName())));

        notification().contentIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Tapping the notification body starts MainActivity and asks JS to open the player page.
        TestApp.await("event skipToPage {\"open\":\"harborwave://audioPlayer\"}", 0);

        click(R.id.button_close);
        assertEquals(STATUS + "0,\"index\":0}", TestApp.await(STATUS, 0));
        // Close both pauses playback and removes the notification.
        assertNull(notification());

        // once the service is destroyed, its actions and the player's changes no longer reach it
        PlayService[] service = new PlayService[1];
        // Binding hands back the PlayService instance through its LocalBinder, so onDestroy can be
        // called on it directly.
        app.bindService(new Intent(app, PlayService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((PlayService.LocalBinder) binder).getService();
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        shadowOf(getMainLooper()).idle();
        service[0].onDestroy();
        // No registered receiver may still listen for the play-toggle action.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.getIntentFilter().hasAction("com.syrerix.major.music.ACTION.PLAY_TOGGLE"));
        }
        js("next", ITEM);
        // The player still emits itemChanged, but no notification is posted again.
        assertNull(notification());
    }

    @Test
    public void radioPlayerPlaysHlsPausesResumesAndReleases() throws Throwable {
        AudioPlayer radio = AudioPlayer.getInstance();
        // The radio player is a separate singleton, here given an HLS url.
        radio.play(url + "live.m3u8");
        Host.waitSeconds(0.2);
        assertTrue(radio.isPlaying());
        radio.pause();
        assertFalse(radio.isPlaying());
        radio.resume();
        assertTrue(radio.isPlaying());
        radio.release();
        // release leaves the singleton in place, so getInstance returns the same object.
        assertSame(radio, AudioPlayer.getInstance());
        assertEquals(List.of(), TestApp.linesStarting("event")); // apart from the song player
    }
}
