/*
 * Passes error, verbose and debug messages to the Android log; concatenating with an empty string
 * turns a null message into "null".
 */
package com.zalnoro.helper;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class PrintLog {

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }
}
