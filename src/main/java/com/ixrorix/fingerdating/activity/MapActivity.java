package com.ixrorix.fingerdating.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.bean.Active;
import com.quanenix.lib.activity.BaseActivity;

/**
 * Shows the place of the Active passed under "extra:active" on the map, with the place name as
 * the title. Like MapSelectActivity, active_y is the latitude and active_x the longitude.
 */
public class MapActivity extends BaseActivity {
    private MapView mMapView;
    private TextView mTitleTv;

    @Override
    public void onCreate(Bundle savedInstanceState, String tag) {
        // Before setContentView: the layout holds the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.map_activity);
    }

    @Override
    public void findView() {
        mMapView = (MapView) findViewById(R.id.map_mv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
    }

    @Override
    public void initialize() {
        Active active = getIntent().getParcelableExtra("extra:active");
        mTitleTv.setText(active.active_place);
        LatLng ll = new LatLng(Double.valueOf(active.active_y), Double.valueOf(active.active_x));
        MapStatus ms = new MapStatus.Builder().target(ll).zoom(17).build();
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
