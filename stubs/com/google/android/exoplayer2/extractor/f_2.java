package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer's DefaultExtractorsFactory (ProGuard name f); the app builds one and never uses it. */
public final class f_2 {
}
