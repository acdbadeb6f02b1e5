package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's DataSink; the app passes no sink factory. */
public interface DataSink {
    interface Factory {
    }
}
