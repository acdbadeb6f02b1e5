/*
 * Reads the device's Android ID from secure settings; LoginParams sends it as deviceId.
 */
package cc.syrerix.major.common.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * The device's Android ID (Settings.Secure.ANDROID_ID).
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
