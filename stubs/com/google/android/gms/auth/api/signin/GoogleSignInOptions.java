/*
 * Stand-in for Google Play services' GoogleSignInOptions: the options name what the sign-in
 * screen is asked for.
 */
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {

    /**
     * Only the id here; Play services' default also requests the profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().build();

    private final Set<String> requested;

    private GoogleSignInOptions(Set<String> requested) {
        this.requested = requested;
    }

    public ArrayList<String> getRequested() {
        return new ArrayList<>(requested);
    }

    public static final class Builder {
        private final Set<String> requested = new LinkedHashSet<>();

        /**
         * Private here; Play services' no-argument Builder is public.
         */
        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            requested.addAll(options.requested);
        }

        public Builder requestEmail() {
            requested.add("email");
            return this;
        }

        public Builder requestId() {
            requested.add("openid");
            return this;
        }

        public Builder requestProfile() {
            requested.add("profile");
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new LinkedHashSet<>(requested));
        }
    }
}
