/*
 * Backs a list of users grouped by sort letter, with a pinned section header. setDataSource copies
 * the list and builds two parallel lists: each section's letter and the index where that section
 * starts. getView, the SectionIndexer methods and the pinned-header methods all read these two
 * lists. onScroll passes the first visible item to a PinnedHeaderListView, which then uses
 * getPinnedHeaderState and configurePinnedHeader to position the header and set its title. When
 * opened from activity creation, rows also show a check mark that reflects each user's isChecked
 * flag.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.widget.PinnedHeaderListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 好友关注和好友粉丝
 */
public class CircleAdapter extends BaseAdapter implements SectionIndexer,
        PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

    private Context mContext;
    private List<User> mDataSource = new ArrayList<>();
    /**
     * mSections and mPositions always have the same length. mPositions is ascending, which
     * getSectionForPosition needs for its binary search.
     */
    private List<String> mSections = new ArrayList<>();
    private List<Integer> mPositions = new ArrayList<>();

    /**
     * 抬头的View位置
     */
    private int mLocationPosition = -1;

    /**
     * 显示图片参数
     */
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * 是否从活动创建点击而来，显示对勾选择
     */
    private boolean isFromActivityCreate = false;

    public CircleAdapter(Context context) {
        mContext = context;
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_avatar_ic)
                .showImageOnLoading(R.mipmap.default_avatar_ic)
                .showImageOnFail(R.mipmap.default_avatar_ic)
                .build();
    }

    /**
     * Only true makes getView show the check icon and set its image.
     */
    public void setIsFromActivityCreate(boolean isFromActivityCreate) {
        this.isFromActivityCreate = isFromActivityCreate;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public User getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Expects users with equal sortLetters to sit next to each other, because a new section starts
     * only when the letters differ from the previous section. For example, letters A,A,B,C,C give
     * sections [A,B,C] at positions [0,2,3]. A null list leaves everything empty. sortLetters must
     * be non-null, because equals is called on it.
     */
    public void setDataSource(List<User> dataList) {
        mDataSource.clear();
        mSections.clear();
        mPositions.clear();
        int sectionPosition = 0;

        if (dataList != null) {
            mDataSource.addAll(dataList);
            for (int i = 0; i < dataList.size(); i++) {
                User user = dataList.get(i);
                // The first user always opens section 0 at index 0.
                if (mPositions.size() == 0) {
                    mSections.add(user.sortLetters);
                    mPositions.add(sectionPosition);
                } else if (!user.sortLetters.equals(mSections.get(mSections.size() - 1))) {
                    mSections.add(user.sortLetters);
                    mPositions.add(sectionPosition);
                }
                sectionPosition++;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final User user = getItem(position);
        final int section = getSectionForPosition(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_item, null);
            holder.parentTv = (TextView) convertView.findViewById(R.id.contact_parent_tv);
            holder.avatarIv = (ImageView) convertView.findViewById(R.id.avatar_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The letter row shows only on the first item of its section. With positions [0,2,3],
        // position 2 is in section 1, which starts at 2, so the row shows; position 1 is in
        // section 0, which starts at 0, so the row is hidden.
        if (getPositionForSection(section) == position) {
            holder.parentTv.setVisibility(View.VISIBLE);
            holder.parentTv.setText(mSections.get(section));
        } else {
            holder.parentTv.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(user.avatar, holder.avatarIv, mDisplayImageOptions);
        holder.nameTv.setText(user.realname);

        if (isFromActivityCreate) {
            holder.checkIv.setVisibility(View.VISIBLE);
            holder.checkIv.setImageResource((user.isChecked) ? R.mipmap.check_checked_ic : R.mipmap.check_default_ic);
        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }

    }

    /**
     * Returns 0 for a negative position or one equal to mLocationPosition. It returns 2 when the
     * position is the last item before the next section starts, and 1 otherwise. With positions
     * [0,2,3], position 1 is in section 0 and the next section starts at 2, so the result is 2. In
     * the last section, getPositionForSection returns -1, giving 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0 || (mLocationPosition != -1 && mLocationPosition == position)) {
            return 0;
        }
        mLocationPosition = -1;
        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The section is -1 for an out-of-range position, in which case the header title is left
        // unchanged.
        int section = getSectionForPosition(position);
        if (section >= 0) {
            String title = (String) getSections()[section];
            ((TextView) header.findViewById(R.id.header_tv)).setText(title);
        }
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= mSections.size()) {
            return -1;
        }
        return mPositions.get(sectionIndex);
    }

    /**
     * '*' jumps to the top. Any other char is matched against the upper-cased first char of each
     * user's sortLetters, scanning from the start, and -1 means no match. An empty sortLetters
     * would throw at charAt(0).
     */
    public int getPositionForCharAt(int c) {
        if ("*".charAt(0) == c) {
            return 0;
        }
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mDataSource.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
            if (firstChar == c) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // On an exact hit, the index is that section. On a miss, binarySearch returns -(insertion
        // point) - 1, so -index - 2 is the section starting just before the position. With
        // positions [0,2,3], position 1 gives -2, and -(-2) - 2 = 0; position 4 gives -4, which
        // maps to section 2.
        int index = Arrays.binarySearch(mPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    private class ViewHolder {

        public TextView parentTv;
        public ImageView avatarIv;
        public TextView nameTv;
        public ImageView checkIv;
    }
}
