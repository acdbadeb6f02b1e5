/*
 * Gives JavaScript typed key-value storage through MetaDataReader, always using the application
 * context from MainApplication rather than the React context. Each setter writes one value under
 * its key. Each getter reads one value and, when a callback is present, sends it back in a map
 * under the single key "value", with a fixed default when nothing is stored. Long values travel as
 * doubles in both directions because JavaScript numbers are doubles.
 */
package cc.syrerix.major.bridge;

import cc.syrerix.major.MainApplication;
import cc.syrerix.major.common.util.Logger;
import cc.syrerix.major.common.util.MetaDataReader;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class CacheManager extends ReactContextBaseJavaModule {

    private final static String TAG = CacheManager.class.getSimpleName();

    public CacheManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CacheManager";
    }

    @ReactMethod
    public void setString(String key, String value) {
        // Storage goes through the application context, so values outlive the React context that
        // made the call.
        MetaDataReader.putString(MainApplication.getAppContext(), key, value);
    }

    @ReactMethod
    public void setBoolean(String key, boolean value) {
        MetaDataReader.putBoolean(MainApplication.getAppContext(), key, value);
    }

    @ReactMethod
    public void setInt(String key, int value) {
        Logger.e(TAG, "setInt:" + value);
        MetaDataReader.putInt(MainApplication.getAppContext(), key, value);
    }

    @ReactMethod
    public void setFloat(String key, Float value) {
        MetaDataReader.putFloat(MainApplication.getAppContext(), key, value);
    }

    @ReactMethod
    public void setLong(String key, Double value) {
        // The value is a Double because JavaScript numbers arrive as doubles. Null is stored as 0,
        // and longValue drops the fraction, so 12.9 is stored as 12.
        long val = 0L;
        if (value != null) {
            val = value.longValue();
        }
        MetaDataReader.putLong(MainApplication.getAppContext(), key, val);
    }

    @ReactMethod
    public void getString(String key, Callback success) {
        if (success != null) {
            WritableMap map = new WritableNativeMap();
            // Null is passed as the default for a key that has no stored string.
            map.putString("value", MetaDataReader.getString(MainApplication.getAppContext(), key, null));
            success.invoke(map);
        }
    }

    @ReactMethod
    public void getBoolean(String key, Callback success) {
        if (success != null) {
            WritableMap map = new WritableNativeMap();
            // The default for an absent key is false, so JavaScript cannot tell a missing flag
            // from a stored false.
            map.putBoolean("value", MetaDataReader.getBoolean(MainApplication.getAppContext(), key, false));
            success.invoke(map);
        }
    }

    @ReactMethod
    public void getInt(String key, Callback success) {
        if (success != null) {
            // An absent key reads as 0, the same as a stored 0.
            int value = MetaDataReader.getInt(MainApplication.getAppContext(), key, 0);
            WritableMap map = new WritableNativeMap();
            map.putInt("value", value);
            success.invoke(map);
        }
    }

    @ReactMethod
    public void getFloat(String key, Callback success) {
        if (success != null) {
            float value = MetaDataReader.getFloat(MainApplication.getAppContext(), key, 0f);
            WritableMap map = new WritableNativeMap();
            // WritableMap has no float setter, so the float is widened to a double before it is
            // sent.
            map.putDouble("value", value);
            success.invoke(map);
        }
    }

    @ReactMethod
    public void getLong(String key, Callback success) {

        if (success != null) {
            // -9999 is used as a sentinel to detect an absent key. Because it is compared by
            // value, a stored -9999 also reads as 0.
            long defaultValue = -9999L;
            long value = MetaDataReader.getLong(MainApplication.getAppContext(), key, defaultValue);
            double result = 0;
            if(value == defaultValue) {
                result = 0;
            } else {
                // Any other stored long is sent back as a double. For example, 42 arrives as 42.0,
                // and values beyond 2^53 lose precision.
                result = value;
            }
            WritableMap map = new WritableNativeMap();
            map.putDouble("value", result);
            success.invoke(map);
        }
    }

}
