/*
 * A React Native native module exposed to JS as UserManager; it keeps the application context and
 * declares no bridge methods.
 */
package cc.syrerix.major.bridge;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class UserManager extends ReactContextBaseJavaModule {

    public UserManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UserManager";
    }
}
