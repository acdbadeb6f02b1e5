/*
 * Exposes countdown timers to JavaScript by passing create and stop requests, keyed by a timer id,
 * to the shared CountdownTimerManager singleton.
 */
package cc.syrerix.major.bridge;

import cc.syrerix.major.module.timer.CountdownTimerManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class TimerManager extends ReactContextBaseJavaModule {

    CountdownTimerManager mTimerHelper;

    public TimerManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // The singleton is shared, so each new instance of this module replaces the React context
        // it holds.
        mTimerHelper = CountdownTimerManager.getInstance();
        mTimerHelper.setReactContext(reactContext);
    }

    @Override
    public String getName() {
        return "TimerManager";
    }

    @ReactMethod
    public void creatTimer(String timerId, Float duration, Boolean autoRepeat) {
        if (null != mTimerHelper) {
            mTimerHelper.startTimer(timerId, duration, autoRepeat);
        }
    }

    @ReactMethod
    public void stopTimer(String timerId) {
        if (null != mTimerHelper) {
            mTimerHelper.stopTimer(timerId);
        }
    }

}
