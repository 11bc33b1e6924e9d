/*
 * Feeds the invitee strip on the activity-creation screen. When invite mode is on, it shows each
 * user's avatar followed by one trailing "add" cell; when it is off, it shows nothing at all.
 * setIsInvite switches the mode and refreshes the view, and getView decides by position whether a
 * cell shows an avatar or the add icon.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.bean.User;
import com.quanenix.lib.adapter.BaseAbsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 活动创建-添加-邀请
 */
public class ActiveCreateAdapter extends BaseAbsAdapter<User> {

    /**
     * 显示邀请
     */
    private boolean isInvite = false;

    /**
     * 定义显示图片载体
     */
    private DisplayImageOptions mDisplayImageOptions;

    public ActiveCreateAdapter(Context context) {
        super(context);
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_avatar_ic)
                .showImageOnFail(R.mipmap.default_avatar_ic)
                .showImageForEmptyUri(R.mipmap.default_avatar_ic)
                .build();
    }

    /**
     * Turning invite mode off also discards the collected users, so turning it back on starts with
     * only the add cell.
     */
    public void setIsInvite(boolean isInvite) {
        this.isInvite = isInvite;
        if (!isInvite) {
            mDataSource.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * One extra slot holds the add cell. For example, with 2 users the count is 3. With invite
     * mode off the count is 0, whatever the data holds.
     */
    @Override
    public int getCount() {
        if (isInvite) {
            return mDataSource.size() + 1;
        }
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.active_create_invite_item, null);
            viewHolder.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        convertView.setVisibility(View.VISIBLE);
        // Only the last position, getCount() - 1, is the add cell, so getItem is called only for
        // real data indices. With 2 users, positions 0 and 1 show avatars and position 2 shows the
        // add icon.
        if (position < getCount() - 1) {
            User user = getItem(position);
            ImageLoader.getInstance().displayImage(user.avatar, viewHolder.imgIv, mDisplayImageOptions);
        } else {
            viewHolder.imgIv.setImageResource(R.drawable.active_create_add_ic);
        }

        return convertView;
    }

    public class ViewHolder {

        /**
         * 头像
         */
        public ImageView imgIv;
    }
}
