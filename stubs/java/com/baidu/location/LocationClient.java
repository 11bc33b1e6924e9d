// Stand-in for the Baidu location SDK's LocationClient (the device's positioning): the position
// comes from the JVM system property "baidu.location" as "lat,lng". Fixes reach the listeners on
// the main thread, the first right after start(), then every scan span (>= 1000 ms) until stop().
// Without a usable setting the fix carries the SDK's failure coordinates (4.9E-324).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mHandler;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();

    private final Runnable mFix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners))
                listener.onReceiveLocation(location);
            if (mOption.mScanSpan >= 1000)
                mHandler.postDelayed(this, mOption.mScanSpan);
        }
    };

    public LocationClient(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mHandler.removeCallbacks(mFix);
        mHandler.post(mFix);
    }

    public void stop() {
        mHandler.removeCallbacks(mFix);
    }

    private BDLocation locate() {
        String setting = System.getProperty("baidu.location", "");
        String[] parts = setting.split(",");
        try {
            // A satellite fix is finer than a network one.
            return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    mOption.mOpenGps ? 10f : 40f);
        } catch (RuntimeException e) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f);
        }
    }
}
