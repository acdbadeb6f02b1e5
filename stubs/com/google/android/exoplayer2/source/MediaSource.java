package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer's MediaSource: what the stand-in player prepares. */
public interface MediaSource {
    /** Loads the media far enough to know its duration in ms (C.TIME_UNSET if it has none); blocks. */
    long loadDurationMs() throws Exception;
}
