package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's PlaybackParameters (ProGuard name v): the playback speed. */
public final class v {
    public final float speed;

    public v(float speed) {
        this.speed = speed;
    }
}
