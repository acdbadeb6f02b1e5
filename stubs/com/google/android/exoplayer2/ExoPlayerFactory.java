package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** Stand-in for ExoPlayer's ExoPlayerFactory: builds the stand-in player. */
public final class ExoPlayerFactory {
    public static ag newSimpleInstance(Context context) {
        return new ag();
    }

    public static ag newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new ag();
    }
}
