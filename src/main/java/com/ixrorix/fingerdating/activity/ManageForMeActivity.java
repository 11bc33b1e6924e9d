/*
 * Lists Active items from ManageBiz.activeForMe in pages of ten, with pull-to-refresh to reload
 * and load-more at the last row. Refresh resets mPageNo and mList, and each non-empty response
 * appends its rows and advances the page. A tap opens ActiveDetailActivity for that item.
 */
package com.ixrorix.fingerdating.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.adapter.ManageForMeAdapter;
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

public class ManageForMeActivity extends BaseActivity implements
		OnHttpParseListener, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {
	private TextView mNoContentTv;
	private PullToRefreshListView mListLv;
	private List<Active> mList = new ArrayList<Active>();
	private ManageForMeAdapter mAdapter;
	private ManageBiz mManageBiz;
	/**
	 * Page number for the next request.
	 */
	private int mPageNo = 1;

	@Override
	public void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.manage_me_activity);
	}

	@Override
	public void findView() {
		mNoContentTv = (TextView) findViewById(R.id.no_content_tv);
		mListLv = (PullToRefreshListView) findViewById(R.id.list_lv);
		mAdapter = new ManageForMeAdapter(this);
		mListLv.setAdapter(mAdapter);
		mListLv.setOnRefreshListener(this);
		mListLv.setOnLastItemVisibleListener(this);
		mListLv.setOnItemClickListener(this);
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
		// Clearing first means the response for page 1 replaces the old rows.
		mList.clear();
		mPageNo = 1;
		mManageBiz.activeForMe(mPageNo, 10);
	}

	@Override
	public void onLastItemVisible() {
		mManageBiz.activeForMe(mPageNo, 10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The Active under the tap is found through the parent's adapter position.
		Active active = (Active) parent.getItemAtPosition(position);
		Bundle extras = new Bundle();
		extras.putParcelable("extra:active", active);
		startIntent(ActiveDetailActivity.class, extras);
	}

	@Override
	public void onResponse(Object response, int responseCode, int requestCode) {
		mListLv.onRefreshComplete();
		if (response instanceof Active[]) {
			List<Active> list = Arrays.asList((Active[]) response);
			if (CollectionUtil.isEmpty(list)) {
				// An empty page ends load-more until a non-empty response restores the listener.
				// Example: after pages 1 and 2 arrive, mPageNo is 3; an empty page 3 detaches it.
				mListLv.setOnLastItemVisibleListener(null);
			} else {
				mPageNo++;
				mList.addAll(list);
				mListLv.setOnLastItemVisibleListener(this);
			}
			// Shown only when nothing at all has been loaded.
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
		// The page is not advanced, so a later load-more repeats the failed request.
		mListLv.onRefreshComplete();
	}
}
