/*
 * A React Native native module registered under the JS name PictureSelectManager; it keeps the
 * React context and declares no bridge methods.
 */
package cc.syrerix.major.bridge;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class PictureSelectManager extends ReactContextBaseJavaModule {

    public PictureSelectManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PictureSelectManager";
    }
}
