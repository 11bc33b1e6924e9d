package com.quanenix.lib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class MeasureUtil {
    /**
     * Sets the height of gridView (e.g. one inside a ScrollView) to show all its rows. Runs once
     * the grid is laid out, when its column count and width are known.
     */
    public static void measureView(final GridView gridView) {
        gridView.post(new Runnable() {
            @Override
            public void run() {
                ListAdapter adapter = gridView.getAdapter();
                int columns = Math.max(1, gridView.getNumColumns());
                int rows = adapter == null ? 0 : (adapter.getCount() + columns - 1) / columns;
                int height = gridView.getPaddingTop() + gridView.getPaddingBottom();
                if (rows > 0) {
                    View item = adapter.getView(0, null, gridView);
                    item.measure(View.MeasureSpec.makeMeasureSpec(gridView.getColumnWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    height += rows * item.getMeasuredHeight() + (rows - 1) * gridView.getVerticalSpacing();
                }
                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                params.height = height;
                gridView.setLayoutParams(params);
            }
        });
    }
}
