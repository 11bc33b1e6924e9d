/*
 * Shows the "my info" panel: the user's name, avatar and attention/fan counts when logged in, or a
 * login prompt when not, and routes each tapped row to another screen. initialize builds the
 * rounded avatar options and a UserBiz, then fills the panel at once through setUserInfo, which
 * always reads the current login state from App. Broadcasts either redraw from that state or ask
 * mUserBiz for fresh user data. The version button lazily creates a VersionBiz. Both biz objects
 * report back through the same onResponse, which tells their results apart by runtime type.
 */
package com.ixrorix.fingerdating.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.activity.AboutActivity;
import com.ixrorix.fingerdating.activity.CircleActivity;
import com.ixrorix.fingerdating.activity.FeedbackActivity;
import com.ixrorix.fingerdating.activity.LoginActivity;
import com.ixrorix.fingerdating.activity.MainActivity;
import com.ixrorix.fingerdating.activity.SettingActivity;
import com.ixrorix.fingerdating.activity.UserInfoActivity;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.bean.Version;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.biz.VersionBiz;
import com.quanenix.lib.activity.BaseFragment;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.AsyncTaskEx;
import com.quanenix.lib.utils.ToastUtil;
import com.quanenix.lib.utils.UpdateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 主业面-我的信息面板
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, OnHttpParseListener {

    /**
     * 姓名
     */
    private TextView mNameTv;

    /**
     * 用户头像
     */
    private ImageView mAvatarIv;

    /**
     * 关注数量
     */
    private TextView mAttTv;

    /**
     * 粉丝数量
     */
    private TextView mFansTv;

    /**
     * 退出登录按钮
     */
    private TextView mExitBtn;

    /**
     * 显示图片参数
     */
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Both objects deliver results to this fragment's onResponse. mUserBiz is created in
     * initialize; mVersionBiz is created only on the first tap of the version button.
     */
    private UserBiz mUserBiz;
    private VersionBiz mVersionBiz;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.main_user_fragment, container, false);
    }

    @Override
    public void findView() {
        // The whole user row is clickable; onClick sends it to login or to user info depending on
        // login state.
        findViewById(R.id.user_ll).setOnClickListener(this);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mAttTv = (TextView) findViewById(R.id.att_tv);
        mAttTv.setOnClickListener(this);
        mFansTv = (TextView) findViewById(R.id.fans_tv);
        mFansTv.setOnClickListener(this);
        findViewById(R.id.circle_btn).setOnClickListener(this);
        findViewById(R.id.recommend_btn).setOnClickListener(this);
        findViewById(R.id.setting_btn).setOnClickListener(this);
        findViewById(R.id.feedback_btn).setOnClickListener(this);
        findViewById(R.id.clean_btn).setOnClickListener(this);
        findViewById(R.id.version_btn).setOnClickListener(this);
        findViewById(R.id.about_btn).setOnClickListener(this);

        mExitBtn = (TextView) findViewById(R.id.exit_btn);
        mExitBtn.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        // The same default avatar is used while loading, on failure and for an empty URI, so a
        // user without an avatar still shows an image. Corners are rounded with radius 10.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_avatar_ic)
                .showImageOnFail(R.mipmap.default_avatar_ic)
                .showImageForEmptyUri(R.mipmap.default_avatar_ic)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        mUserBiz = new UserBiz();
        mUserBiz.isShowLoading(false);
        mUserBiz.setListener(this);
        // Fills the panel right away from the login state App already holds, before any network
        // refresh.
        setUserInfo();
    }

    /**
     * Each branch sets the visibility of the exit button and both counts, so the method can be
     * re-run after login or logout and leaves no views from the other state showing.
     */
    private void setUserInfo() {
        // When logged out, the prompt and default avatar overwrite any earlier user's name and
        // picture.
        if (!App.getInstance().isLogined()) {
            mNameTv.setText(getString(R.string.please_login));
            mAvatarIv.setImageResource(R.mipmap.default_avatar_ic);
            mExitBtn.setVisibility(View.GONE);
            mAttTv.setVisibility(View.GONE);
            mFansTv.setVisibility(View.GONE);
        } else {
            mExitBtn.setVisibility(View.VISIBLE);
            mAttTv.setVisibility(View.VISIBLE);
            mFansTv.setVisibility(View.VISIBLE);
            User user = App.getInstance().getLoginUser();
            mNameTv.setText(user.realname);
            ImageLoader.getInstance().displayImage(user.avatar, mAvatarIv, mDisplayImageOptions);
            // Empty or null counts are written back into the cached User as "0". For example, a
            // null attention is displayed as 0 and is already "0" on the next call.
            if (TextUtils.isEmpty(user.attention)) {
                user.attention = "0";
            }
            if (TextUtils.isEmpty(user.fans)) {
                user.fans = "0";
            }
            mAttTv.setText(getString(R.string.user_info_att, user.attention));
            mAttTv.setOnClickListener(this);
            mFansTv.setText(getString(R.string.user_info_fans, user.fans));
            mAttTv.setOnClickListener(this);
        }
    }

    /**
     * Broadcast 1 only redraws from cached state; the exit dialog below sends it after clearing
     * the user. Broadcast 4 requests user info through mUserBiz, and the resulting User reaches
     * onResponse, which saves it and redraws.
     */
    @Override
    public void onReceiveBroadcast(int intent, Bundle bundle) {
        switch (intent) {
            case 1:
                setUserInfo();
                break;

            case 4:
                mUserBiz.getUserInfo();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_ll:
                if (!App.getInstance().isLogined()) {
                    startIntent(LoginActivity.class);
                } else {
                    startIntent(UserInfoActivity.class);
                }
                break;

            // The attention and fans rows open the same CircleActivity for the logged-in user id;
            // only the int extra differs, 3 for attention and 4 for fans.
            case R.id.att_tv: {
                Bundle bundle = new Bundle();
                bundle.putString("extra:user", App.getInstance().getLoginUserId());
                bundle.putInt("extra:from_active_crteate", 3);
                startIntent(CircleActivity.class, bundle);
                break;
            }

            case R.id.fans_tv: {
                Bundle bundle = new Bundle();
                bundle.putString("extra:user", App.getInstance().getLoginUserId());
                bundle.putInt("extra:from_active_crteate", 4);
                startIntent(CircleActivity.class, bundle);
                break;
            }

            case R.id.circle_btn:
                startIntent(CircleActivity.class);
                break;

            case R.id.setting_btn:
                // Settings open only for a logged-in user; otherwise the login screen opens
                // instead.
                if (!App.getInstance().isLogined()) {
                    startIntent(LoginActivity.class);
                } else {
                    startIntent(SettingActivity.class);
                }
                break;

            case R.id.feedback_btn:
                startIntent(FeedbackActivity.class);
                break;

            case R.id.clean_btn:
                // Cache clearing runs in doInBackground between showing and dismissing the
                // progress indicator. The success toast is shown before the indicator is
                // dismissed.
                new AsyncTaskEx<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        showLoadingProgress();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        App.getInstance().cleanCache();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        ToastUtil.show(getActivity(), R.string.user_clear_succ);
                        dismissLoadingProgress();
                    }
                }.execute();
                break;

            case R.id.version_btn:
                // The VersionBiz is created once and reused on later taps. Its result arrives in
                // onResponse as a Version.
                if (mVersionBiz == null) {
                    mVersionBiz = new VersionBiz();
                    mVersionBiz.setLoadingActivity(MainActivity.class);
                    mVersionBiz.setListener(this);
                }
                mVersionBiz.getVersion();
                break;

            case R.id.about_btn:
                startIntent(AboutActivity.class);
                break;

            case R.id.exit_btn:
                // The neutral button closes the dialog with no action. Only "yes" clears the
                // stored user and sends broadcast 1, which this fragment answers by redrawing the
                // logged-out state.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.logout_remind)
                        .setNeutralButton(R.string.cancel, null)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                App.getInstance().clearUserCache();
                                sendBroadcast(1);
                            }
                        })
                        .show();
                break;

        }
    }

    @Override
    public void onResponse(Object data, int method, int loading) {
        // Because both biz objects share this callback, the result kind is chosen by type, and any
        // other type is ignored.
        if (data instanceof User) {
            User user = (User) data;
            // The user is saved before setUserInfo runs, because setUserInfo reads the user from
            // App rather than from this argument.
            App.getInstance().saveUser(user);
            setUserInfo();
        } else if (data instanceof  Version) {
            Version version = (Version) data;
            // The Version is converted with covert() for UpdateManager. If an update is needed,
            // the reminder dialog is shown; otherwise a toast says the installed version is the
            // newest.
            UpdateManager manager= new UpdateManager(getActivity(), version.covert());
            if (manager.checkNeedUpdate()) {
                manager.showRemindDialog(false);
            } else {
                ToastUtil.show(getActivity(), R.string.user_version_newest);
            }
        }
    }

    @Override
    public void onFailure(String msg, int method, int loading) {

    }
}
