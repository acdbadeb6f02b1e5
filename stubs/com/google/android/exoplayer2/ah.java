package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's Timeline (ProGuard name ah); only named in listener signatures. */
public abstract class ah {
}
