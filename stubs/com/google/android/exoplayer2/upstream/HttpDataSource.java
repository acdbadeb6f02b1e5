package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's HttpDataSource. */
public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}
