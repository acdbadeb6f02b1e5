/*
 * Registers this app's native bridge modules with React Native. createNativeModules builds a new
 * instance of each module around the given context, and JavaScript finds each one by the name its
 * getName returns. No view managers are supplied.
 */
package cc.syrerix.major.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SyreRixReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        // Every call builds fresh module instances. Constructors with side effects, such as the
        // DownloadManager bridge registering its context, therefore run again each time.
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new AudioPlayer(reactContext));
        modules.add(new NetworkManager(reactContext));
        modules.add(new CacheManager(reactContext));
        modules.add(new DeviceInfoManager(reactContext));
        modules.add(new PictureSelectManager(reactContext));
        modules.add(new ThirdPartAuthManager(reactContext));
        modules.add(new UserManager(reactContext));
        modules.add(new DownloadManager(reactContext));
        modules.add(new RNSensorsAnalyticsModule(reactContext));
        modules.add(new SkipManager(reactContext));
        modules.add(new TimerManager(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(
            ReactApplicationContext reactContext) {
        // The package adds no native UI components, so it returns an empty immutable list.
        return Collections.emptyList();
    }

}
