/*
 * Stand-in for Google Play services' GoogleSignInAccount: a Google user's id, email, names and
 * photo address. create() makes one for the sign-in screen's result (see internal.SignInHubActivity).
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Holds only profile fields: unlike the Play services class, this stub has no id token, server
 * auth code or granted scopes.
 */
public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    private GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    public static GoogleSignInAccount create(String id, String email, String displayName, String givenName,
                                             String familyName, Uri photoUrl) {
        return new GoogleSignInAccount(id, email, displayName, givenName, familyName, photoUrl);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", email=" + email + "}";
    }
}
