/*
 * Builds a full-size ViewPager with a translucent bottom bar holding a title TextView and a row of
 * dots. setSource copies the items into list; startScroll then rebuilds one dot per item, installs
 * a fresh adapter and selects page 0. Every page change, whether swiped or made by mScrollTask,
 * goes through select. select recolours all dots, animates the old and new dot, and asks the
 * subclass for the title. mScrollTask reposts itself every SCROLL_DELAY while more than one item
 * exists, and attach and detach start and stop it.
 */
package com.quanenix.lib.widget.banner.widget.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenix.lib.widget.banner.anim.BaseAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging banner: a ViewPager of onCreateItemView pages over a bar with the page title
 * (onTitleSlect) and one dot per page. Selecting a page plays the select animation on its dot and
 * the unselect one on the dot left. Fill it with setSource(...).startScroll(); it then turns a page
 * every 5 s while on screen.
 */
public abstract class BaseIndicaorBanner<E, T extends BaseIndicaorBanner<E, T>> extends FrameLayout {
    /**
     * Milliseconds between automatic page turns, used both for the first post and for each repost.
     */
    private static final long SCROLL_DELAY = 5000;

    protected Context context;
    /**
     * setSource replaces this list rather than changing it, and the adapter reads it live, so
     * startScroll must follow setSource to rebuild the dots and the adapter.
     */
    protected List<E> list = new ArrayList<>();

    private final ViewPager mViewPager;
    private final TextView mTitleTv;
    private final LinearLayout mIndicatorLl;
    /**
     * Bound to the main looper so mScrollTask runs on the UI thread; removeCallbacks on this
     * handler is how restarts and detaching cancel pending turns.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseAnimator mSelectAnimator;
    private BaseAnimator mUnselectAnimator;
    private OnItemClickL mOnItemClickL;
    /**
     * Index of the dot now highlighted; select reads it to find the dot for the unselect animation
     * before overwriting it.
     */
    private int mCurrent;

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (list.size() > 1) {
                // Wraps past the end: with 3 items, page 2 moves to (2 + 1) % 3 = 0. The page
                // change reaches select through the page listener.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % list.size());
                // The repost sits inside the size check, so the cycle stops by itself once the
                // list holds one item or none.
                mHandler.postDelayed(this, SCROLL_DELAY);
            }
        }
    };

    public BaseIndicaorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        float density = getResources().getDisplayMetrics().density;

        mViewPager = new ViewPager(context);
        // Routes both swiped and automatic page changes to select.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x33000000);
        int padding = (int) (8 * density);
        bar.setPadding(padding, padding / 2, padding, padding / 2);
        mTitleTv = new TextView(context);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setSingleLine();
        // Width 0 with weight 1 lets the title take whatever width the dots leave.
        bar.addView(mTitleTv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mIndicatorLl = new LinearLayout(context);
        bar.addView(mIndicatorLl);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** The caption of the page at position, put into tv. */
    public abstract void onTitleSlect(TextView tv, int position);

    /** The view of the page at position (of list). */
    public abstract View onCreateItemView(int position);

    @SuppressWarnings("unchecked")
    private T self() {
        // An unchecked cast that lets the setters return the subclass type for chaining; it is
        // correct only when the subclass passes itself as T.
        return (T) this;
    }

    /** The items, one page each. */
    public T setSource(List<E> source) {
        // Copies the items, so later changes to the caller's list do not reach the banner.
        list = new ArrayList<>(source);
        return self();
    }

    public T setSelectAnimClass(Class<? extends BaseAnimator> cls) {
        mSelectAnimator = newAnimator(cls);
        return self();
    }

    public T setUnselectAnimClass(Class<? extends BaseAnimator> cls) {
        mUnselectAnimator = newAnimator(cls);
        return self();
    }

    private static BaseAnimator newAnimator(Class<? extends BaseAnimator> cls) {
        try {
            // Each setter makes one instance, which is reused for every dot; playOn gives it a new
            // AnimatorSet on each run.
            return cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(cls + " needs a public no-argument constructor", e);
        }
    }

    /** position is the index in list of the page tapped. */
    public T setOnItemClickL(OnItemClickL listener) {
        mOnItemClickL = listener;
        return self();
    }

    /** Shows the pages of the source from the first one, with their dots, and starts turning them. */
    public T startScroll() {
        // Cancels any pending turn first, so calling startScroll twice never leaves two turn
        // chains posted.
        mHandler.removeCallbacks(mScrollTask);
        mIndicatorLl.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Each dot is 6 dp square with a 6 dp gap on its left, e.g. 12 px and 12 px at density
            // 2.0.
            params.leftMargin = size;
            mIndicatorLl.addView(dot, params);
        }
        // Reset before select(0) so no unselect animation runs on an index left over from an
        // earlier source.
        mCurrent = 0;
        // A new adapter each time makes the ViewPager drop the old pages.
        mViewPager.setAdapter(new BannerAdapter());
        if (!list.isEmpty()) {
            // Sets the first dot and title right away; skipped on an empty list, where there is no
            // dot 0.
            select(0);
        }
        // getWindowToken is null while detached; onAttachedToWindow starts the turns later in that
        // case.
        if (list.size() > 1 && getWindowToken() != null) {
            mHandler.postDelayed(mScrollTask, SCROLL_DELAY);
        }
        return self();
    }

    private void select(int position) {
        // Every dot gets a fresh oval background, white for position and gray for the rest, so
        // only one dot stays highlighted.
        for (int i = 0; i < mIndicatorLl.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.GRAY);
            mIndicatorLl.getChildAt(i).setBackgroundDrawable(dot);
        }
        // Skipped when the same page is selected again, e.g. select(0) right after startScroll
        // reset mCurrent to 0.
        if (mUnselectAnimator != null && mCurrent != position) {
            mUnselectAnimator.playOn(mIndicatorLl.getChildAt(mCurrent));
        }
        if (mSelectAnimator != null) {
            mSelectAnimator.playOn(mIndicatorLl.getChildAt(position));
        }
        mCurrent = position;
        onTitleSlect(mTitleTv, position);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removes first so a repeated attach does not post the task twice.
        mHandler.removeCallbacks(mScrollTask);
        if (list.size() > 1) {
            mHandler.postDelayed(mScrollTask, SCROLL_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this removal the handler would keep turning pages while the banner is off
        // screen.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = onCreateItemView(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        // Reports the position captured when this page was created, which is an
                        // index into list.
                        mOnItemClickL.onItemClick(position);
                    }
                }
            });
            // The page view serves as its own key object: isViewFromObject compares by identity
            // and destroyItem removes it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
