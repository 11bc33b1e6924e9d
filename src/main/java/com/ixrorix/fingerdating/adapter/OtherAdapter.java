/*
 * Feeds an ExpandableListView from a list of ActiveGroup that setDataSource replaces wholesale:
 * each group is a title row, and each Active in its activeList is a child row. Counts and both
 * lookups index into that same list, so ids are plain positions. Child rows reuse a ChildHolder
 * from the view tag, load the creator's avatar through ImageLoader with rounded corners, and
 * format the start and end times into one string.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.ActiveGroup;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's activities in groups (created, joined): a title row per group and, as children,
 * activity rows laid out like the user's own activity list (manage_me_item).
 */
public class OtherAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts empty, so the counts are zero before the first setDataSource.
     */
    private List<ActiveGroup> mDataSource = new ArrayList<>();
    private DisplayImageOptions mDisplayImageOptions;

    public OtherAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_avatar_ic).showImageOnFail(R.mipmap.default_avatar_ic)
                .showImageForEmptyUri(R.mipmap.default_avatar_ic).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then asks the list to redraw; later edits
     * to that list show only after another notify.
     */
    public void setDataSource(List<ActiveGroup> dataSource) {
        mDataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mDataSource.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // a user who created or joined nothing has a null list
        List<Active> list = getGroup(groupPosition).activeList;
        // A null or empty activeList counts as zero children. getChild reads the list directly,
        // without this check.
        return CollectionUtil.isEmpty(list) ? 0 : list.size();
    }

    @Override
    public ActiveGroup getGroup(int groupPosition) {
        return mDataSource.get(groupPosition);
    }

    @Override
    public Active getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).activeList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they shift whenever the data changes and cannot be reported as
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            // Group rows keep no holder, so the title TextView is looked up on every bind.
            view = mInflater.inflate(R.layout.other_group_item, null);
        }
        ((TextView) view.findViewById(R.id.group_name_tv)).setText(getGroup(groupPosition).name);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildHolder holder;
        if (view == null) {
            holder = new ChildHolder();
            // Child rows inflate the same manage_me_item layout as the user's own list, so the
            // five ids looked up below must exist in it.
            view = mInflater.inflate(R.layout.manage_me_item, null);
            holder.avatarIv = (ImageView) view.findViewById(R.id.avatar_iv);
            holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            holder.titleTv = (TextView) view.findViewById(R.id.title_tv);
            holder.startEndDateTv = (TextView) view.findViewById(R.id.start_end_date_tv);
            holder.introTv = (TextView) view.findViewById(R.id.intro_tv);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        Active active = getChild(groupPosition, childPosition);
        ImageLoader.getInstance().displayImage(active.avatar, holder.avatarIv, mDisplayImageOptions);
        holder.nameTv.setText(active.realname);
        holder.titleTv.setText(active.active_name);
        // start_time and end_time are strings parsed as longs before TimeUtil converts them. A
        // non-numeric value makes Long.valueOf throw NumberFormatException.
        holder.startEndDateTv.setText(mContext.getString(R.string.start_end_time,
                TimeUtil.convertToDate(Long.valueOf(active.start_time)),
                TimeUtil.convertToDate(Long.valueOf(active.end_time))));
        holder.introTv.setText(active.introduce);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, which lets child-click listeners fire for each activity row.
        return true;
    }

    private class ChildHolder {
        public ImageView avatarIv;
        public TextView nameTv;
        public TextView titleTv;
        public TextView startEndDateTv;
        public TextView introTv;
    }
}
