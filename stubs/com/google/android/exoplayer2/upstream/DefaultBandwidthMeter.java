package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's DefaultBandwidthMeter, a TransferListener. */
public final class DefaultBandwidthMeter implements TransferListener {
}
