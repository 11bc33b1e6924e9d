/*
 * Turns each User in the base adapter's list into a row showing avatar, real name and phone. Rows
 * are recycled through a ViewHolder kept in the view tag, and avatars load asynchronously through
 * the shared ImageLoader using one set of options built in the constructor.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.bean.User;
import com.quanenix.lib.adapter.BaseAbsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Rows of the users registered for an activity (the right drawer of the detail screen): avatar,
 * name and phone.
 */
public class ActiveDetailJoinAdapter extends BaseAbsAdapter<User> {

    /**
     * Built once per adapter: the default avatar stands in while loading, on failure and for an
     * empty URL, and pictures get 10-pixel rounded corners.
     */
    private DisplayImageOptions mDisplayImageOptions;

    public ActiveDetailJoinAdapter(Context context) {
        super(context);
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_avatar_ic).showImageOnFail(R.mipmap.default_avatar_ic)
                .showImageForEmptyUri(R.mipmap.default_avatar_ic).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no recycled row, inflate one and keep its child views in a holder set as the tag,
        // so the else branch only reads the tag back.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.active_detail_join_item, null);
            viewHolder.avatarIv = (ImageView) view.findViewById(R.id.avatar_iv);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.phoneTv = (TextView) view.findViewById(R.id.phone_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        User user = getItem(position);
        // Every field is rebound on each call, because a recycled row still shows the previous
        // user.
        ImageLoader.getInstance().displayImage(user.avatar, viewHolder.avatarIv, mDisplayImageOptions);
        viewHolder.nameTv.setText(user.realname);
        viewHolder.phoneTv.setText(user.phone);
        return view;
    }

    public class ViewHolder {
        public ImageView avatarIv;
        public TextView nameTv;
        public TextView phoneTv;
    }
}
