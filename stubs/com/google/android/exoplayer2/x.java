package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.h;

/** Stand-in for ExoPlayer's Player interface (ProGuard name x); only its EventListener is used. */
public interface x {
    /**
     * Player.EventListener (ProGuard name d), desugared: every method is abstract here and its
     * default body lives in y.
     */
    interface d {
        void a(ah timeline, Object manifest, int reason);       // onTimelineChanged

        void a(TrackGroupArray trackGroups, h trackSelections); // onTracksChanged

        void b(boolean isLoading);                              // onLoadingChanged

        void a(boolean playWhenReady, int playbackState);       // onPlayerStateChanged

        void c(int repeatMode);                                 // onRepeatModeChanged

        void c(boolean shuffleModeEnabled);                     // onShuffleModeEnabledChanged

        void a(ExoPlaybackException error);                     // onPlayerError

        void d(int reason);                                     // onPositionDiscontinuity

        void a(v playbackParameters);                           // onPlaybackParametersChanged

        void s();                                               // onSeekProcessed
    }
}
