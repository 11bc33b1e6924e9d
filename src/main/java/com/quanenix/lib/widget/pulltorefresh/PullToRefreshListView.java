/*
 * Supplies a ListView as the refreshable view and registers itself as that list's scroll listener
 * to report when the last row shows. isReadyForPull treats an empty list, or one whose row 0
 * starts at or below the top padding, as being at its top. mLastItemNotified limits the last-item
 * callback to one call per listener setting.
 */
package com.quanenix.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh over a ListView built in code. The OnLastItemVisibleListener is told once when
 * the last row comes into view (not while refreshing); setting the listener again re-arms it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private OnLastItemVisibleListener mLastItemVisibleListener;
    private boolean mLastItemNotified;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        // The last-item callback depends on this registration; another scroll listener set on the
        // ListView would replace it.
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        View first = listView.getChildAt(0);
        // With no rows there is nothing to scroll, so a pull is allowed; otherwise row 0 must be
        // fully in view, e.g. top 0 with padding 0 passes and top -5 fails.
        return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mLastItemVisibleListener = listener;
        mLastItemNotified = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. 3 rows visible from index 17 of 20 gives 20 >= 20; totalItemCount > 0 keeps an
        // empty list from counting as scrolled to its end.
        if (mLastItemVisibleListener != null && !mLastItemNotified && !isRefreshing() && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLastItemNotified = true;
            mLastItemVisibleListener.onLastItemVisible();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs the check again with current values when scrolling starts or stops, giving another
        // chance to a callback skipped during a refresh.
        onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
    }
}
