package cc.syrerix.major.common.util;

import android.content.Context;
import android.os.Build;

import cc.syrerix.major.BuildConfig;

import com.facebook.react.bridge.WritableNativeMap;

public class LoginParams {

    /**
     * The device facts a login sends: device id, model, OS version and app version.
     */
    public static WritableNativeMap build(Context context) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("deviceId", DeviceUtils.getDeviceId(context));
        map.putString("model", Build.MODEL);
        map.putString("osVersion", Build.VERSION.RELEASE);
        map.putString("appVersion", BuildConfig.VERSION_NAME);
        return map;
    }
}
