/*
 * Stand-in for Sensors Analytics' SensorsDataAPI: one shared instance that keeps the server URL
 * and debug mode it was set up with and records tracked events in memory. It never sends them:
 * the server URL is only kept, never called.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SensorsDataAPI {

    public enum DebugMode {
        DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK
    }

    private static SensorsDataAPI instance;

    private final Context context;
    private final String serverUrl;
    private final DebugMode debugMode;
    private final List<String> events = new ArrayList<>();

    private SensorsDataAPI(Context context, String serverUrl, DebugMode debugMode) {
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl;
        this.debugMode = debugMode;
    }

    /** Sets the shared instance up; later calls return the one already set up. */
    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        if (instance == null) {
            instance = new SensorsDataAPI(context, serverUrl, debugMode);
        }
        return instance;
    }

    /** The shared instance; one with no server URL if it was never set up. */
    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        if (instance == null) {
            instance = new SensorsDataAPI(context, null, DebugMode.DEBUG_OFF);
        }
        return instance;
    }

    /** Records the install event with its properties (kept in memory, never sent). */
    public void trackInstallation(String eventName, JSONObject properties) {
        synchronized (events) {
            events.add(eventName + " " + (properties == null ? "{}" : properties.toString()));
        }
    }
}
