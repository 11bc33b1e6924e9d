/*
 * Binds Active records to manage_me_item rows showing a rounded avatar, the realname, the activity
 * title, its start–end range and its introduction. getView inflates a row only when no recycled
 * view is passed in and caches its child views in a ViewHolder set as the view tag. It rewrites
 * every field for the item at the position, so a reused row shows no stale data.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.bean.Active;
import com.quanenix.lib.adapter.BaseAbsAdapter;
import com.quanenix.lib.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ManageForMeAdapter extends BaseAbsAdapter<Active> {

    /**
     * Avatar options: the default avatar drawable while loading, on failure and for an empty uri,
     * drawn with rounded corners of radius 10.
     */
    private DisplayImageOptions mDisplayImageOptions;

    public ManageForMeAdapter(Context context) {
        super(context);

        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_avatar_ic).showImageOnFail(R.mipmap.default_avatar_ic)
                .showImageForEmptyUri(R.mipmap.default_avatar_ic).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the row is not attached here; the returned view is
            // handed back to the list.
            view = mInflater.inflate(R.layout.manage_me_item, null);
            viewHolder.avatarIv = (ImageView) view.findViewById(R.id.avatar_iv);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.titleTv = (TextView) view.findViewById(R.id.title_tv);
            viewHolder.startEndDateTv = (TextView) view.findViewById(R.id.start_end_date_tv);
            viewHolder.introTv = (TextView) view.findViewById(R.id.intro_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Active active = getItem(position);
        ImageLoader.getInstance().displayImage(active.avatar, viewHolder.avatarIv, mDisplayImageOptions);
        viewHolder.nameTv.setText(active.realname);
        viewHolder.titleTv.setText(active.active_name);
        // The two dates come from start_time and end_time. Each is run through Long.valueOf and
        // TimeUtil.convertToDate before filling the two arguments of start_end_time.
        viewHolder.startEndDateTv.setText(mContext.getString(R.string.start_end_time,
                TimeUtil.convertToDate(Long.valueOf(active.start_time)),
                TimeUtil.convertToDate(Long.valueOf(active.end_time))));
        viewHolder.introTv.setText(active.introduce);

        return view;
    }

    /**
     * Holder for the five bound views, kept in the row's tag between binds.
     */
    public class ViewHolder {

        public ImageView avatarIv;
        public TextView nameTv;
        public TextView titleTv;
        public TextView startEndDateTv;
        public TextView introTv;
    }
}
