/*
 * Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize keeps the application context and
 * marks the SDK started (once); LoginManager refuses to work before that, as the real one does.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
