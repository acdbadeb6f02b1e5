/*
 * Wraps the app's default SharedPreferences in static typed getters and setters, each taking a
 * Context to reach the store, and hands API bodies to the native JNI singleton for encryption and
 * decryption. Every setter opens its own editor and commits at once, so the value is on disk when
 * the call returns. Getters fall back to the caller's default when the key is absent.
 */
package cc.syrerix.major.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evtatix.encryption.jni.JNI;

/**
 * Typed values kept in the app's default SharedPreferences, and the body encoding of the API
 * through the native library.
 */
public class MetaDataReader {

    /**
     * Looks the default preferences up on every call instead of caching them, so the same Context
     * rules apply to every accessor; reading a key stored under another type throws
     * ClassCastException.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, unlike apply, and its boolean result
        // is dropped here.
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    /**
     * Encrypts with the key set that version picks, gzip first when asked; "" when encryption
     * fails.
     */
    public static String encode(String data, boolean gzip, int version) {
        return JNI.getInstance().getEncrypt(data, gzip, version);
    }

    /**
     * Passes the text, the gzip flag and the version to the native getDecrypt and returns its
     * string as is.
     */
    public static String decode(String data, boolean gzip, int version) {
        return JNI.getInstance().getDecrypt(data, gzip, version);
    }
}
