// Stand-in for the Baidu map SDK's MapView: no tiles; a gray panel that draws a pin on the map
// centre, the centre's coordinates and the device location, and pans the map when dragged.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private boolean mResumed;
    private float mLastX;
    private float mLastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!SDKInitializer.isInitialized())
            throw new IllegalStateException("call SDKInitializer.initialize(Context) before creating a MapView");
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * mDensity);
        setBackgroundColor(0xFFE5E3DF);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
        mResumed = true;
        invalidate();
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mResumed = false;
        mMap.setOnMapTouchListener(null);
    }

    /** Degrees of longitude per pixel at the zoom level (256-pixel tiles, 2^zoom of them). */
    private double degreesPerPixel(MapStatus status) {
        return 360 / (256 * Math.pow(2, status.zoom) * mDensity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mResumed)
            return false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The map follows the finger, so the centre moves the other way.
            MapStatus s = mMap.getMapStatus();
            double deg = degreesPerPixel(s);
            double cos = Math.cos(Math.toRadians(s.target.latitude));
            mMap.setMapStatus(new MapStatusUpdate(new LatLng(
                    s.target.latitude + (event.getY() - mLastY) * deg * cos,
                    s.target.longitude - (event.getX() - mLastX) * deg), Float.NaN));
        }
        mLastX = event.getX();
        mLastY = event.getY();
        mMap.onTouch(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mResumed)
            return;
        MapStatus s = mMap.getMapStatus();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        MyLocationData loc = mMap.shownLocation();
        if (loc != null) {
            double deg = degreesPerPixel(s);
            double cos = Math.cos(Math.toRadians(s.target.latitude));
            float x = cx + (float) ((loc.longitude - s.target.longitude) / deg);
            float y = cy - (float) ((loc.latitude - s.target.latitude) / deg / cos);
            mPaint.setColor(0x403385FF);
            canvas.drawCircle(x, y, Math.max((float) (loc.accuracy / 111320 / deg), 10 * mDensity), mPaint);
            mPaint.setColor(0xFF3385FF);
            canvas.drawCircle(x, y, 5 * mDensity, mPaint);
        }
        mPaint.setColor(0xFFE53935);
        canvas.drawRect(cx - mDensity, cy - 16 * mDensity, cx + mDensity, cy, mPaint);
        canvas.drawCircle(cx, cy - 16 * mDensity, 6 * mDensity, mPaint);
        mPaint.setColor(0xFF555555);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f  z%.0f", s.target.latitude, s.target.longitude, s.zoom),
                6 * mDensity, getHeight() - 6 * mDensity, mPaint);
    }
}
