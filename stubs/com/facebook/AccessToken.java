/*
 * Stand-in for the Facebook SDK's AccessToken: a token string, the user id it belongs to and the
 * permissions granted and declined with it. LoginManager makes it the current token on a login.
 */
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    public AccessToken(String token, String userId, Set<String> permissions, Set<String> declinedPermissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " permissions:" + permissions + "}";
    }
}
