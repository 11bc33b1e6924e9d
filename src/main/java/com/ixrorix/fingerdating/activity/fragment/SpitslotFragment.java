/*
 * Shows a searchable, paged list of Spitslot entries in a pull-to-refresh list, filling it first
 * from a cached first page and then from the network. initialize wires an ActiveBiz to this
 * fragment, replays the cached array through onResponse and then starts a refresh. onRefresh and
 * onLastItemVisible request pages of 10 through spitslot, and the replies arrive in onResponse or
 * onFailure. mList and mPageNo are shared state: a refresh clears the list and resets the page to
 * 1, and each non-empty reply appends its items and advances the page. Tapping an entry opens the
 * detail screen for the Active it carries, and the publish button opens the joined-activities
 * screen for logged-in users.
 */
package com.ixrorix.fingerdating.activity.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.activity.ActiveDetailActivity;
import com.ixrorix.fingerdating.activity.LoginActivity;
import com.ixrorix.fingerdating.activity.ManageForJoinActivity;
import com.ixrorix.fingerdating.adapter.SpitslotAdapter;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Spitslot;
import com.ixrorix.fingerdating.biz.ActiveBiz;
import com.ixrorix.fingerdating.db.DaoSharedPreferences;
import com.quanenix.lib.activity.BaseFragment;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.AppUtil;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.ToastUtil;
import com.quanenix.lib.widget.ClearEditText;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpitslotFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        OnHttpParseListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener,
        View.OnClickListener {

    private TextView mNoNetWorkTv;
    private TextView mNoContentTv;
    private PullToRefreshListView mListLv;
    private ClearEditText mSearchEt;

    private SpitslotAdapter mAdapter;
    private ActiveBiz mActiveBiz;

    /**
     * Every page loaded so far, in order; the adapter is always handed this same list.
     */
    private List<Spitslot> mList = new ArrayList<>();

    private String mSearchKey;
    /**
     * Next page to request; it starts at 1 and moves forward only after a non-empty reply, so a
     * failed page is asked for again on the next scroll to the end.
     */
    private int mPageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.main_spitslot_fragment, container, false);
    }

    @Override
    public void findView() {
        mNoContentTv = (TextView) findViewById(R.id.no_content_tv);
        mListLv = (PullToRefreshListView) findViewById(R.id.list_lv);
        mListLv.setOnRefreshListener(this);
        mListLv.setOnLastItemVisibleListener(this);

        // Uses the same header layout as the dating list. It is added as non-selectable, so taps
        // on it never reach onItemClick.
        View viewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.main_dating_fragment_header, null);
        mSearchEt = (ClearEditText) viewHeader.findViewById(R.id.search_et);
        mSearchEt.setOnEditorActionListener(mEditorActionListener);
        mSearchEt.setOnTextClearListener(mEditTextClearListener);

        mListLv.getRefreshableView().addHeaderView(viewHeader, null, false);
        mAdapter = new SpitslotAdapter(getActivity());
        mListLv.setAdapter(mAdapter);
        mListLv.setOnItemClickListener(this);

        /**
         * 发布吐槽
         */
        findViewById(R.id.spitslot_btn).setOnClickListener(this);

        /**
         * 没有网络
         */
        mNoNetWorkTv = (TextView) findViewById(R.id.not_network_tv);
        mNoNetWorkTv.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        mActiveBiz = new ActiveBiz();
        mActiveBiz.setListener(this);
        // getActivity() must be non-null here, so this runs only once the fragment is attached.
        mActiveBiz.setLoadingActivity(getActivity().getClass());

        Spitslot[] array = DaoSharedPreferences.getInstance().getSpitslotList();
        // Replays the cache as a page-1 reply. A null cache fails the instanceof check and only
        // stops the refresh indicator; a non-empty cache fills mList and moves mPageNo to 2.
        onResponse(array, 1, 1);
        // Starts a refresh without scrolling. The onRefresh that follows clears the cached items
        // and reloads page 1 from the network.
        mListLv.setRefreshing(false);
    }

    @Override
    public void onReceiveBroadcast(int intent, Bundle data) {
        // Codes other than 2 and 3 leave the no-network banner unchanged.
        switch (intent) {
            // 网络已连接
            case 2:
                mNoNetWorkTv.setVisibility(View.GONE);
                break;
            // 网络已断开
            case 3:
                mNoNetWorkTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing before the request means a reply always starts from an empty list at page 1.
        mList.clear();
        mPageNo = 1;
        mActiveBiz.spitslot(mSearchKey, mPageNo, 10);
    }

    @Override
    public void onLastItemVisible() {
        // mPageNo already names the next page, because onResponse advanced it after the last
        // reply.
        mActiveBiz.spitslot(mSearchKey, mPageNo, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Spitslot spitslot = (Spitslot) adapterView.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        // The detail screen receives the entry's main_active under the same "extra:active" key the
        // dating list uses, so it is always given an Active rather than the Spitslot itself.
        bundle.putParcelable("extra:active", spitslot.main_active);
        startIntent(ActiveDetailActivity.class, bundle);
    }

    @Override
    public void onResponse(Object o, int tag, int what) {
        mListLv.onRefreshComplete();
        if (o instanceof Spitslot[]) {
            List<Spitslot> list = Arrays.asList((Spitslot[]) o);
            // An empty page stops paging by detaching this listener; a later non-empty reply
            // attaches it again. Example: pages 1 and 2 hold 10 entries each and page 3 is empty,
            // so mPageNo stays at 3 and no further requests are sent.
            if (CollectionUtil.isEmpty(list)) {
                mListLv.setOnLastItemVisibleListener(null);
            } else {
                if (mPageNo == 1) {
                    // Only page 1 is cached, for whatever search key fetched it, and initialize
                    // shows it on the next start.
                    DaoSharedPreferences.getInstance().setSpitslotList((Spitslot[]) o);
                }
                mPageNo++;
                mList.addAll(list);
                mListLv.setOnLastItemVisibleListener(this);
            }

            // The empty-state text follows the whole accumulated list, so an empty later page
            // leaves earlier entries visible.
            if (CollectionUtil.isEmpty(mList)) {
                mNoContentTv.setVisibility(View.VISIBLE);
            } else {
                mNoContentTv.setVisibility(View.INVISIBLE);
            }
            mAdapter.setDataSource(mList);
        }
    }

    @Override
    public void onFailure(String e, int tag, int what) {
        ToastUtil.show(getActivity(), e);
        // The list and page counter are left unchanged; only the indicator is stopped.
        mListLv.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.not_network_tv: {
                Intent intent = null;
                // 先判断当前系统版本
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    // 3.0及以上
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
            break;
            case R.id.spitslot_btn: {
                // Logged-out users go to login. Logged-in users are taken to the joined-activities
                // screen rather than a compose screen.
                if (!App.getInstance().isLogined()) {
                    startIntent(LoginActivity.class);
                } else {
                    startIntent(ManageForJoinActivity.class);
                }
            }
            break;
        }
    }

    /**
     * 监听搜索
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean isConsumed = false;
            // Only the IME search action is consumed; other editor actions return false and keep
            // their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideSoftInput(mSearchEt);
                String key = textView.getText().toString();
                // Reloads only when the text changed. Empty text against a null key counts as a
                // change and reloads with "" as the key.
                if (!key.equals(mSearchKey)) {
                    mSearchKey = key;
                    mListLv.setRefreshing(false);
                }
                isConsumed = true;
            }
            return isConsumed;
        }
    };

    /**
     * 清除文本
     */
    private ClearEditText.OnEditTextClearListener mEditTextClearListener = new ClearEditText.OnEditTextClearListener() {
        @Override
        public void onEditTextClearListener() {
            // A null key makes the reload unfiltered.
            mSearchKey = null;
            mListLv.setRefreshing(false);
        }
    };
}
