// Stand-in for the Baidu search SDK's SuggestionSearch (a call to Baidu's suggestion server):
// answers from the place list in Places, on the main thread. A place matches when the keyword
// occurs in its city, district or name; places in the requested city come first.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener mListener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> inCity = new ArrayList<SuggestionResult.SuggestionInfo>();
        List<SuggestionResult.SuggestionInfo> others = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (String[] place : Places.TABLE) {
            if (!(place[2] + place[3] + place[0]).contains(option.mKeyword))
                continue;
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place[0];
            info.city = place[2];
            info.district = place[3];
            info.pt = Places.location(place);
            // "上海" and "上海市" name the same city.
            boolean sameCity = option.mCity != null && (place[2].contains(option.mCity) || option.mCity.contains(place[2]));
            (sameCity ? inCity : others).add(info);
        }
        inCity.addAll(others);
        final SuggestionResult result = new SuggestionResult(inCity);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.onGetSuggestionResult(result);
            }
        });
    }
}
