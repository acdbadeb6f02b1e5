/*
 * Stand-in for Umeng's UMConfigure (common SDK set-up): it keeps what it is set up with (app key,
 * channel, device type, push secret, wrapper type, log switch). It registers nothing with a server.
 * setWraperType is private and spelled as AnalyticsInitializer looks it up by reflection.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static Context context;
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;
    private static String wrapperType;
    private static String wrapperVersion;
    private static boolean logEnabled;

    public static void init(Context context, int deviceType, String pushSecret) {
        init(context, null, null, deviceType, pushSecret);
    }

    public static synchronized void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.context = context.getApplicationContext();
        if (appKey != null) {
            UMConfigure.appKey = appKey;
        }
        if (channel != null) {
            UMConfigure.channel = channel;
        }
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    private static void setWraperType(String type, String version) {
        wrapperType = type;
        wrapperVersion = version;
    }
}
