package cc.syrerix.major.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtils {

    private static final String TAG = EncodeUtils.class.getSimpleName();

    /**
     * URL-encodes text; an unknown charset leaves the text as it is.
     */
    public static String encode(String text, String charset) {
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "encode: " + e.getMessage());
            return text;
        }
    }
}
