/*
 * Stand-in for Umeng push's UmengNotificationClickHandler: handleMessage is the entry point for a
 * clicked push and acts by the message's after_open: "go_custom" hands it to dealWithCustomAction
 * (which apps override), "go_app" opens the app's launcher activity; anything else is ignored.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public static final String GO_APP = "go_app";
    public static final String GO_CUSTOM = "go_custom";

    public void handleMessage(Context context, UMessage msg) {
        if (GO_CUSTOM.equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else if (GO_APP.equals(msg.after_open)) {
            launchApp(context, msg);
        }
    }

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
