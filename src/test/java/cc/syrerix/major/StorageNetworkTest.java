/*
 * Drives the app's native modules through Host.call and reads each module's first callback
 * argument with ask. The cache tests depend on NAME_ASCENDING order. cache1 wipes DATA, starts a
 * fresh install and stores one value of each type. cache2 then starts the app again on the same
 * directory and reads the values back. The other tests cover device facts, round trips through the
 * crypto and JSON helpers, and a POST to a local echo server.
 */
package cc.syrerix.major;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import cc.syrerix.major.common.net.JsonUtils;
import cc.syrerix.major.common.util.MetaDataReader;
import cc.syrerix.major.module.download.PathLogger;

import com.evtatix.encryption.CryptoHelper;
import com.sun.net.httpserver.HttpServer;

import host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network, cache, device info and library calls; cache1/cache2 run in order as two runs of the app on one data dir. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StorageNetworkTest {

    /**
     * Kept under target rather than in a temp folder so the data outlives cache1 and cache2 can
     * open it.
     */
    private static final File DATA = new File("target", "storage-network-test-data");
    /**
     * Written on the HttpServer's handler thread and read on the test thread, so it is volatile.
     */
    private static volatile String wire;
    /**
     * JUnit makes a new instance for each test, so this is null except in the network test.
     */
    private HttpServer api;

    @After
    public void stopServer() {
        if (api != null) {
            // A delay of 0 closes the server without waiting for exchanges that are still open.
            api.stop(0);
        }
    }

    /** Calls "Module.method [args]" and returns the first argument of its callback. */
    private static JSONObject ask(String call) throws Throwable {
        // Clearing first means await can only match this call's own callback, not one from an
        // earlier ask.
        TestApp.lines.clear();
        Host.call(call);
        // The prefix is "callback " plus the part before the first space. For
        // "CacheManager.getString [\"s\"]" that is "callback CacheManager.getString ". await fails
        // the test after 20 s with no such line.
        String line = TestApp.await("callback " + call.split(" ")[0] + " ", 20);
        // Everything from the first '[' is parsed as the callback's argument array. Element 0 must
        // be a JSON object, or getJSONObject throws.
        return new JSONArray(line.substring(line.indexOf('['))).getJSONObject(0);
    }

    @Test
    public void cache1StoresEveryTypeOnAFreshInstall() throws Throwable {
        if (DATA.exists()) {
            // Reverse path order puts each child before its parent, so files and subfolders are
            // deleted before the folder that holds them.
            Files.walk(DATA.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        TestApp.start(DATA);
        // On a fresh install the missing key comes back with a JSON null value.
        assertTrue(ask("CacheManager.getString [\"s\"]").isNull("value"));
        // The stored string has a non-ASCII letter and escaped quotes, which checks that both
        // survive storage and the JSON bridge.
        Host.call("CacheManager.setString [\"s\",\"h\u00e9llo \\\"x\\\"\"]");
        Host.call("CacheManager.setBoolean [\"b\",true]");
        Host.call("CacheManager.setInt [\"i\",-42]");
        Host.call("CacheManager.setFloat [\"f\",2.25]");
        // The fraction .9 is passed on purpose; cache2 expects 1234567890123.0, so the fraction is
        // dropped on storage.
        Host.call("CacheManager.setLong [\"l\",1234567890123.9]");
        // Ends this run of the app so that cache2 starts a new one on the same DATA.
        Host.finish();
    }

    @Test
    public void cache2KeepsValuesAcrossRestartAndMissingKeysGiveDefaults() throws Throwable {
        // The message tells why the test fails when it is run alone, without cache1 before it.
        assertTrue("cache1 runs first", DATA.isDirectory());
        TestApp.start(DATA);
        assertEquals("h\u00e9llo \"x\"", ask("CacheManager.getString [\"s\"]").getString("value"));
        assertTrue(ask("CacheManager.getBoolean [\"b\"]").getBoolean("value"));
        assertEquals(-42, ask("CacheManager.getInt [\"i\"]").getInt("value"));
        assertEquals(2.25, ask("CacheManager.getFloat [\"f\"]").getDouble("value"), 0);
        assertEquals(1234567890123.0, ask("CacheManager.getLong [\"l\"]").getDouble("value"), 0);

        // Missing keys give the type's default: null for a string, false for a boolean, 0 for the
        // numbers.
        assertTrue(ask("CacheManager.getString [\"none\"]").isNull("value"));
        assertFalse(ask("CacheManager.getBoolean [\"none\"]").getBoolean("value"));
        assertEquals(0, ask("CacheManager.getInt [\"none\"]").getInt("value"));
        assertEquals(0, ask("CacheManager.getFloat [\"none\"]").getDouble("value"), 0);
        assertEquals(0, ask("CacheManager.getLong [\"none\"]").getDouble("value"), 0);
    }

    @Test
    public void deviceInfoAnswersTheDevicesIdAndFacts() throws Throwable {
        MainActivity activity = TestApp.start();
        // Robolectric's secure settings hold no ANDROID_ID until one is put, so it is set before
        // the module reads it.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        assertEquals("9774d56d682e549c", ask("DeviceInfoManager.getDeviceId").getString("deviceId"));
        JSONObject login = ask("DeviceInfoManager.getLoginDeviceParams [true]");
        assertEquals("9774d56d682e549c", login.getString("deviceId"));
        assertEquals(Build.MODEL, login.getString("model"));
        assertEquals(Build.VERSION.RELEASE, login.getString("osVersion"));
        assertEquals(BuildConfig.VERSION_NAME, login.getString("appVersion"));
        // Guards against the equality checks passing only because both sides were empty.
        assertFalse(login.getString("model").isEmpty() || login.getString("osVersion").isEmpty());
    }

    @Test
    public void libraryCallsKeepTheirRules() throws Exception {
        String text = "{\"name\":\"nettest\",\"n\":[1,2,3],\"t\":\"\u00fcn\u00ef\"}";
        String key = "k", iv = "0123456789abcdef", salt = "salt";
        // The same key, IV and salt are used for both; only the last flag changes. The two
        // ciphertexts must differ from each other, and each must decrypt back to the text.
        String plain = CryptoHelper.encryptString(text, key, iv, salt, false);
        String zipped = CryptoHelper.encryptString(text, key, iv, salt, true);
        assertNotEquals(text, plain);
        assertNotEquals(plain, zipped);
        assertEquals(text, CryptoHelper.decryptString(plain, key, iv, salt, false));
        assertEquals(text, CryptoHelper.decryptString(zipped, key, iv, salt, true));
        // Input that does not decrypt under these settings yields an empty string rather than an
        // exception.
        assertEquals("", CryptoHelper.decryptString("bm90IGNpcGhlcg==", key, iv, salt, false));

        // The native library: key set by flag, gzip or not.
        for (boolean gzip : new boolean[]{false, true}) {
            // Flag 1 selects the key. Decoding with flag 2 must not give the text back, so the two
            // keys differ.
            String encoded = MetaDataReader.encode(text, gzip, 1);
            assertFalse(encoded.isEmpty() || encoded.contains("nettest"));
            assertEquals(text, MetaDataReader.decode(encoded, gzip, 1));
            assertNotEquals(text, MetaDataReader.decode(encoded, gzip, 2));
        }

        // Malformed JSON makes these helpers return null instead of throwing.
        assertNull(JsonUtils.fromJson("{\"a\":", Map.class));
        // Numbers in an untyped Map come back as Double, which is why 1.0 and Double.valueOf(7)
        // are compared.
        assertEquals(1.0, JsonUtils.fromJson("{\"a\":1}", Map.class).get("a"));
        assertEquals(Double.valueOf(7), JsonUtils.fromJsonToMap("{\"n\":7}").get("n"));
        assertEquals(2, (int) JsonUtils.fromJsonToList("[1,2]", Integer[].class).get(1));
        assertNull(JsonUtils.fromJsonToList("[1,", Integer[].class));

        Application app = RuntimeEnvironment.getApplication();
        // Only checks that the call does not throw on the Robolectric application.
        new PathLogger().logPatchPath(app);
    }

    @Test
    public void networkPostsEncodedAndReportsStatus() throws Throwable {
        // Port 0 lets the system pick a free port, which is then read back for base.
        api = server.ApiServer.start(0, Files.createTempDirectory("api"));
        // The handler records the raw request body in wire and sends the same bytes back.
        api.createContext("/wire", x -> {
            byte[] body = x.getRequestBody().readAllBytes();
            wire = new String(body, StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        String base = "http://127.0.0.1:" + api.getAddress().getPort();
        MainActivity activity = TestApp.start();
        String json = "{\"user\":\"nettest\",\"ids\":[1,2]}";

        // The four arguments are put into one JSON array and joined to the method name, the form
        // that Host.call expects.
        JSONObject reply = ask("NetworkManager.POST " + new JSONArray().put(base + "/wire").put(json).put(10).put(false));
        assertEquals(1, reply.getInt("success"));
        assertEquals(200, reply.getInt("HTTPStatus"));
        assertEquals(json, reply.getString("responseObj"));
        // The body on the wire differs from the JSON and decodes back to it with flag 1 and no
        // gzip. responseObj still equals the JSON even though the server echoed encoded bytes, so
        // the module decodes the reply too.
        assertNotEquals(json, wire);
        assertEquals(json, MetaDataReader.decode(wire, false, 1));

        // A URL that is not HTTP gives success -1 and no responseObj.
        reply = ask("NetworkManager.POST " + new JSONArray().put("ftp://127.0.0.1/x").put(json).put(10).put(false));
        assertEquals(-1, reply.getInt("success"));
        assertFalse(reply.has("responseObj"));

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Sets a connected Wi-Fi network as the active one, which must give status 1. Clearing it
        // must give 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, ask("NetworkManager.getNetworkStatus").getInt("status"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, ask("NetworkManager.getNetworkStatus").getInt("status"));
    }
}
