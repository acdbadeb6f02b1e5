package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's DataSource; the stand-in player reads its media itself, so none is opened. */
public interface DataSource {
    interface Factory {
    }
}
