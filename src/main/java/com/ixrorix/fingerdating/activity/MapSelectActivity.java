/*
 * Lets the user pick a place on a map and returns it to the caller as an Address under
 * "extra:address". The map is centred first on the passed Active's coordinates or, without one, on
 * the first location fix. Each later centre (end of a drag, or a place from the search screen)
 * goes through getPoi. getPoi starts a reverse geocode whose callback fills the list and
 * preselects the first POI into the editable name field. mPoiInfo is the shared selection: the
 * geocode callback and list taps write it, and the confirm button reads it. initialize relies on
 * findView having already set mMapView and mAddressEt.
 */
package com.ixrorix.fingerdating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.adapter.MapAdapter;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.Address;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MapSelectActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapTouchListener, AdapterView.OnItemClickListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView mAddressTv;
	private ListView mListLv;
	private EditText mAddressEt;
	
	/**
	 * Destination passed by the caller; when it has a place, the location client is never created.
	 */
	private Active mActive;
	
	//定位相关
	private LocationClient mLocClient;
	/**
	 * Ensures only the first location fix recentres the map and triggers a geocode; later fixes
	 * just move the location marker.
	 */
	private boolean isFirstLoc = true;
	private GeoCoder mGeoCoder;
	private MapAdapter mAdapter = null;
	
	/**
	 * Current selection; its coordinates become the result, while the name comes from the editable
	 * field.
	 */
	private PoiInfo mPoiInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState, String tag) {
		// The map SDK must be initialised before the layout containing the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.map_select_activity);
	}

	@Override
	public void findView() {
		mMapView= (MapView) findViewById(R.id.map_mv);
		mAddressTv = (TextView) findViewById(R.id.address_tv);
		mAddressTv.setOnClickListener(this);
		mListLv = (ListView) findViewById(R.id.address_lv);
		mAdapter = new MapAdapter(this);
		mListLv.setAdapter(mAdapter);
		mListLv.setOnItemClickListener(this);
		mAddressEt = (EditText) findViewById(R.id.address_et);
		findViewById(R.id.yes_btn).setOnClickListener(this);
	}

	@Override
	public void initialize() {
		mActive = getIntent().getParcelableExtra("extra:active");
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		MapStatus ms = new MapStatus.Builder()
                .zoom(15)
                .build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		mBaiduMap.setOnMapTouchListener(this);
		
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
		
		//目的地
		if(mActive != null && !TextUtils.isEmpty(mActive.active_place)) {
			// LatLng takes latitude first, so active_y is used as latitude and active_x as
			// longitude; both strings must parse as doubles.
			LatLng ll= new LatLng(Double.valueOf(mActive.active_y), Double.valueOf(mActive.active_x));
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			getPoi(ll);
		} else {
			// 定位初始化
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(listener);
			LocationClientOption option = new LocationClientOption();
			// 设置定位模式
			option.setOpenGps(true);// 打开gps
			// 返回的定位结果是百度经纬度
			option.setCoorType("bd09ll");
			// 设置发起定位请求的间隔时间为1000ms
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	}
	
	/**
	 * 定位SDK监听函数
	 */
	private BDLocationListener listener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null || mBaiduMap == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				getPoi(ll);
			}
		}

	};
	
	@Override
	public void onTouch(MotionEvent motionEvent) {
		// Only the finger lift matters: it reverse-geocodes the map centre (the status target),
		// not the touched point, so a drag selects whatever ends up in the middle.
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_UP:
			getPoi(mBaiduMap.getMapStatus().target);
			break;
		}
	}
	
	private void getPoi(LatLng ll) {
		// Reverse Geo Code（反地理位置编码）
		// 获取制定地理位置的poi结果
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(ll);
		mGeoCoder.reverseGeoCode(option);
	}
	
	/**
	 * 返回搜索结果
	 */
	private OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener(){
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
			
			// On success, the first POI is preselected and its name is written into the field.
			// Null entries are left out of the list shown. An empty POI list clears both the
			// selection and the field, so confirm refuses until another place is found. A failed
			// search only shows a toast and keeps the previous list and selection.
			if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
				List<PoiInfo> list = new ArrayList<PoiInfo>();
				if(!CollectionUtil.isEmpty(reverseGeoCodeResult.getPoiList())){
					for(int i = 0;i<reverseGeoCodeResult.getPoiList().size();i++){
						PoiInfo info = reverseGeoCodeResult.getPoiList().get(i);
						if(i==0) {
							mPoiInfo = info;
							mAddressEt.setText(mPoiInfo.name);
						}
						if(info != null){
							list.add(info);
						}
					}
				} else {
					mPoiInfo = null;
					mAddressEt.setText("");
				}
				mAdapter.setDataSource(list);
			} else {
				Toast.makeText(MapSelectActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			}
		
		}
	};
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes_btn:
			// Confirm needs a selection and non-blank text. The user may rename the place, but the
			// coordinates always come from the selected POI.
			if(mPoiInfo == null) {
				ToastUtil.show(this, R.string.get_address_fail);
				return;
			}
			String addressStr = mAddressEt.getText().toString().trim();
			if(TextUtils.isEmpty(addressStr)) {
				ToastUtil.show(this, R.string.address_input_empty);
				return;
			}
			
			Address address = new Address();
			address.name = addressStr;
			address.latitude = mPoiInfo.location.latitude;
			address.longitude = mPoiInfo.location.longitude;
			Intent intent = new Intent();
			intent.putExtra("extra:address", address);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.address_tv:
			// Opens the search screen with request code 2; its result arrives in onActivityResult.
			this.startActivityForResult(MapSearchActivity.class, 2);
			break;
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a list row replaces the selection and overwrites any edited name.
		mPoiInfo = (PoiInfo) parent.getItemAtPosition(position);
		mAddressEt.setText(mPoiInfo.name);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result is treated as a search pick regardless of request code; it expects an
		// Address under "extra:address".
		if(resultCode == RESULT_OK) {
			Address address = data.getParcelableExtra("extra:address");
			mAddressTv.setText(address.name);
			LatLng ll = new LatLng(address.latitude, address.longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			getPoi(ll);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the map and geocoder; the location client is stopped only if it was created.
		mMapView.onDestroy();
		mGeoCoder.destroy();
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}
}
