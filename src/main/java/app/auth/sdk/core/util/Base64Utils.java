package app.auth.sdk.core.util;

import android.util.Base64;

/**
 * Base64 text of bytes and back, as the AES helpers of ShareDialogHelper exchange them.
 */
public class Base64Utils {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
