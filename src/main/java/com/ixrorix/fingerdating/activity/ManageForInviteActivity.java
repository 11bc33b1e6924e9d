/*
 * Shows a paged list of Active items from ManageBiz.activeForInvite, ten per page, with
 * pull-to-refresh and load-more at the last row. mPageNo is the next page to ask for and mList
 * holds every row loaded so far. A refresh resets both, and each non-empty response appends its
 * rows and advances the page.
 */
package com.ixrorix.fingerdating.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.adapter.ManageForInviteAdapter;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.biz.ManageBiz;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.ToastUtil;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshBase;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManageForInviteActivity extends BaseActivity implements
		OnHttpParseListener, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	private TextView mNoContentTv;
	private PullToRefreshListView mListLv;
	private List<Active> mList = new ArrayList<Active>();
	private ManageForInviteAdapter mAdapter;
	private ManageBiz mManageBiz;
	/**
	 * Next page to request; rises by one per non-empty response.
	 */
	private int mPageNo = 1;

	@Override
	public void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.manage_invite_activity);
	}

	@Override
	public void findView() {
		mNoContentTv = (TextView) findViewById(R.id.no_content_tv);
		mListLv = (PullToRefreshListView) findViewById(R.id.list_lv);
		mAdapter = new ManageForInviteAdapter(this);
		mListLv.setAdapter(mAdapter);
		mListLv.setOnRefreshListener(this);
		mListLv.setOnLastItemVisibleListener(this);
	}

	@Override
	public void initialize() {
		mManageBiz = new ManageBiz();
		mManageBiz.setListener(this);
		mManageBiz.setLoadingActivity(this.getClass());
		mListLv.setRefreshing(false);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Cleared before the request, so the page 1 rows replace the list instead of extending it.
		mList.clear();
		mPageNo = 1;
		mManageBiz.activeForInvite(mPageNo, 10);
	}

	@Override
	public void onLastItemVisible() {
		mManageBiz.activeForInvite(mPageNo, 10);
	}

	@Override
	public void onResponse(Object response, int responseCode, int requestCode) {
		mListLv.onRefreshComplete();
		if (response instanceof Active[]) {
			List<Active> list = Arrays.asList((Active[]) response);
			if (CollectionUtil.isEmpty(list)) {
				// An empty page stops load-more until a later non-empty response re-attaches the
				// listener. Example: two full pages leave mPageNo at 3, and an empty third page
				// detaches it.
				mListLv.setOnLastItemVisibleListener(null);
			} else {
				mPageNo++;
				mList.addAll(list);
				mListLv.setOnLastItemVisibleListener(this);
			}
			// Judged on all loaded rows, so an empty later page keeps the earlier rows on screen.
			if (CollectionUtil.isEmpty(mList)) {
				mNoContentTv.setVisibility(View.VISIBLE);
			} else {
				mNoContentTv.setVisibility(View.INVISIBLE);
			}
			mAdapter.setDataSource(mList);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		ToastUtil.show(this, msg);
		// The page number is not advanced on failure, so the next load-more retries the same page.
		mListLv.onRefreshComplete();
	}
}
