/*
 * Stand-in for Google Play services' GoogleSignInOptions, by the ProGuard names the app calls:
 * f is DEFAULT_SIGN_IN; a is the Builder: a(options) starts from options, b() requests the email,
 * a() the id, c() the profile, d() builds. The options name what the sign-in screen is asked for.
 */
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions f = new a().a().d();

    private final Set<String> requested;

    private GoogleSignInOptions(Set<String> requested) {
        this.requested = requested;
    }

    public ArrayList<String> getRequested() {
        return new ArrayList<>(requested);
    }

    public static final class a {
        private final Set<String> requested = new LinkedHashSet<>();

        private a() {
        }

        public a(GoogleSignInOptions options) {
            requested.addAll(options.requested);
        }

        public a b() {
            requested.add("email");
            return this;
        }

        public a a() {
            requested.add("openid");
            return this;
        }

        public a c() {
            requested.add("profile");
            return this;
        }

        public GoogleSignInOptions d() {
            return new GoogleSignInOptions(new LinkedHashSet<>(requested));
        }
    }
}
