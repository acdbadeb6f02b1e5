/*
 * Wraps PasswordCipher in two static helpers that build a fresh AES cipher on every call from the
 * given key, salt and IV using UTF-8, then encrypt or decrypt with optional gzip. Any exception is
 * printed, and the empty string is returned instead.
 */
package com.evtatix.encryption;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CryptoHelper {

    public static String encryptString(String text, String key, String iv,
                                       String salt, boolean compressed) {
        String encrypt = "";
        try {
            // The factory takes the salt before the IV, the reverse of this method's parameter
            // order.
            encrypt = compressed ? PasswordCipher.forPasswordSaltIvCharset(key, salt, iv, "UTF-8").encryptCompressed(text)
                    : PasswordCipher.forPasswordSaltIvCharset(key, salt, iv, "UTF-8").encrypt(text);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return encrypt;
    }

    public static String decryptString(String crypto, String key, String iv,
                                       String salt, boolean compressed) {
        String decrypt = "";
        try {
            // The compressed flag must match the one used to encrypt; otherwise gzip inflation
            // throws and the empty default comes back.
            decrypt = compressed ? PasswordCipher.forPasswordSaltIvCharset(key, salt, iv, "UTF-8").decryptDecompressed(crypto)
                    : PasswordCipher.forPasswordSaltIvCharset(key, salt, iv, "UTF-8").decrypt(crypto);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return decrypt;
    }
}
