/*
 * Lists Comment items in active_detail_confide_item rows and lets the logged-in user delete their
 * own comments. getView caches child views in a ViewHolder kept as the view tag and shows the
 * content. It shows the delete control only when the comment's user_id matches App's login user
 * id. Tapping delete removes the comment from the adapter, then notifies the listener set through
 * setDelListener, if any.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Comment;
import com.ixrorix.fingerdating.listener.OnDelCommentListener;
import com.quanenix.lib.adapter.BaseAbsAdapter;

public class SpitslotDetailAdapter extends BaseAbsAdapter<Comment> {

    /**
     * Optional; when it is unset, a delete only removes the comment from this adapter.
     */
    private OnDelCommentListener mListener;

    public SpitslotDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null ){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.active_detail_confide_item,null);
            viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.avatar_iv);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            viewHolder.delTv = (TextView) convertView.findViewById(R.id.del_tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Comment comment = getItem(position);
        viewHolder.contentTv.setText(comment.content);
        // only the author of a comment may delete it
        String userId = App.getInstance().getLoginUserId();
        // equals is called on comment.user_id, so it must be non-null. A null id from getLoginUserId
        // hides the delete action on every comment.
        viewHolder.delTv.setVisibility(comment.user_id.equals(userId) ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, because a recycled row may now show another
        // comment; each listener captures the final comment of its own bind.
        viewHolder.delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's own removal runs first, then the listener receives the same
                // Comment object.
                removeItem(comment);
                if (mListener != null) {
                    mListener.onDel(comment);
                }
            }
        });
        return convertView;
    }

    /**
     * The listener is read at click time, so it can be set or replaced after rows are bound.
     */
    public void setDelListener(OnDelCommentListener l) {
        mListener = l;
    }

    public class ViewHolder {
        public ImageView avatarIv;
        public TextView contentTv;
        public TextView delTv;
    }
}
