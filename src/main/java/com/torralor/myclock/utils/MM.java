/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.torralor.myclock.utils;

import android.util.Log;

public class MM {
    private static final String TAG = "MyClock";

    // 输出一行调试日志
    public static void sysout(String msg) {
        Log.d(TAG, msg);
    }
}
