/*
 * Lists the comments on an activity. Each row shows the commenter's avatar, name, text and
 * converted time, plus a delete button only on comments whose user_id matches the logged-in user
 * id. Tapping the avatar opens the user's own info screen for their own comment, or OtherActivity
 * for anyone else. Tapping the name always opens OtherActivity with a User built from the comment.
 * Delete removes the row locally, then reports the comment to the listener set through
 * setDelListener.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.activity.OtherActivity;
import com.ixrorix.fingerdating.activity.UserInfoActivity;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Comment;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.listener.OnDelCommentListener;
import com.quanenix.lib.adapter.BaseAbsAdapter;
import com.quanenix.lib.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 活动详情
 */
public class ActiveDetailAdapter extends BaseAbsAdapter<Comment> {

    /**
     * 评论删除键
     */
    private OnDelCommentListener mListener;

    /**
     * 定义显示图片载体
     */
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Uses the same placeholder for loading, failure and an empty URI, with corners rounded at
     * radius 10.
     */
    public ActiveDetailAdapter(Context context) {
        super(context);
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_avatar_ic)
                .showImageOnFail(R.mipmap.default_avatar_ic)
                .showImageForEmptyUri(R.mipmap.default_avatar_ic)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.active_detail_item, null);
            viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.avatar_iv);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            viewHolder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            viewHolder.delTv = (TextView) convertView.findViewById(R.id.del_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Comment comment = getItem(position);

        ImageLoader.getInstance().displayImage(comment.user_avatar, viewHolder.avatarIv, mDisplayImageOptions);
        viewHolder.nameTv.setText(comment.realname);
        viewHolder.contentTv.setText(comment.content);
        // create_time must be a numeric string, because Long.valueOf throws NumberFormatException
        // on anything else.
        viewHolder.dateTv.setText(TimeUtil.convertTime(Long.valueOf(comment.create_time)));

        final String userId = App.getInstance().getLoginUserId();
        // equals is called on comment.user_id, so every comment needs a non-null user_id. Any
        // mismatch with the login id hides the button.
        viewHolder.delTv.setVisibility((comment.user_id.equals(userId)) ? View.VISIBLE : View.GONE);

        // Listeners are set again on every getView because rows are recycled; each closure
        // captures the comment for this position.
        viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only id, name and avatar are copied from the comment into the User passed as
                // "extra:user".
                User user = new User();
                user.user_id = comment.user_id;
                user.realname = comment.realname;
                user.avatar = comment.user_avatar;
                // isLogined is checked first, so the login id is compared only when a user is
                // logged in.
                if (App.getInstance().isLogined() && App.getInstance().getLoginUserId().equals(user.user_id)) {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, OtherActivity.class);
                    intent.putExtra("extra:user", user);
                    mContext.startActivity(intent);
                }
            }
        });

        viewHolder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = new User();
                user.user_id = comment.user_id;
                user.realname = comment.realname;
                user.avatar = comment.user_avatar;
                Intent intent = new Intent(mContext, OtherActivity.class);
                intent.putExtra("extra:user", user);
                mContext.startActivity(intent);
            }
        });
        viewHolder.delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed from the adapter before the listener is told, so the listener
                // already sees the list without this comment.
                removeItem(comment);
                if (mListener != null) {
                    mListener.onDel(comment);
                }
            }
        });
        return convertView;
    }

    /**
     * The listener may stay null; delete then only removes the row locally.
     */
    public void setDelListener(OnDelCommentListener listener) {
        mListener = listener;
    }

    public class ViewHolder {

        /**
         * 头像
         */
        public ImageView avatarIv;

        /**
         * 名字
         */
        public TextView nameTv;

        /**
         * 评论内容
         */
        public TextView contentTv;

        /**
         * 发布时间
         */
        public TextView dateTv;

        /**
         * 删除键，数据对象为当前用户，且查看用户为当前用户
         */
        public TextView delTv;
    }
}
