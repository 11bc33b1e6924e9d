/*
 * Takes a typed place name, fetches suggestions from the Baidu map SDK's SuggestionSearch, and
 * returns the tapped one as an Address. The IME search action sends the request and shows
 * progress; the result listener hides progress and fills the list. A tap builds the result and
 * finishes the activity.
 */
package com.ixrorix.fingerdating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.adapter.MapSearchAdapter;
import com.ixrorix.fingerdating.bean.Address;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.AppUtil;

import java.util.List;

public class MapSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListLv;
	private EditText mCityEt;
	/**
	 * The result listener is attached in initialize.
	 */
	private SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();
	private MapSearchAdapter mAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.map_search_activity);
	}

	@Override
	public void findView() {
		mCityEt = (EditText) findViewById(R.id.city_et);
		mCityEt.setOnEditorActionListener(mEditorActionListener);
		mListLv = (ListView) findViewById(R.id.address_lv);
		mAdapter = new MapSearchAdapter(this);
		mListLv.setAdapter(mAdapter);
		mListLv.setOnItemClickListener(this);
	}

	@Override
	public void initialize() {
		// Both listeners are field initializers, so they exist before findView and initialize use
		// them.
		mSuggestionSearch.setOnGetSuggestionResultListener(listener);
		AppUtil.showSoftInput(mCityEt);
	}

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// The search action is consumed even when the text is empty; then no request is sent
			// and no progress is shown.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				AppUtil.hideSoftInput(mCityEt);
				String city = mCityEt.getText().toString();
				if (!TextUtils.isEmpty(city)) {
					showLoadingProgress();
					// The typed text is used as both the city and the keyword.
					mSuggestionSearch
							.requestSuggestion(new SuggestionSearchOption()
									.city(city).keyword(city));
				}
				handled = true;
			}
			return handled;
		}
	};
	private OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
			dismissLoadingProgress();
			// A null result or suggestion list leaves the earlier rows in place.
			if (res != null && res.getAllSuggestions() != null) {
				List<SuggestionResult.SuggestionInfo> list = res.getAllSuggestions();
				mAdapter.setDataSource(list);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) parent
				.getItemAtPosition(position);
		Address address = new Address();
		// The parts are joined with no separator; for example, "A", "B" and "C" give "ABC".
		address.name = info.city + info.district + info.key;
		address.latitude = info.pt.latitude;
		address.longitude = info.pt.longitude;
		Intent intent = new Intent();
		intent.putExtra("extra:address", address);
		// The caller reads the Address from "extra:address" when the result is RESULT_OK.
		setResult(RESULT_OK, intent);
		finish();
	}
}
