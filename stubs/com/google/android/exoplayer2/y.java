package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.h;

/** Stand-in for the desugared companion of Player.EventListener (ProGuard name y): the empty default bodies. */
public final class y {
    public static void a(x.d listener, ah timeline, Object manifest, int reason) {
    }

    public static void a(x.d listener, TrackGroupArray trackGroups, h trackSelections) {
    }

    public static void a(x.d listener, boolean isLoading) {
    }

    public static void a(x.d listener, int repeatMode) {
    }

    public static void b(x.d listener, boolean shuffleModeEnabled) {
    }

    public static void b(x.d listener, int reason) {
    }

    public static void a(x.d listener, v playbackParameters) {
    }

    public static void a(x.d listener) {
    }
}
