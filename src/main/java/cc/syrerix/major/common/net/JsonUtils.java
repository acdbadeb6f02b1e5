/*
 * Static helpers converting between JSON text and Java objects, each using a fresh Gson instance
 * except mapToJson, which uses org.json. Failure handling differs: toJson returns an empty string,
 * fromJson and fromJsonToList return null, while the map parsers let Gson's exceptions propagate.
 */
package cc.syrerix.major.common.net;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.text.TextUtils;

import cc.syrerix.major.common.util.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    public static String toJson(Object object) {
        String jsonStr = "";
        try {
            Gson gson = new Gson();
            jsonStr = gson.toJson(object);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonStr;
    }


    public static <T> T fromJson(final String json, final Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            Logger.e(TAG, "转换错误：" + e.getMessage());
        }
        return null;
    }

    public static String mapToJson(Map map) {
        String ret = new JSONObject(map).toString();
        Logger.e("JsonUtils", "==============" + ret);

        return ret;
    }

    /**
     * Parsing into a raw HashMap gives Gson's default types, so {"n":1} maps n to the Double 1.0;
     * the String and generic variants below do the same, so their declared value types are not
     * checked.
     */
    public static Map<String, Object> fromJsonToMap(String json) {
        Gson gson = new Gson();
        Map<String, Object> map = gson.fromJson(json, HashMap.class);
        return map;
    }

    public static Map<String, String> fromJsonToStringMap(String json) {
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(json, HashMap.class);
        return map;
    }

    public static <T> Map<String, T> fromJsonToGenericMap(String json) {
        Gson gson = new Gson();
        Map<String, T> map = gson.fromJson(json, HashMap.class);
        return map;
    }

    /**
     * clazz must be an array type such as Foo[].class; the list returned is fixed-size and backed
     * by that array, so add or remove throws.
     */
    public static <T> List<T> fromJsonToList(String json, Class<T[]> clazz) {
        List<T> logData = null;
        try {
            Gson gson = new Gson();
            T[] testLogDataArray = gson.fromJson(json, clazz);
            logData = Arrays.asList(testLogDataArray);
        } catch (Exception e) {
        }
        return logData;
    }

    /**
     * A map whose keys serialize to JSON objects or arrays is written as an array of [key, value]
     * pairs instead of using each key's string form.
     */
    public static String toJsonWithComplexKeys(Map map) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String ret = gson.toJson(map);
        Logger.e("JsonUtils", "==============" + ret);

        return ret;
    }
}
