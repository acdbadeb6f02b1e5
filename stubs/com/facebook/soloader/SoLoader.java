/*
 * Stand-in for Facebook's SoLoader (com.facebook.soloader.SoLoader): it unpacks and loads React
 * Native's native libraries, which do not exist here, so init has nothing to load.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    public static void init(Context context, boolean nativeExopackage) {
    }
}
