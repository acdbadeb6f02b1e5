/*
 * The host's part of a run, for the start and for tests (part of the React Native stand-in): it
 * starts the app under Robolectric as Android would, then plays JavaScript's part. It calls the
 * bridge modules' @ReactMethods by name, converting JSON arguments to the parameter types as the
 * React Native bridge does, lets time pass, and hands what the app sends back to JavaScript
 * (events and callback answers) to `out` as lines.
 */
package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.QueuedWork;
import android.provider.Settings;

import cc.syrerix.major.BuildConfig;
import cc.syrerix.major.MainActivity;
import cc.syrerix.major.MainApplication;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.TempDirectory;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;

public final class Host {

    /**
     * Receives JavaScript's side of the run, one line each: "event <name> <json>",
     * "callback <Module.method> <json array of the callback's arguments>" and "error ...". The
     * start prints them; a test may collect them.
     */
    public static volatile Consumer<String> out = System.out::println;

    private static ActivityController<MainActivity> activity;

    private Host() {
    }

    /**
     * Starts the app: the application from the manifest (MainApplication, whose onCreate binds
     * PlayService: the service is created and its binder delivered to that connection), then
     * MainActivity created and resumed, which creates the React context and every module.
     *
     * @param dataDir where the app's data (its data dir and external storage) is kept across runs;
     *                null for Robolectric's fresh temp dirs. It takes effect only while the
     *                application is not yet created, that is in a @LazyApplication(ON) run.
     */
    public static MainActivity start(File dataDir) {
        System.setProperty("robolectric.bindRealServices", "true");
        ReactContext.javaScript = (name, data) -> out.accept("event " + name + " " + Arguments.toJson(data));
        if (dataDir != null) {
            keepData(dataDir);
        }
        RuntimeEnvironment.getApplication();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId(dataDir));
        shadowOf(getMainLooper()).idle();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return activity.get();
    }

    public static ActivityController<MainActivity> activity() {
        return activity;
    }

    public static ReactContext reactContext() {
        return MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * Plays one line of JavaScript as the start reads it: "Module.method [json args]",
     * "wait N" (seconds), "# comment" or blank. A failure becomes an "error" line. The main
     * looper is idled afterwards.
     */
    public static void play(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        try {
            if (line.equals("wait") || line.startsWith("wait ")) {
                waitSeconds(Double.parseDouble(line.substring(4).trim()));
            } else {
                call(line);
            }
        } catch (Throwable e) {
            out.accept("error " + line + ": " + e);
            e.printStackTrace();
        }
        try {
            shadowOf(getMainLooper()).idle();
        } catch (Throwable e) {
            out.accept("error " + line + ": " + e);
        }
    }

    /**
     * Calls "Module.method [json args]" as JavaScript would (each Callback parameter answers with
     * a "callback" line), then idles the main looper. Throws what the call throws.
     */
    public static void call(String line) throws Throwable {
        line = line.trim();
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String json = space < 0 ? "[]" : line.substring(space + 1).trim();
        int dot = name.indexOf('.');
        if (dot < 0) {
            throw new IllegalArgumentException("expected Module.method, got " + name);
        }
        call(name.substring(0, dot), name.substring(dot + 1), json, Host::printingCallback);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The bridge's call of a @ReactMethod: the JSON array holds the arguments other than the
     * Callbacks, each converted to its parameter's type; each Callback parameter comes from
     * callbacks, given "Module.method".
     */
    public static void call(String moduleName, String methodName, String jsonArgs,
                            Function<String, Callback> callbacks) throws Throwable {
        ReactContext context = reactContext();
        NativeModule module = context == null ? null : context.getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        String name = moduleName + "." + methodName;
        Method method = null;
        for (Class<?> c = module.getClass(); c != null && method == null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                    method = m;
                }
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no @ReactMethod " + name);
        }
        ReadableArray args = Arguments.makeNativeArray((List<?>) toJava(new JSONArray(jsonArgs)));
        Class<?>[] types = method.getParameterTypes();
        int expected = 0;
        for (Class<?> t : types) {
            expected += t == Callback.class ? 0 : 1;
        }
        if (args.size() != expected) {
            throw new IllegalArgumentException(name + " got " + args.size() + " arguments, expected " + expected);
        }
        Object[] values = new Object[types.length];
        for (int i = 0, next = 0; i < types.length; i++) {
            values[i] = types[i] == Callback.class ? callbacks.apply(name) : convert(name, args, next++, types[i]);
        }
        method.setAccessible(true);
        try {
            method.invoke(module, values);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** A callback that answers with a "callback" line; like React Native's, it may be invoked once. */
    public static Callback printingCallback(String name) {
        AtomicBoolean invoked = new AtomicBoolean();
        return args -> {
            if (invoked.getAndSet(true)) {
                throw new RuntimeException("Illegal callback invocation from native module. This callback type only"
                        + " permits a single invocation from native code.");
            }
            out.accept("callback " + name + " " + Arguments.toJson(args));
        };
    }

    /**
     * A device has an Android ID, which Robolectric leaves unset: a random one, kept with the
     * app's data when that is kept.
     */
    private static String androidId(File dataDir) {
        String id = Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE);
        if (dataDir == null) {
            return id;
        }
        try {
            Path file = dataDir.toPath().resolve("android_id");
            if (!Files.exists(file)) {
                Files.createDirectories(dataDir.toPath());
                Files.write(file, id.getBytes(StandardCharsets.UTF_8));
            }
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Lets the seconds pass on the main looper's clock, in steps, with real time in step. */
    public static void waitSeconds(double seconds) throws InterruptedException {
        long step = 20;
        for (long ms = Math.round(seconds * 1000); ms > 0; ms -= step) {
            Thread.sleep(Math.min(step, ms));
            shadowOf(getMainLooper()).idleFor(Math.min(step, ms), TimeUnit.MILLISECONDS);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Writes out what the app has left pending (SharedPreferences.apply), as Android does before it stops. */
    public static void finish() {
        QueuedWork.waitToFinish();
    }

    private static Object convert(String name, ReadableArray args, int i, Class<?> type) {
        if (args.isNull(i)) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException(name + ": argument " + i + " is null, expected " + type);
            }
            return null;
        }
        try {
            if (type == String.class) {
                return args.getString(i);
            } else if (type == int.class || type == Integer.class) {
                return args.getInt(i);
            } else if (type == double.class || type == Double.class) {
                return args.getDouble(i);
            } else if (type == float.class || type == Float.class) {
                return (float) args.getDouble(i);
            } else if (type == boolean.class || type == Boolean.class) {
                return args.getBoolean(i);
            } else if (type == ReadableMap.class) {
                return args.getMap(i);
            } else if (type == ReadableArray.class) {
                return args.getArray(i);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(name + ": argument " + i + " is not a " + type.getSimpleName());
        }
        throw new IllegalArgumentException(name + ": unsupported parameter type " + type);
    }

    /** org.json values as plain Java: objects become maps, arrays lists, JSON null null. */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(o.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(toJava(a.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * Robolectric gives every run a fresh temp dir, which holds the app's data dir and external
     * storage. Before the application exists, the run's temp dir is swapped for one that puts
     * those in dataDir, at the same paths every run, so what the app stores (preferences,
     * databases, files, downloads and the paths recorded to them) is there again in the next run.
     */
    private static void keepData(File dataDir) {
        Path base = RuntimeEnvironment.getTempDirectory().getBasePath();
        if (Files.exists(base.resolve(KEPT[0]), LinkOption.NOFOLLOW_LINKS)) {
            System.err.println("host: the application exists already, its data is not kept in " + dataDir);
            return;
        }
        RuntimeEnvironment.setTempDirectory(new KeptTempDirectory(dataDir.toPath().toAbsolutePath()));
    }

    private static final String[] KEPT = {BuildConfig.APPLICATION_ID + "-dataDir", "external-cache", "external-files"};

    private static class KeptTempDirectory extends TempDirectory {
        private final Path kept;

        KeptTempDirectory(Path kept) {
            super("host");
            this.kept = kept;
        }

        @Override
        public Path createIfNotExists(String name) {
            if (!Arrays.asList(KEPT).contains(name)) {
                return super.createIfNotExists(name);
            }
            try {
                return Files.createDirectories(kept.resolve(name));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
