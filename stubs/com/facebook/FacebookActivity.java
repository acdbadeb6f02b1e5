/*
 * Stand-in for the Facebook SDK's FacebookActivity, the login screen that
 * LoginManager.logInWithReadPermissions starts for a result (request code
 * LoginManager.LOGIN_REQUEST_CODE; the requested permissions are in EXTRA_PERMISSIONS). No user
 * and no Facebook server are here, so the screen itself shows nothing; the result it would give
 * back to the starting activity's onActivityResult is made with:
 *   success:   RESULT_OK,       FacebookActivity.successResult(token, userId[, granted permissions...])
 *              (no permissions given: every requested one is granted)
 *   cancel:    RESULT_CANCELED, null (or any intent without an error)
 *   error:     either result code, FacebookActivity.errorResult(message)
 * e.g. under Robolectric:
 *   shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
 *           Activity.RESULT_OK, FacebookActivity.successResult("token", "1234"));
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

public class FacebookActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.access_token";
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_GRANTED_PERMISSIONS = "com.facebook.granted_permissions";
    public static final String EXTRA_ERROR = "com.facebook.error";

    public static Intent successResult(String accessToken, String userId, String... grantedPermissions) {
        Intent data = new Intent();
        data.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
        data.putExtra(EXTRA_USER_ID, userId);
        if (grantedPermissions.length > 0) {
            data.putStringArrayListExtra(EXTRA_GRANTED_PERMISSIONS, new ArrayList<>(Arrays.asList(grantedPermissions)));
        }
        return data;
    }

    public static Intent errorResult(String message) {
        return new Intent().putExtra(EXTRA_ERROR, message);
    }
}
