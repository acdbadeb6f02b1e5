/*
 * React Native module that lets the JavaScript layer drive native navigation and startup work: it
 * reports that the React view is ready, opens links in an outside app, jumps to native pages by
 * code and shows heads-up notices. Most methods pass the call on to app singletons, and the init
 * call gives them the bridge context first.
 */
package cc.syrerix.major.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cc.syrerix.major.MainApplication;
import cc.syrerix.major.Player;
import cc.syrerix.major.common.util.HeadsUpNotifier;
import cc.syrerix.major.common.util.Logger;
import cc.syrerix.major.module.download.DownloadManager;
import cc.syrerix.major.module.splash.SplashScreen;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SkipManager extends ReactContextBaseJavaModule {

    public SkipManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name.
        return "SkipManager";
    }

    @ReactMethod
    public void reactViewDidInit() {
        Logger.log("---->", "界面启动成功");
        // Both singletons get the bridge context before their init hooks run, and the splash
        // screen is hidden last, after that wiring.
        Player.getInstance().setReactContext(getReactApplicationContext());
        Player.getInstance().onPageLoaded();

        // Written with the full package name because this bridge class has the same simple name as
        // the navigation singleton.
        cc.syrerix.major.module.skip.SkipManager skipManager = cc.syrerix.major.module.skip.SkipManager.getInstance();
        skipManager.setReactContext(getReactApplicationContext());
        skipManager.onReactViewInit();
        DownloadManager.getInstance().enableNetworkEvents();

        SplashScreen.hideSplash(getCurrentActivity());
    }

    @ReactMethod
    public void skipSystemWeb(String linkUrl) {
        Activity activity = getCurrentActivity();
        if (null != activity) {
            try {
                // ACTION_VIEW lets the system pick the app for the URL. A missing activity skips
                // the call, and any exception from building or starting the intent is caught and
                // dropped, so JavaScript gets no result either way.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @ReactMethod
    public void skipToPageNative(String pageCode) {
        cc.syrerix.major.module.skip.SkipManager.getInstance().skipTo(pageCode);
    }

    @ReactMethod
    public void showHeadsUp(String message) {
        HeadsUpNotifier.show(MainApplication.getAppContext(), message);
    }
}
