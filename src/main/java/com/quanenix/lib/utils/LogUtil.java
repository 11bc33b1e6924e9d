package com.quanenix.lib.utils;

import android.util.Log;

public class LogUtil {
    /** Logs msg as an error, tagged with the simple name of cls. */
    public static void error(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), String.valueOf(msg));
    }
}
