/*
 * Native half of com.evtatix.encryption.jni.JNI: only the methods the app calls
 * (getEncrypt, getDecrypt, verified).
 *
 * getEncrypt/getDecrypt hand the content to the Java CryptoHelper with the key set
 * that the key flag picks. The release key sets are not in this source: the sets
 * below are placeholders of this library's own, so its output is not what the
 * release API server reads. Each iv is 16 ASCII characters, one AES block, since
 * PasswordCipher uses iv.getBytes as the AES-CBC IV.
 */
#include <jni.h>

typedef struct {
    const char *key;
    const char *iv;
    const char *salt;
} KeySet;

/* Placeholder key sets, indexed by the key flag; any other flag uses set 0. */
static const KeySet KEY_SETS[] = {
    {"placeholder-key-0", "pl4ceh0lder-iv-0", "placeholder-salt-0"},
    {"placeholder-key-1", "pl4ceh0lder-iv-1", "placeholder-salt-1"},
    {"placeholder-key-2", "pl4ceh0lder-iv-2", "placeholder-salt-2"},
};

static const KeySet *key_set(jint flag) {
    if (flag < 0 || flag >= (jint) (sizeof(KEY_SETS) / sizeof(KEY_SETS[0]))) {
        flag = 0;
    }
    return &KEY_SETS[flag];
}

/*
 * CryptoHelper through the class loader of the JNI object's class, so that under
 * Robolectric the sandbox's class is used rather than one FindClass might pick.
 */
static jclass crypto_helper(JNIEnv *env, jobject thiz) {
    jclass jniClass = (*env)->GetObjectClass(env, thiz);
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID getClassLoader = (*env)->GetMethodID(env, classClass, "getClassLoader", "()Ljava/lang/ClassLoader;");
    jobject loader = (*env)->CallObjectMethod(env, jniClass, getClassLoader);
    if ((*env)->ExceptionCheck(env) || loader == NULL) {
        return NULL;
    }
    jclass loaderClass = (*env)->FindClass(env, "java/lang/ClassLoader");
    jmethodID loadClass = (*env)->GetMethodID(env, loaderClass, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
    jstring name = (*env)->NewStringUTF(env, "com.evtatix.encryption.CryptoHelper");
    jclass helper = (jclass) (*env)->CallObjectMethod(env, loader, loadClass, name);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    return helper;
}

static jstring call_helper(JNIEnv *env, jobject thiz, const char *method,
                           jstring content, jboolean compressed, jint keyFlag) {
    jclass helper = crypto_helper(env, thiz);
    if (helper == NULL) {
        return NULL;
    }
    jmethodID mid = (*env)->GetStaticMethodID(env, helper, method,
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Z)Ljava/lang/String;");
    if (mid == NULL) {
        return NULL;
    }
    const KeySet *set = key_set(keyFlag);
    jstring key = (*env)->NewStringUTF(env, set->key);
    jstring iv = (*env)->NewStringUTF(env, set->iv);
    jstring salt = (*env)->NewStringUTF(env, set->salt);
    return (jstring) (*env)->CallStaticObjectMethod(env, helper, mid, content, key, iv, salt, compressed);
}

JNIEXPORT jstring JNICALL
Java_com_evtatix_encryption_jni_JNI_getEncrypt(JNIEnv *env, jobject thiz, jstring content,
                                               jboolean compressed, jint keyFlag) {
    return call_helper(env, thiz, "encryptString", content, compressed, keyFlag);
}

JNIEXPORT jstring JNICALL
Java_com_evtatix_encryption_jni_JNI_getDecrypt(JNIEnv *env, jobject thiz, jstring content,
                                               jboolean compressed, jint keyFlag) {
    return call_helper(env, thiz, "decryptString", content, compressed, keyFlag);
}

/*
 * Would compare the app's signing certificate with the release one; the release
 * certificate is not in this source, so the app is never verified.
 */
JNIEXPORT jint JNICALL
Java_com_evtatix_encryption_jni_JNI_verified(JNIEnv *env, jobject thiz, jobject context) {
    (void) env;
    (void) thiz;
    (void) context;
    return 0;
}
