package cc.syrerix.major.module.timer;

import android.os.CountDownTimer;

import cc.syrerix.major.common.util.Logger;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs named repeating timers that send a "timerCallback" event carrying their key to React Native
 * JavaScript. startTimer converts seconds to milliseconds and schedules a 15-minute CountDownTimer
 * that fires at that interval. The timer is kept in a map by key, which stopTimer and emitTick
 * both read. When a repeating timer finishes, it restarts the timer stored for its key. Events are
 * sent only after setReactContext and only for keys still in the map.
 */
public class CountdownTimerManager {
    private static CountdownTimerManager instance;
    private ReactContext reactContext;
    /**
     * A 15-minute window of 900000 ms. The tick interval is the value passed in.
     */
    private final int timeoutMs = 15 * 60 * 1000;
    private String logTag = CountdownTimerManager.class.getSimpleName();
    /**
     * Key to live timer. emitTick checks this map, so a timer removed by stopTimer sends no
     * further events.
     */
    private Map<String, CountDownTimer> timers = new HashMap<>();

    public static CountdownTimerManager getInstance() {
        if (null == instance) {
            synchronized (CountdownTimerManager.class) {
                if (null == instance) {
                    instance = new CountdownTimerManager();
                }
            }
        }
        return instance;
    }

    private CountdownTimerManager() {

    }

    public void setReactContext(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * time is in seconds and unboxed here, so a null time or repeat throws NullPointerException.
     * It is taken to the millisecond, so 2.7 ticks every 2700 ms; under 1 ms nothing starts.
     */
    public void startTimer(String timeKey, Float time, Boolean repeat) {
        long intervalMs = (long) (time * 1000);
        if (intervalMs > 0) {
            scheduleTimer(timeKey, intervalMs, repeat);
        }
    }

    public void stopTimer(String key) {
        Logger.e(logTag, "stopTimer:" + key);
        // An unknown key does nothing beyond the log line.
        if (timers.containsKey(key)) {
            CountDownTimer temp = timers.get(key);
            if (temp != null) {
                temp.cancel();
            }
            timers.remove(key);
        }
    }

    private void scheduleTimer(final String key, final long intervalMs, final boolean repeat) {
        Logger.e(logTag, "start key:" + key + ",intervalMs:" + intervalMs + ",repeat:" + repeat);
        // For example, 5000 ms gives about 180 ticks over the 15 minutes.
        CountDownTimer timer = new CountDownTimer(timeoutMs, intervalMs) {

            @Override
            public void onTick(long millisUntilFinished) {
                emitTick(key);
            }

            @Override
            public void onFinish() {
                Logger.e(logTag, "key:" + key + "onFinish()");
                if (repeat) {
                    // Because a replaced timer is cancelled first, the entry found here is
                    // normally this same timer. start resets its full 15-minute window.
                    if (timers.containsKey(key)) {
                        CountDownTimer temp = timers.get(key);
                        if (temp != null) {
                            temp.start();
                        }
                    } else {
                        Logger.e(logTag, "does not has key:" + key);
                    }
                }
                // A non-repeating timer still emits once at the end of its window before it stops.
                emitTick(key);
            }
        };
        // Reusing a key cancels the timer it replaces.
        stopTimer(key);
        // Started before it is stored, but by then stopTimer has already cancelled and removed any
        // earlier timer under this key.
        timer.start();
        timers.put(key, timer);
    }

    private void emitTick(String key) {
        // Ticks that arrive before setReactContext are dropped rather than queued.
        if (reactContext != null) {
            if (timers.containsKey(key)) {
                WritableMap params = new WritableNativeMap();
                params.putString("key", key);
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("timerCallback", params);
            }
        }
    }

}
