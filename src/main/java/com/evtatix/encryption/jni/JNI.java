/*
 * Exposes native methods, bound from the encryption-jni library loaded when the class is
 * initialised, through a lazily created shared instance; their behaviour lives in native code.
 */
package com.evtatix.encryption.jni;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class JNI {
    private static JNI jni = null;

    static {
        try {
            System.loadLibrary("encryption-jni");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static JNI getInstance() {
        // Creates the instance on the first call and returns that same one afterwards.
        if (jni == null) {
            jni = new JNI();
        }
        return jni;
    }

    public native String getEncrypt(String content, boolean compressed,
                                    int keyFlag);

    public native String getKeyHash(Context context);

    public native String getDecrypt(String content, boolean compressed,
                                    int keyFlag);

    public native String getCertification(Context context);

    public native int verified(Context context);

    public native String getVerifyCode(String org, String timestamp);
}
