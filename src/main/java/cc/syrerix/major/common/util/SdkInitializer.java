package cc.syrerix.major.common.util;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Starts the SDKs that nothing else starts: the Facebook SDK, which LoginManager needs.
 */
public class SdkInitializer {

    private static SdkInitializer instance;

    private SdkInitializer() {
    }

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        FacebookSdk.sdkInitialize(context);
    }
}
