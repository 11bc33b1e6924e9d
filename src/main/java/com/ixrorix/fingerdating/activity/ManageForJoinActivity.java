/*
 * Lists Active items from ManageBiz.activeForJoin, ten per page, with pull-to-refresh and
 * load-more at the last row. It reuses the manage_me layout and ManageForMeAdapter and only swaps
 * the title text. mPageNo and mList carry the paging state between requests and responses. Tapping
 * a row opens ActiveDetailActivity with that Active.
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

public class ManageForJoinActivity extends BaseActivity implements
		OnHttpParseListener, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {
	private TextView mNoContentTv;
	private PullToRefreshListView mListLv;
	private List<Active> mList = new ArrayList<Active>();
	private ManageForMeAdapter mAdapter;
	private ManageBiz mManageBiz;
	/**
	 * Next page to request; reset to 1 on refresh.
	 */
	private int mPageNo = 1;

	@Override
	public void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.manage_me_activity);
	}

	@Override
	public void findView() {
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		// The title is set here because the layout is shared with another screen.
		titleTv.setText(getString(R.string.manage_join));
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
		mList.clear();
		mPageNo = 1;
		// The list is emptied first, so the page 1 response rebuilds it from scratch.
		mManageBiz.activeForJoin(mPageNo, 10);
	}

	@Override
	public void onLastItemVisible() {
		mManageBiz.activeForJoin(mPageNo, 10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition goes through the parent's adapter, so the position maps to the right
		// Active.
		Active active = (Active) parent.getItemAtPosition(position);
		Bundle extras = new Bundle();
		// ActiveDetailActivity reads the item under "extra:active".
		extras.putParcelable("extra:active", active);
		startIntent(ActiveDetailActivity.class, extras);
	}

	@Override
	public void onResponse(Object response, int responseCode, int requestCode) {
		mListLv.onRefreshComplete();
		if (response instanceof Active[]) {
			List<Active> list = Arrays.asList((Active[]) response);
			if (CollectionUtil.isEmpty(list)) {
				// An empty page detaches load-more; the next non-empty response attaches it again.
				mListLv.setOnLastItemVisibleListener(null);
			} else {
				mPageNo++;
				mList.addAll(list);
				mListLv.setOnLastItemVisibleListener(this);
			}
			// The empty-state text depends on all loaded rows, not just the last page.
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
		// mPageNo is left unchanged, so the failed page is asked for again next time.
		mListLv.onRefreshComplete();
	}
}
