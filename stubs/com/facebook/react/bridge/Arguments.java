/*
 * Stand-in for React Native's com.facebook.react.bridge.Arguments: makes the maps and arrays that
 * cross the bridge. toJson (stand-in only) writes a bridge value as the JSON that JavaScript sees.
 */
package com.facebook.react.bridge;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableNativeArray makeNativeArray(List<?> objects) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object o : objects) {
            array.values.add(toBridge(o));
        }
        return array;
    }

    public static WritableNativeMap makeNativeMap(Map<String, ?> objects) {
        WritableNativeMap map = new WritableNativeMap();
        for (Map.Entry<String, ?> e : objects.entrySet()) {
            map.values.put(e.getKey(), toBridge(e.getValue()));
        }
        return map;
    }

    /** A Java value as the bridge holds it: numbers become double, maps and lists native ones. */
    private static Object toBridge(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean
                || o instanceof ReadableMap || o instanceof ReadableArray) {
            return o;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, ?> map = (Map<String, ?>) o;
            return makeNativeMap(map);
        }
        if (o instanceof List) {
            return makeNativeArray((List<?>) o);
        }
        throw new IllegalArgumentException("Could not convert " + o.getClass());
    }

    /** A bridge value as plain Java: nested maps become HashMap, arrays ArrayList. */
    static Object toJava(Object v) {
        if (v instanceof ReadableMap) {
            return ((ReadableMap) v).toHashMap();
        }
        if (v instanceof ReadableArray) {
            return ((ReadableArray) v).toArrayList();
        }
        return v;
    }

    /**
     * React Native's Arguments has no such method; here it renders a bridge value, Java map, list
     * or Object[] as JSON, with keys in the map's own order, so a WritableNativeMap keeps
     * insertion order.
     */
    public static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        appendJson(sb, v);
        return sb.toString();
    }

    private static void appendJson(StringBuilder sb, Object v) {
        if (v instanceof WritableNativeMap) {
            v = ((WritableNativeMap) v).values;
        } else if (v instanceof WritableNativeArray) {
            v = ((WritableNativeArray) v).values;
        } else if (v instanceof ReadableMap) {
            v = ((ReadableMap) v).toHashMap();
        } else if (v instanceof ReadableArray) {
            v = ((ReadableArray) v).toArrayList();
        } else if (v instanceof Object[]) {
            v = Arrays.asList((Object[]) v);
        }
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                appendString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                appendJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                sb.append(sep);
                appendJson(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                sb.append("null");
            } else if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                sb.append((long) d);
            } else {
                sb.append(d);
            }
        } else if (v instanceof Boolean) {
            sb.append(v);
        } else if (v == null) {
            sb.append("null");
        } else {
            appendString(sb, v.toString());
        }
    }

    private static void appendString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
