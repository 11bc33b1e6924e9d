/*
 * Base for list adapters that keep a private list of rows. Count, items and ids are read from that
 * list, and each mutator calls notifyDataSetChanged so the view redraws. Item ids are row
 * positions, so they shift when rows are added or removed.
 */
package com.quanenix.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own copy of the data; subclasses write getView.
 */
public abstract class BaseAbsAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDataSource = new ArrayList<>();

    public BaseAbsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public T getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Replaces the rows with a copy of list (null: no rows). */
    public void setDataSource(List<T> list) {
        // Copying means later edits to the caller's list do not reach the adapter.
        mDataSource = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list: edits through it change the rows without notifying the view.
     */
    public List<T> getDataSource() {
        return mDataSource;
    }

    public void addItem(int position, T item) {
        // position must be 0 to size, else ArrayList throws IndexOutOfBoundsException.
        mDataSource.add(position, item);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes only the first element equal to item. An absent item leaves the rows unchanged
        // but still notifies.
        mDataSource.remove(item);
        notifyDataSetChanged();
    }
}
