/*
 * Shows the user's messages in a pull-to-refresh list and lets a tapped message open a full-screen
 * popup with dial, delete and detail actions. Refresh and load-more set the page and the
 * isRefreshOrLoad flag, then call volleyPost, which posts the page and the stored token. Its
 * response stops the matching indicator and hands a newly parsed list to the adapter. Popup
 * actions look up the tapped row through the adapter's list at click time, by position. A
 * successful delete posts the row id and then refetches the current page.
 */
package com.lorvatix.erju.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.andview.refreshview.XRefreshView;
import com.lorvatix.erju.R;
import com.lorvatix.erju.activity.EditerHouseActivity;
import com.lorvatix.erju.activity.FuWuDetailActivity;
import com.lorvatix.erju.activity.JoinDetailActivity;
import com.lorvatix.erju.activity.NeedMeaasgrActivity;
import com.lorvatix.erju.activity.OrderDetailActivity;
import com.lorvatix.erju.adapter.MessageAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.Message;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener{
    private XRefreshView outView;
    private ListView listview;
    /**
     * Chooses which indicator a response stops: true stops the refresh header, false stops the
     * load-more footer.
     */
    protected boolean isRefreshOrLoad = true;//刷新or加载
    /**
     * Sent as the "page" parameter; reset to 1 on refresh and incremented on each load-more.
     */
    private int page = 1;
    private MessageAdapter messageadapter;
    private List<Message> list = new ArrayList<>();
    /**
     * Largest list size seen so far, compared with each response to decide whether the "all
     * messages loaded" toast is shown.
     */
    private int housecount;
    private String house_id="";
    private String group_prefer="";
    private String pay_status="";
    private PopupWindow popup;
    /**
     * Fetching happens only while this is 0; settag can change it from outside.
     */
    private int tag = 0;
    /**
     * Extra passed to the edit screen for type "5" messages; set in onItemClick from the row's
     * houseType.
     */
    private String Currentpage="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Auto refresh and pull-to-load are enabled once the list and adapter exist, and this
        // fragment receives the XRefreshView callbacks.
        View view =  inflater.inflate(R.layout.fragment_message,null);
        initView(view);
        setVp();
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);
        outView.setXRefreshViewListener(this);
        return view;
    }
    private void setVp() {
        messageadapter = new MessageAdapter(getActivity());
        listview.setAdapter(messageadapter);
    }

    private void initView(View view) {
        outView = (XRefreshView) view.findViewById(R.id.xRefreshView);
        listview = (ListView) view.findViewById(R.id.recyclerView);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
    private void volleyPost() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/api/user/information", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("消息展示" + page, s);
                // Whichever indicator the last refresh or load-more started is stopped before the
                // body is parsed.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // With no "data" array, this fragment's list is cleared and the adapter is
                // notified.
                if (jsonObject.optJSONArray("data") == null) {
                    list.clear();
                    messageadapter.notifyDataSetChanged();
                } else {
                    list.clear();
                    // The parsed array replaces the list object; it is not appended to the
                    // previous page.
                    list = JSON.parseArray(jsonObject.optJSONArray("data").toString(), Message.class);
                    // Example: page 1 returns 10 rows, so housecount becomes 10; a later page
                    // returning 10 again does not raise it, and because page is above 1 the "all
                    // loaded" toast appears. A page returning 15 would raise housecount to 15
                    // without a toast.
                    if (housecount < list.size()) {
                        housecount = list.size();
                    } else {
                        if (page > 1) {
                            Toast.makeText(getActivity(), "已加载所有消息！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    Log.e("房源数量：", "" + list.size());
                    messageadapter.setList(list);
                    messageadapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
                Log.e("错误类型", "message");
            }
        }) {

            // Form parameters are the page number as a string and the saved token, which defaults
            // to an empty string when none is stored.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("page", page + "");
                params.put("token", PreUtil.getString(App.getInstance(), "token", ""));
                return params;
            }
        };
        // Both requests in this fragment use the tag "post", so cancelling by that tag on the
        // shared queue drops either one.
        stringRequest.setTag("post");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // houseType is mapped to a page index for the edit screen: "1"→"0", "2"→"3", "3"→"1",
        // "4"→"2". A null or other value keeps the previous Currentpage.
        if(messageadapter.getList().get(position).getHouseType()!=null) {
            Log.e("houseType", messageadapter.getList().get(position).getHouseType());
            switch (messageadapter.getList().get(position).getHouseType()) {
                case "1":
                    Currentpage = "0";
                    break;
                case "2":
                    Currentpage = "3";
                    break;
                case "3":
                    Currentpage = "1";
                    break;
                case "4":
                    Currentpage = "2";
                    break;
            }
        }
        // A new popup is built for this position before it is shown at the bottom of the list.
        getPopWindow(position);
        popup.showAtLocation(listview,Gravity.BOTTOM,0,0);
    }
    private void getPopWindow(int position) {
        // Both branches build a fresh popup, so each tap replaces the old one and binds its
        // actions to the tapped position.
        if (popup != null) {
            initPopup(position);

        } else {
            initPopup(position);
        }

    }
    private void initPopup(final int position) {
        View popview = getActivity().getLayoutInflater().inflate(R.layout.message_popu, null);
        popup = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        final LinearLayout tell = (LinearLayout) popview.findViewById(R.id.tell);
        // The call row is hidden when the phone value is null or the literal text "null".
        if (messageadapter.getList().get(position).getContent_tel()==null||(messageadapter.getList().get(position).getContent_tel().equals("null"))){
            tell.setVisibility(View.GONE);
        }else {
            tell.setVisibility(View.VISIBLE);
        }
        tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                intent.setData(Uri.parse("tel:" + (messageadapter.getList().get(position).getContent_tel())));
                startActivity(intent);
            }
        });
        LinearLayout delete = (LinearLayout)popview.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // The row's id is passed to volley_delete, which refetches the list when the
                // delete succeeds.
                volley_delete(messageadapter.getList().get(position).getId());
            }
        });
        LinearLayout detail = (LinearLayout)popview.findViewById(R.id.detail);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // The message type picks the target screen in detail.
                detail(messageadapter.getList().get(position).getType(),position);
            }
        });
        // A background drawable is set together with outside touchability, so a touch outside the
        // popup can dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // A touch on the popup's root view dismisses it. Returning false leaves the event
        // unconsumed.
        popview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popup!=null&&popup.isShowing()){
                    popup.dismiss();
                }
                return false;
            }
        });
    }
    /**
     * The type string selects the screen. "0" only shows a toast that the listing no longer
     * exists, and unlisted types do nothing. Every other case passes the row's jump id under its
     * own key: "id" for most screens, but "g_id" for type "3".
     */
    private void detail(String type, int position) {
        switch (type)
        {
            case "0":
                Toast.makeText(getActivity(), "该房源已不存在！", Toast.LENGTH_SHORT).show();
                break;
            case "1":
                Intent intent3 = new Intent(getActivity(), OrderDetailActivity.class);
                intent3.putExtra("id", messageadapter.getList().get(position).getJump_id());
                intent3.putExtra("title","约看清单");
                startActivity(intent3);
                break;
            case "2":
                Intent intent2 = new Intent(getActivity(), FuWuDetailActivity.class);
                intent2.putExtra("id", messageadapter.getList().get(position).getJump_id());
                startActivity(intent2);
                break;
            case "3":
                // Type "3" also passes the row's pay status, group price and house id, so the
                // join-detail screen receives four extras.
                Intent intent = new Intent(getActivity(),JoinDetailActivity.class);
                intent.putExtra("g_id",messageadapter.getList().get(position).getJump_id());
                intent.putExtra("status",messageadapter.getList().get(position).getPay_status());
                intent.putExtra("money",messageadapter.getList().get(position).getGroup_prefer());
                intent.putExtra("id",messageadapter.getList().get(position).getHouse_id());
                startActivity(intent);
                break;
            case "4":
                Intent intent1 = new Intent(getActivity(), NeedMeaasgrActivity.class);
                intent1.putExtra("id", messageadapter.getList().get(position).getJump_id());
                intent1.putExtra("title","房源需求管理");
                startActivity(intent1);
                break;
            case "5":
                Intent intent4 = new Intent(getActivity(), EditerHouseActivity.class);
                // Currentpage holds the value from the last tap that had a recognised houseType.
                intent4.putExtra("Currentpage",Currentpage);
                intent4.putExtra("id", messageadapter.getList().get(position).getJump_id());
                startActivity(intent4);
                break;
        }
    }
    private void volley_delete(final String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/api/user/delMessage", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("消息删除",s);
                // The delete reply stops the same indicator a list fetch would, chosen by
                // isRefreshOrLoad.
                if (isRefreshOrLoad){
                    outView.stopRefresh();
                }else {
                    outView.stopLoadMore();
                }
                JSONObject object = ConstantUtil.getJsonObject(s);
                // Only status "1" counts as success. The server's message is shown either way, and
                // only on success is the list refetched, with the current page number because page
                // is not reset.
                if(object.optString("status").equals("1")){
                    Toast.makeText(App.getInstance(),object.optString("msg"),Toast.LENGTH_SHORT).show();
                    volleyPost();
                }else {
                    Toast.makeText(App.getInstance(),object.optString("msg"),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isRefreshOrLoad){
                    outView.stopRefresh();
                }else {
                    outView.stopLoadMore();
                }
                // On a network or server error, the text comes from VolleyErrorHelper and is shown
                // for the long duration.
                Toast.makeText(App.getInstance(), VolleyErrorHelper.getMessage(volleyError, getContext()),Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("id",id);
                params.put("token", PreUtil.getString(App.getInstance(), "token", ""));
                return params;
            }
        };
        stringRequest.setTag("post");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }
    /**
     * Resets to page 1 and switches the next response to stop the refresh header.
     */
    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        page = 1;
        if (tag==0) {
            volleyPost();
        }
    }

    /**
     * page is incremented before the tag check, so it still advances when tag is nonzero and no
     * request is sent.
     */
    @Override
    public void onLoadMore(boolean isSlience) {
        isRefreshOrLoad = false;
        page++;
        if (tag==0) {
            volleyPost();
        }
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Any nonzero value stops onRefresh and onLoadMore from fetching; 0 allows them again.
     */
    public void settag(int tag) {
        this.tag = tag;
    }
}
