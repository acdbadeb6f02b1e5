/*
 * Stand-in for React Native's com.facebook.react.bridge.ActivityEventListener: receives the
 * activity results and new intents of the React activity.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
