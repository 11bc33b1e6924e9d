// Stand-in for the Baidu map SDK's SDKInitializer: remembers the application context; like the
// real SDK, a MapView cannot be created before initialize(Context) has run.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Stand-in only: whether initialize(Context) has run. */
    public static boolean isInitialized() {
        return sContext != null;
    }
}
