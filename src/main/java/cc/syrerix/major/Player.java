/*
 * Keeps one ExoPlayer-backed audio player for the app, with a playlist of Song objects received
 * from React Native and a current index into it. Calls from JavaScript, remote-control buttons and
 * headset broadcasts change two status fields: status records whether the user wants playback, and
 * playStatus is what is reported to JavaScript and returned by isPlaying. startPlayback prepares a
 * progressive or HLS source for currentSong. ExoPlayer then calls back into onPlayerStateChanged,
 * which restarts a once-a-second progress chain on READY and moves on by playMode on ENDED.
 * Status, item and progress changes are emitted as device events once setReactContext has been
 * called, and status and item changes also reach the PlaybackListener, if one is set.
 */
package cc.syrerix.major;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import cc.syrerix.major.broadcastreceiver.RemoteControlReceiver;
import cc.syrerix.major.common.util.Logger;
import cc.syrerix.major.common.util.MetaDataReader;
import cc.syrerix.major.entity.Song;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player.EventListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.google.android.exoplayer2.Player.STATE_ENDED;
import static com.google.android.exoplayer2.Player.STATE_IDLE;
import static com.google.android.exoplayer2.Player.STATE_READY;

public class Player implements RemoteControlReceiver.RemoteControlCallback, EventListener {
    private String tag = Player.class.getSimpleName();
    /**
     * Set once by getInstance under double-checked locking; volatile so another thread sees the
     * constructed player and not a partly built one.
     */
    private static volatile Player instance = null;
    /**
     * Only one listener is held; setListener replaces any earlier one.
     */
    PlaybackListener listener;

    /**
     * Created in the constructor and not reassigned, so the methods use it without null checks.
     */
    private SimpleExoPlayer exoPlayer;
    private RemoteControlReceiver remoteControlReceiver;
    private AudioNoisyReceiver headsetReceiver;
    private Callback pageCallback;
    private Callback stateCallback;
    private Song currentSong;

    private String playSpeedKey = "KEY_NATIVE_PLAY_SPEED";

    /**
     * The user's intent, set by playOrPause, setStatus, the headset receiver and remote next or
     * previous; resume acts only while this is Playing.
     */
    private Status status = Status.Pause;
    /**
     * The reported state, which is sent to JavaScript, returned by getStatus and isPlaying, and
     * used by progressRunnable.
     */
    private Status playStatus = Status.Pause;
    /**
     * Read from stored preferences when the singleton is built, defaulting to index 2
     * (SequencePlay); setPlayMode writes it back under the same key.
     */
    private Mode playMode = Mode.fromIndex(MetaDataReader.getInt(MainApplication.getAppContext(), "play_mode", 2));
    /**
     * Can be left pointing past the end when setAudioList installs a shorter list without the
     * current URL; previousSong copes with that case.
     */
    private int currentIndex = 0;
    private List<Song> audioList = new ArrayList<>();
    private static final long PROGRESS_INTERVAL_MS = 1000L;
    private static final int MAX_RETRIES = 3;
    /** Retries of the current song since it was started or last became ready. */
    private int retries = 0;
    /**
     * Set by setPendingPageOpen and cleared only by onPageLoaded once a React context is present.
     */
    private boolean pendingPageOpen = false;
    private ReactApplicationContext reactContext;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that first calls
     * getInstance; that thread needs a Looper, and progress ticks run on it.
     */
    private Handler handler = new Handler();

    /**
     * One tick reports the position and schedules the next one a second later, forming a chain;
     * callers cancel pending ticks before posting so only one chain runs.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain ends once playback is reported paused, the song is not progressive, or no
            // song is set; resume or a READY state starts it again.
            if (isPlaying() && currentSong != null && currentSong.getType() == SongType.TYPE_PROGRESSIVE) {
                int duration = (int) exoPlayer.getDuration();
                int progress = (int) exoPlayer.getCurrentPosition();
                sendProgress(duration, progress);
                // The tick is rescheduled only while the position lies between 0 and the duration,
                // so a position outside that range also ends the chain.
                if (progress >= 0 && progress <= duration) {
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        }
    };


    /**
     * Steps back one item, wrapping from index 0 (or from an index left past the end of a shorter
     * list) to the last, whatever the play mode. Returns null only on an empty list.
     */
    private Song previousSong() {
        Song song = null;
        if (audioList != null && audioList.size() > 0) {
            // With three songs, index 2 gives 1, index 3 (equal to the size) gives 2 through this
            // branch, and index 0 or 5 falls to the else branch and gives 2.
            if (currentIndex > 0 && currentIndex <= audioList.size()) {
                currentIndex--;
                currentSong = audioList.get(currentIndex);
                song = currentSong;
            } else {
                currentIndex = audioList.size() - 1;
                currentSong = audioList.get(currentIndex);
                song = currentSong;
            }
            return song;
        }
        return song;
    }

    /**
     * 选择下一首歌
     *
     * @param isNext 是否是点击下一首
     */
    private Song selectNextSong(boolean isNext) {
        Song song = null;
        if (audioList != null && audioList.size() > 0) {
            Logger.e(tag, "isClickNext=" + isNext + "   currentMode=" + playMode + "  currentIndex=" + currentIndex + "  audioList.size()=" + audioList.size());
            // With four songs at index 3, SequencePlay returns null, ListPlay wraps to index 0,
            // RandomPlay picks any index including 3, and SinglePlay returns currentSong, which
            // may itself be null; isNext is only logged.
            if (playMode == Mode.SinglePlay) {
                Logger.e(tag, "SinglePlay");
                song = currentSong;
            } else if (playMode == Mode.SequencePlay) {
                Logger.e(tag, "SequencePlay");
                // Returning null at the last index makes onPlaybackEnded report a pause and makes
                // playNext return false.
                if (currentIndex < audioList.size() - 1) {
                    currentIndex++;
                    currentSong = audioList.get(currentIndex);
                    song = currentSong;
                }
            } else if (playMode == Mode.RandomPlay) {
                Logger.e(tag, "RandomPlay");
                // A new Random is drawn each time, and the current index can come up again.
                currentIndex = new Random().nextInt(audioList.size());
                currentSong = audioList.get(currentIndex);
                song = currentSong;
            } else if (playMode == Mode.ListPlay) {
                Logger.e(tag, "ListPlay");
                if (currentIndex < audioList.size() - 1) {
                    currentIndex++;
                    currentSong = audioList.get(currentIndex);
                    song = currentSong;
                } else {
                    currentIndex = 0;
                    currentSong = audioList.get(currentIndex);
                    song = currentSong;
                }
            }
        } else {
            Logger.e(tag, "audioList 空了");
        }

        return song;
    }

    /**
     * index is the number sent to JavaScript as playStatus; fromIndex maps 1 to Playing and every
     * other value to Pause.
     */
    public enum Status {
        Playing(1), /*播放*/
        Pause(0); /*暂停*/
        private int index;

        Status(int index) {
            this.index = index;
        }

        public static Status fromIndex(int index) {
            switch (index) {
                case 0:
                default:
                    return Pause;
                case 1:
                    return Playing;

            }
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * index is the value persisted under play_mode; fromIndex maps 1 to 4 to their constants and
     * any other value to SequencePlay.
     */
    public enum Mode {

        SinglePlay(1), /*单曲循环*/
        SequencePlay(2), /*顺序播放*/
        RandomPlay(3), /*随机播放*/
        ListPlay(4); /*列表循环*/

        private int index;

        Mode(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public static Mode fromIndex(int index) {
            switch (index) {
                case 1:
                    return SinglePlay;
                case 2:
                    return SequencePlay;
                case 3:
                    return RandomPlay;
                case 4:
                    return ListPlay;
                default:
                    return SequencePlay;
            }
        }

    }


    /**
     * Values compared with Song.getType(); a song of any other type gets no new media source in
     * startPlayback.
     */
    public static class SongType {
        public static int TYPE_PROGRESSIVE = 2;
        public static int TYPE_HLS = 3;
    }


    /**
     * Changes only the intent field; nothing plays or pauses until a later resume or pause checks
     * it.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Needs MainApplication's context to be available, because the player, the remote-control
     * receiver and the broadcast registration all use it here.
     */
    private Player() {
        exoPlayer = ExoPlayerFactory.newSimpleInstance(MainApplication.getAppContext());
        exoPlayer.addListener(this);

        headsetReceiver = new AudioNoisyReceiver();
        remoteControlReceiver = new RemoteControlReceiver(MainApplication.getAppContext());
        remoteControlReceiver.setCallback(this);
        // 注册和Action有关的广播
        registerHeadsetReceiver();
    }

    /**
     * The first call builds the player and registers its broadcast receiver, so it must run on a
     * thread with a Looper because of the Handler field.
     */
    public static Player getInstance() {
        if (instance == null) {
            synchronized (Player.class) {
                if (instance == null) {
                    instance = new Player();
                }
            }
        }
        return instance;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void clearListener(PlaybackListener listener) {
        this.listener = null;
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    /**
     * Persists the mode's index so the next singleton starts with it; the current song is
     * unaffected and only later selections change.
     */
    public void setPlayMode(Mode mode) {
        this.playMode = mode;
        MetaDataReader.putInt(MainApplication.getAppContext(), "play_mode", playMode.getIndex());
    }

    public Mode getPlayMode() {
        return playMode;
    }


    public void ignoreAudioList(ReadableArray list) {

    }


    /**
     * A null or empty array leaves the old list and index as they are; otherwise the list is
     * rebuilt from each map's url and optional fields.
     */
    public void setAudioList(ReadableArray audioList) {
        if (audioList != null && audioList.size() > 0) {
            Logger.e(tag, "设置播放列表");
            if (audioList != null && audioList.size() > 0) {
                Logger.e(tag, "播放列表：" + audioList);
                this.audioList.clear();

                for (int i = 0; i < audioList.size(); ++i) {
                    ReadableMap song = audioList.getMap(i);
                    Logger.e(tag, "-->" + song.toHashMap().toString());
                    String url = song.getString("url");
                    Logger.e(tag, "url-->" + url);
                    // Keeps currentIndex on the playing song in the new list; if several entries
                    // share its URL, the last one wins, and if none does, the index is left
                    // unchanged.
                    if (currentSong != null && currentSong.getUrl().equals(url)) {
                        currentIndex = i;
                    }
                    // Missing keys get fixed defaults, so title, titleImageUrl and anchor are
                    // never left unset.
                    String title = "Harborwave";
                    if (song.hasKey("title")) {
                        title = song.getString("title");
                    }

                    String titleImageUrl = "appLogo";
                    if (song.hasKey("titleImageUrl")) {
                        titleImageUrl = song.getString("titleImageUrl");
                    }
                    String anchor = "Harborwave";
                    if (song.hasKey("anchor")) {
                        anchor = song.getString("anchor");
                    }
                    // Entries without a type are treated as progressive.
                    int type = SongType.TYPE_PROGRESSIVE;
                    if (song.hasKey("type")) {
                        type = song.getInt("type");
                    }

                    this.audioList.add(new Song(url, title, titleImageUrl, anchor, type));
                }
            }
        }
    }

    /**
     * Returns false on an empty list or an index outside 0 to size minus 1; otherwise it returns
     * startPlayback's result and emits no itemChanged event.
     */
    public boolean playAt(int index) {

        boolean flag = false;
        if (audioList != null && audioList.size() > 0) {
            if (index >= audioList.size() || index < 0) {
                return false;
            }
            currentIndex = index;
            currentSong = audioList.get(currentIndex);
            if (currentSong != null && currentSong.getUrl() != null) {
                // playStatus is set before starting so that startPlayback's exception path can
                // turn it back to Pause.
                playStatus = Status.Playing;
                flag = startPlayback();
            }
            return flag;
        }
        return flag;
    }


    /**
     * Returns true once a previous song with a URL exists, whether or not startPlayback succeeds;
     * playStatus becomes Playing even on an empty list.
     */
    public boolean playPrevious() {
        playStatus = Status.Playing;
        boolean flag = false;
        Song song = previousSong();
        if (song != null && song.getUrl() != null) {
            flag = true;
            Logger.e(tag, "--->" + song.getUrl());
            startPlayback();
            notifyItemChanged();
            return true;
        }
        return flag;
    }

    /**
     * With a React context present, a true value emits skipToPage at once, and onPageLoaded emits
     * it a second time and clears the flag.
     */
    public void setPendingPageOpen(boolean pendingPageOpen) {
        this.pendingPageOpen = pendingPageOpen;

        if (pendingPageOpen && reactContext != null) {
            Logger.e(tag, "收到启动播放页通知");
            WritableMap map = new WritableNativeMap();
            map.putString("open", "harborwave://audioPlayer");
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("skipToPage", map);
        }
    }

    /**
     * Does nothing unless a pending open was recorded and a React context is set.
     */
    public void onPageLoaded() {
        if (pendingPageOpen && reactContext != null) {
            Logger.e(tag, "收到界面加载完成通知");
            pendingPageOpen = false;
            WritableMap map = new WritableNativeMap();
            map.putString("open", "harborwave://audioPlayer");
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("skipToPage", map);
        }
    }

    /**
     * 播放 暂停
     */
    public boolean pause() {
        boolean flag = false;
        Logger.e(tag, "----------1--------");
        // Returns false and changes nothing when no song is set or ExoPlayer is idle; status is
        // left to the callers, and the progress chain stops at its next tick because isPlaying
        // turns false.
        if (currentSong!=null&&exoPlayer.getPlaybackState() != STATE_IDLE) {
            Logger.e(tag, "----------2--------");
            playStatus = Status.Pause;
            flag = true;
            exoPlayer.setPlayWhenReady(false);
            notifyStatusChanged();
            Logger.e(tag, "----------3--------");
        }
        return flag;
    }

    /**
     * Reads only the reported state, not ExoPlayer, so it can differ from what the player is
     * actually doing.
     */
    public boolean isPlaying() {
        return playStatus != Status.Pause;
    }

    public int getCurrentType() {

        // With no current song the answer is HLS, so type checks made before anything plays take
        // the HLS branches.
        return currentSong != null ? currentSong.getType() : SongType.TYPE_HLS;
    }

    public void resume() {
        // After the headset is unplugged or playOrPause pauses, status is Pause, so remotePlay
        // does nothing until status becomes Playing again.
        if (playStatus == Status.Pause && status == Status.Playing) {
            if(currentSong!=null) {
                playStatus = Status.Playing;
                if (currentSong.getType() == SongType.TYPE_PROGRESSIVE) {
                    if (exoPlayer.getPlaybackState() == STATE_ENDED) {
                        // The last song of the list has ended: it plays again from the start.
                        exoPlayer.seekTo(0L);
                    }
                    exoPlayer.setPlayWhenReady(true);
                    // Restarts the progress chain, which ended while paused; a tick still pending
                    // from before the pause is dropped so only one chain runs.
                    handler.removeCallbacks(progressRunnable);
                    handler.post(progressRunnable);
                    notifyStatusChanged();
                    Logger.e(tag, "  从 暂停  ---》 播放");
                } else {
                    exoPlayer.setPlayWhenReady(true);
                    notifyStatusChanged();
                    Logger.e(tag, "再次播放广播");
                }

            }

        }

    }


    /**
     * Builds a new media source for currentSong and starts it, using the first list item when
     * nothing is selected yet. Any exception resets playStatus to Pause and reports it. Returns
     * true once a song has been started.
     */
    private boolean startPlayback() {
        // Activates the remote-control receiver before each new source so media buttons reach this
        // player.
        remoteControlReceiver.activate();
        handler.removeCallbacks(progressRunnable);
        // Each new song starts with a fresh retry budget for onPlayerError.
        retries = 0;
        try {
            Logger.e(tag, "  从头播放 ");
            // Falls back to the first item without changing currentIndex, so events may report an
            // index that does not match this song.
            if (currentSong == null && audioList != null && audioList.size() > 0) {
                currentSong = audioList.get(0);
            }
            if (currentSong != null && currentSong.getUrl() != null) {
                Logger.e(tag, "resType:" + currentSong.getType());
                String url = currentSong.getUrl();
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                Context context = MainApplication.getAppContext();
                // A new factory and bandwidth meter are built for each song and used only for the
                // progressive source.
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer2018"), bandwidthMeter);
                Uri uri = Uri.parse(url);
                // A type other than these two prepares no new source but still calls
                // setPlayWhenReady(true).
                if (currentSong.getType() == SongType.TYPE_PROGRESSIVE) {
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                    exoPlayer.prepare(mediaSource);
                } else if (currentSong.getType() == SongType.TYPE_HLS) {
                    // 兼容 hls
                    DataSource.Factory hlsDataSourceFactory = createDataSourceFactory(true);
                    HlsMediaSource hlsMediaSource = new HlsMediaSource(uri, hlsDataSourceFactory, null, null);
                    exoPlayer.prepare(hlsMediaSource);
                }
                // Reached for any type, so the result is true whenever the song has a URL and no
                // exception was thrown.
                exoPlayer.setPlayWhenReady(true);
                notifyStatusChanged();
                return true;
            }
        } catch (Exception e) {
            playStatus = Status.Pause;
            Logger.e(tag, "播放发生异常: " + e.toString());
            notifyStatusChanged();
        }
        return false;
    }

    /**
     * Delegates to the application's factory with a null argument; useBandwidthMeter is not passed
     * on.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return MainApplication.getInstance().createDataSourceFactory(null);
    }

    /**
     * Returns true once a next song was chosen, even if startPlayback then fails; false leaves the
     * current song and playStatus as they were.
     */
    public boolean playNext() {

        boolean flag = false;
        Song song = selectNextSong(true);
        if (song != null && song.getUrl() != null) {
            Logger.e(tag, "next()-->" + song.getUrl());
            playStatus = Status.Playing;
            startPlayback();
            notifyItemChanged();
            return true;
        }
        return flag;
    }


    /**
     * 获取当前播放时间 单位秒
     */
    public int getCurrentPositionSeconds() {
        // Truncates milliseconds, so 65999 ms reads as 65 seconds.
        return exoPlayer != null ? (int) (exoPlayer.getCurrentPosition() / 1000) : 0;
    }

    /**
     * 拖动播放点
     */
    public boolean seekTo(int position) {
        // position is in milliseconds, the unit ExoPlayer uses; the result is true whenever a song
        // is current, including when the target ends the song.
        boolean flag = false;
        if (currentSong != null) {
            flag = true;
            // A target at or beyond getDuration() is handled as the song ending, so the next one is
            // chosen by playMode instead of seeking.
            if (exoPlayer.getDuration() <= position) {
                onPlaybackEnded();
                return flag;
            }
            exoPlayer.seekTo(position);
            // Reports the new position at once instead of waiting up to a second for the next
            // tick.
            sendProgress((int) exoPlayer.getDuration(), (int) exoPlayer.getCurrentPosition());
        }

        return flag;
    }

    public Status getStatus() {
        // Returns the reported state, not the intent held in status.
        return playStatus;
    }


    public void setReactContext(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * Converts milliseconds to whole seconds with integer division, so a total of 185400 is sent
     * as 185.
     */
    private void sendProgress(int total, int progress) {
        if (reactContext != null) {
            WritableMap params = new WritableNativeMap();
            params.putInt("totalTime", total / 1000);
            params.putInt("currentTime", progress / 1000);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("playProgressChanged", params);
        }
    }


    /**
     * 播放状态改变
     */
    private void notifyStatusChanged() {
        // Sends playStatus as 0 or 1 together with currentIndex, then tells the listener; both
        // steps are skipped when their target is unset.
        Logger.e(tag, "---------notifyPlayStatusChanged------1------");
        if (reactContext != null) {
            Logger.e(tag, "---------notifyPlayStatusChanged-----2-------");
            WritableMap params = new WritableNativeMap();
            params.putInt("playStatus", playStatus.getIndex());
            params.putInt("index", currentIndex);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("playStatusChanged", params);

        }
        if (this.listener != null) {
            Logger.e(tag, "---------notifyPlayStatusChanged------3------");
            listener.onPlaybackChanged();
        }

    }

    private void notifyItemChanged() {
        if (reactContext != null) {
            WritableMap params = new WritableNativeMap();
            params.putInt("index", currentIndex);
            // Unlike playProgressChanged, totalTime here is sent in milliseconds.
            params.putInt("totalTime", (int) exoPlayer.getDuration());
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("itemChanged", params);
        }
        if (this.listener != null) {
            listener.onPlaybackChanged();
        }
    }

    private void notifyMediaStop() {
        if (reactContext != null) {
            WritableMap params;
            // Reads currentSong before building the maps, so a current song is needed whenever a
            // React context is set; the event carries the second, empty map.
            int type = currentSong.getType();
            params = new WritableNativeMap();
            params.putString("type", currentSong.getTitle());
            params = new WritableNativeMap();
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("EventMediaStop", params);
        }
        if (this.listener != null) {
            listener.onPlaybackChanged();
        }
    }




    /**
     * Of the registered actions, only becoming noisy is acted on; headset plug and Bluetooth
     * connection broadcasts are only logged.
     */
    private class AudioNoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.e(tag, "收到广播--1--》" + action);

            if (android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                Logger.e(tag, "耳机拔出");
                // Clearing the intent first keeps remotePlay from restarting playback until the
                // user asks again through playOrPause.
                status = Status.Pause;
                pause();
            }
        }
    }

    /**
     * Registers on the application context and is called by the constructor, so the receiver lives
     * as long as that registration.
     */
    public void registerHeadsetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        MainApplication.getAppContext().registerReceiver(headsetReceiver, intentFilter);
    }

    /**
     * 播放器状态改变
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {

        // Ended hands over to onPlaybackEnded; ready clears the retry count, reapplies the saved
        // speed and restarts progress reporting, dropping a pending tick so only one chain runs.
        // Other states are ignored.
        if (state == STATE_ENDED) {
            onPlaybackEnded();
        } else if (state == STATE_READY) {
            Logger.e(tag, "State Ready");
            retries = 0;
            // Reapplies the stored speed, 1.0 if none is stored, to each newly ready source;
            // setPlaybackSpeed also writes the value back.
            float speed = MetaDataReader.getFloat(MainApplication.getAppContext(), playSpeedKey, 1.0f);
            setPlaybackSpeed(speed);
            notifyStatusChanged();
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
        }
    }

    /**
     * 播放失败
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // A song is retried up to MAX_RETRIES times; then playStatus turns to Pause and is reported.
        Logger.e(tag, "onPlayerError");
        // The post-increment lets errors at counts 0, 1 and 2 retry; the fourth error, with the
        // count at 3, reports a pause, and READY or a new song resets the count.
        if (exoPlayer != null && retries++ < MAX_RETRIES) {
            Logger.e(tag, "retry");
            exoPlayer.retry();
        } else {
            playStatus = Status.Pause;
            notifyStatusChanged();
        }

    }

    /**
     * Progress ticks stop first so they don't report the finished song; when selectNextSong gives
     * null, playback stays ended and playStatus turns to Pause.
     */
    private void onPlaybackEnded() {
        handler.removeCallbacks(progressRunnable);
        Song song = selectNextSong(false);
        if (song != null) {
            playStatus = Status.Playing;
            startPlayback();
            notifyItemChanged();
        } else {
            playStatus = Status.Pause;
            notifyStatusChanged();
        }
    }

    @Override
    public void playOrPause() {
        // Toggles on the reported state and sets the intent to match before pausing or resuming.
        if (playStatus == Status.Playing) {
            // 说明需要 暂停操作
            Logger.e(tag, "playOrPause 暂停播放");
            this.status = Status.Pause;
            // If pause declines because no song is set or the player is idle, playStatus stays
            // Playing while status is already Pause.
            pause();
        } else if (playStatus == Status.Pause) {
            Logger.e(tag, " playOrPause 开始播放");
            this.status = Status.Playing;
            resume();
        }
    }

    @Override
    public void remotePlay() {
        Logger.e(tag, " remotePlay 开始播放");
        // Leaves status alone, so this works only while the user's intent is still Playing.
        resume();
    }

    @Override
    public void remotePause() {
        Logger.e(tag, " remotePause 暂停播放");
        // Leaves status as Playing, so a later remotePlay can resume.
        pause();
    }

    @Override
    public void remoteNext() {
        Logger.e(tag, " remoteNext 播放下一首");
        // Progressive songs move to the next item by playMode; for HLS songs the button only
        // resumes; other types and a missing song are ignored.
        if (currentSong != null) {
            if (currentSong.getType() == SongType.TYPE_PROGRESSIVE) {
                status = Status.Playing;
                playNext();
            } else if (currentSong.getType() == SongType.TYPE_HLS) {
                resume();
            }
        }
    }

    @Override
    public void remotePrevious() {
        Logger.e(tag, " remotePrevious 播放上一首");
        if (currentSong != null) {
            // Same split as remoteNext, with previousSong wrapping at the start of the list.
            if (currentSong.getType() == SongType.TYPE_PROGRESSIVE) {
                status = Status.Playing;
                playPrevious();
            } else if (currentSong.getType() == SongType.TYPE_HLS) {
                resume();
            }
        }
    }


    // 设置音速
    public void setPlaybackSpeed(Float speed) {
        // Accepts only speeds above 0 and up to 2, so 2.0 is applied and both 0 and 2.5 are
        // ignored without being stored.
        if (speed <= 0) {
            return;
        }
        if (speed > 2) {
            return;
        }
        // Stored before it is applied, so onPlayerStateChanged reuses it for later songs even when
        // applying it fails.
        MetaDataReader.putFloat(MainApplication.getAppContext(), playSpeedKey, speed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            try {
                if (exoPlayer != null) {
                    PlaybackParameters parameters = new PlaybackParameters(speed);
                    exoPlayer.setPlaybackParameters(parameters);
                }
            } catch (Exception e) {
                Log.e(tag, "set err:" + e.getMessage());
            }
        }
    }


    /**
     * These remaining EventListener callbacks are required by the interface and take no action
     * here.
     */
    @Override
    public void onPositionDiscontinuity(int timelineChangeReason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * 加载进度
     *
     * @param isLoading boolean: 正在加载就为true 否则就是false
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }


}
