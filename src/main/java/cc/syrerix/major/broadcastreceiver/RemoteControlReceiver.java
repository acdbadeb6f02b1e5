/*
 * Turns media-button broadcasts into calls on one RemoteControlCallback. The owner sets the
 * callback, then calls activate once to register the receiver for ACTION_MEDIA_BUTTON; from then
 * on onReceive maps each key code to a single callback method.
 */
package cc.syrerix.major.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

/**
 * Takes media-button key events once activated and hands each key press (ACTION_DOWN) to the
 * callback.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

    public interface RemoteControlCallback {
        void playOrPause();

        void remotePlay();

        void remotePause();

        void remoteNext();

        void remotePrevious();
    }

    private final Context context;
    /**
     * May be set or replaced at any time; while it is null, onReceive drops every event.
     */
    private RemoteControlCallback callback;
    /**
     * Keeps activate from registering the same receiver on the context a second time.
     */
    private boolean active = false;

    public RemoteControlReceiver(Context context) {
        this.context = context;
    }

    public void setCallback(RemoteControlCallback callback) {
        this.callback = callback;
    }

    /**
     * Registers on the context given at construction; later calls do nothing.
     */
    public void activate() {
        if (!active) {
            active = true;
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // A press arrives as a down event and then an up event. Acting only on ACTION_DOWN gives
        // one callback per press, and a missing callback or key event ends the call here.
        if (callback == null || event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            // A headset's single button toggles the same way as the play/pause key.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                callback.playOrPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                callback.remotePlay();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                callback.remotePause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                callback.remoteNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                callback.remotePrevious();
                break;
            // Any other key code, such as stop, is ignored.
            default:
                break;
        }
    }
}
