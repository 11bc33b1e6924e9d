/*
 * Shows a grid of image paths for the user to pick from, with its behaviour set by an
 * ImageSelectBuild. That build must be set before findView runs, since findView reads it for the
 * adapter, the column count and the album checkbox. Callers push paths with setDataSource or
 * addDataSource; each path is wrapped in an Img, and the adapter is refreshed once it exists. In
 * single-select mode a tap reports one path straight away. In multi-select mode the checked items
 * are gathered when the confirm view is clicked, and any result goes to the OnImageSelectListener.
 */
package com.ixrorix.fingerdating.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.adapter.ImageSelectAdapter;
import com.ixrorix.fingerdating.bean.Img;
import com.quanenix.lib.activity.BaseFragment;
import com.quanenix.lib.adapter.BaseRecyclerAdapter;
import com.quanenix.lib.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectFragment extends BaseFragment implements BaseRecyclerAdapter.ItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RecyclerView mImageRv;

    private ImageSelectAdapter mAdapter;

    private OnImageSelectListener mImageSelectListener;
    /**
     * DEFAULT is one static instance shared by every fragment that never calls
     * setImageSelectBuild, so calling its setters changes all of them.
     */
    private ImageSelectBuild mImageSelectBuild = ImageSelectBuild.DEFAULT;

    private List<Img> mDataSource = new ArrayList<>();
    private List<Img> mAlbumSource = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.image_select_fragment, container, false);
    }

    @Override
    public void findView() {
        mImageRv = (RecyclerView) findViewById(R.id.image_rv);
        mAdapter = new ImageSelectAdapter(getActivity());
        mAdapter.setImageSelectBuilde(mImageSelectBuild);
        // The grid width comes from the build's column count, which is 4 unless it is changed.
        mImageRv.setLayoutManager(new GridLayoutManager(getActivity(), mImageSelectBuild.mColumnNum));
        mImageRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        findViewById(R.id.multiSelectTv).setOnClickListener(this);

        CheckBox albumCb = (CheckBox) findViewById(R.id.albumCb);
        // The album checkbox appears only when extra photos are on and isLoadPhoto is off;
        // otherwise it keeps its layout visibility and has no listener.
        if(mImageSelectBuild.isExtraPhoto && !mImageSelectBuild.isLoadPhoto) {
            albumCb.setVisibility(View.VISIBLE);
            albumCb.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void initialize() {
        // Paths set before the view existed were kept in mDataSource and are handed to the adapter
        // here.
        mAdapter.setDataSource(mDataSource);
        if (mImageSelectBuild.isMultiSelect) {
            findViewById(R.id.multiSelectLl).setVisibility(View.VISIBLE);
        }
    }

    public void setImageSelectBuild(ImageSelectBuild imageSelectBuild) {
        mImageSelectBuild = imageSelectBuild;
    }

    /**
     * Replaces every item. A null or empty list leaves the grid empty.
     */
    public void setDataSource(List<String> dataSource) {
        mDataSource.clear();
        if (!CollectionUtil.isEmpty(dataSource)) {
            for (String s : dataSource) {
                Img img = new Img();
                img.img = s;
                mDataSource.add(img);
            }
        }
        notifyDataChange();
    }

    public void addDataSource(List<String> dataSources) {
        addDataSource(mDataSource.size(), dataSources);
    }

    /**
     * The position is clamped into 0..size, and each path is inserted after the previous one, so
     * order is kept. Example: inserting [a, b] at 1 into [x, y, z] gives [x, a, b, y, z], and a
     * position of 9 on a list of 3 appends.
     */
    public void addDataSource(int position, List<String> dataSources) {
        if (position > mDataSource.size()) {
            position = mDataSource.size();
        }
        if (position < 0) {
            position = 0;
        }
        if (!CollectionUtil.isEmpty(dataSources)) {
            for (String s : dataSources) {
                Img img = new Img();
                img.img = s;
                mDataSource.add(position++, img);
            }
        }
        notifyDataChange();
    }

    private void notifyDataChange() {
        // Before findView runs, the adapter is null; the data stays in mDataSource until
        // initialize passes it on.
        if (mAdapter != null) {
            mAdapter.setDataSource(mDataSource);
        }
    }

    public interface OnImageSelectListener {
        void onImageSelectListener(String... paths);
    }

    @Override
    public void onItemClickListener(int position) {
        // When the camera entry is on, position 0 is that entry and is not reported as an image.
        if (position == 0 && mImageSelectBuild.isExtraCamera) {
            return;
        }
        // In multi-select mode taps are not reported here; the selection is read from each Img's
        // isCheck when the confirm view is clicked.
        if (!mImageSelectBuild.isMultiSelect) {
            Img img = mAdapter.getItem(position);
            if (mImageSelectListener != null) {
                mImageSelectListener.onImageSelectListener(img.img);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.multiSelectTv: {
                List<String> selectDatas = new ArrayList<>();
                for (Img img : mDataSource) {
                    if (img.isCheck) {
                        selectDatas.add(img.img);
                    }
                }
                // Nothing is reported when no item is checked or no listener is set. The paths
                // keep the grid's order.
                if (!CollectionUtil.isEmpty(selectDatas) && mImageSelectListener != null) {
                    String[] paths = new String[selectDatas.size()];
                    for (int i = 0 ; i < selectDatas.size() ; i++) {
                        paths[i] = selectDatas.get(i);
                    }
                    mImageSelectListener.onImageSelectListener(paths);
                }
            }
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(isChecked && !CollectionUtil.isEmpty(mAlbumSource)) {
            mAdapter.setDataSource(mDataSource);
        }
    }

    /**
     * Chainable options for the picker; each setter returns this. isLoadPhoto has no initializer,
     * so it starts false like the other flags.
     */
    public static class ImageSelectBuild {

        public boolean isExtraCamera = false;
        public boolean isExtraPhoto = false;
        public boolean isLoadPhoto;

        public boolean isMultiSelect = false;

        public int mColumnNum = 4;

        public static final ImageSelectBuild DEFAULT = new ImageSelectBuild();

        public ImageSelectBuild() {
        }

        public ImageSelectBuild setExtraCamera(boolean flag) {
            isExtraCamera = flag;
            return this;
        }

        public ImageSelectBuild setExtraPhoto(boolean flag) {
            isExtraPhoto = flag;
            return this;
        }

        public ImageSelectBuild setMultiSelect(boolean flag) {
            isMultiSelect = flag;
            return this;
        }

        public ImageSelectBuild setColumnNum(int columnNum) {
            mColumnNum = columnNum;
            return this;
        }

        public ImageSelectBuild setLastLoadPhoto(boolean flag) {
            isLoadPhoto = flag;
            return this;
        }
    }

    public void setOnImageSelectListener(OnImageSelectListener l) {
        mImageSelectListener = l;
    }
}
