package com.prilenor.smartanju.units;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtils {

    /**
     * Every message of the app shares this one tag, so filtering on it shows them all.
     */
    private static final String TAG = "smartanju";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
