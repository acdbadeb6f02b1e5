package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer's TrackGroupArray; only named in listener signatures. */
public final class TrackGroupArray {
}
