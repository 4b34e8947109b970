/*
 * Shows a Baidu map centred on a listing's coordinates, with one marker at that point. The
 * coordinates come from the "lat" and "lnt" extras; if either is missing it falls back to 0. The
 * Baidu SDK is set up before the layout that holds the MapView is inflated. The activity's resume,
 * pause and destroy calls are passed on to the MapView.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.AppManager;

/**
 * 周边：地图以房源坐标（extras lat、lnt）为中心，并在该点放一个标注
 */
public class AroundActivity extends Activity implements View.OnClickListener {

    /**
     * The MapView must get each lifecycle call below, or the map keeps rendering after the screen
     * is left.
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Button back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_around);
        AppManager.getAppManager().addActivity(this);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The detail screens put the coordinates as boxed Doubles.
        LatLng point = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lnt", 0));
        // One marker at the listing point using the icon_gcoding drawable.
        mBaiduMap.addOverlay(new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        // The camera is centred on the same point at zoom level 16.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(point)
                .zoom(16)
                .build()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes map rendering together with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses map rendering while the screen is hidden.
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the map's resources before the activity is handed to AppManager.finishActivity.
        mMapView.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
