/*
 * Binds each suggestion from the base adapter's list to a map_search_item row. A ViewHolder in the
 * view tag lets recycled rows skip the view lookups.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ixrorix.fingerdating.R;
import com.quanenix.lib.adapter.BaseAbsAdapter;

/**
 * Rows of the place suggestions (MapSearchActivity): the place, then its city and district.
 */
public class MapSearchAdapter extends BaseAbsAdapter<SuggestionResult.SuggestionInfo> {

    public MapSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.map_search_item, null);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.cityTv = (TextView) view.findViewById(R.id.city_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SuggestionResult.SuggestionInfo info = getItem(position);
        viewHolder.nameTv.setText(info.key);
        // City and district are joined with no separator, so city "X" and district "Y" show as
        // "XY". A null part is printed as the text "null" by string concatenation.
        viewHolder.cityTv.setText(info.city + info.district);
        return view;
    }

    public class ViewHolder {
        public TextView nameTv;
        public TextView cityTv;
    }
}
