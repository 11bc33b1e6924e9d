/*
 * Binds each PoiInfo from the base adapter's list to a map_item row showing its name and address.
 * Recycled rows are reused through a ViewHolder kept in the view tag.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ixrorix.fingerdating.R;
import com.quanenix.lib.adapter.BaseAbsAdapter;

/**
 * Rows of the places found around the map centre (MapSelectActivity): name and address.
 */
public class MapAdapter extends BaseAbsAdapter<PoiInfo> {

    public MapAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and looked up; a recycled one hands back its holder. Both
        // fields are then overwritten, so no old place stays visible.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.map_item, null);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.addressTv = (TextView) view.findViewById(R.id.address_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        PoiInfo info = getItem(position);
        viewHolder.nameTv.setText(info.name);
        viewHolder.addressTv.setText(info.address);
        return view;
    }

    public class ViewHolder {
        public TextView nameTv;
        public TextView addressTv;
    }
}
