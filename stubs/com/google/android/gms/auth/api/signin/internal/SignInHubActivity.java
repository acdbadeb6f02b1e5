/*
 * Stand-in for Google Play services' sign-in screen (SignInHubActivity), which
 * Auth.GoogleSignInApi.a(client) names and the app starts for a result with request code 101.
 * There is no user and no Google server here, so the screen itself shows nothing; the result it
 * would give back to the starting activity's onActivityResult is made with:
 *   signed in:  RESULT_OK,       SignInHubActivity.resultFor(GoogleSignInAccount.create(id, email, name, given, family, photoUri))
 *   cancelled:  RESULT_CANCELED, null or SignInHubActivity.cancelledResult()
 * The account travels as the Bundle extra EXTRA_ACCOUNT (keys id, email, displayName, givenName,
 * familyName, photoUrl); a result without it carries the failure code EXTRA_STATUS.
 * e.g. under Robolectric:
 *   shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
 *           Activity.RESULT_OK, SignInHubActivity.resultFor(account));
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_REQUESTED = "com.google.android.gms.signin.requested";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String EXTRA_STATUS = "googleSignInStatus";
    /** The user left the screen without signing in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static Intent resultFor(GoogleSignInAccount account) {
        Bundle bundle = new Bundle();
        bundle.putString("id", account.getId());
        bundle.putString("email", account.getEmail());
        bundle.putString("displayName", account.getDisplayName());
        bundle.putString("givenName", account.getGivenName());
        bundle.putString("familyName", account.getFamilyName());
        bundle.putString("photoUrl", account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString());
        return new Intent().putExtra(EXTRA_ACCOUNT, bundle);
    }

    public static Intent cancelledResult() {
        return new Intent().putExtra(EXTRA_STATUS, SIGN_IN_CANCELLED);
    }

    public static GoogleSignInAccount accountFrom(Intent data) {
        Bundle bundle = data == null ? null : data.getBundleExtra(EXTRA_ACCOUNT);
        if (bundle == null) {
            return null;
        }
        String photoUrl = bundle.getString("photoUrl");
        return GoogleSignInAccount.create(bundle.getString("id"), bundle.getString("email"),
                bundle.getString("displayName"), bundle.getString("givenName"), bundle.getString("familyName"),
                photoUrl == null ? null : Uri.parse(photoUrl));
    }

    public static Status statusFrom(Intent data) {
        int code = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(EXTRA_STATUS, SIGN_IN_CANCELLED);
        return new Status(code == Status.SUCCESS ? SIGN_IN_CANCELLED : code);
    }
}
