/*
 * Shows one activity in detail: a header with banner, organizer, times, state icon and counters, a
 * pull-to-refresh list of comments, a right-hand drawer of registered users, and a bottom bar for
 * commenting, joining and sharing. The isEnd flag, set once in initialize from end_time, decides
 * for the whole screen which ActiveBiz endpoint family (details and messages, or spitslot) is
 * called and which adapter class backs the list. Requests go out through ActiveBiz, and onResponse
 * dispatches on the runtime type of the result (Active, Comment[], User[], Comment or String) to
 * update mActive and the views. Joining, commenting and deleting change mActive and the counters
 * locally before the server answers. findView must run before initialize, because initialize and
 * setData write to the views it looks up.
 */
package com.ixrorix.fingerdating.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.adapter.ActiveDetailAdapter;
import com.ixrorix.fingerdating.adapter.ActiveDetailJoinAdapter;
import com.ixrorix.fingerdating.adapter.SpitslotDetailAdapter;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.Comment;
import com.ixrorix.fingerdating.bean.JoinType;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.ActiveBiz;
import com.ixrorix.fingerdating.common.CopyCommon;
import com.ixrorix.fingerdating.common.EventCommon;
import com.ixrorix.fingerdating.constants.AppConfig;
import com.ixrorix.fingerdating.listener.OnDelCommentListener;
import com.ixrorix.fingerdating.utils.share.ShareUtil;
import com.ixrorix.fingerdating.widget.BannerView;
import com.tencent.tauth.Tencent;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.AppUtil;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.utils.ToastUtil;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ActiveDetailActivity extends BaseActivity implements OnHttpParseListener, PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener, TextWatcher, OnDelCommentListener, AdapterView.OnItemClickListener, ShareUtil.OnShareResultListener {

    /**
     * Starts as the Parcelable from the intent and is replaced wholesale by each details response.
     * Its counts and times are numeric strings, parsed with Integer.valueOf or Long.valueOf
     * whenever they are shown or edited.
     */
    private Active mActive;
    /**
     * Created lazily by iniAdapter. Its concrete class is ActiveDetailAdapter when isEnd is false
     * and SpitslotDetailAdapter otherwise, and every cast below picks the class by isEnd, so isEnd
     * must not change once the adapter exists.
     */
    private BaseAdapter mAdapter;
    private DrawerLayout mDrawerLayout;
    /**
     * Backs the list of registered users in the right-hand drawer, filled from User[] responses.
     */
    private ActiveDetailJoinAdapter mJoinAdapter;
    private PullToRefreshListView mListLv;
    private TextView mTitleTv;
    private ActiveBiz mActiveBiz;
    private TextView mContentTv;
    private LinearLayout mBottomLl;
    private EditText mCommentEt;
    private TextView mEditCommentBtn;
    private LinearLayout mEditCommentLl;
    private TextView mCommentBtn;
    private TextView mNameTv;
    private ImageView mAvatarIv;
    private TextView mUpdateTimeTv;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mAddressTv;
    private TextView mSharenumTv;
    private TextView mCommentnumTv;
    private TextView mReadednumTv;
    private TextView mJoinNumTv;
    private ImageView mStateIv;
    private TextView mJoinNoContentTv;
    private BannerView mAdBanner;
    private DisplayImageOptions mDisplayAvatarImageOptions;
    private TextView mJoinBtn;
    /**
     * Built once by showShareDialog and reused on later share taps.
     */
    private Dialog mShareDialog;
    private ShareUtil mShareUtil;
    private TextView mCommentTitleTv;
    /**
     * True when end_time, in milliseconds, is earlier than now. For example, an end_time of "1000"
     * against a current time of 2000 gives true, and the screen runs in spitslot mode.
     */
    private boolean isEnd = false;
    /**
     * Next comment page to request. It resets to 1 on broadcast action 1 and grows by one after
     * each non-empty page.
     */
    private int mPageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState, String ns) {
        // Only the layout is set here; views are looked up in findView and data is loaded in
        // initialize.
        setContentView(R.layout.active_detail_activity);
    }

    @Override
    public void findView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The listener, defined at the bottom, reloads the registered users once the drawer
        // settles open.
        mDrawerLayout.setDrawerListener(mDrawerListener);

        mListLv = (PullToRefreshListView) findViewById(R.id.list_lv);
        // The header is inflated without a parent and added to the list at the end of this method,
        // so it scrolls together with the comments.
        View viewHeader = LayoutInflater.from(this).inflate(R.layout.active_detail_header, null);
        mAdBanner = (BannerView)viewHeader.findViewById(R.id.ad_banner);
        mNameTv = (TextView) viewHeader.findViewById(R.id.name_tv);
        mNameTv.setOnClickListener(this);
        mAvatarIv = (ImageView) viewHeader.findViewById(R.id.avatar_iv);
        mAvatarIv.setOnClickListener(this);
        mTitleTv = (TextView) viewHeader.findViewById(R.id.title_tv);
        mContentTv = (TextView) viewHeader.findViewById(R.id.content_tv);
        // A long press offers to copy the introduction text. Returning true consumes the event, so
        // no ordinary click follows it.
        mContentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CopyCommon.showCopyDialog(ActiveDetailActivity.this, mContentTv.getText().toString());
                return true;
            }
        });
        mStateIv = (ImageView) viewHeader.findViewById(R.id.state_iv);
        mUpdateTimeTv = (TextView) viewHeader.findViewById(R.id.update_time_tv);
        mStartTimeTv = (TextView) viewHeader.findViewById(R.id.start_time_tv);
        mEndTimeTv = (TextView) viewHeader.findViewById(R.id.end_time_tv);
        mJoinEndTimeTv = (TextView) viewHeader.findViewById(R.id.join_end_time_tv);
        viewHeader.findViewById(R.id.address_ll).setOnClickListener(this);
        mAddressTv = (TextView) viewHeader.findViewById(R.id.address_tv);
        mSharenumTv = (TextView) viewHeader.findViewById(R.id.share_num_tv);
        mCommentnumTv = (TextView) viewHeader.findViewById(R.id.comment_num_tv);
        mReadednumTv = (TextView) viewHeader.findViewById(R.id.readed_num_tv);
        mJoinNumTv = (TextView) viewHeader.findViewById(R.id.join_num_tv);
        mJoinNumTv.setOnClickListener(this);
        // The header is added here, before iniAdapter sets any adapter, which older ListView
        // versions require.
        mListLv.getRefreshableView().addHeaderView(viewHeader);

        ListView joinListLv = (ListView) findViewById(R.id.join_lv);
        mJoinAdapter = new ActiveDetailJoinAdapter(this);
        joinListLv.setAdapter(mJoinAdapter);
        joinListLv.setOnItemClickListener(this);
        mJoinNoContentTv = (TextView)findViewById(R.id.no_content_tv);
        mCommentTitleTv = (TextView)findViewById(R.id.comment_title_tv);

        mBottomLl = (LinearLayout) findViewById(R.id.bottom_ll);
        // Stays hidden until a details response arrives in onResponse, which decides whether the
        // bar is shown.
        mBottomLl.setVisibility(View.GONE);
        mJoinBtn = (TextView) findViewById(R.id.join_btn);
        mJoinBtn.setOnClickListener(this);
        mCommentBtn = (TextView) findViewById(R.id.comment_btn);
        mCommentBtn.setOnClickListener(this);
        mEditCommentLl = (LinearLayout) findViewById(R.id.edit_comment_ll);
        mCommentEt = (EditText) findViewById(R.id.comment_et);
        mCommentEt.addTextChangedListener(this);
        mEditCommentBtn = (TextView) findViewById(R.id.edit_comment_btn);
        mEditCommentBtn.setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    @Override
    public void initialize() {
        // Precondition: the starting intent carries extras holding a Parcelable under
        // "extra:active"; without extras, getExtras returns null and this line throws.
        mActive = getIntent().getExtras().getParcelable("extra:active");
        mActiveBiz = new ActiveBiz();
        mActiveBiz.setListener(this);
        mActiveBiz.setLoadingActivity(getClass());

        // Compares end_time as milliseconds with the current time. The result fixes the endpoints,
        // texts and adapter class for this screen's lifetime.
        isEnd = Long.valueOf(mActive.end_time) < new Date().getTime();
        if (!isEnd) {
            // Requests the full details; the reply arrives in onResponse as an Active.
            mActiveBiz.getActiveDetails(mActive.id);
        } else {
            // In spitslot mode the bottom bar switches to spitslot wording, the join button is
            // hidden, and spitslot details are requested instead.
            mCommentEt.setHint(getString(R.string.active_spitslot_hint));
            mJoinBtn.setVisibility(View.GONE);
            mCommentBtn.setText(getString(R.string.main_spitslot));
            mCommentTitleTv.setText(getString(R.string.active_detail_soitslot));
            mActiveBiz.getSpitslotDetail(mActive.id);
        }

        // Shows the default avatar while loading, on failure and for an empty URI, and draws it
        // with rounded corners of radius 10.
        mDisplayAvatarImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_avatar_ic)
                .showImageOnFail(R.mipmap.default_avatar_ic)
                .showImageForEmptyUri(R.mipmap.default_avatar_ic)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        // Renders the intent's copy right away so the header is not empty while the request runs.
        // The avatar options must already be built, since setData uses them.
        setData(mActive);
    }

    @Override
    public void onReceiveBroadcast(int action, Bundle extras) {
        switch (action) {
            case 1:
                // Action 1 reloads from the same endpoint family that initialize chose. The
                // details bring the first comments again, so paging starts over.
                mPageNo = 1;
                if (!isEnd) {
                    // A non-ended screen reloads the full details; an ended one reloads spitslot
                    // details, matching the choice made in initialize.
                    mActiveBiz.getActiveDetails(mActive.id);
                } else {
                    mActiveBiz.getSpitslotDetail(mActive.id);
                }
                break;
        }
    }

    /**
     * Fills the header from an Active and hands its comments to the list. The banner is read from
     * mActive and the other fields from the parameter; both are the same object at every shown
     * call.
     */
    private void setData(Active active) {
        // banner
        if (CollectionUtil.isEmpty(mActive.imgs)) {
            mAdBanner.setVisibility(View.GONE);
        } else {
            mAdBanner.setVisibility(View.VISIBLE);
            EventCommon.showBanners(mAdBanner, mActive.imgs);
        }
        mNameTv.setText(active.realname);
        ImageLoader.getInstance().displayImage(active.avatar, mAvatarIv, mDisplayAvatarImageOptions);
        mTitleTv.setText(active.active_name);
        // Times are millisecond strings; a non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        mUpdateTimeTv.setText(TimeUtil.convertTime(Long.valueOf(active.last_edit_time)));
        mStartTimeTv.setText(TimeUtil.convertToTime("yyyy-MM-dd HH:mm", Long.valueOf(active.start_time)));
        mEndTimeTv.setText(TimeUtil.convertToTime("yyyy-MM-dd HH:mm", Long.valueOf(active.end_time)));
        mJoinEndTimeTv.setText(TimeUtil.convertToTime("yyyy-MM-dd HH:mm", Long.valueOf(active.close_time)));
        // betweenTime compares now with the start and end times and returns a code. Codes 1 to 3
        // choose the state icon, and any other value falls back to the "before" icon.
        int timeState = TimeUtil.betweenTime(new Date().getTime(), Long.valueOf(mActive.start_time), Long.valueOf(mActive.end_time));
        switch (timeState) {
            case 1:
                // 时间前
                mStateIv.setImageResource(R.mipmap.active_state_before_ic);
                break;
            case 2:
                // 时间中
                mStateIv.setImageResource(R.mipmap.active_state_ing_ic);
                break;
            case 3:
                // 时间外
                mStateIv.setImageResource(R.mipmap.active_state_after_ic);
                break;
            default:
                mStateIv.setImageResource(R.mipmap.active_state_before_ic);
                break;
        }
        // 活动内容
        mContentTv.setText(active.introduce);
        // 地点
        mAddressTv.setText(active.active_place);
        // 分享数
        mSharenumTv.setText(active.forward_count);
        // 评论数
        mCommentnumTv.setText(active.comment_count);
        // 阅读量
        mReadednumTv.setText(active.read_count);
        // 参加人数
        mJoinNumTv.setText(active.register_count + "/" + active.max_register);
        // adapter
        setAdapterData(active.comments);
    }

    /**
     * Replaces the adapter's entire data source with the given list, creating the adapter first if
     * needed.
     */
    private void setAdapterData(List<Comment> l) {
        iniAdapter();
        if (!isEnd) {
            ((ActiveDetailAdapter) mAdapter).setDataSource(l);
        } else {
            ((SpitslotDetailAdapter) mAdapter).setDataSource(l);
        }
    }

    /**
     * Creates the adapter only once. The isEnd branch picks the adapter class, and this activity
     * is registered as its delete listener so that onDel receives deletions.
     */
    private void iniAdapter() {
        if (mAdapter == null) {
            if (!isEnd) {
                mAdapter = new ActiveDetailAdapter(this);
                mListLv.setAdapter(mAdapter);
                ((ActiveDetailAdapter) mAdapter).setDelListener(this);
            } else {
                mAdapter = new SpitslotDetailAdapter(this);
                mListLv.setAdapter(mAdapter);
                ((SpitslotDetailAdapter) mAdapter).setDelListener(this);
            }
        }
    }

    /**
     * Inserts at position 0, so a locally posted comment appears at the top before the server
     * confirms it.
     */
    private void addAdapterData(Comment c) {
        iniAdapter();
        if (!isEnd) {
            ((ActiveDetailAdapter) mAdapter).addItem(0, c);
        } else {
            ((SpitslotDetailAdapter) mAdapter).addItem(0, c);
        }
    }

    @Override
    public void onLastItemVisible() {
        // The details response already carries the first comments. When paging starts at page 1
        // those are dropped, so page 1 from the message endpoint is not shown twice; later pages
        // are appended to mActive.comments in onResponse.
        if (mPageNo == 1 && !CollectionUtil.isEmpty(mActive.comments)) {
            mActive.comments.clear();
        }
        if (!isEnd) {
            // Requests 10 comments per page from the endpoint family chosen by isEnd.
            mActiveBiz.getActiveMsg(mActive.id, mPageNo, 10);
        } else {
            mActiveBiz.getSpitslotMsg(mActive.id, mPageNo, 10);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_num_tv:
                // Opens the registered-users drawer and requests its contents; the reply arrives
                // as User[].
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                mActiveBiz.getActiveRegister(mActive.id);
                break;
            case R.id.avatar_iv:
            case R.id.name_tv:
                // 进入他人或是自己的个人信息
                User u = new User();
                u.user_id = mActive.user_id;
                u.realname = mActive.realname;
                u.avatar = mActive.avatar;
                // The logged-in user tapping their own name goes to UserInfoActivity. Everyone
                // else, including guests, gets OtherActivity with a User built from the organizer
                // fields.
                if (App.getInstance().isLogined() && App.getInstance().getLoginUserId().equals(u.user_id)) {
                    startIntent(UserInfoActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra:user", u);
                    startIntent(OtherActivity.class, bundle);
                }
                break;
            case R.id.edit_comment_btn:
                // A guest is sent to login, and the editor stays as it was.
                if (!App.getInstance().isLogined()) {
                    startIntent(LoginActivity.class);
                    break;
                }
                // This button works as both send and cancel. It always closes the editor and
                // clears the text, but posts only when the trimmed text is non-empty.
                mEditCommentLl.setVisibility(View.GONE);
                AppUtil.hideSoftInput(mCommentEt);
                String comment = mCommentEt.getText().toString().trim();
                mCommentEt.setText("");
                mEditCommentBtn.setText(getString(R.string.cancel));
                if (!TextUtils.isEmpty(comment)) {
                    if (!isEnd) {
                        mActiveBiz.takeActiveMsg(mActive.id, comment);
                    } else {
                        mActiveBiz.takeSpitslotMsg(mActive.id, comment);
                    }
                    // Optimistic count update, for example "4" becomes "5". The Comment added
                    // below has no id, and onResponse later swaps it for the server's copy.
                    mActive.comment_count = "" + (Integer.valueOf(mActive.comment_count) + 1);
                    mCommentnumTv.setText(mActive.comment_count);
                    User user = App.getInstance().getLoginUser();
                    Comment c = new Comment();
                    c.user_id = user.user_id;
                    c.realname = user.realname;
                    c.user_avatar = user.avatar;
                    c.content = comment;
                    // create_time uses millisecond strings, like the server's times.
                    c.create_time = "" + new Date().getTime();
                    addAdapterData(c);
                }
                break;
            case R.id.share_btn:
                showShareDialog();
                break;
            case R.id.address_ll:
                Bundle b = new Bundle();
                b.putParcelable("extra:active", mActive);
                // Opens the map with the whole Active; MapActivity reads it under the same
                // "extra:active" key that this activity uses.
                startIntent(MapActivity.class, b);
                break;
            case R.id.comment_btn:
                if (!App.getInstance().isLogined()) {
                    startIntent(LoginActivity.class);
                    break;
                }
                // Opens the editor and keyboard; sending happens through edit_comment_btn.
                mEditCommentLl.setVisibility(View.VISIBLE);
                AppUtil.showSoftInput(mCommentEt);
                break;
            case R.id.join_btn:
                if (!App.getInstance().isLogined()) {
                    startIntent(LoginActivity.class);
                    break;
                }
                // Registration closes at close_time, which is checked separately from end_time.
                boolean isJoinEnd = Long.valueOf(mActive.close_time) < new Date().getTime();
                if (isJoinEnd) {
                    ToastUtil.show(this, R.string.active_detail_join_end_hint);
                    break;
                }
                // Tags the next request with code 1, so its String reply shows the join-state
                // toast in onResponse.
                mActiveBiz.addRequestCode(1);
                switch (JoinType.getState(mActive.regist_flag)) {
                    case JOINED:
                        // Cancelling needs confirmation. All local changes and the request happen
                        // only in the positive button's handler, so pressing "no" leaves
                        // everything unchanged.
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.cancel_join_remind)
                                .setNeutralButton(R.string.no, null)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mActive.regist_flag = JoinType.UN_JOIN.getState();
                                        // Decrements locally, for example "5" becomes "4", and the
                                        // label becomes "4/20".
                                        mActive.register_count = "" + (Integer.valueOf(mActive.register_count) - 1);
                                        mJoinNumTv.setText(mActive.register_count + "/" + mActive.max_register);
                                        changeJoinState(false);
                                        // 取消参加
                                        mActiveBiz.registerActive(mActive.id, JoinType.UN_JOIN.getState());
                                    }
                                })
                                .show();
                        break;
                    case UN_JOIN:
                        int registerCount = Integer.valueOf(mActive.register_count);
                        int maxRegister = Integer.valueOf(mActive.max_register);
                        // The capacity check uses the local counts. At 20 of 20 the user only sees
                        // a notice and no request is sent.
                        if (registerCount >= maxRegister) {
                            new AlertDialog.Builder(this)
                                    .setMessage(R.string.active_detail_max_join_remind)
                                    .setPositiveButton(R.string.yes, null)
                                    .show();
                            break;
                        }
                        // 参加
                        mActive.regist_flag = JoinType.JOINED.getState();
                        mActive.register_count = "" + (registerCount + 1);
                        mJoinNumTv.setText(mActive.register_count + "/" + mActive.max_register);
                        changeJoinState(true);
                        mActiveBiz.registerActive(mActive.id, JoinType.JOINED.getState());
                        break;
                }
                break;
        }
    }

    private void showShareDialog() {
        // The first call builds the listener, URL, texts and dialog. Later calls only show the
        // dialog again, so the title and content are captured from mActive as it was on first use.
        if (mShareUtil == null) {
            mShareUtil = new ShareUtil();
            mShareUtil.setOnShareResultListener(this);
            // AppConfig.SHARE_ACTIVE_URL is a format string that takes the activity id.
            final String url = String.format(AppConfig.SHARE_ACTIVE_URL, mActive.id);
            final String title = mActive.active_name;
            final String content = mActive.introduce;
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_view, null);
            view.findViewById(R.id.qq_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareUtil.shareQQ(ActiveDetailActivity.this, title, content, url, "");
                    mShareDialog.dismiss();
                }
            });
            view.findViewById(R.id.weibo_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Weibo receives the title and introduction joined by a newline as one text.
                    mShareUtil.shareWeibo(ActiveDetailActivity.this, title + "\n" + content, url, "");
                    mShareDialog.dismiss();
                }
            });
            view.findViewById(R.id.weixin_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareUtil.shareWeixin(ActiveDetailActivity.this, title, content, url, "");
                    mShareDialog.dismiss();
                }
            });
            view.findViewById(R.id.weixin_circle_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareUtil.shareWeixin(ActiveDetailActivity.this, title, content, url, "", true);
                    mShareDialog.dismiss();
                }
            });
            mShareDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.share_to)
                    .setView(view)
                    .create();
        }
        mShareDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The button label follows the input: "send" while there is text, "cancel" when it is
        // empty.
        if (editable.length() > 0) {
            mEditCommentBtn.setText(getString(R.string.send));
        } else {
            mEditCommentBtn.setText(getString(R.string.cancel));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drawer rows are Users. Only a number accepted by isMobile opens the dialer, and
        // ACTION_DIAL pre-fills the number without placing the call.
        User user = (User) parent.getItemAtPosition(position);
        if (AppUtil.isMobile(user.phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.phone));
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ share callbacks
        if (requestCode == 11101 || requestCode == 10102) {
            // Passes these result codes to the Tencent SDK together with the QQ listener held by
            // mShareUtil.
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareUtil.getQQCallbackListener());
        }
    }

    private void changeJoinState(boolean isJoined) {
        // Joined shows a gray "cancel join" button; not joined shows a blue "join" button.
        if (isJoined) {
            mJoinBtn.setBackgroundResource(R.drawable.gray_btn);
            mJoinBtn.setText(getString(R.string.cancel_join));
        } else {
            mJoinBtn.setBackgroundResource(R.drawable.blue_btn);
            mJoinBtn.setText(getString(R.string.join));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open drawer and is consumed by returning true; only a
                // second press reaches the default handling.
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    res = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }
        return res;
    }

    @Override
    public void onResponse(Object object, int responseCode, int requestCode) {
        // Dispatches on the runtime type of the parsed result, since all requests share this one
        // listener.
        if (object instanceof Active) {
            // Replaces the local copy entirely, so any optimistic edits give way to server state.
            mActive = (Active) object;
            // 设置上拉刷新
            if (!CollectionUtil.isEmpty(mActive.comments)) {
                // Paging is enabled only when the details contain comments.
                mListLv.setOnLastItemVisibleListener(this);
            }
            mBottomLl.setVisibility(View.VISIBLE);
            // Not ended: the join button reflects regist_flag. Ended and not joined: the whole
            // bottom bar is hidden. Ended and joined: the bar stays, with the join button already
            // hidden by initialize.
            if (JoinType.getState(mActive.regist_flag) == JoinType.JOINED) {
                if (!isEnd) {
                    changeJoinState(true);
                }
            } else {
                if (!isEnd) {
                    changeJoinState(false);
                } else {
                    mBottomLl.setVisibility(View.GONE);
                }
            }
            setData(mActive);
        } else if (object instanceof Comment[]) {
            // Comment[] is a page from getActiveMsg or getSpitslotMsg.
            mListLv.onRefreshComplete();
            List<Comment> list = Arrays.asList((Comment[]) object);
            // An empty page detaches the listener and ends paging. A non-empty page advances
            // mPageNo and appends; for example, a full first page of 10 moves mPageNo to 2.
            if (CollectionUtil.isEmpty(list)) {
                mListLv.setOnLastItemVisibleListener(null);
            } else {
                mPageNo++;
                mActive.comments.addAll(list);
                mListLv.setOnLastItemVisibleListener(this);
            }
            setAdapterData(mActive.comments);
        } else if (object instanceof User[]) {
            // User[] fills the drawer, and an empty list shows the no-content text.
            List<User> list = Arrays.asList((User[]) object);
            if (CollectionUtil.isEmpty(list)) {
                mJoinNoContentTv.setVisibility(View.VISIBLE);
            } else {
                mJoinNoContentTv.setVisibility(View.GONE);
            }
            mJoinAdapter.setDataSource(list);
        } else if (object instanceof Comment) {
            // A single Comment is the server's reply to a post. The adapter's data is copied into
            // a new list before it is edited.
            Comment c = (Comment) object;
            List<Comment> list = new ArrayList<>();
            if (!isEnd) {
                list.addAll(((ActiveDetailAdapter) mAdapter).getDataSource());
            } else {
                list.addAll(((SpitslotDetailAdapter) mAdapter).getDataSource());
            }
            // replace the locally added comment (no id yet) with the server's one
            for (Comment comment : list) {
                // The first comment without an id is the local placeholder. Breaking right after
                // the remove stops the for-each before it iterates over the changed list, which
                // would otherwise throw ConcurrentModificationException.
                if (comment.id == null) {
                    list.remove(comment);
                    list.add(0, c);
                    break;
                }
            }
            if (!isEnd) {
                ((ActiveDetailAdapter) mAdapter).setDataSource(list);
            } else {
                ((SpitslotDetailAdapter) mAdapter).setDataSource(list);
            }
        } else if (object instanceof String) {
            // Request codes tell String replies apart. Codes 1 and 2, tagged by join and delete,
            // both show the join-state toast, and any other code is treated as a posted comment.
            switch (requestCode) {
                case 1:
                    ToastUtil.show(this, R.string.join_state_change);
                    break;
                case 2:
                    ToastUtil.show(this, R.string.join_state_change);
                    break;
                default:
                    if (!isEnd) {
                        ToastUtil.show(this, R.string.comment_succ);
                    } else {
                        ToastUtil.show(this, R.string.soitslot_succ);
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        // Shows the server message and ends any pull-to-refresh spinner that a paging request left
        // running.
        ToastUtil.show(this, msg);
        mListLv.onRefreshComplete();
    }

    @Override
    public void onDel(Comment comment) {
        // Tags the delete with code 2 and decrements the count locally before the server replies,
        // e.g. "8" becomes "7".
        mActiveBiz.addRequestCode(2);
        mActive.comment_count = "" + (Integer.valueOf(mActive.comment_count) - 1);
        mCommentnumTv.setText(mActive.comment_count);
        if (!isEnd) {
            mActiveBiz.delActiveMsg(comment.id);
        } else {
            mActiveBiz.delSpitslotMsg(comment.id);
        }
    }

    @Override
    public void onShareOk(int type) {
        ToastUtil.show(this, R.string.share_succ);
        // Reports the share channel to the server. The share count in the header is not changed
        // locally.
        mActiveBiz.share(mActive.id, type);
    }

    @Override
    public void onShareFail(int type, String msg) {
        ToastUtil.show(this, R.string.share_fail);
    }

    /**
     * Shows close_time, the registration deadline.
     */
    private TextView mJoinEndTimeTv;
    /**
     * Only state changes matter; slide, open and close events are ignored.
     */
    DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // load the registered users once the drawer has settled open
            if (newState == DrawerLayout.STATE_IDLE && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                // performClick goes through onClick's join_num_tv case, which calls openDrawer on
                // an already open drawer and requests the registered users again.
                findViewById(R.id.join_num_tv).performClick();
            }
        }
    };
}
