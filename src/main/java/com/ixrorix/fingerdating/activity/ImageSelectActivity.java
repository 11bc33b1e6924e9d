/*
 * Hosts the image picker fragment from the layout, fetches the avatar list from the server into
 * it, and returns the chosen image strings to the caller under "extra:imgs" with RESULT_OK. The
 * fragment is looked up in findView, so it must be declared in the layout set in onCreate.
 */
package com.ixrorix.fingerdating.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.activity.fragment.ImageSelectFragment;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.quanenix.lib.activity.BaseFragmentActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;

import java.util.Arrays;
import java.util.List;

/**
 * Title：选择图片界面
 */
public class ImageSelectActivity extends BaseFragmentActivity implements ImageSelectFragment.OnImageSelectListener,OnHttpParseListener{
    private ImageSelectFragment mImageSelectFragment;
    private UserBiz mUserBiz;

    @Override
    public void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.image_select_activity);
    }

    @Override
    public void findView() {
        mImageSelectFragment = (ImageSelectFragment) getSupportFragmentManager().findFragmentById(R.id.image_fragment);
        mImageSelectFragment.setOnImageSelectListener(this);
    }

    @Override
    public void initialize() {
        mUserBiz = new UserBiz();
        mUserBiz.setLoadingActivity(getClass());
        mUserBiz.setListener(this);

        // The fragment is configured before the request, so its build settings are in place when
        // the data arrives.
        mImageSelectFragment.setImageSelectBuild(ImageSelectFragment.ImageSelectBuild.DEFAULT);

        mUserBiz.getAvatarList();
    }

    @Override
    public void onImageSelectListener(String...arr) {
        Intent intent = new Intent();
        // The varargs array is stored as a String[] extra.
        intent.putExtra("extra:imgs", arr);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResponse(Object object, int code, int requestCode) {
        if (object instanceof String[]){
            String[] arr = (String[]) object;
            // The fragment receives a fixed-size list view of the server array.
            List<String> imgs = Arrays.asList(arr);
            mImageSelectFragment.setDataSource(imgs);
        }
    }

    @Override
    public void onFailure(String error, int errorCode, int requestCode) {

    }
}
