package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's DefaultBandwidthMeter (ProGuard name n), a TransferListener. */
public final class DefaultBandwidthMeter implements TransferListener {
}
