/*
 * Feeds a RecyclerView grid of Img items, with an optional camera tile at position 0. getItemCount
 * and getItem shift between adapter positions and data indexes by getExtraItem, so the two must
 * stay in step. onBindViewHolderEx draws either the camera icon or the image, and adds a check
 * mark when the ImageSelectBuild enables multi-select. Cells are square and take the column width
 * in effect when their holder is created.
 */
package com.ixrorix.fingerdating.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.activity.fragment.ImageSelectFragment;
import com.ixrorix.fingerdating.bean.Img;
import com.quanenix.lib.adapter.BaseRecyclerAdapter;
import com.quanenix.lib.utils.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageSelectAdapter extends BaseRecyclerAdapter<Img, ImageSelectAdapter.ViewHolder> {

    /**
     * Square cell edge in pixels; it stays 200 until setImageSelectBuilde derives it from the
     * screen width.
     */
    private int mColumnWidth;
    private int mScreenWidth;
    private ImageSelectFragment.ImageSelectBuild mImageSelectBuild;
    private DisplayImageOptions mDisplayImageOptions;

    public ImageSelectAdapter(Context context) {
        super(context);

        mColumnWidth = 200;
        mImageSelectBuild = ImageSelectFragment.ImageSelectBuild.DEFAULT;

        mScreenWidth = ScreenUtil.getInstance(context).getScreenWidth();
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.material_gray)
                .showImageOnLoading(R.color.material_gray)
                .showImageOnFail(R.color.material_gray)
                .build();
    }

    /**
     * Example: on a 1080-pixel-wide screen with three columns, the cell edge becomes 360. Integer
     * division drops any remainder, and a column count of zero throws ArithmeticException. Only
     * holders created after this call use the new width.
     */
    public void setImageSelectBuilde(ImageSelectFragment.ImageSelectBuild build) {
        mImageSelectBuild = build;
        mColumnWidth = mScreenWidth / build.mColumnNum;
    }

    @Override
    public Img getItem(int position) {
        // Maps an adapter position to a data index: with the camera tile shown, position 3 reads
        // data index 2.
        return super.getItem(position - getExtraItem());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.image_select_item, null);
        // Width and height both use mColumnWidth, which makes each cell square.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mColumnWidth, mColumnWidth);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + getExtraItem();
    }

    @Override
    public void onBindViewHolderEx(ViewHolder holder, int position) {
        // Hidden first so that a recycled holder never keeps a check mark on the camera tile or in
        // single-select mode.
        holder.checkIv.setVisibility(View.GONE);
        if (mImageSelectBuild.isExtraCamera && position == 0) {
            holder.thumbnailIv.setImageResource(R.drawable.photo_ic);
        } else {
            Img img = getItem(position);
            if (mImageSelectBuild.isMultiSelect) {
                holder.checkIv.setVisibility(View.VISIBLE);
                holder.checkIv.setImageResource(img.isCheck ? R.mipmap.check_checked_ic : R.mipmap.check_default_ic);
            }
            ImageLoader.getInstance().displayImage(img.img, holder.thumbnailIv, mDisplayImageOptions);
        }
    }

    /** Number of leading non-image items (the camera entry at position 0). */
    public int getExtraItem() {
        return mImageSelectBuild.isExtraCamera ? 1 : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnailIv;
        public ImageView checkIv;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnailIv = (ImageView) itemView.findViewById(R.id.img_iv);
            checkIv = (ImageView) itemView.findViewById(R.id.check_iv);
        }
    }
}
