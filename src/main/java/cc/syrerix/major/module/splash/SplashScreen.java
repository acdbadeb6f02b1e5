package cc.syrerix.major.module.splash;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import cc.syrerix.major.R;

import java.lang.ref.WeakReference;

/**
 * All state is static, so only one splash dialog is tracked at a time. A second showSplash
 * replaces the reference to the first dialog.
 */
public class SplashScreen {
    /**
     * The weak reference lets hideSplash(null) find the activity without keeping a finished
     * activity alive.
     */
    private static WeakReference<Activity> activityRef;
    private static Dialog loadingDialog;

    /**
     * @param activity the Activity object that this splash screen will appear in
     * @param style    A style resource used as the theme of the splash dialog
     */
    public static void showSplash(final Activity activity, final int style) {
        if (activity == null) {
            return;
        }

        activityRef = new WeakReference<Activity>(activity);

        // The dialog must be created on the UI thread. runOnUiThread posts the work when called
        // from another thread and runs it at once on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A finishing activity is skipped because its window cannot take a new dialog.
                if (!activity.isFinishing()) {
                    loadingDialog = new Dialog(activity, style);
                    loadingDialog.setContentView(R.layout.launch_screen);
                    loadingDialog.setCancelable(false);
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Show the Splash Screen
     *
     * @param activity   The activity object that the SplashScreen will appear in
     * @param fullScreen Set to true to use the fullscreen style
     */
    public static void showSplash(Activity activity, boolean fullScreen) {
        showSplash(activity, (fullScreen ? R.style.SplashScreen_Fullscreen : R.style.SplashScreen_SplashTheme));
    }

    public static void showSplash(Activity activity) {
        showSplash(activity, false);
    }

    /**
     * Hide the Splash Screen
     *
     * @param activity activity that owns the splash screen
     */
    public static void hideSplash(Activity activity) {
        // If no activity is specified try to get it from the weak reference
        if (activity == null) {
            if (activityRef == null) {
                return;
            }

            activity = activityRef.get();
        }

        if (activity != null) {
            // A final reference to the original or resolved activity
            final Activity finalTarget = activity;
            // Work that needs to be done in the UI thread
            finalTarget.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {

                        boolean destroyed = false;
                        // isDestroyed exists only from API 17. Below that, only isFinishing guards
                        // the dismiss.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            destroyed = finalTarget.isDestroyed();
                        }
                        if (!finalTarget.isFinishing() && !destroyed) {
                            loadingDialog.dismiss();
                        }
                        // The reference is cleared even when dismiss is skipped, so a second hide
                        // does nothing.
                        loadingDialog = null;
                    }
                }
            });
        }
    }
}
