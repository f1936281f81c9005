package app.auth.sdk.core.util;

import android.util.Log;

/**
 * Error log of the preference helpers.
 */
public class LogUtils {

    public static void error(String message) {
        // String.valueOf keeps a null message from reaching Log.e; it is logged as the text
        // "null".
        Log.e("LogUtils", String.valueOf(message));
    }
}
