/* Stand-in for Google Play services' Api: the key of an API a client is built with, and its options type. */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
