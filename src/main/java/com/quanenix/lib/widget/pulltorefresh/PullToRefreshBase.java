/*
 * Stacks a header of zero height above a weighted refreshable view that the subclass builds.
 * onInterceptTouchEvent takes over a gesture once it moves down past the touch slop while the
 * subclass reports its top is showing. onTouchEvent then sizes the header from the finger
 * distance, and a release past the header height starts a refresh through setRefreshing.
 * mRefreshing blocks new pulls and repeat refreshes until onRefreshComplete collapses the header.
 */
package com.quanenix.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A refresh header above a refreshable view. Pulling the view down from its top past the header's
 * height, or setRefreshing, shows the header and calls onRefresh; onRefreshComplete hides it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Header captions for three states: at rest or pulling, past the threshold, and while
     * refreshing.
     */
    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新…";

    private final T mRefreshableView;
    private final LinearLayout mHeader;
    private final ProgressBar mHeaderPb;
    private final TextView mHeaderTv;
    /**
     * Full header height of 56 dp, e.g. 112 px at density 2.0; it is both the height while
     * refreshing and the release threshold.
     */
    private final int mHeaderHeight;
    /**
     * Minimum downward movement before a pull is taken over, so taps and small jitters still reach
     * the child.
     */
    private final int mTouchSlop;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mPulling;
    /**
     * Y of the last ACTION_DOWN; the pull distance is measured from here, not from where
     * interception began.
     */
    private float mDownY;

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderHeight = (int) (56 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderPb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderPb.setVisibility(GONE);
        mHeader.addView(mHeaderPb);
        mHeaderTv = new TextView(context);
        mHeaderTv.setText(TEXT_PULL);
        mHeaderTv.setPadding(mHeaderHeight / 6, 0, 0, 0);
        mHeader.addView(mHeaderTv);
        // Height 0 keeps the header hidden until a pull or a refresh gives it a height.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context);
        // Height 0 with weight 1 gives the refreshable view all the space the header leaves.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Builds the view below the header. */
    protected abstract T createRefreshableView(Context context);

    /** True when the refreshable view shows its top, so a pull down should refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    protected boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows the refreshing header and calls onRefresh, unless a refresh is already running. With
     * doScroll an AdapterView is also moved back to its first row.
     */
    public void setRefreshing(boolean doScroll) {
        // Stops a second onRefresh while one is running, e.g. a setRefreshing call during a pulled
        // refresh.
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        mHeaderPb.setVisibility(VISIBLE);
        mHeaderTv.setText(TEXT_REFRESHING);
        if (doScroll && mRefreshableView instanceof AdapterView) {
            ((AdapterView<?>) mRefreshableView).setSelection(0);
        }
        if (mOnRefreshListener != null) {
            // Called synchronously once the header shows; pulls stay disabled until the listener's
            // side calls onRefreshComplete.
            mOnRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
        mHeaderPb.setVisibility(GONE);
        mHeaderTv.setText(TEXT_PULL);
    }

    private void setHeaderHeight(int height) {
        // The header was added with LinearLayout params, so this cast holds; setLayoutParams
        // requests the new layout.
        LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
        params.height = height;
        mHeader.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mPulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing
                && event.getY() - mDownY > mTouchSlop && isReadyForPull()) {
            // Counts only downward moves past the slop, while no refresh runs and the view is at
            // its top; the flag stays set until the next down.
            mPulling = true;
        }
        // Returning true takes the rest of the gesture from the child and sends later events to
        // onTouchEvent.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            // While refreshing, the header stays fixed and touches are not consumed.
            return false;
        }
        // the header follows half the distance pulled
        int pulled = (int) Math.max(0, (event.getY() - mDownY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Reaching here means no child took the down; the gesture is kept only if a pull
                // could start.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(pulled);
                // With a 112 px header, the finger must be 224 px below mDownY before the caption
                // switches to the release text.
                mHeaderTv.setText(pulled >= mHeaderHeight ? TEXT_RELEASE : TEXT_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                // Only a real ACTION_UP past the threshold refreshes; a cancel or a short release
                // collapses the header instead.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mHeaderHeight) {
                    // doScroll is false because a pull only starts when the view already shows its
                    // top.
                    setRefreshing(false);
                } else {
                    setHeaderHeight(0);
                    mHeaderTv.setText(TEXT_PULL);
                }
                return true;
        }
        return false;
    }
}
