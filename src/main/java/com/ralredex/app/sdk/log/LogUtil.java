/*
 * Writes debug log lines under one fixed tag, joining any number of values with single spaces.
 */
package com.ralredex.app.sdk.log;

import android.text.TextUtils;
import android.util.Log;

public final class LogUtil {
    private static final String TAG = "ralredex";

    public static void log(Object... args) {
        Log.d(TAG, TextUtils.join(" ", args));
    }
}
