/*
 * Answers two JavaScript queries about the device through callbacks. The login parameters come
 * straight from LoginParams.build, and the device id comes from DeviceUtils, wrapped in a map
 * under "deviceId". Both use the React application context.
 */
package cc.syrerix.major.bridge;

import cc.syrerix.major.common.util.DeviceUtils;
import cc.syrerix.major.common.util.LoginParams;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class DeviceInfoManager extends ReactContextBaseJavaModule {

    public DeviceInfoManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "DeviceInfoManager";
    }

    @ReactMethod
    public void getLoginDeviceParams(Boolean reserved, Callback success) {
        // The reserved flag is ignored. Whatever LoginParams.build returns is sent as the
        // callback's only argument.
        success.invoke(LoginParams.build(getReactApplicationContext()));
    }

    @ReactMethod
    public void getDeviceId(Callback success) {
        WritableMap map = new WritableNativeMap();
        // The id is wrapped in a map under "deviceId", so JavaScript reads it as a property.
        map.putString("deviceId", DeviceUtils.getDeviceId(getReactApplicationContext()));
        success.invoke(map);
    }

}
