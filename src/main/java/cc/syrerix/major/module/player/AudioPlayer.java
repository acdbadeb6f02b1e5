package cc.syrerix.major.module.player;

import android.net.Uri;

import cc.syrerix.major.MainApplication;
import cc.syrerix.major.common.util.Logger;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.ag;
import com.google.android.exoplayer2.ah;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.h;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.v;
import com.google.android.exoplayer2.x;

/**
 * There is one process-wide player, built from the application context, so it can outlive any
 * single screen.
 */
public class AudioPlayer {

    private static final String logTag = AudioPlayer.class.getSimpleName();
    private DefaultTrackSelector trackSelector;
    private final static DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private ag player;
    private DataSource.Factory dataSourceFactory;
    public static AudioPlayer instance = null;
    private static final int MAX_RETRIES = 3;
    /** Retries of the stream since play or since it last became ready. */
    private int retries = 0;

    private AudioPlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // These parameters are applied to the selector right after it is built and before the
        // player is created from it.
        DefaultTrackSelector.Parameters params = new DefaultTrackSelector.c().e();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        trackSelector.a(params);
        player = ExoPlayerFactory.newSimpleInstance(MainApplication.getAppContext(), trackSelector);
        player.a(new x.d() {
            @Override
            public void b(boolean isLoading) {
                Logger.e(logTag, "onLoadingChanged:" + isLoading);
            }

            @Override
            public void a(boolean playWhenReady, int playbackState) {
                Logger.e(logTag, "onPlayerStateChanged:ready:" + playWhenReady+",state:"+playbackState);
                if (playbackState == 3) {
                    retries = 0;
                }
            }

            @Override
            public void a(ExoPlaybackException error) {
                Logger.e(logTag, "onPlayerError:" + error.getMessage());
                // A source that keeps failing is prepared again at most MAX_RETRIES times.
                if (retries++ < MAX_RETRIES) {
                    player.o();
                    Logger.e(logTag,"retry");
                }
            }

            @Override
            public void a(TrackGroupArray trackGroups, h trackSelections) {

            }

            @Override
            public void a(ah timeline, @android.support.annotation.Nullable Object manifest, int reason) {

            }

            @Override
            public void a(v playbackParameters) {

            }

            @Override
            public void c(int repeatMode) {

            }

            @Override
            public void c(boolean shuffleModeEnabled) {

            }

            @Override
            public void d(int reason) {

            }

            @Override
            public void s() {

            }
        });
    }


    /**
     * Creates the single instance lazily. Once it exists, callers return it without taking the
     * lock.
     */
    public static AudioPlayer getInstance() {
        if (null == instance) {
            synchronized (AudioPlayer.class) {
                if (null == instance) {
                    instance = new AudioPlayer();
                    // This returns the same object as the final return.
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * Every call builds a new data source factory and treats the URI as an HLS stream. Any
     * exception while parsing or setting up is logged and swallowed, and the caller gets no
     * signal.
     */
    public void play(String uriString) {
        try {
            Uri uri = Uri.parse(uriString);
            retries = 0;
            dataSourceFactory = buildDataSourceFactory(true);
            HlsMediaSource source = new HlsMediaSource(uri, dataSourceFactory, null, null);
            player.a(source);
            player.a(true);
        } catch (Exception e) {
            Logger.e(logTag, "playRadioErr:" + e.getMessage());
            e.printStackTrace();
        }
    }



    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return MainApplication.getInstance()
                .createDataSourceFactory(null);
    }

    public void resume() {
        player.a(true);
    }

    public void pause() {
        player.a(false);
    }

    public boolean isPlaying() {
        return player.z();
    }

    /**
     * After release, player is null but getInstance keeps returning this object. Calling play,
     * resume, pause or isPlaying afterwards throws NullPointerException.
     */
    public void release() {
        if (player != null) {
            player.B();
            player = null;
            trackSelector = null;
        }

    }


}
