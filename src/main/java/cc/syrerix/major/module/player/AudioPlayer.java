/*
 * Wraps a single ExoPlayer instance that plays HLS audio streams from a URL string. The private
 * constructor builds the player with adaptive track selection driven by a shared bandwidth meter,
 * and attaches a listener that counts errors in retries and resets the count once playback is
 * ready. play resets the count, builds a new HLS source and starts it, while resume, pause and
 * isPlaying only read or flip the play-when-ready flag. release frees the player, and all later
 * calls depend on a player that has not been released.
 */
package cc.syrerix.major.module.player;

import android.net.Uri;

import cc.syrerix.major.MainApplication;
import cc.syrerix.major.common.util.Logger;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AudioPlayer {

    private static final String logTag = AudioPlayer.class.getSimpleName();
    private DefaultTrackSelector trackSelector;
    /**
     * Static, so the one meter is created with the class and shared by every track selection
     * factory built from it.
     */
    private final static DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    /**
     * Set once by getInstance and never cleared, not even by release.
     */
    public static AudioPlayer instance = null;
    private static final int MAX_RETRIES = 3;
    /** Retries of the stream since play or since it last became ready. */
    private int retries = 0;

    /**
     * The bandwidth meter feeds the adaptive factory, so stream variants are picked from measured
     * throughput. The default parameters built here are applied before the player is created, and
     * the player uses the application context rather than an activity context.
     */
    private AudioPlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector.Parameters params = new DefaultTrackSelector.ParametersBuilder().build();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        trackSelector.setParameters(params);
        player = ExoPlayerFactory.newSimpleInstance(MainApplication.getAppContext(), trackSelector);
        player.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                Logger.e(logTag, "onLoadingChanged:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Logger.e(logTag, "onPlayerStateChanged:ready:" + playWhenReady+",state:"+playbackState);
                // Setting the count back to zero when the stream becomes ready gives a later run
                // of failures the full set of retries again.
                if (playbackState == Player.STATE_READY) {
                    retries = 0;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Logger.e(logTag, "onPlayerError:" + error.getMessage());
                // A source that keeps failing is prepared again at most MAX_RETRIES times.
                if (retries++ < MAX_RETRIES) {
                    // The test uses the value before the increment. Errors arriving with retries
                    // at 0, 1 and 2 each call retry, while the fourth error only raises retries to
                    // 4 and nothing else happens until play or a ready state resets it.
                    player.retry();
                    Logger.e(logTag,"retry");
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, @android.support.annotation.Nullable Object manifest, int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }


    /**
     * Double-checked locking. The first call builds the player, so MainApplication's context must
     * already be available by then.
     */
    public static AudioPlayer getInstance() {
        if (null == instance) {
            synchronized (AudioPlayer.class) {
                if (null == instance) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces whatever source is loaded, because prepare swaps in the new HLS source
     * and setPlayWhenReady starts playback as soon as enough is buffered.
     */
    public void play(String uriString) {
        try {
            Uri uri = Uri.parse(uriString);
            // Reset here so a new stream does not inherit failures from the previous one.
            retries = 0;
            dataSourceFactory = buildDataSourceFactory(true);
            HlsMediaSource source = new HlsMediaSource(uri, dataSourceFactory, null, null);
            player.prepare(source);
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            // Any exception from parsing, building or preparing is logged and swallowed, so the
            // caller gets no error back.
            Logger.e(logTag, "playRadioErr:" + e.getMessage());
            e.printStackTrace();
        }
    }



    /**
     * Always returns the factory that the application creates when passed a null argument.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return MainApplication.getInstance()
                .createDataSourceFactory(null);
    }

    /**
     * Only raises the play-when-ready flag; it does not prepare the source again.
     */
    public void resume() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    /**
     * Reports the play-when-ready flag, so it is true while buffering or stalled and does not mean
     * audio is actually sounding.
     */
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    /**
     * The guard makes a second call do nothing. Because instance is not cleared, getInstance keeps
     * returning this object with a null player afterward.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }

    }


}
