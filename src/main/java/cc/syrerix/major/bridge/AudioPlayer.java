/*
 * Exposes the shared Player singleton to JavaScript under the module name "AudioPlayer", turning
 * bridge calls into playback commands and callback queries. Every method except setPlaySpeed first
 * hands the current React application context to Player, then reads or changes its state.
 * Transport methods (playIndex, previous, pause, play, next) set the Player status before issuing
 * the command, so a later playStatus query reports the requested state. Positions cross the bridge
 * in seconds, and playMode and playStatus answer with the integer index of the matching Player
 * enum.
 */
package cc.syrerix.major.bridge;

import cc.syrerix.major.Player;
import cc.syrerix.major.common.util.Logger;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "AudioPlayer")
public class AudioPlayer extends ReactContextBaseJavaModule {

    private final static String TAG = AudioPlayer.class.getSimpleName();


    public AudioPlayer(ReactApplicationContext reactContext) {
        super(reactContext);


    }

    @Override
    public String getName() {
        return "AudioPlayer";
    }

    @ReactMethod
    public void setPlayMode(int playMode) {
        // The context is set again on each call, so Player always holds the context of the most
        // recent bridge call before it acts.
        Player.getInstance().setReactContext(getReactApplicationContext());
        // JavaScript sends the mode as the integer index that playMode reports back, and
        // Mode.fromIndex turns it into the enum.
        Player.getInstance().setPlayMode(Player.Mode.fromIndex(playMode));
    }

    @ReactMethod
    public void playMode(Callback success) {
        Player.getInstance().setReactContext(getReactApplicationContext());
        // With no callback the method does nothing beyond refreshing the context, because there is
        // nowhere to send the result.
        if (success != null) {
            WritableMap value = new WritableNativeMap();
            // The value sent back is the enum index, the same form that setPlayMode accepts.
            value.putInt("playMode", Player.getInstance().getPlayMode().getIndex());
            success.invoke(value);
        }
    }

    @ReactMethod
    public void setAudioList(ReadableArray audios) {
        Logger.e(TAG, "setAudioList");
        Player.getInstance().setReactContext(getReactApplicationContext());
        Player.getInstance().setAudioList(audios);
    }


    @ReactMethod
    public void playIndex(int index) {
        Logger.e(TAG, "playIndex被界面调用 index=" + index);
        Player.getInstance().setReactContext(getReactApplicationContext());
        // The status is set to Playing before playAt is called, so the status already reads
        // Playing while the jump to the new index is under way.
        Player.getInstance().setStatus(Player.Status.Playing);
        Player.getInstance().playAt(index);

    }

    @ReactMethod
    public void previous() {
        Logger.e(TAG, "previous被界面调用");
        Player.getInstance().setReactContext(getReactApplicationContext());
        Player.getInstance().setStatus(Player.Status.Playing);
        Player.getInstance().playPrevious();
    }

    @ReactMethod
    public void pause() {
        Logger.e(TAG, "pause被界面调用");
        Player.getInstance().setReactContext(getReactApplicationContext());
        // Pause is the only transport method that sets the Pause status; the other four all set
        // Playing.
        Player.getInstance().setStatus(Player.Status.Pause);
        Player.getInstance().pause();
    }

    @ReactMethod
    public void play() {
        Logger.e(TAG, "play被界面调用");
        Player.getInstance().setReactContext(getReactApplicationContext());
        Player.getInstance().setStatus(Player.Status.Playing);
        Player.getInstance().resume();
    }

    @ReactMethod
    public void next() {
        Logger.e(TAG, "next被界面调用");
        Player.getInstance().setReactContext(getReactApplicationContext());
        Player.getInstance().setStatus(Player.Status.Playing);
        Player.getInstance().playNext();
    }

    @ReactMethod
    public void setPlayTime(int progress) {
        Logger.e(TAG, "setPlayTime被界面调用 progress=" + progress);
        Player.getInstance().setReactContext(getReactApplicationContext());
        // JavaScript sends whole seconds and seekTo is given milliseconds, so 90 seconds becomes
        // 90000.
        Player.getInstance().seekTo(progress * 1000);
    }


    @ReactMethod
    public void playTime(Callback success) {
        Player.getInstance().setReactContext(getReactApplicationContext());
        if (success != null) {

            WritableMap value = new WritableNativeMap();
            // The position goes back in seconds, the same unit setPlayTime takes, so a value read
            // here can be passed straight back to seek.
            int progress = Player.getInstance().getCurrentPositionSeconds();
            value.putInt("seekTime", progress);
            Logger.e(TAG, "playTime被界面调用 seekTime=" + progress);
            success.invoke(value);
        }
    }

    @ReactMethod
    public void playStatus(Callback success) {
        Player.getInstance().setReactContext(getReactApplicationContext());
        if (success != null) {
            // The status is read as its enum index, so Playing and Pause arrive in JavaScript as
            // integers.
            int status = Player.getInstance().getStatus().getIndex();
            WritableMap value = new WritableNativeMap();
            value.putInt("playStatus", status);
            Logger.e(TAG, "playStatus被界面调用 playStatus=" + status);
            success.invoke(value);
        }
    }

    @ReactMethod
    public void setPlaySpeed(Float speed) {
        // The speed arrives as a boxed Float because numbers from JavaScript are converted by the
        // bridge; it is passed to Player unchanged.
        Player.getInstance().setPlaybackSpeed(speed);
    }

}
