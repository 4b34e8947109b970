/*
 * Shows houses on a map at two levels and lets the user filter, search and open a listing. Level
 * one (getData, then Overlays) draws one labelled marker per region at zoom 11. Level two
 * (volly_post or volly_seacher, then Overlay2) draws one marker per house at zoom 15. Zoom
 * changes, marker taps, the filter popup and the type buttons drive these loads by setting shared
 * fields such as quyuid, housetype, shoujia, mianji, huxing, xiaoqu and current before a request
 * goes out, because every request reads those fields in getParams. Tapping a house marker opens a
 * paged list popup that volleyPost fills through the pull-to-refresh callbacks.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.andview.refreshview.XRefreshView;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.adapter.HouseAdapter;
import com.lorvatix.erju.adapter.PopuwindowAdapter;
import com.lorvatix.erju.adapter.PopuwindowAdapterList;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.entity.Map;
import com.lorvatix.erju.entity.ShaiXuan;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 地图找房
 */

public class MapHouseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {


    /**
     * Map view from the layout. Its lifecycle is forwarded in onResume, onPause and onDestroy.
     */
    private MapView mMapView;
    /**
     * Map controller that initMap takes from mMapView. Every marker draw and clear goes through
     * it, so it must be set before any response handler draws.
     */
    private BaiduMap mBaiduMap;
    private PoiSearch mPoiSearch;
    /**
     * Level-two point positions, index-aligned with pointHouses.
     */
    private List<LatLng> pointLatLngs = new ArrayList<>();
    /**
     * Level-one region positions, index-aligned with regionList.
     */
    private List<LatLng> regionLatLngs = new ArrayList<>();
    /**
     * The four type buttons set housetype and reload level one. choose opens the filter popup and
     * back closes the screen.
     */
    private Button back, newhouse, secondhouse, zuhouse, choose, thhouse;
    private ListView listView;
    /**
     * Houses of the page volleyPost loaded last. Each page replaces this list instead of extending
     * it.
     */
    private List<House> listhouse = new ArrayList<>();
    /**
     * True for a pull refresh, false for a load more. volleyPost uses it to stop the matching
     * indicator.
     */
    protected boolean isRefreshOrLoad = true;
    /**
     * List page number, reset to 1 on refresh and raised by one on load more. volly_post sends it
     * too, so the map's level-two request carries the last page asked for in the list.
     */
    private int page = 1;
    /**
     * Left column lists the filter categories and right column lists the options of the chosen
     * category. Both are rebuilt each time the filter popup opens.
     */
    private ListView leftlistview, rightlistview;
    private PopuwindowAdapter leftAdapter;
    private PopuwindowAdapterList rightAdapter;
    /**
     * The popup shown last, either the filter popup or the house list. getPopWindow replaces it on
     * every call.
     */
    private PopupWindow popup;

    /**
     * Category labels of the filter popup, indexed by leftclick. It has five entries for types 1
     * and 2 and four otherwise.
     */
    private String[] suzu;
    private EditText input;
    private TextView seacher;
    private TextView close;
    /**
     * Set to choose before the filter popup is built, or to house before the list popup. initPopup
     * branches on it, so it must be set before getPopWindow runs.
     */
    private String Tag;
    /**
     * Adapter of the list popup's house list. It is recreated with each list popup, so it belongs
     * to the popup built last.
     */
    private HouseAdapter popuwindowAdapter;
    /**
     * Pull-to-refresh wrapper of the list popup. Its listener is this activity.
     */
    private XRefreshView outView;

    /**
     * Filter options as the server returned them for the current filters. The first four are
     * replaced on each level-one or getDatass response.
     */
    private List<ShaiXuan> quyulist = new ArrayList<>();
    private List<ShaiXuan> arealist = new ArrayList<>();
    private List<ShaiXuan> pricelist = new ArrayList<>();
    private List<ShaiXuan> layoutlist = new ArrayList<>();
    private List<ShaiXuan> villlist = new ArrayList<>();


    /**
     * Houses from the latest level-two or search load. A house marker's zIndex indexes this list.
     */
    private List<House> pointHouses = new ArrayList<>();
    /**
     * Regions from the level-one response, parsed from the same array as quyulist. They supply the
     * region marker labels and ids.
     */
    private List<Map> regionList = new ArrayList<>();

    /**
     * Empty after a search. onMapStatusChangeFinish puts the default back before the next
     * level-two load.
     */
    private String quyuid = "";// 区域
    private String shoujia = "";//价格
    private String mianji = "";//面积
    private String huxing = "";//户型
    /**
     * The code also uses 1 and 3, set by zuhouse and thhouse. The value picks the detail screen,
     * the list adapter mode and the filter categories.
     */
    private String housetype = "0";//0 新房   2二手房
    /**
     * Number of houses in the last level-two or search result, kept as text for the list popup
     * header.
     */
    private String count = "";//套数
    /**
     * Search text. getData and volly_post empty it, and volly_seacher and volleyPost send it as q.
     */
    private String message = "";
    /**
     * 1 while regions are shown and 2 while houses are shown. Price, area, layout and clear use it
     * to choose which level to reload.
     */
    private int current = 1;
    /**
     * Latch for the level-one reload. It is set to 1 after a zoom to 11 or below and re-armed by
     * zooming to 15 or above or by volly_post.
     */
    private int tag = 0;
    /**
     * Latch for the level-two reload. It is set to 1 after a zoom to 15 or above or by a search
     * result, and re-armed only by a zoom to 11 or below.
     */
    private int ttag = 0;
    /**
     * Selected village id, sent only by the level-two and list requests.
     */
    private String xiaoqu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar and its tint are applied only from KitKat on, where the flag
        // exists.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager= new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_map_house);
        // The starting region comes from the stored preference, with the same fixed fallback id
        // the type buttons use.
        quyuid = PreUtil.getString(this, "region_id", "226");
        AppManager.getAppManager().addActivity(this);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        initView();
        // Only queues the request. Overlays, reached from its response handler, uses mBaiduMap, so
        // initMap must have run by the time the response is delivered.
        getData();
        initMap();
    }


    /**
     * 设置状态栏背景状态
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this bit changes, and the other window flags keep their values.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Writing the params back makes the window apply the changed flag.
        win.setAttributes(winParams);
    }


    // 初始化试图
    private void initView() {
        // Every button and the search text share this activity's onClick, which dispatches on view
        // id.
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);

        newhouse = (Button) findViewById(R.id.newhouse);
        newhouse.setOnClickListener(this);
        secondhouse = (Button) findViewById(R.id.secondhouse);
        secondhouse.setOnClickListener(this);
        zuhouse = (Button) findViewById(R.id.zuhouse);
        zuhouse.setOnClickListener(this);

        choose = (Button) findViewById(R.id.choose);
        choose.setOnClickListener(this);

        thhouse = (Button) findViewById(R.id.thhouse);
        thhouse.setOnClickListener(this);

        seacher = (TextView) findViewById(R.id.seach);
        seacher.setOnClickListener(this);

        // No listener is attached here. The text is read only when search is tapped.
        input = (EditText) findViewById(R.id.input);
    }

    /**
     * 请求地图数据  一级数据
     */

    private void getData() {
        // A new level-one load drops the search text, so later list pages are no longer filtered
        // by it.
        message = "";
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.estate-site.example/api/map/firstmap", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("地图找房信息---一级" + housetype, s);
                // Assumes the body parses to an object holding region, area, layout and price
                // arrays.
                JSONObject result = ConstantUtil.getJsonObject(s);
                // Each filter category is replaced by the server's options for the filters just
                // sent. quyulist feeds the region column of the filter popup.
                quyulist = JSON.parseArray(result.optJSONArray("region").toString(), ShaiXuan.class);
                arealist = JSON.parseArray(result.optJSONArray("area").toString(), ShaiXuan.class);
                layoutlist = JSON.parseArray(result.optJSONArray("layout").toString(), ShaiXuan.class);
                pricelist = JSON.parseArray(result.optJSONArray("price").toString(), ShaiXuan.class);

                // vill_id is optional. When it is absent the previous village list stays.
                if (result.optJSONArray("vill_id") != null) {
                    villlist.clear();
                    villlist = JSON.parseArray(result.optJSONArray("vill_id").toString(), ShaiXuan.class);
                } else
                    Log.e("小区是空的：", "vill_id");
                // The region array is parsed a second time as Map entities to get the labels,
                // counts, ids and coordinates for the markers.
                regionList = JSON.parseArray(result.optJSONArray("region").toString(), Map.class);
                regionLatLngs.clear();
                for (int i = 0; i < regionList.size(); i++) {
                    // Coordinates arrive as strings. getLat gives latitude and getLnt longitude,
                    // and a non-numeric value throws here before the redraw.
                    regionLatLngs.add(new LatLng(Double.parseDouble(regionList.get(i).getLat()), Double.parseDouble(regionList.get(i).getLnt())));
                }
                // Draws from regionLatLngs and regionList. Both were just rebuilt in the same
                // order, so marker i matches region i.
                Overlays();
            }
        }, new Response.ErrorListener() {
            // On failure nothing changes, and the previous markers and filter lists stay.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            // Volley calls getParams when the request is sent, so it reads the fields as they are
            // at that moment, not as they were when the request was queued.
            @Override
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                Log.e("地图参数：", "区域id:" + quyuid + "  价格" + shoujia + "  面积" + mianji + "  户型" + huxing + "  房型" + housetype);
                java.util.Map<String, String> hashMap = new HashMap<>();
                hashMap.put("region_id", quyuid);
                hashMap.put("price", shoujia);
                hashMap.put("area", mianji);
                hashMap.put("room", huxing);
                hashMap.put("houseType", housetype);
                // site_id comes from preferences, with a fixed fallback.
                hashMap.put("site_id", PreUtil.getString(MapHouseActivity.this, "site_id", "106"));
                return hashMap;
            }
        };
        // Every request in this class carries the tag post, so the queue can cancel them as a
        // group.
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }


    /**
     * 初始化地图
     */
    private void initMap() {

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();


        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置为普通地图
        mBaiduMap.setMyLocationEnabled(true);

        // Only the end of a move acts. The start and change callbacks only log the zoom.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                Log.e("sssss", mapStatus.zoom + "");

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                Log.e("sssss1", mapStatus.zoom + "");

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                Log.e("zoom", mapStatus.zoom + "   tag  " + tag + "  ttag  " + ttag);
                // Zoom 11 or below is level one and 15 or above is level two. Between the two
                // nothing reloads and the last markers stay. Example: a zoom-out from 15 to 10
                // sets ttag to 0 and, with tag at 0, reloads regions once; a further zoom to 9
                // finds tag at 1 and does nothing.
                if (mapStatus.zoom <= 11) {
                    ttag = 0;
                    if (tag == 0) {
                        current = 1;
                        getData();
                    }
                    tag = 1;
                } else if (mapStatus.zoom >= 15) {

                    tag = 0;
                    // ttag stops repeat loads while the zoom stays at 15 or more. Only a zoom-out
                    // to 11 or below re-arms it.
                    if (ttag == 0) {
                        // Zooming into level two needs a region. When quyuid is empty (a search
                        // emptied it and the map was zoomed out since), this falls back to the
                        // same default region as the stored preference.
                        if (quyuid.equals("")) {
                            quyuid = "226";
                        }
                        // With current at 2, later price, area or layout changes reload houses
                        // instead of regions.
                        current = 2;
                        volly_post();
                    }
                    ttag = 1;
                }
            }
        });
    }


    /**
     * 二级地图数据
     */

    private void volly_post() {
        // Any level-two load re-arms the level-one latch, so a later zoom-out to 11 or below
        // reloads the region clusters. Its list popup no longer filters by the last search.
        tag = 0;
        message = "";
        // Loads the house points for the current region and filters.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.estate-site.example/api/map/esfmapdata2015", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("地图找房信息----二级" + housetype, s);
                JSONObject result = ConstantUtil.getJsonObject(s);
                // When MapDataList is absent the map is cleared, but pointHouses, pointLatLngs and
                // count keep their old values.
                if (result.optJSONArray("MapDataList") != null && !result.optJSONArray("MapDataList").equals("")) {
                    pointHouses.clear();
                    pointHouses = JSON.parseArray(result.optJSONArray("MapDataList").toString(), House.class);
                    // count is the number of houses returned, so 8 entries give the text 8 for the
                    // list header.
                    count = pointHouses.size() + "";
                    pointLatLngs.clear();
                    for (int i = 0; i < pointHouses.size(); i++) {
                        // LatLng takes latitude first, so getY supplies latitude and getX
                        // longitude.
                        pointLatLngs.add(new LatLng(Double.parseDouble(pointHouses.get(i).getY()), Double.parseDouble(pointHouses.get(i).getX())));
                    }
                    Overlay2();
                } else mBaiduMap.clear();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                java.util.Map<String, String> hashMap = new HashMap<>();
                // The region key here is regionid, not the region_id the level-one request uses.
                hashMap.put("regionid", quyuid);
                hashMap.put("price", shoujia);
                hashMap.put("area", mianji);
                hashMap.put("room", huxing);
                hashMap.put("vill_id", xiaoqu);

                hashMap.put("houseType", housetype);
                hashMap.put("page", page + "");

                return hashMap;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * 二级地图
     */
    private void Overlay2() {
        // Clearing removes every overlay, region markers included, so the two levels are not drawn
        // together.
        mBaiduMap.clear();
        // 没有数据时不移动地图
        if (!pointLatLngs.isEmpty()) {
            // The camera centres on the first house at zoom 15, the level-two threshold used in
            // onMapStatusChangeFinish.
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(pointLatLngs.get(0))
                    .zoom(15)
                    .build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }
        LayoutInflater factory = LayoutInflater.from(this);

        // Each icon is the point2 layout with the house text, rendered to a bitmap by
        // getViewBitmap. Taps on these markers go to the listener Overlays installs.
        for (int i = 0; i < pointLatLngs.size(); i++) {
            View textEntryView = factory.inflate(R.layout.point2, null);
            TextView message = (TextView) textEntryView.findViewById(R.id.message);
            message.setText(pointHouses.get(i).getText());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getViewBitmap(textEntryView));
            // The title marks the level, and zIndex holds the index into pointHouses that the click
            // handler reads back.
            OverlayOptions option = new MarkerOptions()
                    .position(pointLatLngs.get(i))
                    .title("第二级")
                    .zIndex(i)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        }
    }

    /**
     * 一级地图
     */
    private void Overlays() {
        mBaiduMap.clear();
        // 没有数据时不移动地图
        if (!regionLatLngs.isEmpty()) {
            // The camera centres on the first region at zoom 11, the level-one threshold used in
            // onMapStatusChangeFinish.
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(regionLatLngs.get(0))
                    .zoom(11)
                    .build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }
        LayoutInflater factory = LayoutInflater.from(this);
        for (int i = 0; i < regionLatLngs.size(); i++) {
            View textEntryView = factory.inflate(R.layout.point, null);
            TextView message = (TextView) textEntryView.findViewById(R.id.message);
            // The label is the region name, its count and the unit 套, so a name A with count 12
            // reads A12套.
            message.setText(regionList.get(i).getAname() + regionList.get(i).getQuyu_num() + "套");
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getViewBitmap(textEntryView));
            // The title marks the level, and zIndex holds the index into regionList that the click
            // handler reads back.
            OverlayOptions option = new MarkerOptions()
                    .position(regionLatLngs.get(i))
                    .title("第一级")
                    .zIndex(i)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        }

        // Long presses only log the pressed coordinates.
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                Log.e("sssss", latLng.toString() + "sss" + latLng.latitude + "ssss" + latLng.longitude);

            }
        });
        // Installed here rather than in initMap, so markers respond only after a level-one draw
        // has happened. The title tells the two marker kinds apart.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                switch (marker.getTitle()) {
                    case "第一级":
                        current = 2;
                        // zIndex was set to the list position when the marker was drawn, so it
                        // doubles as the index into regionList. regionList must still be the list
                        // that produced these markers, or the wrong region or an out-of-range
                        // index results.
                        quyuid = regionList.get(marker.getZIndex()).getId();
                        // Both calls read quyuid, set just above. getDatass refreshes the filter
                        // options for the region and volly_post loads its houses.
                        getDatass();
                        volly_post();
                        Log.e("i", marker.getTitle() + "----" + marker.getZIndex() + "----" + regionList.get(marker.getZIndex()).getText() + "-----" + regionList.get(marker.getZIndex()).getId());
                        break;
                    case "第二级":
                        Log.e("i", marker.getTitle() + "----" + marker.getZIndex());
                        // Any value other than choose makes initPopup build the house list popup.
                        Tag = "house";
                        getPopWindow(marker.getZIndex());
                        // getPopWindow has just built the popup and popuwindowAdapter, so this
                        // shows and fills the new ones.
                        popup.showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
                        // The adapter starts with every house of the level. The list's own refresh
                        // through volleyPost then replaces this list with a page.
                        popuwindowAdapter.setList(pointHouses);
                        break;
                }
                // Returning true marks the tap as handled.
                return true;
            }

        });
    }


    /**
     * 气泡
     *
     * @param position
     */
    private void getPopWindow(int position) {

        // Both branches build a new popup. An open one is dismissed first so two are never shown
        // together.
        if (popup != null) {
            popup.dismiss();

            initPopup(position);

        } else {

            initPopup(position);
        }

    }

    /**
     * 初始化气泡
     */
    private void initPopup(final int position) {

        // choose builds the two-column filter popup. Any other Tag builds the list popup for the
        // house at position.
        if (Tag.equals("choose")) {

            View view = getLayoutInflater().inflate(R.layout.popuwindow_item2, null);

            leftlistview = (ListView) view.findViewById(R.id.leftlistview);
            leftlistview.setOnItemClickListener(this);

            // Created empty. The choose click fills it with suzu after the popup is built.
            leftAdapter = new PopuwindowAdapter(this, 1);
            leftlistview.setAdapter(leftAdapter);

            final TextView clear = (TextView) view.findViewById(R.id.clear);
            clear.setVisibility(View.VISIBLE);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing resets the house type to new and drops price, area, layout and
                    // village. The region is kept. The reload targets whichever level is showing.
                    housetype = "0";
                    shoujia = "";
                    mianji = "";
                    huxing = "";
                    xiaoqu = "";
                    if (current == 1) {
                        getData();
                    } else {
                        volly_post();
                    }
                    popup.dismiss();
                }
            });

            rightlistview = (ListView) view.findViewById(R.id.rightlistview);
            rightlistview.setVisibility(View.VISIBLE);
            rightlistview.setOnItemClickListener(this);

            // The right column shows the options of the category picked on the left, and
            // onItemClick swaps its list.
            rightAdapter = new PopuwindowAdapterList(this, 2, "筛选");
            rightlistview.setAdapter(rightAdapter);


            // A focusable popup receives key events, so the back key can close it.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            View view = getLayoutInflater().inflate(R.layout.maplist, null);

            TextView title = (TextView) view.findViewById(R.id.titlemap);
            // position is the tapped marker's index, so the title names that house.
            title.setText(pointHouses.get(position).getText());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // housetype picks the screen. Types 2, 1 and 3 open SecondHuoseDetailActivity
                    // with a type label, while 0 and any other value open HuoseDetailActivity with
                    // the House itself as an extra.
                    switch (housetype) {
                        case "2":
                            intent.setClass(MapHouseActivity.this, SecondHuoseDetailActivity.class);
                            intent.putExtra("id", pointHouses.get(position).getId());
                            intent.putExtra("Housetype", "二手房");
                            startActivity(intent);
                            break;
                        case "0":
                            intent.setClass(MapHouseActivity.this, HuoseDetailActivity.class);

                            intent.putExtra("house", pointHouses.get(position));
                            intent.putExtra("id", pointHouses.get(position).getId());
                            startActivity(intent);
                            break;
                        case "1":

                            intent.setClass(MapHouseActivity.this, SecondHuoseDetailActivity.class);
                            intent.putExtra("id", pointHouses.get(position).getId());
                            intent.putExtra("Housetype", "租房");
                            startActivity(intent);
                            break;
                        case "3":

                            intent.setClass(MapHouseActivity.this, SecondHuoseDetailActivity.class);
                            intent.putExtra("id", pointHouses.get(position).getId());
                            intent.putExtra("Housetype", "特惠楼盘");
                            startActivity(intent);
                            break;
                        default:
                            intent.setClass(MapHouseActivity.this, HuoseDetailActivity.class);

                            intent.putExtra("house", pointHouses.get(position));
                            intent.putExtra("id", pointHouses.get(position).getId());
                            startActivity(intent);
                            break;
                    }
                }
            });
            TextView counts = (TextView) view.findViewById(R.id.mapcount);
            // count comes from the last level-two or search load, not from the list pages.
            counts.setText(count + "套房源在售");

            listView = (ListView) view.findViewById(R.id.listviewmap);
            listView.setOnItemClickListener(this);

            outView = (XRefreshView) view.findViewById(R.id.xRefreshView);
            // With auto refresh and auto load more on, the view calls onRefresh and onLoadMore
            // itself, which page through volleyPost.
            outView.setAutoRefresh(true);    //自动刷新数据
            outView.setPullLoadEnable(true);    //开启或关闭上拉加载更多功能
            outView.setAutoLoadMore(true);          //自动加载更多
            outView.setXRefreshViewListener(this);
            close = (TextView) view.findViewById(R.id.close);
            close.setOnClickListener(this);
            // Adapter mode 0 is used for new houses and mode 1 for every other type.
            if (housetype.equals("0")) {
                popuwindowAdapter = new HouseAdapter(MapHouseActivity.this, 0, "地图");
            } else
                popuwindowAdapter = new HouseAdapter(MapHouseActivity.this, 1, "地图");
            listView.setAdapter(popuwindowAdapter);
            // Fixed height of 800 pixels, unlike the filter popup, which wraps its content.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 800, true);
        }

        // A background drawable is needed on older platform versions before outside touches and
        // the back key can dismiss a PopupWindow.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 点击弹出窗体外部可关闭
        popup.setOutsideTouchable(true);
    }

    /**
     * Index of the category picked in the left column. It indexes suzu and decides which filter
     * the right column sets. The choose button resets it to 0.
     */
    private int leftclick = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All three lists share this handler, and it tells them apart by list id.
        switch (parent.getId()) {
            case R.id.listviewmap:
                Intent intent = new Intent();
                // Same type switch as the popup title. Here the house comes from the adapter's
                // current list, so it follows what volleyPost loaded.
                switch (housetype) {
                    case "2":
                        intent.setClass(MapHouseActivity.this, SecondHuoseDetailActivity.class);
                        intent.putExtra("id", popuwindowAdapter.getList().get(position).getId());
                        intent.putExtra("Housetype", "二手房");
                        startActivity(intent);
                        break;
                    case "0":
                        intent.setClass(MapHouseActivity.this, HuoseDetailActivity.class);

                        intent.putExtra("house", popuwindowAdapter.getList().get(position));
                        intent.putExtra("id", popuwindowAdapter.getList().get(position).getId());
                        startActivity(intent);
                        break;
                    case "1":

                        intent.setClass(MapHouseActivity.this, SecondHuoseDetailActivity.class);
                        intent.putExtra("id", popuwindowAdapter.getList().get(position).getId());
                        intent.putExtra("Housetype", "租房");
                        startActivity(intent);
                        break;
                    case "3":
                        intent.setClass(MapHouseActivity.this, SecondHuoseDetailActivity.class);
                        intent.putExtra("id", popuwindowAdapter.getList().get(position).getId());
                        intent.putExtra("Housetype", "特惠楼盘");
                        startActivity(intent);
                        break;
                    default:
                        intent.setClass(MapHouseActivity.this, HuoseDetailActivity.class);

                        intent.putExtra("house", popuwindowAdapter.getList().get(position));
                        intent.putExtra("id", popuwindowAdapter.getList().get(position).getId());
                        startActivity(intent);
                        break;
                }
                break;
            case R.id.leftlistview:
                // Positions follow suzu: region, price, area, layout and, for types 1 and 2 only,
                // village.
                switch (position) {
                    case 0:
                        leftclick = position;
                        rightAdapter.setList(quyulist);
                        rightAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        leftclick = position;
                        rightAdapter.setList(pricelist);
                        rightAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        leftclick = position;
                        rightAdapter.setList(arealist);
                        rightAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        leftclick = position;
                        rightAdapter.setList(layoutlist);
                        rightAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        leftclick = position;
                        rightAdapter.setList(villlist);
                        rightAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            case R.id.rightlistview:
                // Village options are labelled by getNames and the other categories by getPname.
                if (leftclick == 4) {
                    Toast.makeText(MapHouseActivity.this, suzu[leftclick] + rightAdapter.getList().get(position).getNames(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(MapHouseActivity.this, suzu[leftclick] + rightAdapter.getList().get(position).getPname(), Toast.LENGTH_SHORT).show();
                switch (leftclick) {
                    case 0:
                        // A region choice loads level two for that region at once through
                        // volly_post, whatever current is, and refreshes the filter options
                        // through getDatass. current itself is not changed.
                        quyuid = rightAdapter.getList().get(position).getId();
                        volly_post();
                        getDatass();
                        break;
                    case 1:
                        // Price, area and layout store the option's pvalue and reload the level
                        // given by current. For example, with current at 1, picking a price reruns
                        // getData with that price.
                        shoujia = rightAdapter.getList().get(position).getPvalue();
                        if (current == 1)
                            getData();
                        else
                            volly_post();
                        break;
                    case 2:
                        mianji = rightAdapter.getList().get(position).getPvalue();
                        if (current == 1)
                            getData();
                        else
                            volly_post();
                        break;
                    case 3:
                        huxing = rightAdapter.getList().get(position).getPvalue();
                        if (current == 1)
                            getData();
                        else
                            volly_post();
                        break;
                    case 4:
                        // Only the level-two request sends vill_id, so a village choice goes
                        // through volly_post.
                        xiaoqu = rightAdapter.getList().get(position).getId();
                        volly_post();
                        break;
                }
                popup.dismiss();
                break;
        }
    }


    /**
     * Sends the same request as getData, but the handler refreshes only the filter option lists.
     * regionList, the markers and message stay as they are.
     */
    private void getDatass() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.estate-site.example/api/map/firstmap", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("地图找房信息---一级" + housetype, s);
                JSONObject result = ConstantUtil.getJsonObject(s);
                quyulist = JSON.parseArray(result.optJSONArray("region").toString(), ShaiXuan.class);
                arealist = JSON.parseArray(result.optJSONArray("area").toString(), ShaiXuan.class);
                layoutlist = JSON.parseArray(result.optJSONArray("layout").toString(), ShaiXuan.class);
                pricelist = JSON.parseArray(result.optJSONArray("price").toString(), ShaiXuan.class);
                // vill_id is optional here too. Without it the previous village list stays.
                if (result.optJSONArray("vill_id") != null) {
                    villlist.clear();
                    villlist = JSON.parseArray(result.optJSONArray("vill_id").toString(), ShaiXuan.class);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                Log.e("地图参数：", "区域id:" + quyuid + "  价格" + shoujia + "  面积" + mianji + "  户型" + huxing + "  房型" + housetype + "小区" + xiaoqu);
                java.util.Map<String, String> hashMap = new HashMap<>();
                hashMap.put("region_id", quyuid);
                hashMap.put("price", shoujia);
                hashMap.put("area", mianji);
                hashMap.put("room", huxing);
                hashMap.put("houseType", housetype);
                hashMap.put("site_id", PreUtil.getString(MapHouseActivity.this, "site_id", "106"));
                return hashMap;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Plays a slide-out to the right as the screen closes.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.choose:
                // Opens on the region category, matching the list given to rightAdapter below.
                leftclick = 0;
                Tag = "choose";
                // The village category is offered only for types 1 and 2. Other types get four
                // categories, so left position 4 is reachable only for those.
                if (housetype.equals("1") || housetype.equals("2"))
                    suzu = new String[]{"区域", "售价", "面积", "户型", "小区"};
                else
                    suzu = new String[]{"区域", "售价", "面积", "户型"};
                // getPopWindow creates leftAdapter and rightAdapter, so it must run before they
                // are filled.
                getPopWindow(0);
                popup.showAsDropDown(choose);
                leftAdapter.setList(suzu);
                rightAdapter.setList(quyulist);
                break;

            // Each type button restores the stored region, drops price, area, layout and village,
            // sets current to 1 and reloads level one for its type.
            case R.id.newhouse:
                mBaiduMap.clear();
                current = 1;
                housetype = "0";
                quyuid = PreUtil.getString(this, "region_id", "226");
                shoujia = "";
                mianji = "";
                huxing = "";
                xiaoqu = "";
                getData();
                break;

            case R.id.secondhouse:
                current = 1;
                housetype = "2";
                quyuid = PreUtil.getString(this, "region_id", "226");
                shoujia = "";
                mianji = "";
                huxing = "";
                xiaoqu = "";
                mBaiduMap.clear();
                getData();
                break;
            case R.id.seach:
                // Search clears the region so the results are not limited to it. The untrimmed
                // text is kept in message for the result list pages; a fresh map load clears it.
                quyuid = "";
                if (input.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    message = input.getText().toString();
                    volly_seacher();
                }
                break;
            case R.id.zuhouse:
                current = 1;
                housetype = "1";
                quyuid = PreUtil.getString(this, "region_id", "226");
                shoujia = "";
                mianji = "";
                huxing = "";
                xiaoqu = "";
                mBaiduMap.clear();
                // Of the type buttons, only this one also empties regionLatLngs. getData rebuilds
                // it when the response arrives.
                regionLatLngs.clear();
                getData();
                break;
            case R.id.thhouse:
                current = 1;
                housetype = "3";
                quyuid = PreUtil.getString(this, "region_id", "226");
                shoujia = "";
                mianji = "";
                huxing = "";
                xiaoqu = "";
                mBaiduMap.clear();
                getData();
                break;
            case R.id.close:
                popup.dismiss();
                break;
        }
    }

    /**
     * 搜索
     */
    private void volly_seacher() {
        // Searches by text for the current housetype, without region or other filters. The results
        // replace pointHouses and are drawn as level two.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.estate-site.example/api/map/esfmapdata2015", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("地图搜索", s);
                JSONObject result = ConstantUtil.getJsonObject(s);
                // When no results come back the map is cleared, while pointHouses and count keep
                // their earlier values.
                if (result.optJSONArray("MapDataList") == null) {
                    mBaiduMap.clear();
                } else {
                    pointHouses.clear();
                    pointHouses = JSON.parseArray(result.optJSONArray("MapDataList").toString(), House.class);
                    count = pointHouses.size() + "";
                    pointLatLngs.clear();
                    for (int i = 0; i < pointHouses.size(); i++) {
                        pointLatLngs.add(new LatLng(Double.parseDouble(pointHouses.get(i).getY()), Double.parseDouble(pointHouses.get(i).getX())));
                    }
                    // The results are level two: latch it, so the move to zoom 15 keeps them.
                    ttag = 1;
                    Overlay2();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                Log.e("ssssss", message + "   " + housetype);
                java.util.Map<String, String> hashMap = new HashMap<>();
                // message holds the text captured when search was tapped.
                hashMap.put("q", message);
                hashMap.put("type", "allestate");
                hashMap.put("houseType", housetype);
                return hashMap;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    //根据view生成Bitmap的方法
    private Bitmap getViewBitmap(View addViewContent) {

        // The view was never attached to a window. Measuring with UNSPECIFIED lets it take its
        // natural size, layout places it at that size, and the drawing cache then holds its pixels
        // for the marker icon.
        addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        return bitmap;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, and the flag tells the response to stop the refresh
        // indicator.
        isRefreshOrLoad = true;
        page = 1;
        volleyPost();
    }

    @Override
    public void onLoadMore(boolean isSlience) {
        // Load more asks for the next page, so two loads after a refresh request page 3.
        isRefreshOrLoad = false;
        page++;
        volleyPost();
    }

    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.estate-site.example/api/map/esfmapdata2015", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("刷新" + page, s);
                // The indicator is stopped before parsing, so it stops even if the body turns out
                // to be unusable.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
                JSONObject result = ConstantUtil.getJsonObject(s);
                // A page without MapDataList clears the map markers, while the list keeps its last
                // page.
                if (result.optJSONArray("MapDataList") == null) {
                    mBaiduMap.clear();
                } else {
                    listhouse.clear();
                    // Each page replaces the list instead of appending to it, so after a load more
                    // only the newest page is shown.
                    listhouse = JSON.parseArray(result.optJSONArray("MapDataList").toString(), House.class);
                    popuwindowAdapter.setList(listhouse);
                    popuwindowAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request stops the same indicator as a successful one, so the list does
                // not stay in its loading state.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
            }
        }) {
            @Override
            protected java.util.Map<String, String> getParams() throws AuthFailureError {

                // Sends every filter plus the page and search text, so the list follows the
                // current filters and any search still held in message.
                Log.e("dddddddddd", quyuid + "   " + shoujia + "   " + mianji + "   " + huxing + "   " + housetype + "   " + message);
                java.util.Map<String, String> hashMap = new HashMap<>();
                hashMap.put("regionid", quyuid);
                hashMap.put("price", shoujia);
                hashMap.put("area", mianji);
                hashMap.put("room", huxing);
                hashMap.put("houseType", housetype);
                hashMap.put("page", page + "");
                hashMap.put("vill_id", xiaoqu);
                hashMap.put("q", message);
                hashMap.put("type", "allestate");


                return hashMap;

            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }


    /**
     * The listener interface requires these callbacks, and nothing is done on release or header
     * movement.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double offset, int offsetY) {

    }
}
