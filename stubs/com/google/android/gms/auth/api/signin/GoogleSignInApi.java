/*
 * Stand-in for Google Play services' GoogleSignInApi: getSignInIntent is the intent
 * of the sign-in screen (internal.SignInHubActivity, which documents the result it gives) that the
 * app starts for a result; getSignInResultFromIntent reads that result: an account in it is a
 * successful sign-in and becomes the last signed-in account; no account (or no intent, as on
 * RESULT_CANCELED) is an unsuccessful result. silentSignIn answers the last signed-in account, or
 * status 4 (sign-in required) when there is none. signOut forgets the last signed-in
 * account and answers a success status.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(client.getContext(), SignInHubActivity.class);
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options != null) {
            intent.putStringArrayListExtra(SignInHubActivity.EXTRA_REQUESTED, options.getRequested());
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = SignInHubActivity.accountFrom(data);
        if (account == null) {
            return new GoogleSignInResult(null, SignInHubActivity.statusFrom(data));
        }
        GoogleSignIn.setLastSignedInAccount(account);
        return new GoogleSignInResult(account, new Status(Status.SUCCESS));
    }

    public PendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(client.getContext());
        return new PendingResult<>(new GoogleSignInResult(account, new Status(account != null ? Status.SUCCESS : 4)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleSignIn.setLastSignedInAccount(null);
        return new PendingResult<>(new Status(Status.SUCCESS));
    }
}
