/*
 * Keeps a clear icon in the right compound-drawable slot exactly while the field holds text,
 * checking again on every text change. An ACTION_UP that lands in the right padding column, where
 * that icon is drawn, empties the field and notifies the listener instead of passing the touch on.
 */
package com.quanenix.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon on its right while it holds text; a tap on the icon empties
 * it and tells the OnEditTextClearListener.
 */
public class ClearEditText extends EditText {
    /**
     * Built once in the constructor and sized 20 dp square; it is still null while the superclass
     * constructor runs.
     */
    private Drawable mClearDrawable;
    private OnEditTextClearListener mListener;

    public interface OnEditTextClearListener {
        void onEditTextClearListener();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // 20 dp in pixels, e.g. 40 px at density 2.0; setCompoundDrawables draws with the
        // drawable's own bounds, so they must be set here.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    public void setOnTextClearListener(OnEditTextClearListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // also called by the EditText constructor, before the icon exists
        if (mClearDrawable != null) {
            updateClearIcon();
        }
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Only slot 2 (right) changes; the left, top and bottom drawables are passed back
        // unchanged so they survive.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null slot 2 means the icon is showing; getTotalPaddingRight includes the icon's
        // width, so the hit area is that whole right column.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // setText triggers onTextChanged, which removes the icon again.
            setText("");
            if (mListener != null) {
                mListener.onEditTextClearListener();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
