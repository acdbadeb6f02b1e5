package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/** Stand-in for ExoPlayer's SimpleCache; the stand-in player caches nothing. */
public final class SimpleCache implements Cache {
    public SimpleCache(File cacheDir, NoOpCacheEvictor evictor) {
    }
}
