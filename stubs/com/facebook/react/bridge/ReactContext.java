/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactContext: the context of the React
 * instance. It holds the native modules, the current activity and the activity event listeners.
 * There is no JS engine: the JavaScript side is the field javaScript (stand-in only), which
 * receives every event emitted through getJSModule(RCTDeviceEventEmitter.class); the host sets it.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {

    public static volatile RCTDeviceEventEmitter javaScript =
            (name, data) -> System.out.println("event " + name + " " + Arguments.toJson(data));

    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final CopyOnWriteArraySet<ActivityEventListener> activityEventListeners = new CopyOnWriteArraySet<>();
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // React Native returns a proxy for any registered JavaScript module; this stub serves only
        // RCTDeviceEventEmitter and throws for the rest, and its emitter reads javaScript on each
        // emit, so the host may replace it later.
        if (jsInterface != RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
        }
        return jsInterface.cast((RCTDeviceEventEmitter) (name, data) -> javaScript.emit(name, data));
    }

    /** Called by the instance manager for each module its packages create. */
    public void registerNativeModule(NativeModule module) {
        NativeModule existing = nativeModules.put(module.getName(), module);
        if (existing != null) {
            throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                    + " tried to override " + existing.getClass().getSimpleName() + " for module name "
                    + module.getName());
        }
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public Collection<NativeModule> getNativeModules() {
        return Collections.unmodifiableCollection(nativeModules.values());
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        // Unlike React Native, which keeps a weak reference and notifies lifecycle listeners, this
        // only stores the activity.
        currentActivity = activity;
    }

    public void onHostDestroy(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onNewIntent(intent);
        }
    }
}
