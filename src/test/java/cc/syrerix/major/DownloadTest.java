/*
 * Drives the DownloadManager module through Host.call, with JSON arguments as JS sends them,
 * against a local HTTP server that serves two seeded 200000-byte files from a temporary folder.
 * Results are read back from the lines the app prints: js returns the last callback line, list and
 * keys reduce a list answer to "key+status" tokens, and changes does the same for
 * downloadItemChanged events. Methods run in name order, since a2 expects the data directory a1
 * leaves behind.
 */
package cc.syrerix.major;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

/**
 * The DownloadManager module with real downloads from the stand-in API server. a1 and a2
 * are one restart: Robolectric creates the application once per test method, so a1 ends its app
 * while c runs and d waits, and a2 starts a new one on the same data, as the start keeps $APP_DATA.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadTest {
    /**
     * Named by process id, so a1 and a2 in one JVM share it while separate runs do not; static so
     * every test instance sees the same path.
     */
    private static final File DATA = new File("target/DownloadTest-" + ProcessHandle.current().pid());
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer api;
    /**
     * Seeded Random content, so each downloaded file's bytes can be compared with what was served.
     */
    private final byte[] one = bytes(1), two = bytes(2);

    @Before
    public void serve() throws Exception {
        Files.write(folder.getRoot().toPath().resolve("one"), one);
        Files.write(folder.getRoot().toPath().resolve("two"), two);
        // Port 0 lets the server take any free port; add reads the real one back from api.
        api = server.ApiServer.start(0, folder.getRoot().toPath());
    }

    @After
    public void stop() {
        api.stop(0);
    }

    @Test
    public void a1_downloadsInTurnToFilesAndEmits() throws Throwable {
        TestApp.start(DATA);
        network(true); // Robolectric's active network is mobile: status 2
        Host.call("SkipManager.reactViewDidInit");
        // A network change before reactViewDidInit emits nothing; only the two changes after it
        // reach JS, status 2 then 0.
        assertEquals(0, TestApp.linesStarting("event networkStatusChanged").size());
        network(true);
        network(false);
        assertEquals("[event networkStatusChanged {\"status\":2}, event networkStatusChanged {\"status\":0}]",
                TestApp.linesStarting("event networkStatusChanged").toString());

        add("a", "one", "b", "two");
        // a runs with status 1 while b waits with status 2: one transfer at a time.
        assertEquals("a1 b2", downloading());
        assertTrue(js("getDownloadingItemStatus [\"b\"]").endsWith("[{\"status\":2,\"totalBytes\":0,\"downloadedBytes\":0}]"));
        TestApp.await("event downloadItemChanged {\"preItem\":{\"key\":\"b\"", 20);
        // Each token is preItem>currentItem; "->a1" has no preItem, and "a5>b1" shows b starting
        // as a finishes with status 5.
        assertEquals("->a1 a5>b1 b5>-", changes());
        assertTrue(TestApp.linesStarting("event downloadProgressChanged {\"key\":\"a\"").get(0).endsWith(",\"totalBytes\":200000}"));
        JSONArray done = list("getDownloadedList");
        assertEquals("a5 b5", keys(done));
        File a = new File(done.getJSONObject(0).getString("cachePath"));
        assertArrayEquals(one, Files.readAllBytes(a.toPath()));
        assertArrayEquals(two, Files.readAllBytes(Paths.get(done.getJSONObject(1).getString("cachePath"))));
        assertEquals("", downloading());
        // Once finished, a is gone from the downloading list, so its status query answers 0 with
        // zero byte counts.
        assertTrue(js("getDownloadingItemStatus [\"a\"]").endsWith("[{\"status\":0,\"totalBytes\":0,\"downloadedBytes\":0}]"));

        js("deleteDownloadedList [[\"a\"]]");
        assertFalse(a.exists());
        assertEquals("b5", keys(list("getDownloadedList")));

        // The app ends here, with c running and d waiting: their callbacks never reach it, since
        // Robolectric drops what is left on the main looper once the transfer threads are done.
        add("c", "one", "d", "two");
        // Waits up to 20 s for each transfer thread, so c's and d's transfers end before this
        // method returns.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("FileDownloader-")) t.join(20000);
        }
    }

    @Test
    public void a2_listsSurviveTheRestartWithRunningAndWaitingPaused() throws Throwable {
        // Fails with a clear message when a2 runs without a1 before it in the same JVM.
        assertTrue("a1 runs first", DATA.isDirectory());
        TestApp.start(DATA);
        // c and d come back with status 3, and b stays in the downloaded list with its file
        // intact.
        assertEquals("c3 d3", downloading());
        JSONArray done = list("getDownloadedList");
        assertEquals("b5", keys(done));
        assertArrayEquals(two, Files.readAllBytes(Paths.get(done.getJSONObject(0).getString("cachePath"))));
    }

    @Test
    public void queueMovesOnAfterAFailureAndRecoveryResumesTheRunningItem() throws Throwable {
        TestApp.start();
        long start = System.nanoTime();
        add("x", "missing", "a", "one", "b", "two");
        TestApp.await("event downloadItemChanged {\"preItem\":{\"key\":\"b\"", 20);
        // The missing file fails only after at least 1.5 s, and the queue then moves on to a and
        // b.
        assertTrue(System.nanoTime() - start >= 1_500_000_000L);
        assertEquals("->x1 x4>a1 a5>b1 b5>-", changes());
        // The failed x stays in the downloading list with status 4 instead of being dropped.
        assertEquals("x4", downloading());

        // Each call below comes before any transfer can report back.
        TestApp.lines.clear();
        add("c", "one", "d", "two", "e", "one");
        js("stopDownloadingItem [\"c\"]");
        js("startDownloadingItem [\"e\"]");
        // Stopping the running c lets d start; starting e then puts e in front and sends d back to
        // waiting.
        assertEquals("x4 c3 d2 e1", downloading());
        assertTrue(js("hasDownloadingCacheList [false]").endsWith("[{\"hasCached\":true}]"));
        // Called with false, hasDownloadingCacheList reports cached items and also pauses every
        // one of them.
        assertEquals("x4 c3 d3 e3", downloading());
        js("recoveryDownload");
        // recoveryDownload restores the statuses held before that pause.
        assertEquals("x4 c3 d2 e1", downloading());
        js("stopAllDownloading");
        js("deleteDownloadingList [[\"x\"]]");
        assertEquals("c3 d3 e3", downloading());
        js("startAllDownloading");
        // Starting all runs the first item in list order and queues the rest; x was deleted just
        // before, so it does not restart.
        assertEquals("c1 d2 e2", downloading());
        js("deleteDownloadingList [[\"c\"]]");
        assertEquals("d1 e2", downloading());
        assertEquals("->c1 ->d1 d2>e1 ->- ->e1 ->c1 ->d1", changes());

        TestApp.lines.clear();
        js("stopDownloadingItem [\"e\"]"); // pausing a waiting item: d's transfer starts again
        assertEquals("d1 e3", downloading());
        TestApp.await("event downloadItemChanged {\"preItem\":{\"key\":\"d\"", 20);
        js("startDownloadingItem [\"e\"]");
        TestApp.await("event downloadItemChanged {\"preItem\":{\"key\":\"e\"", 20);
        // c was deleted while queued, so only the four completed items remain.
        assertEquals("a5 b5 d5 e5", keys(list("getDownloadedList")));
    }

    /** A network comes or goes as Android tells the registered callbacks. */
    private static void network(boolean up) {
        ConnectivityManager cm = MainApplication.getAppContext().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) {
            if (up) c.onAvailable(cm.getActiveNetwork());
            else c.onLost(cm.getActiveNetwork());
        }
    }

    /** Calls DownloadManager.method as JS would, the main looper left still; the last line. */
    private static String js(String call) throws Throwable {
        int space = call.indexOf(' ');
        // The text up to the first space is the method, the rest its JSON argument array; a call
        // without a space sends "[]".
        Host.call("DownloadManager", space < 0 ? call : call.substring(0, space),
                space < 0 ? "[]" : call.substring(space + 1), Host::printingCallback);
        return TestApp.lines.get(TestApp.lines.size() - 1);
    }

    private static JSONArray list(String method) throws Throwable {
        String line = js(method);
        // Parses from the first '[' of the callback line, the argument array, and takes the list
        // field of its first map.
        return new JSONArray(line.substring(line.indexOf('['))).getJSONObject(0).getJSONArray("list");
    }

    private static String downloading() throws Throwable {
        return keys(list("getDownloadingList"));
    }

    /** Items as key and status, e.g. "a1 b2". */
    private static String keys(JSONArray items) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            s.append(' ').append(key(items.getJSONObject(i)));
        }
        return s.toString().trim();
    }

    private static String key(JSONObject item) throws Exception {
        // A missing preItem or currentItem, for which optJSONObject gives null, prints as "-".
        return item == null ? "-" : item.getString("key") + item.getInt("status");
    }

    /** The downloadItemChanged events as "preItem>currentItem", e.g. "a5>b1". */
    private static String changes() throws Exception {
        StringBuilder s = new StringBuilder();
        for (String line : TestApp.linesStarting("event downloadItemChanged ")) {
            // 26 is the length of "event downloadItemChanged ", so the rest is the event's JSON.
            JSONObject o = new JSONObject(line.substring(26));
            s.append(' ').append(key(o.optJSONObject("preItem"))).append('>').append(key(o.optJSONObject("currentItem")));
        }
        return s.toString().trim();
    }

    /** addDownloadingList of items given as key, file served. */
    private void add(String... keyFile) throws Throwable {
        String s = "";
        for (int i = 0; i < keyFile.length; i += 2) {
            s += String.format(",{\"key\":\"%s\",\"itemInfo\":\"i\",\"url\":\"http://127.0.0.1:%d/%s\"}",
                    keyFile[i], api.getAddress().getPort(), keyFile[i + 1]);
        }
        // substring(1) drops the comma before the first item; keyFile needs an even, non-zero
        // length.
        js("addDownloadingList [[" + s.substring(1) + "]]");
    }

    private static byte[] bytes(long seed) {
        byte[] b = new byte[200000];
        new Random(seed).nextBytes(b);
        return b;
    }
}
