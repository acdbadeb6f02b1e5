/*
 * Ignores user agent and listener.
 */
package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's DefaultHttpDataSourceFactory. */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
    }
}
