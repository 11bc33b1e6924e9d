// Stand-in for the Baidu search SDK's GeoCoder (a call to Baidu's geocoding server): reverse
// geocoding answers from the place list in Places, nearest first, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
    /** Places farther than this from the coordinate are not reported. */
    private static final double RANGE_METRES = 5000;
    private static final int MAX_POIS = 10;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng at = option.mLocation;
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (String[] place : Places.TABLE) {
            PoiInfo poi = new PoiInfo();
            poi.name = place[0];
            poi.address = place[2] + place[3] + place[1];
            poi.location = Places.location(place);
            if (Places.distance(at, poi.location) <= RANGE_METRES)
                pois.add(poi);
        }
        Collections.sort(pois, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(Places.distance(at, a.location), Places.distance(at, b.location));
            }
        });
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
                new ArrayList<PoiInfo>(pois.subList(0, Math.min(MAX_POIS, pois.size()))));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    /** Pending answers are dropped. */
    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
