/*
 * Hosts the React Native screen named "syrerix" and hooks app-wide SDKs into its lifecycle.
 * onCreate shows the splash, runs the React setup, records an install event, gets the
 * FirebaseAnalytics instance and runs SdkInitializer. Resume and pause are forwarded to
 * MobclickAgent. Destroy clears the player's pending-page flag and notifies SkipManager before the
 * base teardown.
 */
package cc.syrerix.major;

import android.os.Bundle;

import cc.syrerix.major.common.util.SdkInitializer;
import cc.syrerix.major.module.skip.SkipManager;
import cc.syrerix.major.module.splash.SplashScreen;

import com.facebook.react.ReactActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MainActivity extends ReactActivity {

    protected FirebaseAnalytics analytics;

    @Override
    protected String getMainComponentName() {
        return "syrerix";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the splash is up before the base class builds the React
        // root view.
        SplashScreen.showSplash(this);
        super.onCreate(savedInstanceState);

        // 初始化神策
        SensorsDataAPI.sharedInstance(this.getApplicationContext()).trackInstallation("$AppInstall", new JSONObject());

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        SdkInitializer.getInstance().init(this.getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // PlayService sets this flag to true when its notification reopens this activity, so it is
        // reset when the activity goes away.
        Player.getInstance().setPendingPageOpen(false);
        SkipManager.getInstance().onReactViewDestroyed();
        super.onDestroy();
    }

}
