package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer. It renders nothing but keeps a
 * player's state: prepare loads the source's duration on a worker thread, then STATE_READY is
 * reported on the main looper; the position moves with SystemClock while playWhenReady is on,
 * scaled by the speed, and reaching the duration reports STATE_ENDED. A failed load reports
 * an ExoPlaybackException and leaves the player idle.
 */
public class SimpleExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = this::checkEnded;
    private MediaSource source;
    /** Counts prepares and releases so that a load finishing late for an older one is dropped. */
    private int generation;
    private int state = Player.STATE_IDLE;
    private boolean playWhenReady;
    private float speed = 1f;
    private long durationMs = C.TIME_UNSET;
    /** The position held at clockMs, the elapsedRealtime of the last change. */
    private long positionMs;
    private long clockMs;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Starts from 0 with an unknown duration until the source is loaded. */
    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        final int gen = ++generation;
        durationMs = C.TIME_UNSET;
        positionMs = 0;
        clockMs = SystemClock.elapsedRealtime();
        setState(Player.STATE_BUFFERING);
        Thread loader = new Thread(() -> {
            try {
                long duration = mediaSource.loadDurationMs();
                handler.post(() -> onLoaded(gen, duration));
            } catch (Exception e) {
                handler.post(() -> onLoadError(gen, e));
            }
        }, "ExoPlayer:Loader");
        loader.setDaemon(true);
        loader.start();
    }

    private void onLoaded(int gen, long duration) {
        if (gen != generation) {
            return;
        }
        durationMs = duration;
        clockMs = SystemClock.elapsedRealtime();
        setState(Player.STATE_READY);
    }

    private void onLoadError(int gen, Exception e) {
        if (gen != generation) {
            return;
        }
        state = Player.STATE_IDLE;
        ExoPlaybackException error = new ExoPlaybackException(e);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        rebase();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** One of Player's STATE_ values. */
    public int getPlaybackState() {
        return state;
    }

    /** In ms, C.TIME_UNSET while unknown (and always for a live HLS stream) */
    public long getDuration() {
        return durationMs;
    }

    /** In ms */
    public long getCurrentPosition() {
        long position = positionMs;
        if (state == Player.STATE_READY && playWhenReady) {
            position += (long) ((SystemClock.elapsedRealtime() - clockMs) * speed);
        }
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** A seek back from the end makes the player ready again. */
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        clockMs = SystemClock.elapsedRealtime();
        if (state == Player.STATE_ENDED && positionMs < durationMs) {
            setState(Player.STATE_READY);
        } else {
            scheduleEnd();
        }
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        rebase();
        speed = playbackParameters.speed;
        scheduleEnd();
    }

    /** Prepares the last source again after a failure. */
    public void retry() {
        if (source != null && state == Player.STATE_IDLE) {
            prepare(source);
        }
    }

    /** Stops all work; nothing is reported afterwards. */
    public void release() {
        generation++;
        handler.removeCallbacks(endCheck);
        listeners.clear();
        source = null;
        state = Player.STATE_IDLE;
    }

    private void rebase() {
        positionMs = getCurrentPosition();
        clockMs = SystemClock.elapsedRealtime();
    }

    private void setState(int newState) {
        state = newState;
        scheduleEnd();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (state == Player.STATE_READY && playWhenReady && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endCheck, (long) Math.ceil((durationMs - getCurrentPosition()) / speed));
        }
    }

    private void checkEnded() {
        if (getCurrentPosition() < durationMs) {
            scheduleEnd();
            return;
        }
        positionMs = durationMs;
        clockMs = SystemClock.elapsedRealtime();
        setState(Player.STATE_ENDED);
    }
}
