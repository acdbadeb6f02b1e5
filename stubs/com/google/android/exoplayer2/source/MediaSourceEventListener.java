package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer's MediaSourceEventListener; the app passes none. */
public interface MediaSourceEventListener {
}
