package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's TrackSelectionArray (ProGuard name h); only named in listener signatures. */
public final class h {
}
