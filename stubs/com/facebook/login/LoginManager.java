/*
 * Stand-in for the Facebook SDK's LoginManager: logInWithReadPermissions starts the login screen
 * (FacebookActivity, which documents the results it gives) for a result from the activity; the
 * activity's result reaches the FacebookCallback registered here through
 * CallbackManager.onActivityResult: an error in the result -> onError, RESULT_CANCELED -> onCancel,
 * RESULT_OK with a token and user id -> the token becomes the current one and onSuccess.
 * getInstance throws until FacebookSdk.sdkInitialize has run, as the real one does.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static LoginManager instance;

    private Set<String> requestedPermissions = new HashSet<>();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return LoginManager.this.onActivityResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = new HashSet<>(permissions);
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN) == null
                || data.getStringExtra(FacebookActivity.EXTRA_USER_ID) == null) {
            callback.onError(new FacebookException("Login result carries no access token"));
        } else {
            List<String> granted = data.getStringArrayListExtra(FacebookActivity.EXTRA_GRANTED_PERMISSIONS);
            Set<String> grantedSet = new HashSet<>(granted == null ? requestedPermissions : granted);
            Set<String> deniedSet = new HashSet<>(requestedPermissions);
            deniedSet.removeAll(grantedSet);
            String userId = data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
            AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN), userId,
                    grantedSet, deniedSet);
            AccessToken.setCurrentAccessToken(token);
            // The profile of another user is no longer current; no Graph server fetches the new one.
            Profile profile = Profile.getCurrentProfile();
            if (profile != null && !userId.equals(profile.getId())) {
                Profile.setCurrentProfile(null);
            }
            Set<String> recentlyGranted = new HashSet<>(grantedSet);
            recentlyGranted.retainAll(requestedPermissions);
            callback.onSuccess(new LoginResult(token, recentlyGranted, deniedSet));
        }
        return true;
    }
}
