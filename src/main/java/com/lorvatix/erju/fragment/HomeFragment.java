/*
 * Home screen fragment that fills a banner pager and two embedded lists from a single POST
 * request, and routes taps to other activities. Pull-to-refresh, which is also fired automatically
 * when the view is created, calls onRefresh, which runs volleyPost. The response replaces the
 * region list, news list, house list and banner images in the adapters that setVp built. The
 * region list kept in listare is then handed to most screens opened from onClick as the "are"
 * extra. Scrolling past a fixed offset swaps the floating search bar for a fixed title bar and
 * adjusts the status-bar color and the top padding.
 */
package com.lorvatix.erju.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.lorvatix.erju.R;
import com.lorvatix.erju.activity.CityActivity;
import com.lorvatix.erju.activity.HouseActivity;
import com.lorvatix.erju.activity.HuoseDetailActivity;
import com.lorvatix.erju.activity.LoginActivity;
import com.lorvatix.erju.activity.MainsActivity;
import com.lorvatix.erju.activity.MapHouseActivity;
import com.lorvatix.erju.activity.PublishActivity;
import com.lorvatix.erju.activity.SeaActivity;
import com.lorvatix.erju.activity.ZiXunDetailActivity;
import com.lorvatix.erju.activity.ZixunActivity;
import com.lorvatix.erju.adapter.HouseAdapter;
import com.lorvatix.erju.adapter.ZixunAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.entity.ShaiXuan;
import com.lorvatix.erju.entity.Zixun;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.util.StatusBarUtil;
import com.lorvatix.erju.view.AutoScrollViewPager;
import com.lorvatix.erju.view.AutoScrollViewpagerAdapter;
import com.lorvatix.erju.view.MyListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener
        , XRefreshView.XRefreshViewListener, AdapterView.OnItemClickListener
        , XScrollView.OnScrollListener {
    private AutoScrollViewPager vp;
    private XRefreshView outView;
    private Button address;
    private Button search;
    private LinearLayout find_map;

    private Button newhouse;
    private Button secoundhouse;
    private Button zufang;
    private Button publish;

    private TextView input;
    private Button cent_1;
    private Button cent_2;
    private Button cent_3;
    private Button cent_4;

    private MyListView list_love;
    private MyListView list_zixun;
    private LinearLayout more_zixun;

    private ZixunAdapter zixunadapter;
    private AutoScrollViewpagerAdapter vpadapter;
    private HouseAdapter houseadapter;
    protected boolean isRefreshOrLoad = true;
    private int page = 1;// 访问数据的页数

    /**
     * Region filter entries from the last response's region array. The list starts empty, so
     * screens opened before any response arrives receive an empty list.
     */
    private List<ShaiXuan> listare = new ArrayList<>();
    /**
     * Holds the parsed news array, but is reassigned to the banner image array when the response
     * has one, so after a full response it refers to the banner items.
     */
    private List<Zixun> listzixun = new ArrayList<>();
    private List<House> listlike = new ArrayList<>();

    private XScrollView scrollView;
    private LinearLayout title;
    private Button topcity;
    private TextView topinput;
    private RelativeLayout move_search;
    private LinearLayout top_search;

    private float[] temp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        initView(view);

        // With no stored area name, both city buttons show a fixed default label. Otherwise both
        // show the stored name, so the top bar and the in-page button agree.
        if (PreUtil.getString(getActivity(), "area_name", "").equals("")) {
            Log.e("定位区：", PreUtil.getString(getActivity(), "quyu", ""));
            address.setText("高淳");
            topcity.setText("高淳");
        } else {
            address.setText(PreUtil.getString(getContext(), "area_name", ""));
            topcity.setText(PreUtil.getString(getContext(), "area_name", ""));
        }
        // Runs after initView because it uses the bound list views. The adapters must exist before
        // the first refresh response arrives, since onResponse clears and refills them.
        setVp();

        // 自动刷新
        outView.setAutoRefresh(true);
        // Load-more is enabled, but onLoadMore only stops the footer and reports that everything
        // is loaded. All data comes from the single refresh request.
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);
        // Scroll callbacks drive onScroll, which toggles the fixed title bar.
        scrollView.setOnScrollListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds every view by id and registers this fragment as the click and item-click listener. It
     * must run before setVp and before the city labels are set, since both use these fields.
     */
    private void initView(View view) {
        vp = (AutoScrollViewPager) view.findViewById(R.id.lunbo);

        outView = (XRefreshView) view.findViewById(R.id.xRefreshView);

        find_map = (LinearLayout) view.findViewById(R.id.find_map);
        find_map.setOnClickListener(this);
        more_zixun = (LinearLayout) view.findViewById(R.id.more_zixun);
        more_zixun.setOnClickListener(this);

        address = (Button) view.findViewById(R.id.address);
        address.setOnClickListener(this);
        search = (Button) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        newhouse = (Button) view.findViewById(R.id.newhouse);
        newhouse.setOnClickListener(this);
        secoundhouse = (Button) view.findViewById(R.id.secondhouse);
        secoundhouse.setOnClickListener(this);
        zufang = (Button) view.findViewById(R.id.zufang);
        zufang.setOnClickListener(this);
        publish = (Button) view.findViewById(R.id.publish);
        publish.setOnClickListener(this);
        input = (TextView) view.findViewById(R.id.input);
        input.setOnClickListener(this);

        cent_1 = (Button) view.findViewById(R.id.cent_1);
        cent_1.setOnClickListener(this);
        cent_2 = (Button) view.findViewById(R.id.cent_2);
        cent_2.setOnClickListener(this);
        cent_3 = (Button) view.findViewById(R.id.cent_3);
        cent_3.setOnClickListener(this);
        cent_4 = (Button) view.findViewById(R.id.cent_4);
        cent_4.setOnClickListener(this);

        list_love = (MyListView) view.findViewById(R.id.list_love);
        list_love.setOnItemClickListener(this);
        list_love.setFocusable(false);
        list_zixun = (MyListView) view.findViewById(R.id.list_zixun);
        list_zixun.setOnItemClickListener(this);
        list_zixun.setFocusable(false);

        top_search = (LinearLayout) view.findViewById(R.id.top_seach);

        move_search = (RelativeLayout) view.findViewById(R.id.move_search);
        scrollView = (XScrollView) view.findViewById(R.id.scrollView);
        title = (LinearLayout) view.findViewById(R.id.title);
        topcity = (Button) view.findViewById(R.id.top_city);
        topcity.setOnClickListener(this);
        topinput = (TextView) view.findViewById(R.id.top_input);
        topinput.setOnClickListener(this);
    }

    /**
     * Creates the news, house and banner adapters and attaches them. volleyPost later refills
     * these same instances rather than creating new ones.
     */
    public void setVp() {
        zixunadapter = new ZixunAdapter(getActivity(), 3);
        list_zixun.setAdapter(zixunadapter);
        houseadapter = new HouseAdapter(getActivity(), 3, "主页");
        list_love.setAdapter(houseadapter);
        vpadapter = new AutoScrollViewpagerAdapter(getActivity(), "主页");
        vp.setAdapter(vpadapter);
    }


    @Override
    public void onClick(View v) {
        // One Intent is filled per tap. Most destinations get the region list under "are" plus a
        // type string that differs per button.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Both city buttons, in the top bar and in the page, open the city picker.
            case R.id.top_city:
            case R.id.address:
                intent.setClass(getActivity(), CityActivity.class);
                startActivity(intent);
                break;
            // All three search entry points open the same search screen with identical extras.
            case R.id.input:
            case R.id.search:
            case R.id.top_input:
                intent.setClass(getActivity(), SeaActivity.class);
                intent.putExtra("type", "二手房s");
                intent.putExtra("are", (Serializable) listare);
                startActivity(intent);
                break;
            case R.id.newhouse:
                intent.setClass(getActivity(), HouseActivity.class);
                intent.putExtra("are", (Serializable) listare);
                intent.putExtra("type", "新房");
                startActivity(intent);
                break;
            case R.id.secondhouse:
                intent.setClass(getActivity(), HouseActivity.class);
                intent.putExtra("type", "二手房");
                intent.putExtra("are", (Serializable) listare);
                startActivity(intent);
                break;
            case R.id.find_map:
                intent.setClass(getActivity(), MapHouseActivity.class);
                intent.putExtra("are", (Serializable) listare);
                startActivity(intent);
                break;
            case R.id.zufang:
                intent.setClass(getActivity(), HouseActivity.class);
                intent.putExtra("type", "租房");
                intent.putExtra("are", (Serializable) listare);
                startActivity(intent);
                break;
            case R.id.publish:
                // Publishing is offered only when the stored groupId is exactly "1". Such a user
                // with no stored token is sent to login first. Any other groupId gets a toast and
                // no navigation.
                if (PreUtil.getString(getActivity(), "groupId", "").equals("1")) {
                    if (PreUtil.getString(getActivity(), "token", "").equals("")) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), PublishActivity.class);
                        intent.putExtra("are", (Serializable) listare);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getContext(), "只有普通会员才有权限发布!", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.more_zixun:
                intent.setClass(getActivity(), ZixunActivity.class);
                startActivity(intent);
                break;
            // The four cent_ buttons open the same listing screen and differ only in the type
            // string.
            case R.id.cent_1:
                intent.setClass(getActivity(), HouseActivity.class);
                intent.putExtra("type", "优惠团购");
                intent.putExtra("are", (Serializable) listare);
                startActivity(intent);
                break;
            case R.id.cent_2:
                intent.setClass(getActivity(), HouseActivity.class);
                intent.putExtra("type", "特惠楼盘");
                intent.putExtra("are", (Serializable) listare);
                startActivity(intent);
                break;
            case R.id.cent_3:
                intent.setClass(getActivity(), HouseActivity.class);
                intent.putExtra("type", "热销楼盘");
                intent.putExtra("are", (Serializable) listare);
                startActivity(intent);
                break;
            case R.id.cent_4:
                intent.setClass(getActivity(), HouseActivity.class);
                intent.putExtra("type", "最新楼盘");
                intent.putExtra("are", (Serializable) listare);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends one POST to the home endpoint and applies each array found in the response, leaving
     * previous data in place for absent arrays. Example: a response with only news and newHouse
     * updates both lists but keeps the old banner and region list.
     */
    private void volleyPost() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                , "https://www.housing.example/api/", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("HomeFragment_主页", s);
                // The refresh header is stopped first, before any parsing.
                outView.stopRefresh();
                JSONObject result = ConstantUtil.getJsonObject(s);
                // optJSONArray returns null for a missing or non-array key, so each block is
                // skipped independently.
                if (result.optJSONArray("region") != null) {
                    listare = JSON.parseArray(result.optJSONArray("region").toString(), ShaiXuan.class);
                }
                if (result.optJSONArray("news") != null) {
                    listzixun = JSON.parseArray(result.optJSONArray("news").toString(), Zixun.class);
                    // The adapter's current list is cleared and then replaced with the newly
                    // parsed list, and notifyDataSetChanged makes the list redraw.
                    zixunadapter.getList().clear();
                    zixunadapter.setList(listzixun);
                    zixunadapter.notifyDataSetChanged();
                    Log.e("首页资讯：", listzixun.size() + "");
                }
                if (result.optJSONArray("newHouse") != null) {
                    listlike = JSON.parseArray(result.optJSONArray("newHouse").toString(), House.class);
                    houseadapter.getList().clear();
                    houseadapter.setList(listlike);
                    houseadapter.notifyDataSetChanged();
                    Log.e("猜你喜欢：", listlike.size() + "");
                }
                if (result.optJSONArray("imglist") != null) {
                    // listzixun is reused here for the banner items, replacing the news list
                    // reference assigned above.
                    listzixun = JSON.parseArray(result.optJSONArray("imglist").toString(), Zixun.class);
                    vpadapter.setList(listzixun);
                    vp.startAutoScroll();
                    vp.setBorderAnimation(false);
                    // The scroll duration factor equals the number of banner items, so five images
                    // give a factor of 5.
                    vp.setScrollDurationFactor(listzixun.size());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure only stops the refresh header, and the existing lists and banner stay
                // as they were.
                outView.stopRefresh();
                Log.e("错误类型", "home");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                try {
                    hashMap.put("site_id", URLEncoder.encode(PreUtil.getString(App.getInstance(),
                            "site_id", "106"), "UTF-8"));
                    hashMap.put("region_id", URLEncoder.encode(PreUtil.getString(App.getInstance(),
                            "region_id", "226"), "UTF-8"));
                    hashMap.put("token", PreUtil.getString(App.getInstance(), "token", ""));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return hashMap;
            }
        };
        // The "home" tag lets these requests be cancelled as a group through the queue's
        // cancelAll(tag).
        stringRequest.setTag("home");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }

    /**
     * Dispatches on which list was tapped. position indexes the adapter's current list directly,
     * so it reflects the data from the last response.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.list_zixun:
                intent.setClass(getContext(), ZiXunDetailActivity.class);
                intent.putExtra("id",  zixunadapter.getList().get(position).getId());
                startActivity(intent);
                break;
            case R.id.list_love:
                // A fresh House is built from the tapped item's title (stored via setBiaoti),
                // average price and thumbnail, and is passed along with the item id. The Housetype
                // extra is always the same fixed label here.
                House house = new House();
                house.setBiaoti(houseadapter.getList().get(position).getTitle());
                house.setAverage_price(houseadapter.getList().get(position).getAverage_price());
                house.setThumb_img(houseadapter.getList().get(position).getThumb_img());
                intent.setClass(getContext(), HuoseDetailActivity.class);
                intent.putExtra("Housetype", "优惠团购");
                intent.putExtra("house", house);
                intent.putExtra("id", houseadapter.getList().get(position).getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * Triggered by a pull or by the automatic refresh. Resets paging state and reloads everything
     * through volleyPost.
     */
    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        page = 1;
        volleyPost();
    }

    /**
     * No paging request is made. The footer is stopped at once and a toast says all data is
     * loaded.
     */
    @Override
    public void onLoadMore(boolean isSlience) {
        outView.stopLoadMore();
        Toast.makeText(App.getInstance(), "已加载全部", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * top is the scroll offset. At 300 or more, the title bar is shown, the status bar takes the
     * title color and the home fragment's root is padded down by the status-bar height. Below 300,
     * the floating search bar returns, the status bar turns transparent and the padding is
     * removed. Example: top 299 keeps the floating bar, top 300 switches.
     */
    @Override
    public void onScroll(int top) {
        if (top >= 300) {
            title.setVisibility(View.VISIBLE);
            StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.titlecolor), 0);
            resetFragmentView(MainsActivity.homeFragment, getStatusBarHeight(getActivity()));
            move_search.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.GONE);
            StatusBarUtil.setTransparentForImageViewInFragment(getActivity(), null);
            resetFragmentView(MainsActivity.homeFragment, 0);
            move_search.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the platform dimension named status_bar_height and returns its size in pixels.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Acts only on KitKat and later. It clears the padding on the first child of the activity
     * content, then sets the given fragment's root top padding to top, with left, right and bottom
     * at zero.
     */
    public void resetFragmentView(Fragment fragment, int top) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View rootView = getActivity().findViewById(android.R.id.content);
            if (rootView != null) {
                ViewGroup contentView = (ViewGroup) ((ViewGroup) rootView).getChildAt(0);
                // All four paddings are zeroed whenever the top one is non-zero.
                if (contentView.getPaddingTop() != 0) {
                    contentView.setPadding(0, 0, 0, 0);
                }
            }
            // getView() is null before the fragment's view exists or after it is destroyed, so the
            // padding step is skipped then.
            if (fragment.getView() != null) {
                fragment.getView().setPadding(0, top, 0, 0);
            }
        }
    }

}
