/*
 * Profile editor for the logged-in user: it shows the cached user from App at once, then asks the
 * server for fresh data, and both results go through onResponse to fill the fields. Saving
 * rebuilds name, phone, intro and the hobby list from the form, checks the name and phone, and
 * sends the user with updateUserInfo. A String reply then saves the user locally, broadcasts 1 and
 * shows a success toast. Changing the avatar goes through ImageSelectCommon and crop results to
 * updateImg. A local file is uploaded first, and the returned Img URL goes into mUser.avatar,
 * which then triggers the same save path.
 */
package com.ixrorix.fingerdating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Hobby;
import com.ixrorix.fingerdating.bean.HobbyType;
import com.ixrorix.fingerdating.bean.Img;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.UploadBiz;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.common.ImageSelectCommon;
import com.ixrorix.fingerdating.utils.YesUtil;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, OnHttpParseListener {

    /**
     * Set when the activity object is created, from the user App holds; later server replies
     * replace it.
     */
    private User mUser = App.getInstance().getLoginUser();

    private ImageView mAvatarIv;
    private EditText mNameEt;
    private EditText mPhoneEt;
    private EditText mIntroEt;
    private CheckBox mEatCb;
    private CheckBox mDrinkCb;
    private CheckBox mPlayCb;
    private CheckBox mHappyCb;
    private CheckBox mBuyCb;

    private UserBiz mUserBiz;
    private UploadBiz mUploadBiz;
    /**
     * Uses the default avatar while loading, on failure and for an empty URI, and rounds the
     * corners with radius 10.
     */
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Created on the first avatar click and reused afterwards.
     */
    private ImageSelectCommon mImageSelectCommon;


    @Override
    public void onCreate(Bundle savedInstanceState, String from) {
        setContentView(R.layout.user_info_activity);
    }

    @Override
    public void findView() {
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mAvatarIv.setOnClickListener(this);
        mNameEt = (EditText) findViewById(R.id.name_et);
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mIntroEt = (EditText) findViewById(R.id.intro_et);
        mEatCb = (CheckBox) findViewById(R.id.eat_cb);
        mDrinkCb = (CheckBox) findViewById(R.id.drink_cb);
        mPlayCb = (CheckBox) findViewById(R.id.play_cb);
        mHappyCb = (CheckBox) findViewById(R.id.happy_cb);
        mBuyCb = (CheckBox) findViewById(R.id.buy_cb);
        findViewById(R.id.yes_btn).setOnClickListener(this);
    }

    @Override
    public void initialize() {
        mUserBiz = new UserBiz();
        mUserBiz.setLoadingActivity(getClass());
        mUserBiz.setListener(this);
        mUserBiz.getUserInfo();
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_avatar_ic)
                .showImageOnFail(R.mipmap.default_avatar_ic)
                .showImageForEmptyUri(R.mipmap.default_avatar_ic)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        // Shows the cached user before getUserInfo answers. If App holds no user, the instanceof
        // check in onResponse fails and nothing is shown.
        onResponse(mUser, 1, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes_btn: {
                // The user object is changed before validation, so a rejected save still leaves
                // these edits on mUser.
                mUser.realname = mNameEt.getText().toString().trim();
                mUser.phone = mPhoneEt.getText().toString().trim();
                mUser.intro = mIntroEt.getText().toString().trim();
                // The list is rebuilt from the checkboxes each time, so unchecked hobbies are left
                // out rather than sent with a flag.
                mUser.hobby = new ArrayList<Hobby>();
                if (mEatCb.isChecked()) {
                    mUser.hobby.add(HobbyType.EAT.getHobby());
                }
                if (mDrinkCb.isChecked()) {
                    mUser.hobby.add(HobbyType.DRINK.getHobby());
                }
                if (mPlayCb.isChecked()) {
                    mUser.hobby.add(HobbyType.PLAY.getHobby());
                }
                if (mHappyCb.isChecked()) {
                    mUser.hobby.add(HobbyType.HAPPY.getHobby());
                }
                if (mBuyCb.isChecked()) {
                    mUser.hobby.add(HobbyType.BUY.getHobby());
                }
                // Name is checked before phone, so only the first missing field is reported.
                if (TextUtils.isEmpty(mUser.realname)) {
                    ToastUtil.show(this, R.string.user_info_name_hint);
                } else if (TextUtils.isEmpty(mUser.phone)) {
                    ToastUtil.show(this, R.string.user_info_phone_hint);
                } else {
                    mUserBiz.updateUserInfo(mUser);
                }
            }
            break;
            case R.id.avatar_iv: {
                if (mImageSelectCommon == null) {
                    mImageSelectCommon = new ImageSelectCommon();
                }
                mImageSelectCommon.showDialog(this, true);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are cancelled or not OK are ignored, and so is any request code not listed
        // below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImageSelectCommon.REQUEST_AVATAR: {
                    // The avatar picker returns paths under "extra:imgs"; only the first is used.
                    String filePath = data.getStringArrayExtra("extra:imgs")[0];
                    updateImg(filePath);
                }
                break;
                case ImageSelectCommon.REQUEST_CAMERA:
                case ImageSelectCommon.REQUEST_ALBUM: {
                    // mImageSelectCommon was created by the avatar click that opened the chooser.
                    // Camera and album results are sent on to cropping at 120 x 120.
                    mImageSelectCommon.getmFileChooseUtil().cropImage(requestCode, resultCode, data, 120, 120);
                }
                break;
                case ImageSelectCommon.REQUEST_CROP: {
                    // The cropped file path goes through the same upload path as a picked avatar.
                    String filePath = mImageSelectCommon.getmFileChooseUtil().resultFile(requestCode, resultCode, data);
                    updateImg(filePath);
                }
                break;
            }
        }
    }


    private void updateImg(String filePath) {
        if (filePath.startsWith("/")) {
            // mUploadBiz is created on first use and reports to this activity like mUserBiz does.
            if (mUploadBiz == null) {
                mUploadBiz = new UploadBiz();
                mUploadBiz.setLoadingActivity(getClass());
                mUploadBiz.setListener(this);
            }
            ImageLoader.getInstance().displayImage("file://" + filePath, mAvatarIv, mDisplayImageOptions);
            mUploadBiz.upload(filePath);
        } else {
            mUser.avatar = filePath;
            ImageLoader.getInstance().displayImage(filePath, mAvatarIv, mDisplayImageOptions);
            findViewById(R.id.yes_btn).performClick();
        }
    }

    @Override
    public void onResponse(Object result, int from, int icode) {
        // The result type picks the branch: a User comes from getUserInfo or the initial cache, an
        // Img[] comes from an upload, and a String comes from updateUserInfo.
        if (result instanceof User) {
            mUser = (User) result;
            ImageLoader.getInstance().displayImage(mUser.avatar, mAvatarIv, mDisplayImageOptions);
            // Null or empty text fields are shown as empty strings.
            mNameEt.setText(TextUtils.isEmpty(mUser.realname) ? "" : mUser.realname);
            mPhoneEt.setText(TextUtils.isEmpty(mUser.phone) ? "" : mUser.phone);
            mIntroEt.setText(TextUtils.isEmpty(mUser.intro) ? "" : mUser.intro);
            // Only hobbies in the list change their checkbox; a box whose hobby is missing keeps
            // its state. Each box is set from hobby_flag through YesUtil.isYes.
            if (!CollectionUtil.isEmpty(mUser.hobby)) {
                for (Hobby hobby : mUser.hobby) {
                    switch (HobbyType.equal(hobby.hobby_code)) {
                        case EAT:
                            mEatCb.setChecked(YesUtil.isYes(hobby.hobby_flag));
                            break;
                        case DRINK:
                            mDrinkCb.setChecked(YesUtil.isYes(hobby.hobby_flag));
                            break;
                        case PLAY:
                            mPlayCb.setChecked(YesUtil.isYes(hobby.hobby_flag));
                            break;
                        case HAPPY:
                            mHappyCb.setChecked(YesUtil.isYes(hobby.hobby_flag));
                            break;
                        case BUY:
                            mBuyCb.setChecked(YesUtil.isYes(hobby.hobby_flag));
                            break;
                    }
                }
            }
            App.getInstance().saveUser(mUser);
        } else if (result instanceof Img[]) {
            Img[] arr = (Img[]) result;
            // Only the first uploaded image is used; its URL becomes the avatar, and the simulated
            // click saves the profile with it.
            Img img = arr[0];
            mUser.avatar = img.img;
            findViewById(R.id.yes_btn).performClick();
        } else if (result instanceof String) {
            // Only after the server confirms the update are the edits saved locally and announced
            // with broadcast 1.
            App.getInstance().saveUser(mUser);
            sendBroadcast(1);
            ToastUtil.show(this, R.string.modify_succ);
        }
    }

    @Override
    public void onFailure(String failureMsg, int from, int icode) {
        ToastUtil.show(this, failureMsg);
    }

}
