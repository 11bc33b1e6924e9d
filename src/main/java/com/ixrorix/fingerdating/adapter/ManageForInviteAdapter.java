/*
 * Shows a list of Active invitations in manage_invite_item rows. getView inflates a row once,
 * caches its child views in a ViewHolder kept as the view tag, and rebinds every field for the
 * item at the position. Each row holds the inviter's avatar and invite time, a line formatted from
 * the inviter's name and the realname field, the activity title and its start–end range, and an
 * image loaded from the avatar field.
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

public class ManageForInviteAdapter extends BaseAbsAdapter<Active> {

    /**
     * One option set shared by both images: the default avatar while loading, on failure and for
     * an empty uri, with rounded corners of radius 10.
     */
    private DisplayImageOptions mDisplayImageOptions;

    public ManageForInviteAdapter(Context context) {
        super(context);

        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_avatar_ic).showImageOnFail(R.mipmap.default_avatar_ic)
                .showImageForEmptyUri(R.mipmap.default_avatar_ic).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and has its views looked up; a recycled one brings its
        // holder in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.manage_invite_item, null);
            viewHolder.avatarIv = (ImageView) view.findViewById(R.id.avatar_iv);
            viewHolder.dateTv = (TextView) view.findViewById(R.id.date_tv);
            viewHolder.inviteTv = (TextView) view.findViewById(R.id.invite_tv);
            viewHolder.thumbnailIv = (ImageView) view.findViewById(R.id.thumbnail_iv);
            viewHolder.titleTv = (TextView) view.findViewById(R.id.title_tv);
            viewHolder.startEndDateTv = (TextView) view.findViewById(R.id.start_end_date_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Active active = getItem(position);
        ImageLoader.getInstance().displayImage(active.inviter_avatar, viewHolder.avatarIv, mDisplayImageOptions);
        viewHolder.dateTv.setText(TimeUtil.convertTime(Long.valueOf(active.inviter_time)));
        // manage_invite_title_format receives two arguments in this order: inviter_name first,
        // then realname.
        viewHolder.inviteTv.setText(mContext.getString(R.string.manage_invite_title_format,active.inviter_name,active.realname));
        viewHolder.titleTv.setText(active.active_name);
        // start_end_time is formatted from the start and end times, each first passed through
        // Long.valueOf and TimeUtil.convertToDate.
        viewHolder.startEndDateTv.setText(mContext.getString(R.string.start_end_time,
                TimeUtil.convertToDate(Long.valueOf(active.start_time)),
                TimeUtil.convertToDate(Long.valueOf(active.end_time))));
        // thumbnailIv is filled from active.avatar with the same rounded avatar options as the
        // inviter image.
        ImageLoader.getInstance().displayImage(active.avatar, viewHolder.thumbnailIv, mDisplayImageOptions);
        return view;
    }

    /**
     * Holder filled once on inflation and fetched from the tag when the row is reused.
     */
    public class ViewHolder {

        public ImageView avatarIv;
        public TextView dateTv;
        public TextView inviteTv;
        public ImageView thumbnailIv;
        public TextView titleTv;
        public TextView startEndDateTv;
    }
}
