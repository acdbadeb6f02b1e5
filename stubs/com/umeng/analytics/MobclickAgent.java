/*
 * Stand-in for Umeng analytics' MobclickAgent: it keeps its switches and the activity that is
 * resumed (onResume/onPause), and counts resumes in memory. Nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Each switch here is only stored; unlike Umeng's agent, turning exception catching or duration
 * tracking on or off changes no behaviour.
 */
public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    private static boolean activityDurationTrack = true;
    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    private static boolean encrypt;
    private static boolean catchUncaughtExceptions = true;
    private static String resumed;
    private static int resumes;

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
        catchUncaughtExceptions = enable;
    }

    public static synchronized void onResume(Context context) {
        resumed = context.getClass().getName();
        resumes++;
    }

    public static synchronized void onPause(Context context) {
        if (context.getClass().getName().equals(resumed)) {
            resumed = null;
        }
    }
}
