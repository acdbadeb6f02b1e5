package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's FileDataSourceFactory. */
public final class FileDataSourceFactory implements DataSource.Factory {
}
