/*
 * Binds Spitslot posts to main_spitslot_fragment_item rows. Each row shows the post's creation
 * time and content, then the title and start–end range of the activity the post belongs to, read
 * through its main_active field. Views are cached in a ViewHolder stored as the row's tag and
 * rewritten for every position.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.bean.Spitslot;
import com.quanenix.lib.adapter.BaseAbsAdapter;
import com.quanenix.lib.utils.TimeUtil;

public class SpitslotAdapter extends BaseAbsAdapter<Spitslot> {

    public SpitslotAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.main_spitslot_fragment_item, null);
            viewHolder.dateTv = (TextView) view.findViewById(R.id.date_tv);
            viewHolder.contentTv = (TextView) view.findViewById(R.id.content_tv);
            viewHolder.avatarIv = (ImageView) view.findViewById(R.id.avatar_iv);
            viewHolder.titleTv = (TextView) view.findViewById(R.id.title_tv);
            viewHolder.startEndDateTv = (TextView) view.findViewById(R.id.start_end_date_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Spitslot spitslot = getItem(position);
        viewHolder.dateTv.setText(TimeUtil.convertTime(Long.valueOf(spitslot.create_time)));
        viewHolder.contentTv.setText(spitslot.content);
        // main_active must be non-null for every item, because its fields are read directly here
        // and in the date range below.
        viewHolder.titleTv.setText(spitslot.main_active.active_name);
        viewHolder.startEndDateTv.setText(mContext.getString(R.string.start_end_time,
                TimeUtil.convertToDate(Long.valueOf(spitslot.main_active.start_time)),
                TimeUtil.convertToDate(Long.valueOf(spitslot.main_active.end_time))));
        return view;
    }

    /**
     * Holder filled once on inflation and fetched from the tag when the row is reused.
     */
    public class ViewHolder {
        public TextView dateTv;
        public TextView contentTv;
        public ImageView avatarIv;
        public TextView titleTv;
        public TextView startEndDateTv;
    }
}
