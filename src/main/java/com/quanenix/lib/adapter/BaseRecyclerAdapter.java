package com.quanenix.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over its own copy of the data; a tap on a row reaches the ItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected LayoutInflater mInflater;
    private List<T> mDataSource = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClickListener(int position);
    }

    public BaseRecyclerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public T getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    /** Replaces the rows with a copy of list (null: no rows). */
    public void setDataSource(List<T> list) {
        mDataSource = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Binds the row at position; the click handling is added by the base. */
    public abstract void onBindViewHolderEx(VH holder, int position);

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        onBindViewHolderEx(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickListener(holder.getAdapterPosition());
                }
            }
        });
    }
}
