package com.google.android.exoplayer2.upstream.cache;

/** Stand-in for ExoPlayer's NoOpCacheEvictor. */
public final class NoOpCacheEvictor {
}
