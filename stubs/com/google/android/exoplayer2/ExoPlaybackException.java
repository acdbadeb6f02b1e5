package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's ExoPlaybackException: a failure while loading a source. */
public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
