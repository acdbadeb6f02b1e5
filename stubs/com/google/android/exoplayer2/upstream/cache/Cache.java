package com.google.android.exoplayer2.upstream.cache;

/** Stand-in for ExoPlayer's Cache. */
public interface Cache {
}
