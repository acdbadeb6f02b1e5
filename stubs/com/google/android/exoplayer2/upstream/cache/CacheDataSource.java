package com.google.android.exoplayer2.upstream.cache;

/** Stand-in for ExoPlayer's CacheDataSource: its flag and listener type. */
public final class CacheDataSource {
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    public interface EventListener {
    }
}
