/*
 * Shows a list of users loaded from the server, sorted by the first letter of each name's pinyin,
 * with a pinned section header, a side letter bar for jumping to a section, and a name filter. An
 * int intent extra picks the mode: 1 friends, 2 friend picker for creating an activity, 3
 * following, 4 fans. initialize() uses the adapter and confirm button, so it relies on findView()
 * having run first. onResponse appends the users, assigns sort letters, sorts, and hands the list
 * to the adapter. In picker mode a tap toggles a checked flag and the confirm button returns the
 * checked users; in the other modes a tap opens the user's page.
 */
package com.ixrorix.fingerdating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.adapter.CircleAdapter;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.utils.CharacterParser;
import com.ixrorix.fingerdating.utils.PinyinComparator;
import com.ixrorix.fingerdating.widget.PinnedHeaderListView;
import com.ixrorix.fingerdating.widget.SideBar;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.AppUtil;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.ToastUtil;
import com.quanenix.lib.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CircleActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, OnHttpParseListener, View.OnClickListener {
    private TextView mTitleTv;
    private UserBiz mUserBiz;
    private String mSearchKey;
    private ClearEditText mSearchEt;
    private PinnedHeaderListView mContactLv;
    private TextView mNoContentTv;
    private SideBar mSideBar;
    private CircleAdapter mAdapter;
    /**
     * Holds every user received, unfiltered. search() builds filtered views from it, and the
     * confirm button scans it for checked users.
     */
    private List<User> mList;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Users already chosen, passed in through the intent in picker mode. filledData pre-checks
     * matching users and removes each match from this list.
     */
    private List<User> mActivityCircleList;
    protected ImageView mYesBtn;
    // 1: 圈子, 2: 创建活动, 3: 关注, 4: 粉丝
    private int mFrom = 1;

    /**
     * Creates the helpers and empty lists up front, so search() and filledData never see null
     * fields before a response arrives.
     */
    public CircleActivity() {
        characterParser = new CharacterParser();
        pinyinComparator = new PinyinComparator();
        mList = new ArrayList<User>();
        mActivityCircleList = new ArrayList<User>();
    }

    public void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.circle_activity);
    }

    public void findView() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mSearchEt = (ClearEditText) findViewById(R.id.search_et);
        mSearchEt.setOnEditorActionListener(mEditorActionListener);
        mSearchEt.setOnTextClearListener(mEditTextClearListener);
        mContactLv = (PinnedHeaderListView) findViewById(R.id.list_lv);
        mNoContentTv= (TextView) findViewById(R.id.no_content_tv);

        // 初始化侧边导航栏，滑动右边导航栏响应
        mSideBar = (SideBar) findViewById(R.id.side_bar);
        mSideBar.setTextView((TextView) findViewById(R.id.dialog_tv));
        mSideBar.setOnTouchingLetterChangedListener(this);
        mAdapter = new CircleAdapter(this);
        mContactLv.setAdapter(mAdapter);
        mContactLv.setOnScrollListener(mAdapter);
        mContactLv.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.circle_item_header, mContactLv, false));
        mContactLv.setOnItemClickListener(this);
        mYesBtn = (ImageView) findViewById(R.id.yes_btn);
        mYesBtn.setOnClickListener(this);
    }

    /**
     * 搜索
     */
    private void search() {
        // Before any response has arrived there is nothing to filter.
        if (CollectionUtil.isEmpty(mList))
            return;
        // Matches by case-sensitive substring on realname, so the key "张" keeps "张三". Users with
        // an empty realname are dropped while a key is set, and an empty key restores the full
        // list.
        if (!TextUtils.isEmpty(mSearchKey)) {
            List<User> list = new ArrayList<User>();
            for (User u : mList) {
                if (!TextUtils.isEmpty(u.realname) && u.realname.contains(mSearchKey)) {
                    list.add(u);
                }
                mAdapter.setDataSource(list);
            }
        } else {
            mAdapter.setDataSource(mList);
        }
    }

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 关闭软键盘
                AppUtil.hideSoftInput(mSearchEt);
                String search = v.getText().toString();
                // Repeating the last search skips refiltering.
                if (!search.equals(mSearchKey)) {
                    mSearchKey = search;
                    search();
                }
                return true;
            }
            return false;
        }
    };

    private ClearEditText.OnEditTextClearListener mEditTextClearListener = new ClearEditText.OnEditTextClearListener() {
        @Override
        public void onEditTextClearListener() {
            // Clearing the box drops the key, which puts the full list back in the adapter.
            mSearchKey = null;
            search();
        }
    };

    @Override
    public void initialize() {
        // Without the extra the screen falls back to the friends mode.
        mFrom = getIntent().getIntExtra("extra:from_active_crteate", 1);
        String userId = getIntent().getStringExtra("extra:user");

        mUserBiz = new UserBiz();
        mUserBiz.setLoadingActivity(getClass());
        mUserBiz.setListener(this);

        // The preselected list has to be in place before the request is sent, because filledData
        // reads it when the response arrives.
        if (mFrom == 2) {
            mActivityCircleList = getIntent().getParcelableArrayListExtra("extra:user");
            mAdapter.setIsFromActivityCreate(true);
            mYesBtn.setVisibility(View.VISIBLE);
        }

        switch (mFrom) {
            case 1:
                //获取好友列表
                mUserBiz.friends();
                break;

            case 2:
                //获取好友列表
                mUserBiz.friends();
                break;

            case 3:
                mTitleTv.setText(getString(R.string.follow));
                // The second argument picks following ("0") or fans ("1"); page 1 is requested
                // with a page size of 9999.
                mUserBiz.getFansOrAttentionList(userId, "0", 1, 9999); //获取关注列表
                break;

            case 4:
                mTitleTv.setText(getString(R.string.fans));
                mUserBiz.getFansOrAttentionList(userId, "1", 1, 9999); //获取粉丝列表
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = mAdapter.getPositionForCharAt(s.charAt(0));

        if (position != -1) {
            mContactLv.setSelection(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yes_btn:
                Intent intent = new Intent();
                ArrayList<User> list = new ArrayList<User>();
                // Scans the full list rather than the filtered one, so users checked and then
                // hidden by a later search are still returned.
                for (User u : mList) {
                    if (u.isChecked) {
                        list.add(u);
                    }
                }

                intent.putParcelableArrayListExtra("extra:user", list);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = (User) parent.getItemAtPosition(position);
        // In picker mode the checked flag lives on the User object, so it survives refiltering;
        // notifyDataSetChanged redraws the checkbox.
        if (mFrom == 2) {
            user.isChecked = !user.isChecked;
            mAdapter.notifyDataSetChanged();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra:user", user);
            startIntent(OtherActivity.class, bundle);
        }
    }

    @Override
    public void onResponse(Object objects, int code, int requestType) {
        if (objects instanceof User[]) {
            // Each response is appended to what is already held, not swapped in.
            mList.addAll(Arrays.asList((User[]) objects));
            // filledData sets sortLetters and isChecked on the User objects themselves, so it must
            // run before the sort that reads sortLetters.
            filledData(mList);
            // 根据a-z进行排序源数据
            Collections.sort(mList, pinyinComparator);
            if (CollectionUtil.isEmpty(mList)) {
                mNoContentTv.setVisibility(View.VISIBLE);
            } else {
                mNoContentTv.setVisibility(View.GONE);
            }
            mAdapter.setDataSource(mList);
        }
    }

    @Override
    public void onFailure(String error, int errorCode, int requestType) {
        ToastUtil.show(this, error);
    }

    /**
     * 为ListView填充数据
     *
     * @param data
     * @return
     */
    private List<User> filledData(List<User> data) {
        List<User> mSortList = new ArrayList<User>();

        for (int i = 0; i < data.size(); i++) {
            User entity = data.get(i);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(entity.realname);
            // Takes the first char of the converted spelling and uppercases it; a spelling
            // starting with "z" gives "Z". An empty spelling would make substring throw.
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                entity.sortLetters = sortString.toUpperCase(Locale.getDefault());
            } else {
                entity.sortLetters = "#";
            }

            // Matches preselected users by user_id. Each match is removed, so later entries scan a
            // shorter list; the backward loop keeps removal from shifting unvisited indexes, and
            // break stops after the first match.
            if (mFrom == 2 && !CollectionUtil.isEmpty(mActivityCircleList)) {
                for (int j = mActivityCircleList.size() - 1; j >= 0; j--) {
                    User u = mActivityCircleList.get(j);
                    if (entity.user_id.equals(u.user_id)) {
                        entity.isChecked = true;
                        mActivityCircleList.remove(u);
                        break;
                    }
                }
            }
            mSortList.add(entity);
        }
        return mSortList;
    }
}
