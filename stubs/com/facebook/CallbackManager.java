/*
 * Stand-in for the Facebook SDK's CallbackManager: the activity hands its results to
 * onActivityResult, which passes each to the callback registered for its request code (see
 * internal.CallbackManagerImpl); it returns whether one was.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
