package com.quanenix.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Sizes of the screen of a context. */
public class ScreenUtil {
    private final DisplayMetrics mMetrics;

    private ScreenUtil(Context context) {
        mMetrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenUtil getInstance(Context context) {
        return new ScreenUtil(context);
    }

    /** Width in pixels. */
    public int getScreenWidth() {
        return mMetrics.widthPixels;
    }
}
