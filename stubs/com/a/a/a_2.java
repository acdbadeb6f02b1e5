/*
 * Stand-in for an unknown third-party initialiser the app starts in MainApplication.initThirdParty
 * (com.a.a.a_2, a ProGuard name): a(Application) sets it up, and the boolean a(Context) says
 * whether it is set up. It does nothing else. (Java tells the two apart by parameter type only,
 * which is why the app calls the check with a Context-typed variable.)
 */
package com.a.a;

import android.app.Application;
import android.content.Context;

public class a_2 {

    private static Context initialised;

    public static synchronized boolean a(Context context) {
        return initialised != null;
    }

    public static synchronized void a(Application application) {
        initialised = application;
    }
}
