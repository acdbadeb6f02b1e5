package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for ExoPlayer's ExtractorMediaSource: a progressive file or http
 * url. Its duration is read with javax.sound.sampled, so WAV (and the JDK's other formats) work.
 */
public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public long loadDurationMs() throws Exception {
        URL url = uri.getScheme() == null ? new File(uri.getPath()).toURI().toURL() : new URL(uri.toString());
        try (AudioInputStream audio = AudioSystem.getAudioInputStream(url)) {
            return (long) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
        }
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
