// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (centre, zoom) and the device
// location shown by its MapView, and passes the view's touches to an OnMapTouchListener.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    private final MapView mView;
    // The real SDK opens on Beijing at zoom 12.
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private OnMapTouchListener mTouchListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.applyTo(mStatus);
        mView.invalidate();
    }

    /** No animation here: the new status applies at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        mView.invalidate();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mTouchListener = listener;
    }

    /** The device location to draw, or null while the layer is off or no fix came in. */
    MyLocationData shownLocation() {
        return mMyLocationEnabled ? mMyLocationData : null;
    }

    void onTouch(MotionEvent event) {
        if (mTouchListener != null)
            mTouchListener.onTouch(event);
    }
}
