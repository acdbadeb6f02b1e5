/*
 * Stand-in for Umeng push's PushAgent: one per application. register() cannot reach Umeng's
 * servers here, so it answers onFailure on the main looper and never invents a device token.
 * It keeps the notification click handler the app sets and gives it back through
 * getNotificationClickHandler(), as the real one does. A click on a push is played by handing the
 * message to that handler:
 *   PushAgent.getInstance(ctx).getNotificationClickHandler().handleMessage(ctx, new UMessage(json));
 * (see UMessage for the JSON a push carries; after_open "go_custom" reaches dealWithCustomAction).
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure("-1", "push server not reachable");
                }
            }
        });
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
