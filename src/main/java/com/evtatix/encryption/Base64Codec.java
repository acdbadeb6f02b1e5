package com.evtatix.encryption;

import java.util.Base64;

/**
 * Standard Base64 with padding and no line breaks.
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return Base64.getDecoder().decode(data);
    }
}
