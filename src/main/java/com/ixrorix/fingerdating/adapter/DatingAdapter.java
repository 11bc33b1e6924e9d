/*
 * Binds a list of Active records to rows of main_dating_fragment_item. getView inflates a row
 * once, caches its child views in a ViewHolder stored as the view tag, and reuses that holder on
 * later calls. It then fills the row from the item at the position: a rounded avatar, name, title,
 * creation time, start–end range, intro, up to three thumbnails and three counters. Images go
 * through the shared ImageLoader singleton with one of two option sets built in the constructor.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.bean.Active;
import com.quanenix.lib.adapter.BaseAbsAdapter;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DatingAdapter extends BaseAbsAdapter<Active> {

    /**
     * Options for the activity thumbnails: a gray placeholder while loading and on failure, and a
     * transparent one for a null or empty uri, so unused thumbnail slots show nothing.
     */
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Options for the poster's avatar: the default avatar drawable while loading, on failure and
     * for an empty uri, drawn with rounded corners of radius 10.
     */
    private DisplayImageOptions mDisplayAvatarImageOptions;

    public DatingAdapter(Context context) {
        super(context);

        mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.gray)
                .showImageOnFail(R.color.gray).showImageForEmptyUri(R.color.transparent).build();

        mDisplayAvatarImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_avatar_ic).showImageOnFail(R.mipmap.default_avatar_ic)
                .showImageForEmptyUri(R.mipmap.default_avatar_ic).displayer(new RoundedBitmapDisplayer(10)).build();

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null view means no row can be recycled, so one is inflated and its lookups are cached;
        // a recycled view already carries its holder in its tag. Every field below is rewritten
        // either way, because a recycled row still shows the previous item's data.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.main_dating_fragment_item, null);
            viewHolder.avatarIv = (ImageView) view.findViewById(R.id.avatar_iv);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.titleTv = (TextView) view.findViewById(R.id.title_tv);
            viewHolder.dateTv = (TextView) view.findViewById(R.id.date_tv);
            viewHolder.startEndDateTv = (TextView) view.findViewById(R.id.start_end_date_tv);
            viewHolder.introTv = (TextView) view.findViewById(R.id.intro_tv);
            viewHolder.thumbnailLl = (LinearLayout) view.findViewById(R.id.thumbnail_ll);
            viewHolder.thumbnailIv = (ImageView) view.findViewById(R.id.thumbnail_iv);
            viewHolder.thumbnail2Iv = (ImageView) view.findViewById(R.id.thumbnail_2_iv);
            viewHolder.thumbnail3Iv = (ImageView) view.findViewById(R.id.thumbnail_3_iv);
            viewHolder.readedTv = (TextView) view.findViewById(R.id.readed_num_tv);
            viewHolder.commentTv = (TextView) view.findViewById(R.id.comment_num_tv);
            viewHolder.shareTv = (TextView) view.findViewById(R.id.share_num_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Active active = getItem(position);
        ImageLoader.getInstance().displayImage(active.avatar, viewHolder.avatarIv, mDisplayAvatarImageOptions);
        viewHolder.nameTv.setText(active.realname);
        viewHolder.titleTv.setText(active.active_name);
        viewHolder.dateTv.setText(TimeUtil.convertTime(Long.valueOf(active.create_time)));
        viewHolder.startEndDateTv.setText(mContext.getString(R.string.start_end_time,
                TimeUtil.convertToDate(Long.valueOf(active.start_time)),
                TimeUtil.convertToDate(Long.valueOf(active.end_time))));
        viewHolder.introTv.setText(active.introduce);
        // Thumbnail slots in display order; when an item has more than three images, only the
        // first three are shown.
        ImageView[] imgViews = {viewHolder.thumbnailIv, viewHolder.thumbnail2Iv, viewHolder.thumbnail3Iv};
        int size = 0;
        if (!CollectionUtil.isEmpty(active.imgs)) {
            size = active.imgs.size();
        }
        // Example: two images give size 2, so slots 0 and 1 get their thumbnails and slot 2 gets
        // null. A null or empty list leaves size at 0 and hides the whole strip.
        if (size > 0) {
            viewHolder.thumbnailLl.setVisibility(View.VISIBLE);
            // slots beyond the available images are cleared with a null uri
            for (int i = 0; i < imgViews.length; i++) {
                String thumbnail = null;
                if (i < size) {
                    thumbnail = active.imgs.get(i).thumbnail;
                }
                ImageLoader.getInstance().displayImage(thumbnail, imgViews[i], mDisplayImageOptions);
            }
        } else {
            viewHolder.thumbnailLl.setVisibility(View.GONE);
        }
        viewHolder.readedTv.setText(active.read_count);
        viewHolder.commentTv.setText(active.comment_count);
        viewHolder.shareTv.setText(active.forward_count);
        return view;
    }

    /**
     * Cache of the row's child views, filled once when the row is inflated and read back from the
     * tag on reuse.
     */
    public class ViewHolder {
        public ImageView avatarIv;
        public TextView nameTv;
        public TextView titleTv;
        public TextView dateTv;
        public TextView startEndDateTv;
        public TextView introTv;
        public LinearLayout thumbnailLl;
        public ImageView thumbnailIv;
        public ImageView thumbnail2Iv;
        public ImageView thumbnail3Iv;
        public TextView readedTv;
        public TextView commentTv;
        public TextView shareTv;
    }
}
