/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule: a native
 * module that keeps its React context.
 */
package com.facebook.react.bridge;

import android.app.Activity;

/**
 * Unlike React Native's, it has no BaseJavaModule hooks such as initialize.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
