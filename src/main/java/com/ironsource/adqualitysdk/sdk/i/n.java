/*
 * Two thin wrappers over android.util.Log: ﱟ logs at error level and ｋ at warning level.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.util.Log;

/**
 * The core's log.
 */
final class n {
    static void ﱟ(String tag, String message) {
        Log.e(tag, message);
    }

    static void ｋ(String tag, String message) {
        Log.w(tag, message);
    }
}
