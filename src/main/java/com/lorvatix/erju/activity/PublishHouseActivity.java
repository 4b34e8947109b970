/*
 * Lets the user publish a property listing of one of four kinds (publisTag 0 to 3, switched by
 * radio buttons), gathering form fields, photos, an optional video or video link and a map
 * position, and posting them to the server. On start and on each kind switch, a Volley request
 * reloads the option lists that the bottom popups show; a popup row click writes the chosen name
 * into a TextView's text and the chosen id into its tag, routed by the Tag field. Picking an area
 * also loads the community list used for auto-completion and the city name used by the map
 * geocoder. Submit first copies the visible fields into string fields with get_message or
 * get_message2, then sends them: the new-house kind uses an AsyncTask with HttpUtil and one file
 * per floor-plan row, the other kinds an xUtils multipart request. Every send path refuses to run
 * while lat or lnt is still 0.0, and only a geocode result or a map tap assigns them.
 */
package com.lorvatix.erju.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.adapter.PictureAdapter;
import com.lorvatix.erju.adapter.PopuwindowAdapterList;
import com.lorvatix.erju.adapter.TextAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.ShaiXuan;
import com.lorvatix.erju.fragment.PhotoDialog;
import com.lorvatix.erju.picture.GlideImageLoader;
import com.lorvatix.erju.picture.GlidePauseOnScrollListener;
import com.lorvatix.erju.task.HttpUtil;
import com.lorvatix.erju.util.ActivityUtil;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.ImageTools;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.view.MyGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.MediaRecorderConfig;

import org.json.JSONObject;

/**
 * Serves as its own click listener for buttons and rows, its own item listener for the popup list
 * and both photo grids, the receiver of PhotoDialog gallery or camera choices, and the cancel
 * listener of the upload progress dialog; the integer fields Tag, datatag, chooseTag and publisTag
 * decide which branch each shared callback takes.
 */
public class PublishHouseActivity extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PhotoDialog.OnChooseListener, DialogInterface.OnCancelListener {
    private Button back, submit;
    private TextView delete1, delete2, name, price, are1, diqu1, year1, vedio1, chaoxiang1,
            are2, diqu2, wuyestyle2, starttime2, zhuanxiu1, housestyle2;
    private ImageView morepicture1, morepicture2;
    /**
     * Inputs of the form used by kinds 1 to 3 (the l1 layout), read by get_message2; web_vediopath
     * holds a video link or embed snippet.
     */
    private EditText title1, tuangou2, address1, room1, hall1, toilte1, mianji1,
            zujjin1, address2, mianji2, junjia2, tell2,web_vediopath,
            because1, shuifei1, tuangou1, xuequ1, peitao1,maidian1,jiaotong1,huxingtell,housename2;
    /**
     * Inputs of the new-house project form (the l2 layout), read by get_message.
     */
    private EditText address22, saleaddress2, kaifashang2, wuyegongsi22,
            rongilv22, nianxian22, hushu22, wuyemoney22, chewei22, gongnua22, zhuanxiu22,
            shuidian22, jianzhu22, likenot22, aress22, room2, hall2, toilet2, lvhua22;
    private TextView salestatus2, chaoxiang2, starttime22, fasthouse22, zhuangxiu2;
    private CheckBox box;
    private LinearLayout llxiaoqu, llchaoxiang1, lldiqu1, llvedio1, llare1, llyear1, llmap1, lladdhuxing,
            llare2, llwuyestyle2, llstarttime2, llhousestyle2, llnewopen22, llfast22,
            llmap2, l1, l2, lljiaotong, llshuifei, llzhuangxiu1, llxuequ, llzhuangxiu2, lldiqu2, llyouhui1;
    private EditText ceng1, louceng1;
    private MyGridView gridview1;
    private MyGridView gridview2;
    /**
     * Community input; its tag carries the selected community id, or "" once the user edits the
     * text.
     */
    private AutoCompleteTextView xiaoqu1;
    private RadioButton newhouse, sechouse, lethouse,thhouse;
    private TextView reason,tt_huxing,tt_maidian,tt_peitao;
    private PictureAdapter pictureadapter;
    /**
     * popup serves the form-level picker fields and is built by initPopup; popup1 serves the
     * per-row fields of the floor-plan rows and is built by initPopup1.
     */
    private PopupWindow popup, popup1;
    private ListView listView, listView1;
    /**
     * Static, so it outlives any single activity instance; onCreate clears it, and it is the same
     * list object handed to pictureadapter, GalleryFinal's preselection and the upload loops.
     */
    public static List<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();
    /**
     * Chooses which field a popup row click fills: 1 to 8 and 12 to 14 go through onItemClick, 9
     * to 11 through the popup1 listener. It is read only when a row is clicked, so setting it
     * after the popup is shown still works.
     */
    private int Tag = 0;
    /**
     * Listing kind: 0 new house, 1 set by the secondhouse button, 2 by lethouse, 3 by th. It
     * selects the submit path, the option request, and which address field the geocoder uses.
     */
    private int publisTag=0;
    /**
     * Chooses which TextView the shared date dialog writes into: 1 starttime2, 2 starttime22, 3
     * fasthouse22.
     */
    private int datatag;
    private String[] suzu;
    private Geocoder geo;
    private List<Address> address;
    private PopuwindowAdapterList popuwindowAdapter;
    /**
     * Local path of the chosen or recorded video; "" means no video, and the upload paths attach
     * the file and report upload progress only when it is non-empty.
     */
    private String vediopath = "";
    private TextAdapter textadapter;
    private PhotoDialog photoDialog;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    private MapView mMapView;
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Null until initCamer runs; photo() and camera() pass it to GalleryFinal, so initCamer must
     * run before the photo dialog opens for image choices.
     */
    private FunctionConfig functionConfig;
    /**
     * Request codes handed to GalleryFinal; onActivityResult handles its own codes 1 and 2 for the
     * video picker and recorder.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Upload progress dialog, created in onCreate and shown by every send path once its request
     * starts.
     */
    private ProgressDialog pdialog;
    /**
     * Set to the current date the first time the date dialog is built; it seeds the picker's
     * initial day.
     */
    private Calendar c = null;

    private static final int DATE_DIALOG = 1;

    /**
     * Routes PhotoDialog choices: 0 a single image for a floor-plan row, 1 multiple listing
     * photos, 2 a video.
     */
    private int chooseTag;
    private List<ShaiXuan> wuyestyleList = new ArrayList<ShaiXuan>();
    private List<ShaiXuan> houseteselist = new ArrayList<ShaiXuan>();
    private List<ShaiXuan> chaoxianglist = new ArrayList<ShaiXuan>();
    private List<ShaiXuan> quyulist = new ArrayList<ShaiXuan>();
    private List<ShaiXuan> salestatuslist = new ArrayList<ShaiXuan>();
    private List<ShaiXuan> zhuangxiulist = new ArrayList<ShaiXuan>();
    private List<ShaiXuan> yearlist = new ArrayList<ShaiXuan>();
    private List<ShaiXuan> xiaoqulist = new ArrayList<ShaiXuan>();
    /**
     * Left null until an option response arrives, unlike the other lists, so the zone popup has no
     * list to show before then.
     */
    private List<ShaiXuan> zonelist;
    private TextView set1, set2;
    private LinearLayout add_huxing;
    private View childView;
    /**
     * Holder of each floor-plan row, kept index-aligned with lists; index i in both always refers
     * to the same row.
     */
    List<ViewHolder> list = new ArrayList<ViewHolder>();
    List<View> lists = new ArrayList<View>();
    /**
     * Index into list and lists of the row last tapped; the per-row popup and the image result
     * write into the row at this index.
     */
    private int current_pos = 0;
    /**
     * Id given to the next inflated floor-plan row. It only grows, so row ids stay distinct even
     * after rows are deleted: first row 0, then 1, 2 and so on.
     */
    int mark = 0;

    /**
     * 0.0 means no position chosen yet; each submit path checks both coordinates before sending.
     */
    private double lat=0.0;
    private double lnt=0.0;

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * 1 when the urgent checkbox is checked, else 0; sent as urgent_sale or urgent_rent.
     */
    private int urgent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On KitKat and above the status bar is made translucent and tinted with the title color
        // through SystemBarTintManager.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);

            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        // The layout must be set before any findViewById call in the init methods below.
        setContentView(R.layout.activity_publish_house);
        // 当有新的Activity时，将新的实例加到堆栈中
        AppManager.getAppManager().addActivity(this);
        // Binds the kind switch, submit and the two layout containers; later steps read views it
        // finds.
        initView();
        // Built before initView2 and ininView1, which attach this one adapter to both photo grids,
        // so both grids show the same mPhotoList.
        pictureadapter = new PictureAdapter(this);
        // The floor-plan image click reuses whatever dialog this field holds at that moment, while
        // the video and grid clicks replace it with new dialogs.
        photoDialog = new PhotoDialog("选择照片");
        photoDialog.setOnChooseListener(this);
        // Binds the new-house form and inflates its first floor-plan row (id 0).
        initView2();
        ininView1();

        // New house is the default kind, so its option lists are fetched first.
        volley_post();
        // Must follow ininView1, which finds xiaoqu1 and are1.
        getxiaoqu();
        // Photos left from an earlier instance would otherwise reappear, because the list is
        // static.
        mPhotoList.clear();
        pictureadapter.setUserList(mPhotoList);
        pictureadapter.notifyDataSetChanged();
        // 初始化录制视频
        VCamera.setVideoCachePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
        VCamera.setDebugMode(true);
        VCamera.initialize(this);
        // 加载图标资源
        Drawable img = getResources().getDrawable(R.drawable.arrow);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        // Non-cancelable, so the back key does not dismiss it during an upload; the callbacks
        // dismiss it.
        pdialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pdialog.setMessage("正在上传...");
        pdialog.setOnCancelListener(this);
        pdialog.setCancelable(false);
        // A stored groupId of "2" starts the screen on kind 1: the new-house button is hidden and
        // the same view changes as the secondhouse click are applied. volley_post is already in
        // flight, so the option lists end up holding whichever of the two responses arrives last.
        if(PreUtil.getString(this,"groupId","").equals("2")){
            newhouse.setVisibility(View.GONE);
            sechouse.setChecked(true);
            llxuequ.setVisibility(View.VISIBLE);
            llshuifei.setVisibility(View.VISIBLE);
            lljiaotong.setVisibility(View.VISIBLE);
            reason.setText("售房原因:");
            publisTag=1;
            box.setText("急售");
            box.setVisibility(View.VISIBLE);
            volley_es();
            llyouhui1.setVisibility(View.GONE);
            l1.setVisibility(View.VISIBLE);
            l2.setVisibility(View.GONE);
            name.setText("总        价:");
            price.setText("万元");
        }

    }

    //小区自动补全
    private void getxiaoqu(){
        xiaoqu1.setThreshold(1);//设置输入一个字母的时候就开始检索，默认是2个
        // The watcher keeps the suggestion list in step with the latest community list and drops
        // any selected id when the text is edited.
        xiaoqu1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("beforeTextChanged", "beforeTextChanged");
                // are1 is filled only by the area popup (Tag 1), so an empty value means no area
                // and no community list loaded for it yet; typing still goes on after the toast.
                if (are1.getText() == null || are1.getText().equals("")){
                    Toast.makeText(PublishHouseActivity.this,"请先选择区域",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", "onTextChanged");
                // A new adapter is built on every change from the current xiaoqulist, so the most
                // recent volley_qiaoqu result is offered.
                textadapter = new TextAdapter(xiaoqulist, PublishHouseActivity.this);
                xiaoqu1.setAdapter(textadapter);
                textadapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged", "afterTextChanged");
                // Any edit means the text no longer matches a picked community; with the tag at
                // "", volle_post_es and volle_post_zf send the typed text as vill_id instead.
                xiaoqu1.setTag("");
            }
        });
        xiaoqu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion row's title view carries the community name as text and its id as
                // tag.
                TextView tv = (TextView) view.findViewById(R.id.title);
                // setText fires the watcher, whose afterTextChanged resets the tag to "", so
                // setTag must come after setText or the chosen id would be lost. The added
                // trailing space is trimmed again by get_message2.
                xiaoqu1.setText(tv.getText().toString()+" ");
                xiaoqu1.setTag(tv.getTag());
                xiaoqu1.setSelection(xiaoqu1.getText().length());
                Log.e("sssssssssss",tv.getText().toString()+"lllllll"+tv.getTag().toString());
            }
        });
    }



    /**
     * Sets or clears only the translucent-status bit: OR adds it, AND with its complement removes
     * it, and all other window flags stay as they were.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Loads the new-house option lists. Unlike the other three loaders it also fills
     * salestatuslist and reads orientation from "orientation"; the per-row sale status popup
     * depends on this response.
     */
    private void volley_post(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  "https://www.house-portal.example/api/ct/create.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("新房获取信息", s);
                JSONObject result = ConstantUtil.getJsonObject(s);
                // On status "158" the server message is shown and every list keeps its previous
                // contents.
                if (result.optString("status").equals("158")) {
                    Toast.makeText(PublishHouseActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    // Each list field is replaced with a fresh parse, so popups opened after this
                    // point show the new options.
                    wuyestyleList = JSON.parseArray(result.optJSONArray("propertyType").toString(), ShaiXuan.class);
                    houseteselist = JSON.parseArray(result.optJSONArray("buildingChar").toString(), ShaiXuan.class);
                    chaoxianglist = JSON.parseArray(result.optJSONArray("orientation").toString(), ShaiXuan.class);
                    salestatuslist = JSON.parseArray(result.optJSONArray("saleStatus").toString(), ShaiXuan.class);
                    zhuangxiulist = JSON.parseArray(result.optJSONArray("renovation").toString(), ShaiXuan.class);
                    // Without a "quyu" array a toast asks for a city and quyulist keeps its old
                    // contents; the other lists are still replaced.
                    if (result.optJSONArray("quyu") == null) {
                        Toast.makeText(PublishHouseActivity.this, "请先选择城市", Toast.LENGTH_LONG).show();
                    } else {
                        quyulist = JSON.parseArray(result.optJSONArray("quyu").toString(), ShaiXuan.class);
                    }
                    zonelist = JSON.parseArray(result.optJSONArray("zone").toString(), ShaiXuan.class);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Volley calls this when building the POST body; the token defaults to "" and
                // site_id falls back to a fixed default when no preference is stored.
                map.put("token", PreUtil.getString(PublishHouseActivity.this, "token", ""));
                map.put("site_id", PreUtil.getString(PublishHouseActivity.this, "site_id", "106"));
                return map;
            }
        };
        // Every option loader uses the tag "post" on the shared queue from App.
        stringRequest.setTag("post");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }

    /**
     * Loads the option lists for kind 3: same shape as volley_post but reads orientation from
     * "direction", adds "years", and leaves salestatuslist untouched.
     */
    private void volley_th(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  "https://www.house-portal.example/api/uth/create", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("发布获取信息", s);
                JSONObject result = ConstantUtil.getJsonObject(s);
                if (result.optString("status").equals("158")) {
                    Toast.makeText(PublishHouseActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    wuyestyleList = JSON.parseArray(result.optJSONArray("propertyType").toString(), ShaiXuan.class);
                    houseteselist = JSON.parseArray(result.optJSONArray("buildingChar").toString(), ShaiXuan.class);
                    chaoxianglist = JSON.parseArray(result.optJSONArray("direction").toString(), ShaiXuan.class);
                    zhuangxiulist = JSON.parseArray(result.optJSONArray("renovation").toString(), ShaiXuan.class);
                     yearlist = JSON.parseArray(result.optJSONArray("years").toString(), ShaiXuan.class);
                    if (result.optJSONArray("quyu") == null) {
                        Toast.makeText(PublishHouseActivity.this, "请先选择城市", Toast.LENGTH_LONG).show();
                    } else {
                        quyulist = JSON.parseArray(result.optJSONArray("quyu").toString(), ShaiXuan.class);
                    }
                    zonelist = JSON.parseArray(result.optJSONArray("zone").toString(), ShaiXuan.class);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", PreUtil.getString(PublishHouseActivity.this, "token", ""));
                map.put("site_id", PreUtil.getString(PublishHouseActivity.this, "site_id", "106"));
                return map;
            }
        };
        stringRequest.setTag("post");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }

    /**
     * Loads the option lists for kind 1; here status "144" shows a fixed session toast instead of
     * the server's message, and the lists are otherwise filled as in volley_th.
     */
    private void volley_es() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/ues/create", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("二手获取信息", s);
                JSONObject result = ConstantUtil.getJsonObject(s);
                if (result.optString("status").equals("144")) {
                    Toast.makeText(PublishHouseActivity.this, "会话超时，请登录", Toast.LENGTH_LONG).show();
                } else {
                    wuyestyleList = JSON.parseArray(result.optJSONArray("propertyType").toString(), ShaiXuan.class);
                    houseteselist = JSON.parseArray(result.optJSONArray("buildingChar").toString(), ShaiXuan.class);
                    chaoxianglist = JSON.parseArray(result.optJSONArray("direction").toString(), ShaiXuan.class);
                    zhuangxiulist = JSON.parseArray(result.optJSONArray("renovation").toString(), ShaiXuan.class);
                     yearlist = JSON.parseArray(result.optJSONArray("years").toString(), ShaiXuan.class);
                    if (result.optJSONArray("quyu") == null) {
                        Toast.makeText(PublishHouseActivity.this, "请先选择城市", Toast.LENGTH_LONG).show();
                    } else {
                        quyulist = JSON.parseArray(result.optJSONArray("quyu").toString(), ShaiXuan.class);
                    }
                    zonelist = JSON.parseArray(result.optJSONArray("zone").toString(), ShaiXuan.class);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", PreUtil.getString(PublishHouseActivity.this, "token", ""));
                map.put("site_id", PreUtil.getString(PublishHouseActivity.this, "site_id", "106"));
                return map;
            }
        };
        stringRequest.setTag("post");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }

    /**
     * Loads the option lists for kind 2, with the same keys and checks as volley_th.
     */
    private void volley_zf(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/uzf/create", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("租房获取信息", s);
                JSONObject result = ConstantUtil.getJsonObject(s);
                if (result.optString("status").equals("158")) {
                    Toast.makeText(PublishHouseActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    wuyestyleList = JSON.parseArray(result.optJSONArray("propertyType").toString(), ShaiXuan.class);
                    houseteselist = JSON.parseArray(result.optJSONArray("buildingChar").toString(), ShaiXuan.class);
                    chaoxianglist = JSON.parseArray(result.optJSONArray("direction").toString(), ShaiXuan.class);
                    zhuangxiulist = JSON.parseArray(result.optJSONArray("renovation").toString(), ShaiXuan.class);
                     yearlist = JSON.parseArray(result.optJSONArray("years").toString(), ShaiXuan.class);
                    if (result.optJSONArray("quyu") == null) {
                        Toast.makeText(PublishHouseActivity.this, "请先选择城市", Toast.LENGTH_LONG).show();
                    } else {
                        quyulist = JSON.parseArray(result.optJSONArray("quyu").toString(), ShaiXuan.class);
                    }
                    zonelist = JSON.parseArray(result.optJSONArray("zone").toString(), ShaiXuan.class);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", PreUtil.getString(PublishHouseActivity.this, "token", ""));
                map.put("site_id", PreUtil.getString(PublishHouseActivity.this, "site_id", "106"));
                return map;
            }
        };
        stringRequest.setTag("post");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }



    /**
     * Finds the new-house form views and wires their pickers to onClick; gridview2 shares
     * pictureadapter and mPhotoList with gridview1.
     */
    private void initView2() {
        add_huxing = (LinearLayout) findViewById(R.id.add_huxing);
        housename2 = (EditText) findViewById(R.id.housename2);
        morepicture2 = (ImageView) findViewById(R.id.morepicture2);
        morepicture2.setOnClickListener(this);
        gridview2 = (MyGridView) findViewById(R.id.myGrid);
        gridview2.setOnItemClickListener(this);
        gridview2.setSelector(new ColorDrawable(Color.TRANSPARENT));// 取消gridview选中时的背景色
        gridview2.setAdapter(pictureadapter);
        pictureadapter.setUserList(mPhotoList);
        are2 = (TextView) findViewById(R.id.are2);
        llare2 = (LinearLayout) findViewById(R.id.llare2);
        llare2.setOnClickListener(this);
        diqu2 = (TextView) findViewById(R.id.diqu2);
        lldiqu2 = (LinearLayout) findViewById(R.id.lldiqu2);
        lldiqu2.setOnClickListener(this);
        address2 = (EditText) findViewById(R.id.address2);
        mianji2 = (EditText) findViewById(R.id.mianji2);
        wuyestyle2 = (TextView) findViewById(R.id.wuyestule2);
        llwuyestyle2 = (LinearLayout) findViewById(R.id.llwuyestyle2);
        llwuyestyle2.setOnClickListener(this);
        starttime2 = (TextView) findViewById(R.id.starttime2);
        llstarttime2 = (LinearLayout) findViewById(R.id.llstartime2);
        llstarttime2.setOnClickListener(this);
        housestyle2 = (TextView) findViewById(R.id.housestyle2);
        llhousestyle2 = (LinearLayout) findViewById(R.id.llhousestyle2);
        llhousestyle2.setOnClickListener(this);
        tuangou2 = (EditText) findViewById(R.id.tuangou2);
        junjia2 = (EditText) findViewById(R.id.junjia2);
        tell2 = (EditText) findViewById(R.id.tell2);
        delete2 = (TextView) findViewById(R.id.delete2);
        // The form-level delete label is never shown; rows are deleted through each row's own
        // delete22.
        delete2.setVisibility(View.GONE);
        set2 = (TextView) findViewById(R.id.set2);
        set2.setOnClickListener(this);
        // Runs before the lookups below, so the first row is already in the view tree when they
        // execute.
        initView3(mark); // 初始化户型信息
        address22 = (EditText) findViewById(R.id.address22);
        saleaddress2 = (EditText) findViewById(R.id.saleaddress22);
        kaifashang2 = (EditText) findViewById(R.id.kaifashang22);
        wuyegongsi22 = (EditText) findViewById(R.id.wuyegngsi22);
        starttime22 = (TextView) findViewById(R.id.newopen22);
        fasthouse22 = (TextView) findViewById(R.id.fasthouse22);
        rongilv22 = (EditText) findViewById(R.id.rongjilv22);
        nianxian22 = (EditText) findViewById(R.id.nianxian22);
        hushu22 = (EditText) findViewById(R.id.hushu22);
        wuyemoney22 = (EditText) findViewById(R.id.wuyemongy22);
        chewei22 = (EditText) findViewById(R.id.chewei22);
        gongnua22 = (EditText) findViewById(R.id.gongnuan22);
        zhuanxiu22 = (EditText) findViewById(R.id.zhuanxiu22);
        // Not focusable, so a tap reaches onClick and opens the renovation popup (Tag 14) instead
        // of the keyboard.
        zhuanxiu22.setFocusable(false);
        zhuanxiu22.setOnClickListener(this);
        shuidian22 = (EditText) findViewById(R.id.shuidian22);
        jianzhu22 = (EditText) findViewById(R.id.jianzhu22);
        likenot22 = (EditText) findViewById(R.id.likenot22);
        aress22 = (EditText) findViewById(R.id.aress22);
        // Each tap adds one more floor-plan row.
        lladdhuxing = (LinearLayout) findViewById(R.id.addhuxings);
        lladdhuxing.setOnClickListener(this);
        llmap2 = (LinearLayout) findViewById(R.id.llmap2);
        llmap2.setOnClickListener(this);
        // room2, hall2 and toilet2 share their ids with fields of the row layout; since the first
        // row is already attached, findViewById returns the first view with that id in the tree.
        room2 = (EditText) findViewById(R.id.room2);
        hall2 = (EditText) findViewById(R.id.hall2);
        toilet2 = (EditText) findViewById(R.id.toilet2);
        lvhua22 = (EditText) findViewById(R.id.lvhua22);
        llnewopen22 = (LinearLayout) findViewById(R.id.llnewopew22);
        llnewopen22.setOnClickListener(this);
        llfast22 = (LinearLayout) findViewById(R.id.llfast22);
        llfast22.setOnClickListener(this);
    }

    /**
     * Inflates one floor-plan row and gives its root view the id mark; OnClickListner matches
     * clicks back to a row by comparing this id with the entries of lists.
     */
    private void initView3(int mark) {
        childView = LayoutInflater.from(this).inflate(R.layout.test, null);
        childView.setId(mark);
        add_huxing.addView(childView);
        getViewInstance(childView);
    }

    /**
     * Wraps a new row's fields in a ViewHolder and gives each tappable field its own
     * OnClickListner. Appending to list and lists together keeps the two index-aligned, which the
     * delete handler and volle_post_new rely on.
     */
    private void getViewInstance(View view) {
        ViewHolder vh = new ViewHolder();
        vh.id = view.getId();
        vh.llhuxingimg2 = (ImageView) view.findViewById(R.id.llhuxingimg2);
        vh.llhuxingimg2.setOnClickListener(new OnClickListner());
        vh.room2 = (EditText) view.findViewById(R.id.room2);
        vh.hall2 = (EditText) view.findViewById(R.id.hall2);
        vh.toilte2 = (EditText) view.findViewById(R.id.toilet2);
        vh.mianji22 = (EditText) view.findViewById(R.id.mianji22);
        vh.salestatus2 = (TextView) view.findViewById(R.id.salestatus2);
        vh.llsalestatus2 = (LinearLayout) view.findViewById(R.id.llsalestatus2);
        vh.llsalestatus2.setOnClickListener(new OnClickListner());
        vh.chaoxiang2 = (TextView) view.findViewById(R.id.chaoxiang2);
        vh.llchaoxiang2 = (LinearLayout) view.findViewById(R.id.llchaoxiang2);
        vh.llchaoxiang2.setOnClickListener(new OnClickListner());
        vh.zhuangxiu2 = (TextView) view.findViewById(R.id.zhuangxiu2);
        vh.llzhuangxiu2 = (LinearLayout) view.findViewById(R.id.llzhuangxiu2);
        vh.llzhuangxiu2.setOnClickListener(new OnClickListner());
        // The per-row renovation field is hidden, though its click listener is still set.
        vh.llzhuangxiu2.setVisibility(View.GONE);
        vh.countprice2 = (EditText) view.findViewById(R.id.countprice2);
        vh.delete22 = (TextView) view.findViewById(R.id.delete22);
        vh.delete22.setOnClickListener(new OnClickListner());
        vh.floor2 = (EditText) view.findViewById(R.id.floor2);
        list.add(vh);
        lists.add(view);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        submit.setEnabled(true);
        task.cancel(true);
        Toast.makeText(this,"取消",Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new full-screen popup for one floor-plan row field. It also replaces the
     * popuwindowAdapter field, so the list shown is list1 and clicks write into the row at
     * current_pos according to Tag 9, 10 or 11.
     */
    private void initPopup1(int i, List list1) {
        View view = getLayoutInflater().inflate(R.layout.popuwindow_item3, null);
        listView1 = (ListView) view.findViewById(R.id.listview);
        popuwindowAdapter = new PopuwindowAdapterList(this, 1, "筛选");
        listView1.setAdapter(popuwindowAdapter);
        popuwindowAdapter.setList(list1);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case stores the option name as text and its id as tag; volle_post_new later
                // reads the tag, not the text.
                switch (Tag) {
                    case 9:
                        list.get(current_pos).salestatus2
                                .setText(popuwindowAdapter.getList().get(position).getPname());
                        list.get(current_pos).salestatus2
                                .setTag(popuwindowAdapter.getList().get(position).getId());
                        popup1.dismiss();
                        break;
                    case 10:
                        list.get(current_pos).chaoxiang2
                                .setText(popuwindowAdapter.getList().get(position).getPname());
                        list.get(current_pos).chaoxiang2
                                .setTag(popuwindowAdapter.getList().get(position).getId());
                        popup1.dismiss();
                        break;
                    case 11:
                        list.get(current_pos).zhuangxiu2
                                .setText(popuwindowAdapter.getList().get(position).getPname());
                        list.get(current_pos).zhuangxiu2
                                .setTag(popuwindowAdapter.getList().get(position).getId());
                        popup1.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // Focusable and full-screen, so it takes the key and touch input while shown.
        popup1 = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        // A non-null background lets the popup react to outside touches and the back key on older
        // platform versions.
        popup1.setBackgroundDrawable(new BitmapDrawable());
        popup1.setOutsideTouchable(true);
        // A touch on the popup's own root view closes it; returning false lets the list still
        // receive the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup1 != null && popup1.isShowing()) {
                    popup1.dismiss();

                }
                return false;
            }
        });
    }

    /**
     * Finds the form used by kinds 1 to 3 (l1); both photo grids share pictureadapter.
     */
    private void ininView1() {
        gridview1 = (MyGridView) findViewById(R.id.myGrid1);
        gridview1.setOnItemClickListener(this);
        gridview1.setSelector(new ColorDrawable(Color.TRANSPARENT));// 取消gridview选中时的背景色
        gridview1.setAdapter(pictureadapter);
        pictureadapter.setUserList(mPhotoList);
        morepicture1 = (ImageView) findViewById(R.id.morepicture1);
        morepicture1.setOnClickListener(this);
        title1 = (EditText) findViewById(R.id.title1);
        box = (CheckBox) findViewById(R.id.checkbox);
        // Hidden until a sale or rental kind is chosen; kind 3 hides it again.
        box.setVisibility(View.GONE);
        // The checkbox only sets urgent; the text shown (urgent sale or urgent rent) is changed by
        // the kind buttons.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    urgent = 1;
                } else {
                    urgent = 0;
                }
            }
        });
        xiaoqu1 = (AutoCompleteTextView) findViewById(R.id.xiaoqu1);
        llxiaoqu = (LinearLayout) findViewById(R.id.llxiaoqu1);
        llxiaoqu.setOnClickListener(this);
        are1 = (TextView) findViewById(R.id.are1);
        llare1 = (LinearLayout) findViewById(R.id.llare1);
        llare1.setOnClickListener(this);
        diqu1 = (TextView) findViewById(R.id.diqu1);
        lldiqu1 = (LinearLayout) findViewById(R.id.lldiqu1);
        lldiqu1.setOnClickListener(this);
        address1 = (EditText) findViewById(R.id.address1);
        room1 = (EditText) findViewById(R.id.room1);
        hall1 = (EditText) findViewById(R.id.hall1);
        toilte1 = (EditText) findViewById(R.id.toilet1);
        mianji1 = (EditText) findViewById(R.id.mianji1);
        zhuanxiu1 = (TextView) findViewById(R.id.zhuangxiu1);
        llzhuangxiu1 = (LinearLayout) findViewById(R.id.llzhuangxiu1);
        llzhuangxiu1.setOnClickListener(this);
        chaoxiang1 = (TextView) findViewById(R.id.chaoxiang1);
        llchaoxiang1 = (LinearLayout) findViewById(R.id.llchaoxiang1);
        llchaoxiang1.setOnClickListener(this);
        louceng1 = (EditText) findViewById(R.id.louceng1);
        ceng1 = (EditText) findViewById(R.id.ceng1);
        year1 = (TextView) findViewById(R.id.year1);
        llyear1 = (LinearLayout) findViewById(R.id.llyear1);
        llyear1.setOnClickListener(this);
        zujjin1 = (EditText) findViewById(R.id.countprice1);
        llmap1 = (LinearLayout) findViewById(R.id.llmap1);
        llmap1.setOnClickListener(this);
        vedio1 = (TextView) findViewById(R.id.vedio1);
        llvedio1 = (LinearLayout) findViewById(R.id.llvedio1);
        llvedio1.setOnClickListener(this);
        maidian1 = (EditText) findViewById(R.id.miandian1);
        huxingtell = (EditText) findViewById(R.id.huxingtell);
        shuifei1 = (EditText) findViewById(R.id.shuifei1);
        because1 = (EditText) findViewById(R.id.because1);
        peitao1 = (EditText) findViewById(R.id.zhoubian1);
        jiaotong1 = (EditText) findViewById(R.id.jiaotong1);
        xuequ1 = (EditText) findViewById(R.id.xuequ1);
        llyouhui1 = (LinearLayout) findViewById(R.id.llyouhui1);
        // Hidden for every kind, yet get_message2 still reads tuangou1 when publisTag is 3.
        llyouhui1.setVisibility(View.GONE);
        tuangou1 = (EditText) findViewById(R.id.tuangou1);
        llshuifei = (LinearLayout) findViewById(R.id.llshuifei);
        lljiaotong = (LinearLayout) findViewById(R.id.lljiaotong);
        llxuequ = (LinearLayout) findViewById(R.id.llxuequ);
        reason = (TextView) findViewById(R.id.tt_reason);
        tt_huxing = (TextView) findViewById(R.id.tt_huxing);
        tt_maidian = (TextView) findViewById(R.id.tt_maidian);
        tt_peitao = (TextView) findViewById(R.id.tt_peitao);
    }

    /**
     * Binds the header controls; every other init step reads views found here.
     */
    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        newhouse = (RadioButton) findViewById(R.id.newhouse);
        newhouse.setOnClickListener(this);
        sechouse = (RadioButton) findViewById(R.id.secondhouse);
        sechouse.setOnClickListener(this);
        lethouse = (RadioButton) findViewById(R.id.lethouse);
        lethouse.setOnClickListener(this);
        thhouse = (RadioButton) findViewById(R.id.th);
        thhouse.setOnClickListener(this);
        l1 = (LinearLayout) findViewById(R.id.layout1);
        l2 = (LinearLayout) findViewById(R.id.layout2);
        // l1 holds the form for kinds 1 to 3 and l2 the new-house form; the kind buttons swap
        // which is visible.
        l1.setVisibility(View.GONE);
        name = (TextView) findViewById(R.id.textname);
        price = (TextView) findViewById(R.id.textprice);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        web_vediopath = (EditText) findViewById(R.id.web_vediopath);

    }

    /**
     * Single dispatcher for every view that registered the activity as its click listener; the
     * per-row fields use OnClickListner instead.
     */
    @Override
    public void onClick(View v) {
        // 加载图标资源
        Drawable img = getResources().getDrawable(R.drawable.arrow);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.submit:
                // Disabled to block repeat taps; every send path re-enables it on a validation
                // stop, on completion or on failure.
                submit.setEnabled(false);
                switch (publisTag) {
                    // get_message must run first because volle_post_new only reads the fields it
                    // fills.
                    case 0:
                       get_message();
                        volle_post_new();
                        break;
                    // Kinds 1 to 3 share get_message2 and differ only in the send method and its
                    // parameter keys.
                    case 1:
                        get_message2();
                        volle_post_es();
                        break;
                    case 2:
                        get_message2();
                        volle_post_zf();
                        break;
                    case 3:
                        get_message2();
                        volle_post_th();
                        break;
                    default:
                        break;
                }
                break;
            // Switching back to new house refetches its lists and shows l2; labels changed on l1
            // by other kinds stay as they are, since l1 is hidden.
            case R.id.newhouse:
                publisTag = 0;
                volley_post();
                box.setVisibility(View.GONE);
                l1.setVisibility(View.GONE);
                l2.setVisibility(View.VISIBLE);
                break;
            // Kind 1: shows the school, tax and traffic rows, relabels the text areas for a sale,
            // offers the urgent checkbox and loads its option lists.
            case R.id.secondhouse:
                llxuequ.setVisibility(View.VISIBLE);
                llshuifei.setVisibility(View.VISIBLE);
                lljiaotong.setVisibility(View.VISIBLE);
                reason.setText("售房原因:");
                tt_huxing.setText("户型介绍:");
                tt_maidian.setText("核心卖点:");
                tt_peitao.setText("周边配套:");
                xiaoqu1.setThreshold(1);//设置输入一个字母的时候就开始检索，默认是2个
                publisTag=1;
                box.setText("急售");
                box.setVisibility(View.VISIBLE);
                volley_es();
                llyouhui1.setVisibility(View.GONE);
                l1.setVisibility(View.VISIBLE);
                l2.setVisibility(View.GONE);
                name.setText("总        价:");
                price.setText("万元");
                break;
            // Kind 2: hides the school, tax and traffic rows and relabels the text areas;
            // volle_post_zf then sends these same inputs under keys that differ from the sale
            // requests.
            case R.id.lethouse:
                llxuequ.setVisibility(View.GONE);
                llshuifei.setVisibility(View.GONE);
                lljiaotong.setVisibility(View.GONE);
                reason.setText("房源亮点:");
                tt_huxing.setText("出租原因:");
                tt_maidian.setText("房源配套:");
                tt_peitao.setText("小区介绍:");
                xiaoqu1.setThreshold(1);//设置输入一个字母的时候就开始检索，默认是2个
                publisTag=2;
                llyouhui1.setVisibility(View.GONE);
                volley_zf();
                box.setText("急租");
                box.setVisibility(View.VISIBLE);
                l1.setVisibility(View.VISIBLE);
                l2.setVisibility(View.GONE);
                name.setText("租        金:");
                price.setText("元");
                break;
            // Kind 3: sale labels and rows as for kind 1, but no urgent checkbox; volle_post_th
            // sends no urgent flag.
            case R.id.th:
                llxuequ.setVisibility(View.VISIBLE);
                llshuifei.setVisibility(View.VISIBLE);
                lljiaotong.setVisibility(View.VISIBLE);
                reason.setText("售房原因:");
                tt_huxing.setText("户型介绍:");
                tt_maidian.setText("核心卖点:");
                tt_peitao.setText("周边配套:");
                xiaoqu1.setHint("请填写小区名称");
                xiaoqu1.setThreshold(1);//设置输入一个字母的时候就开始检索，默认是2个
                publisTag=3;
                volley_th();
                llyouhui1.setVisibility(View.GONE);
                box.setVisibility(View.GONE);
                l1.setVisibility(View.VISIBLE);
                l2.setVisibility(View.GONE);
                name.setText("总        价:");
                price.setText("万元");
                break;
            // A fresh popup is built on every tap; the list is set after showing because the click
            // handler reads the adapter only when a row is tapped.
            case R.id.llare1:
                Tag = 1;
                getPopWindow();
                popup.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(quyulist);
                break;
            case R.id.lldiqu1:
                Tag=12;
                getPopWindow();
                popup.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(zonelist);
                break;
            case R.id.llzhuangxiu1:
                getPopWindow();
                popup.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(zhuangxiulist);
                // Setting Tag after the popup is already visible still routes the click, since
                // onItemClick reads Tag when a row is picked.
                Tag = 2;
                break;
            case R.id.llchaoxiang1:
                getPopWindow();
                popup.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(chaoxianglist);
                Tag = 3;
                break;
            case R.id.llyear1:
                getPopWindow();
                popup.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(yearlist);
                Tag = 4;
                break;
            // types is reset to 0 so the exact-address lookup in initMap may place a marker; the
            // map needs quyuname, which the area popups (Tag 1 or 5) set.
            case R.id.llmap1:
                types=0;
                if (quyuname == null || quyuname.equals("")){
                    Toast.makeText(PublishHouseActivity.this,"请选择区域",Toast.LENGTH_SHORT).show();
                }else{
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View layout = inflater.inflate(R.layout.dialog_map, null);
                // initMap reads mMapView, so it must be assigned before initMap runs.
                mMapView = (MapView) layout.findViewById(R.id.bmapView);
                AlertDialog dialog = new AlertDialog.Builder(PublishHouseActivity.this)
                        .setTitle("点击选择位置")
                        .setView(layout)
                        .setPositiveButton("确定", null)
                        .setNegativeButton("取消", null).show();
                initMap();
                }
                break;
            // chooseTag 2 makes photo() open the video picker and camera() the recorder.
            case R.id.llvedio1:
                chooseTag = 2;
                photoDialog = new PhotoDialog("选择视频");
                photoDialog.setOnChooseListener(this);
                photoDialog.show(getSupportFragmentManager(), "1");
                break;
            case R.id.llare2:
                Tag = 5;
                getPopWindow();
                popup.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(quyulist);
                break;
            case R.id.lldiqu2:
                Tag=13;
                getPopWindow();
                popup.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(zonelist);
                break;
            case R.id.llwuyestyle2:
                Tag = 6;
                getPopWindow();
                popup.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(wuyestyleList);
                break;
            // The date dialog is shared; datatag tells its callback which field to fill.
            case R.id.llstartime2:
                datatag=1;
                showDialog(DATE_DIALOG);
                break;
            case R.id.llhousestyle2:
                Tag = 8;
                getPopWindow();
                popup.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(houseteselist);
                break;
            case R.id.llmap2:
                types=0;
                if (quyuname == null || quyuname.equals("")){
                    Toast.makeText(PublishHouseActivity.this,"请选择区域",Toast.LENGTH_SHORT).show();
                }else{
                    LayoutInflater inflater = LayoutInflater.from(PublishHouseActivity.this);
                final View layout = inflater.inflate(R.layout.dialog_map, null);
                mMapView = (MapView) layout.findViewById(R.id.bmapView);
                initMap();
                AlertDialog dialog = new AlertDialog.Builder(PublishHouseActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("选择位置").setView(layout).setPositiveButton("确定", null)
                        .setNegativeButton("取消", null).show();
                }


                break;
            // The new row gets the next id so it can be found in lists later.
            case R.id.addhuxings:
                mark++;
                initView3(mark);
                break;
            case R.id.llnewopew22:
                datatag=2;
                showDialog(DATE_DIALOG);
                break;
            case R.id.llfast22:
                datatag=3;
                showDialog(DATE_DIALOG);
                break;
            // Anchored to the field itself; Tag 14 stores the renovation id in zhuanxiu22's tag.
            case R.id.zhuanxiu22:
                getPopWindow();
                popup.showAtLocation(zhuanxiu22, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(zhuangxiulist);
                Tag = 14;
                break;
            default:
                break;
        }
    }

    /**
     * Values copied by get_message2 and sent by the kind 1 to 3 send methods; they keep their last
     * values between submits.
     */
    private String biaoti, xiaoqu,diqu, quyu, dizhi, huxing, mianji, louceng,ceng, years, zhuangxiu,
            chaoxiang, prices, shuifei, because, zhoubian, jiaotong, xuequ, youhui,maidian,jieshao,
            room, hall, toilte;
    /**
     * Copies each input of the l1 form into its field, using trimmed text for free-text inputs and
     * the tag for popup-backed inputs, where non-empty text means a choice was made and the tag
     * holds its id. Empty inputs give "".
     */
    private void get_message2(){
        if (!title1.getText().toString().trim().equals("") && title1.getText().toString().trim() != null) {
            biaoti = title1.getText().toString().trim();
        } else {
            biaoti = "";
        }


        if (!xiaoqu1.getText().toString().trim().equals("") && xiaoqu1.getText().toString().trim() != null) {
            xiaoqu = xiaoqu1.getText().toString().trim();
        } else {
            xiaoqu = "";
        }
        if (!diqu1.getText().toString().trim().equals("") && diqu1.getText().toString().trim() != null) {
            // The zone, area, renovation and orientation pickers keep their ids in the tag, so the
            // ids are sent rather than the names shown.
            diqu = diqu1.getTag().toString().trim();
        } else {
            diqu = "";
        }
        if (!are1.getText().toString().trim().equals("") && are1.getText().toString().trim() != null) {
            quyu = are1.getTag().toString().trim();
        } else {
            quyu = "";
        }


        if (!address1.getText().toString().trim().equals("") && address1.getText().toString().trim() != null) {
            dizhi = address1.getText().toString().trim();
        } else {
            dizhi = "";
        }
        if (!room1.getText().toString().trim().equals("") && room1.getText().toString().trim() != null) {
            room = room1.getText().toString().trim();
        } else {
            room = "";
        }

        if (!hall1.getText().toString().trim().equals("") && hall1.getText().toString().trim() != null) {
            hall = hall1.getText().toString().trim();
        } else {
            hall = "";
        }
        if (!toilte1.getText().toString().trim().equals("") && toilte1.getText().toString().trim() != null) {
            toilte = toilte1.getText().toString().trim();
        } else {
            toilte = "";
        }
        if (!mianji1.getText().toString().trim().equals("") && mianji1.getText().toString().trim() != null) {
            mianji = mianji1.getText().toString().trim();
        } else {
            mianji = "";
        }
        if (!zhuanxiu1.getText().toString().trim().equals("") && zhuanxiu1.getText().toString().trim() != null) {
            zhuangxiu = zhuanxiu1.getTag().toString().trim();
        } else {
            zhuangxiu = "";
        }
        if (!chaoxiang1.getText().toString().trim().equals("") && chaoxiang1.getText().toString().trim() != null) {
            chaoxiang = chaoxiang1.getTag().toString().trim();
        } else {
            chaoxiang = "";
        }
        if (!louceng1.getText().toString().trim().equals("") && louceng1.getText().toString().trim() != null) {
            louceng = louceng1.getText().toString().trim();
        } else {
            louceng = "";
        }
        if (!ceng1.getText().toString().trim().equals("") && ceng1.getText().toString().trim() != null) {
            ceng = ceng1.getText().toString().trim();
        } else {
            ceng = "";
        }
        // Case 4 of onItemClick stores the option's value in both text and tag, so years gets that
        // value.
        if (!year1.getText().toString().trim().equals("") && year1.getText().toString().trim() != null) {
            years = year1.getTag().toString().trim();
        } else {
            years = "";
        }
        if (!zujjin1.getText().toString().trim().equals("") && zujjin1.getText().toString().trim() != null) {
            prices = zujjin1.getText().toString().trim();
        } else {
            prices = "";
        }

            if (!maidian1.getText().toString().trim().equals("") && maidian1.getText().toString().trim() != null) {
                maidian = maidian1.getText().toString().trim();
            } else {
                maidian = "";
            }

        if (!huxingtell.getText().toString().trim().equals("") && huxingtell.getText().toString().trim() != null) {
            jieshao = huxingtell.getText().toString().trim();
        } else {
            jieshao = "";
        }

        if (!shuifei1.getText().toString().trim().equals("") && shuifei1.getText().toString().trim() != null) {
            shuifei = shuifei1.getText().toString().trim();
        } else {
            shuifei = "";
        }
        if (!because1.getText().toString().trim().equals("") && because1.getText().toString().trim() != null) {
            because = because1.getText().toString().trim();
        } else {
            because = "";
        }
        if (!peitao1.getText().toString().trim().equals("") && peitao1.getText().toString().trim() != null) {
            zhoubian = peitao1.getText().toString().trim();
        } else {
            zhoubian = "";
        }
        if (!jiaotong1.getText().toString().trim().equals("") && jiaotong1.getText().toString().trim() != null) {
            jiaotong = jiaotong1.getText().toString().trim();
        } else {
            jiaotong = "";
        }
        if (!xuequ1.getText().toString().trim().equals("") && xuequ1.getText().toString().trim() != null) {
            xuequ = xuequ1.getText().toString().trim();
        } else {
            xuequ = "";
        }
        // youhui is refreshed only for kind 3, the only kind whose send method uses it; for other
        // kinds it keeps its previous value, null if never set.
        if (publisTag==3){
            if (!tuangou1.getText().toString().trim().equals("") && tuangou1.getText().toString().trim() != null) {
                youhui = tuangou1.getText().toString().trim();
            } else {
                youhui = "";
            }
        }
        if (!web_vediopath.getText().toString().trim().equals("") && web_vediopath.getText().toString().trim() != null) {
            // 嵌入代码中取单引号包裹的地址
            if (web_vediopath.getText().toString().trim().indexOf("'") > 1) {
                // Example: for <iframe src='U' ...> splitting on the quote gives ["<iframe src=",
                // "U", " ...>"] and element 1, U, is kept. A quote at index 0 or 1 does not count,
                // and the whole text is sent as is.
                String[] sp1 = web_vediopath.getText().toString().trim().split("'");
                webvediopath = sp1[1];
            } else {
                webvediopath = web_vediopath.getText().toString().trim();
            }
        } else {
            webvediopath = "";
        }
        Log.e("webvediopath", webvediopath);

    }

    /**
     * Video link sent as youkuUrl; get_message2 sets it just before each kind 1 to 3 send.
     */
    private String webvediopath = "";
    /**
     * Sends a kind 3 listing as a multipart xUtils POST. The community goes as typed text under
     * "buliding" rather than an id, and youhui goes as group_prefer.
     */
    private void volle_post_th(){
        // Either coordinate at exactly 0.0 means no map position yet, so nothing is sent and
        // submit is re-enabled for another try.
        if (lat==0.0|| lnt==0.0){
            Toast.makeText(this,"请选择地图标注",Toast.LENGTH_SHORT).show();
            submit.setEnabled(true);
        }else{
        Log.e("webvediopath", webvediopath);
        RequestParams params = new RequestParams();
        params.addBodyParameter("biaoti", biaoti);
        params.addBodyParameter("quyu", quyu);
        params.addBodyParameter("zone", diqu);
        params.addBodyParameter("buliding", xiaoqu);
        params.addBodyParameter("dizhi", dizhi);
        params.addBodyParameter("lat", lat+"");
        params.addBodyParameter("lnt", lnt+"");
        params.addBodyParameter("room", room);
        params.addBodyParameter("hall", hall);
        params.addBodyParameter("toilet", toilte);
        params.addBodyParameter("mianji", mianji);
        params.addBodyParameter("renovation", zhuangxiu);
        params.addBodyParameter("direction", chaoxiang);
        params.addBodyParameter("floor", louceng);
        params.addBodyParameter("lccs", ceng);
        params.addBodyParameter("years", years);
        params.addBodyParameter("zujin_soujia", prices);
        params.addBodyParameter("group_prefer", youhui);
        params.addBodyParameter("sell_point", maidian);
        params.addBodyParameter("introduce", jieshao);
        params.addBodyParameter("taxes", shuifei);
        params.addBodyParameter("reason", because);
        params.addBodyParameter("peitao", zhoubian);
        params.addBodyParameter("traffic", jiaotong);
        params.addBodyParameter("s_introduce", xuequ);
        params.addBodyParameter("youkuUrl", webvediopath);
        params.addBodyParameter("site_id", PreUtil.getString(this, "site_id", "106"));
        // p_id carries the same site_id preference value as site_id.
        params.addBodyParameter("p_id", PreUtil.getString(this, "site_id", "106"));
        params.addBodyParameter("token", PreUtil.getString(this, "token", ""));
        // The video file is attached only when a path was chosen or recorded.
        if (!vediopath.equals("") && vediopath != null) {
            File filrs = new File(vediopath);
            params.addBodyParameter("video_upload", filrs);
            Log.e("vediomap", vediopath.toString());
        }
        // Each photo is compressed to a new PNG at the root of external storage, named by the
        // current time in milliseconds, and attached. Example: three photos with choosepicture 1
        // give picture_0, thumb_img, picture_2.
        for (int i = 0; i < mPhotoList.size(); i++) {
            String name = String.valueOf(System.currentTimeMillis());
            ImageTools.compressImage(mPhotoList.get(i).getPhotoPath(),
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".png");
            File filr = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".png");
            if (choosepicture == i) {
                params.addBodyParameter("thumb_img", filr);
            } else {
                params.addBodyParameter("picture_" + i, filr);
            }
        }
        HttpUtils http = new HttpUtils();
        // The request runs asynchronously; the callbacks below drive pdialog and the submit
        // button.
        http.send(HttpRequest.HttpMethod.POST, "https://www.house-portal.example/api/uth/create.html", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                Log.e("conn...", "onStart");
                pdialog.show();
                if (mPhotoList.size()>0){
                    Toast.makeText(PublishHouseActivity.this,"图片过大，正在压缩...",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (vediopath == null || vediopath == "") {

                } else {
                    if (isUploading) {
                        if ((int) (current * 1.0 / total * 100) == 100) {
                            pdialog.setMessage("正在提交数据...");
                        } else {
                            pdialog.setMessage("正在上传视频..." + (int) (current * 1.0 / total * 100) + "%");
                        }
                        Log.e("upload...", current * 1.0 / total * 100 + "%");
                    } else {

                        Log.e("reply...", current * 1.0 / total * 100 + "%");
                    }
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String s = responseInfo.result;
                Log.e("responseInfo...", responseInfo.result);
                if (s.indexOf("error") > -1) {
                    if (s.indexOf("\"status\":143") > -1 || ConstantUtil.getJsonObject(s).optString("status").equals("1")) {
                        Toast.makeText(PublishHouseActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PublishHouseActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }


                } else if (s.indexOf("status") > -1) {
                    JSONObject result = ConstantUtil.getJsonObject(s);
                    Toast.makeText(PublishHouseActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                    if (result.optString("status").equals("1")){
                        finish();
                    }
                } else {
                    Toast.makeText(PublishHouseActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                }
                // Runs on every branch, including after finish(), so the dialog never outlives the
                // request.
                pdialog.dismiss();
                submit.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                Log.e("conn...", "onStart");
                pdialog.dismiss();
                submit.setEnabled(true);
            }
        });

        }
    }

    /**
     * Sends a rental (kind 2) listing; same structure as volle_post_th, but with vill_id,
     * urgent_rent and a different key mapping for the free-text inputs.
     */
    private void volle_post_zf(){
        if (lat==0.0||lnt==0.0){
            Toast.makeText(this,"请选择地图标注",Toast.LENGTH_SHORT).show();
            submit.setEnabled(true);
        }else{
            RequestParams params = new RequestParams();
        params.addBodyParameter("biaoti", biaoti);
        params.addBodyParameter("quyu", quyu);
        params.addBodyParameter("zone", diqu);
        params.addBodyParameter("dizhi", dizhi);
        // Prefers the picked community id in the tag; when the tag is null or "" the typed name is
        // sent instead.
        params.addBodyParameter("vill_id", xiaoqu1.getTag() != null && !xiaoqu1.getTag().toString().equals("") ? xiaoqu1.getTag().toString() : xiaoqu);
        params.addBodyParameter("lat", lat+"");
        params.addBodyParameter("lnt", lnt+"");
        params.addBodyParameter("room", room);
        params.addBodyParameter("hall", hall);
        params.addBodyParameter("toilet", toilte);
        params.addBodyParameter("mianji", mianji);
        params.addBodyParameter("renovation", zhuangxiu);
        params.addBodyParameter("urgent_rent", String.valueOf(urgent));
        params.addBodyParameter("direction", chaoxiang);
        params.addBodyParameter("floor", louceng);
        params.addBodyParameter("lccs", ceng);
        params.addBodyParameter("years", years);
        params.addBodyParameter("zujin_soujia", prices);
        // The rental form relabels these inputs in onClick, and here because, zhoubian, jieshao
        // and maidian go under liangdian, introduce, reason and peitao respectively.
        params.addBodyParameter("liangdian", because);
        params.addBodyParameter("introduce", zhoubian);
        params.addBodyParameter("reason", jieshao);
        params.addBodyParameter("peitao", maidian);
        params.addBodyParameter("traffic", jiaotong);
        params.addBodyParameter("youkuUrl", webvediopath);
        params.addBodyParameter("site_id", PreUtil.getString(this, "site_id", "106"));
        params.addBodyParameter("p_id", PreUtil.getString(this, "site_id", "106"));
        params.addBodyParameter("token", PreUtil.getString(this, "token", ""));
        if (!vediopath.equals("") && vediopath != null) {
            File filrs = new File(vediopath);
            params.addBodyParameter("video_upload", filrs);
            Log.e("vediomap", vediopath.toString());
        }
        // Same photo handling as the kind 3 path: compress to a time-named PNG, and choosepicture
        // decides which one becomes thumb_img.
        for (int i = 0; i < mPhotoList.size(); i++) {
            String name = String.valueOf(System.currentTimeMillis());
            ImageTools.compressImage(mPhotoList.get(i).getPhotoPath(),
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".png");
            File filr = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".png");
            if (choosepicture == i) {
                params.addBodyParameter("thumb_img", filr);
            } else {
                params.addBodyParameter("picture_" + i, filr);
            }
        }

        HttpUtils http = new HttpUtils();
        // Responses are judged exactly as in volle_post_th: a status of 143 or "1" counts as
        // success.
        http.send(HttpRequest.HttpMethod.POST, "https://www.house-portal.example/api/uzf/create", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                Log.e("conn...", "onStart");
                pdialog.show();
                if (mPhotoList.size()>0){
                    Toast.makeText(PublishHouseActivity.this,"图片过大，正在压缩...",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (vediopath == null || vediopath == "") {

                } else {
                    if (isUploading) {
                        if ((int) (current * 1.0 / total * 100) == 100) {
                            pdialog.setMessage("正在提交数据...");
                        } else {
                            pdialog.setMessage("正在上传视频..." + (int) (current * 1.0 / total * 100) + "%");
                        }
                        Log.e("upload...", current * 1.0 / total * 100 + "%");
                    } else {

                        Log.e("reply...", current * 1.0 / total * 100 + "%");
                    }
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String s = responseInfo.result;
                Log.e("responseInfo...", responseInfo.result);
                if (s.indexOf("error") > -1) {
                    if (s.indexOf("\"status\":143") > -1 || ConstantUtil.getJsonObject(s).optString("status").equals("1")) {
                        Toast.makeText(PublishHouseActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PublishHouseActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }


                } else if (s.indexOf("status") > -1) {
                    JSONObject result = ConstantUtil.getJsonObject(s);
                    Toast.makeText(PublishHouseActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                    if (result.optString("status").equals("1")){
                        finish();
                    }
                } else {
                    Toast.makeText(PublishHouseActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                }
                pdialog.dismiss();
                submit.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("conn...", "onStart");
                pdialog.dismiss();
                submit.setEnabled(true);
            }
        });
        }

    }
    /**
     * Sends a second-hand sale (kind 1) listing; same structure as volle_post_th, with vill_id and
     * urgent_sale and without group_prefer.
     */
    private void volle_post_es() {
        if (lat==0.0||lnt==0.0){
            Toast.makeText(this,"请选择地图标注",Toast.LENGTH_SHORT).show();
            submit.setEnabled(true);
        }else{
            RequestParams params = new RequestParams();
            params.addBodyParameter("biaoti", biaoti);
            params.addBodyParameter("quyu", quyu);
            params.addBodyParameter("zone", diqu);
            params.addBodyParameter("dizhi", dizhi);
            // Uses the picked community id when present, otherwise the typed name, as in
            // volle_post_zf.
            params.addBodyParameter("vill_id", xiaoqu1.getTag() != null && !xiaoqu1.getTag().toString().equals("") ? xiaoqu1.getTag().toString() : xiaoqu);
            params.addBodyParameter("lat", lat+"");
            params.addBodyParameter("lnt", lnt+"");
            params.addBodyParameter("room", room);
            params.addBodyParameter("hall", hall);
            params.addBodyParameter("toilet", toilte);
            params.addBodyParameter("mianji", mianji);
            params.addBodyParameter("renovation", zhuangxiu);
            params.addBodyParameter("urgent_sale", String.valueOf(urgent));
            params.addBodyParameter("direction", chaoxiang);
            params.addBodyParameter("floor", louceng);
            params.addBodyParameter("lccs", ceng);
            params.addBodyParameter("years", years);
            params.addBodyParameter("zujin_soujia", prices);
            params.addBodyParameter("sell_point", maidian);
            params.addBodyParameter("introduce", jieshao);
            params.addBodyParameter("taxes", shuifei);
            params.addBodyParameter("reason", because);
            params.addBodyParameter("peitao", zhoubian);
            params.addBodyParameter("traffic", jiaotong);
            params.addBodyParameter("s_introduce", xuequ);
            params.addBodyParameter("youkuUrl", webvediopath);
            params.addBodyParameter("site_id", PreUtil.getString(this, "site_id", "106"));
            params.addBodyParameter("p_id", PreUtil.getString(this, "site_id", "106"));
            params.addBodyParameter("token", PreUtil.getString(this, "token", ""));
            if (!vediopath.equals("") && vediopath != null) {
                File filrs = new File(vediopath);
                params.addBodyParameter("video_upload", filrs);
                Log.e("vediomap", vediopath.toString());
            }
            // Photos are compressed and named as in the other multipart paths before the request
            // is built.
            for (int i = 0; i < mPhotoList.size(); i++) {
                String name = String.valueOf(System.currentTimeMillis());
                ImageTools.compressImage(mPhotoList.get(i).getPhotoPath(),
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".png");
                File filr = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".png");
                if (choosepicture == i) {
                    params.addBodyParameter("thumb_img", filr);
                } else {
                    params.addBodyParameter("picture_" + i, filr);
                }
            }
            HttpUtils http = new HttpUtils();
            // Response handling matches the other xUtils send paths.
            http.send(HttpRequest.HttpMethod.POST, "https://www.house-portal.example/api/ues/create", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    Log.e("conn...", "onStart");
                    pdialog.show();
                    if (mPhotoList.size()>0){
                        Toast.makeText(PublishHouseActivity.this,"图片过大，正在压缩...",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (vediopath == null || vediopath == "") {

                    } else {
                        if (isUploading) {
                            if ((int) (current * 1.0 / total * 100) == 100) {
                                pdialog.setMessage("正在提交数据...");
                            } else {
                                pdialog.setMessage("正在上传视频..." + (int) (current * 1.0 / total * 100) + "%");
                            }
                            Log.e("upload...", current * 1.0 / total * 100 + "%");
                        } else {

                            Log.e("reply...", current * 1.0 / total * 100 + "%");
                        }
                    }

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String s = responseInfo.result;
                    Log.e("responseInfo...", responseInfo.result);
                    if (s.indexOf("error") > -1) {
                        if (s.indexOf("\"status\":143") > -1 || ConstantUtil.getJsonObject(s).optString("status").equals("1")) {
                            Toast.makeText(PublishHouseActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(PublishHouseActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }

                    } else if (s.indexOf("status") > -1) {
                        JSONObject result = ConstantUtil.getJsonObject(s);
                        Toast.makeText(PublishHouseActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                        if (result.optString("status").equals("1")) {
                            finish();
                        }
                    } else {
                        Toast.makeText(PublishHouseActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                    }
                    pdialog.dismiss();
                    submit.setEnabled(true);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("conn...", "onStart");
                    pdialog.dismiss();
                    submit.setEnabled(true);
                }
            });
        }

    }

    /**
     * New-house values filled by get_message and read by volle_post_new.
     */
    private String xf_biaoti,xf_quyu,xf_zone,xf_dizhi,xf_huxing,xf_mianji,xf_wuyestyle,xf_satrtime,xf_tese,xf_youhui,
            xf_price,xf_tel,xf_xaddress,xf_saddress,xf_kaifashang,xf_wuyecompy,xf_newopen,xf_wuyestyle2,xf_fasthouse,
            xf_rongjilv,xf_nianxian,xf_hushu,xf_wuyemone,xf_wuyemoney,xf_chewei,xf_gongnuan,xf_zhuangxiu,xf_shuudian,
            xf_jianzhu,xf_likenot,xf_zhanarea,xf_room,xf_hall,xf_toilet,xf_lvhua;
    /**
     * Copies the new-house form into the xf_ fields. The emptiness test here uses untrimmed text,
     * so a value of only spaces passes and is stored trimmed as "". Picker fields (are2, diqu2,
     * wuyestyle2, housestyle2, zhuanxiu22) contribute their tag id.
     */
    private void get_message(){
        if (!housename2.getText().toString().trim().equals("") && housename2.getText().toString().trim() != null) {
            xf_biaoti = housename2.getText().toString().trim();
        } else {
            xf_biaoti = "";
        }

        if (!are2.getText().toString().equals("") && are2.getText().toString() != null) {
            // The tag holds the id set by the area popup (Tag 5); the name shown is not sent.
            xf_quyu = are2.getTag().toString();
        } else {
            xf_quyu = "";
        }
        if (!diqu2.getText().toString().equals("") && diqu2.getText().toString() != null) {
            xf_zone = diqu2.getTag().toString();
        } else {
            xf_zone = "";
        }
        if (!address2.getText().toString().equals("") && address2.getText().toString() != null) {
            xf_dizhi = address2.getText().toString().trim();
        } else {
            xf_dizhi = "";
        }
        if (!mianji2.getText().toString().equals("") && mianji2.getText().toString() != null) {
            xf_mianji = mianji2.getText().toString().trim();
        } else {
            xf_mianji = "";
        }
        if (!wuyestyle2.getText().toString().equals("") && wuyestyle2.getText().toString() != null) {
            xf_wuyestyle = wuyestyle2.getTag().toString();
        } else {
            xf_wuyestyle = "";
        }

        // The date fields hold the text written by the date dialog, in year/month/day form.
        if (!starttime2.getText().toString().equals("") && starttime2.getText().toString() != null) {
            xf_satrtime = starttime2.getText().toString().trim();
        } else {
            xf_satrtime = "";
        }

        if (!housestyle2.getText().toString().equals("") && housestyle2.getText().toString() != null) {
            xf_tese = housestyle2.getTag().toString();
        } else {
            xf_tese = "";
        }
        if (!tuangou2.getText().toString().equals("") && tuangou2.getText().toString() != null) {
            xf_youhui = tuangou2.getText().toString().trim();
        } else {
            xf_youhui = "";
        }
        if (!junjia2.getText().toString().equals("") && junjia2.getText().toString() != null) {
            xf_price = junjia2.getText().toString().trim();
        } else {
            xf_price = "";
        }
        if (!tell2.getText().toString().equals("") && tell2.getText().toString() != null) {
            xf_tel = tell2.getText().toString().trim();
        } else {
            xf_tel = "";
        }
        if (!address22.getText().toString().equals("") && address22.getText().toString() != null) {
            xf_xaddress = address22.getText().toString().trim();
        } else {
            xf_xaddress = "";
        }
        if (!saleaddress2.getText().toString().equals("") && saleaddress2.getText().toString() != null) {
            xf_saddress = saleaddress2.getText().toString().trim();
        } else {
            xf_saddress = "";
        }
        if (!kaifashang2.getText().toString().equals("") && kaifashang2.getText().toString() != null) {
            xf_kaifashang = kaifashang2.getText().toString().trim();
        } else {
            xf_kaifashang = "";
        }
        if (!wuyegongsi22.getText().toString().equals("") && wuyegongsi22.getText().toString() != null) {
            xf_wuyecompy = wuyegongsi22.getText().toString().trim();
        } else {
            xf_wuyecompy = "";
        }


        if (!starttime22.getText().toString().equals("") && starttime22.getText().toString() != null) {
            xf_newopen = starttime22.getText().toString().trim();
        } else {
            xf_newopen = "";
        }

        if (!fasthouse22.getText().toString().equals("") && fasthouse22.getText().toString() != null) {
            xf_fasthouse = fasthouse22.getText().toString().trim();
        } else {
            xf_fasthouse = "";
        }


        if (!rongilv22.getText().toString().equals("") && rongilv22.getText().toString() != null) {
            xf_rongjilv = rongilv22.getText().toString().trim();
        } else {
            xf_rongjilv = "";
        }

        if (!nianxian22.getText().toString().equals("") && nianxian22.getText().toString() != null) {
            xf_nianxian = nianxian22.getText().toString().trim();
        } else {
            xf_nianxian = "";
        }

        if (!hushu22.getText().toString().equals("") && hushu22.getText().toString() != null) {
            xf_hushu = hushu22.getText().toString().trim();
        } else {
            xf_hushu = "";
        }

        if (!wuyemoney22.getText().toString().equals("") && wuyemoney22.getText().toString() != null) {
            xf_wuyemoney = wuyemoney22.getText().toString().trim();
        } else {
            xf_wuyemoney = "";
        }

        if (!chewei22.getText().toString().equals("") && chewei22.getText().toString() != null) {
            xf_chewei = chewei22.getText().toString().trim();
        } else {
            xf_chewei = "";
        }

        if (!gongnua22.getText().toString().equals("") && gongnua22.getText().toString() != null) {
            xf_gongnuan = gongnua22.getText().toString().trim();
        } else {
            xf_gongnuan = "";
        }

        if (!zhuanxiu22.getText().toString().equals("") && zhuanxiu22.getText().toString() != null) {
            xf_zhuangxiu = zhuanxiu22.getTag().toString();
        } else {
            xf_zhuangxiu = "";
        }

        if (!shuidian22.getText().toString().equals("") && shuidian22.getText().toString() != null) {
            xf_shuudian = shuidian22.getText().toString().trim();
        } else {
            xf_shuudian = "";
        }

        if (!jianzhu22.getText().toString().equals("") && jianzhu22.getText().toString() != null) {
            xf_jianzhu = jianzhu22.getText().toString().trim();
        } else {
            xf_jianzhu = "";
        }

        if (!likenot22.getText().toString().equals("") && likenot22.getText().toString() != null) {
            xf_likenot = likenot22.getText().toString().trim();
        } else {
            xf_likenot = "";
        }

        if (!aress22.getText().toString().equals("") && aress22.getText().toString() != null) {
            xf_zhanarea = aress22.getText().toString().trim();
        } else {
            xf_zhanarea = "";
        }
        // These read the activity-level room2, hall2 and toilet2 references, which initView2
        // resolved through findViewById.
        if (!room2.getText().toString().equals("") && room2.getText().toString() != null) {
            xf_room = room2.getText().toString().trim();
        } else {
            xf_room = "";
        }
        if (!hall2.getText().toString().equals("") && hall2.getText().toString() != null) {
            xf_hall = hall2.getText().toString().trim();
        } else {
            xf_hall = "";
        }
        if (!toilet2.getText().toString().equals("") && toilet2.getText().toString() != null) {
            xf_toilet = toilet2.getText().toString().trim();
        } else {
            xf_toilet = "";
        }
        if (!lvhua22.getText().toString().equals("") && lvhua22.getText().toString() != null) {
            xf_lvhua = lvhua22.getText().toString().trim();
        } else {
            xf_lvhua = "";
        }



    }

    /**
     * Only the new-house path assigns this; onCancel cancels it.
     */
    AsyncTask<Object, Integer, String> task;
    /**
     * 新房上传图片
     */
    private void volle_post_new() {
        // Files to upload, keyed by form name: the thumbnail, picture_i for the other photos and
        // huxing_i for each floor-plan row image.
        final Map<String, File> map = new HashMap<String, File>();
        for (int i = 0; i < mPhotoList.size(); i++) {
            String name = String.valueOf(System.currentTimeMillis());
            // Photos are compressed here, before the row and map checks below, so their PNG copies
            // are written even when those checks stop the upload.
            ImageTools.compressImage(mPhotoList.get(i).getPhotoPath(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".png");
            File filr = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".png");
            if (choosepicture == i) {
                map.put("thumb_img", filr); // 封面效果图片
            } else {
                map.put("picture_" + i, filr); // 效果图片
            }
        }

        String h_room = "", h_hall = "", h_toilter = "", h_mianjia = "", h_salestatus = "", h_oration = "",
                h_price = "", h_floor = "";
        // Each row must have an image path; the first row without one stops the upload with a
        // toast and re-enables submit.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).path == null || list.get(i).path.equals("")) {
                Toast.makeText(this, "请填上传户型图片", Toast.LENGTH_SHORT).show();
                submit.setEnabled(true);
                return;
            } else {
                map.put("huxing_" + i, new File(list.get(i).path));
                // Row values are joined with commas in row order. Example: rows with room 3 and 2
                // give "3,2"; an empty second row gives "3," so each value keeps its row position.
                if (i == 0) {

                    h_room = list.get(i).room2.getText().toString();
                    h_hall = list.get(i).hall2.getText().toString();
                    h_toilter = list.get(i).toilte2.getText().toString();
                    h_mianjia = list.get(i).mianji22.getText().toString();
                    // An empty sale status adds nothing but keeps its separator; a chosen one adds
                    // the id from the tag.
                    if(list.get(i).salestatus2.getText().toString() == null || list.get(i).salestatus2.getText().toString().equals("")){
                        h_salestatus ="";
                    }else{
                        h_salestatus = list.get(i).salestatus2.getTag().toString();
                    }
                    if (list.get(i).chaoxiang2.getText().toString() == null || list.get(i).chaoxiang2.getText().toString().equals("")){
                        h_oration = "";
                    }else{
                        h_oration = list.get(i).chaoxiang2.getTag().toString();
                    }

                    h_price = list.get(i).countprice2.getText().toString();

                    h_floor = list.get(i).floor2.getText().toString().trim();

                } else {

                    h_room = h_room + ",";
                    h_hall = h_hall + ",";
                    h_toilter = h_toilter + ",";
                    h_mianjia = h_mianjia + ",";
                    h_floor = h_floor + ",";
                    h_oration = h_oration + ",";
                    h_salestatus = h_salestatus + ",";
                    h_price = h_price + ",";

                    h_room = h_room + list.get(i).room2.getText().toString();
                    h_hall = h_hall + list.get(i).hall2.getText().toString();
                    h_toilter = h_toilter + list.get(i).toilte2.getText().toString();
                    h_mianjia = h_mianjia + list.get(i).mianji22.getText().toString();
                    if(list.get(i).salestatus2.getText().toString() == null || list.get(i).salestatus2.getText().toString().equals("")){
                        h_salestatus = h_salestatus +"" ;
                    }else{
                        h_salestatus = h_salestatus + list.get(i).salestatus2.getTag().toString();
                    }
                    if (list.get(i).chaoxiang2.getText().toString() == null || list.get(i).chaoxiang2.getText().toString().equals("")){
                        h_oration = h_oration + "";
                    }else{
                        h_oration = h_oration + list.get(i).chaoxiang2.getTag().toString();
                    }
                    h_price = h_price + list.get(i).countprice2.getText().toString();

                    h_floor = h_floor + list.get(i).floor2.getText().toString().trim();
                }
            }
        }
        Log.e("room", h_room);
        Log.e("hall", h_hall);
        Log.e("toilter", h_toilter);
        Log.e("area", h_mianjia);
        Log.e("sale", h_salestatus);
        Log.e("orat", h_oration);
        Log.e("pric", h_price);
        Log.e("floor", h_floor);
        Log.e("map", map.toString());
        // Checked only after the rows are validated; with no map position nothing is sent.
        if (lat==0.0||lnt==0.0){
            Toast.makeText(this,"请选择地图标注",Toast.LENGTH_SHORT).show();
            submit.setEnabled(true);
        }else{
            final Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("biaoti",xf_biaoti);//楼盘主题
        hashMap.put("quyu", xf_quyu); // 请求区域ID
        hashMap.put("zone", xf_zone); // 区域
        hashMap.put("dizhi", xf_dizhi); // 详细地址
        hashMap.put("zujin_soujia", xf_price); // 单价
        hashMap.put("lat", lat + ""); // 纬度
        hashMap.put("lnt", lnt + ""); // 经度
        hashMap.put("dianhua", xf_tel); // 电话
        hashMap.put("room", xf_room);// 室
        hashMap.put("hall", xf_hall);// 厅
        hashMap.put("toilet", xf_toilet);// 卫
        hashMap.put("property_type", xf_wuyestyle); // 物业类型
        hashMap.put("opening_time", xf_satrtime); // 开盘时间
        hashMap.put("group_prefer", xf_youhui); // 优惠方案
        hashMap.put("project_addr", xf_xaddress); // 项目地址
        hashMap.put("plan_num", xf_hushu); // 规划户数
        hashMap.put("sales_addr", xf_saddress); // 销售地址
        hashMap.put("property_costs", xf_wuyemoney); // 物业费
        hashMap.put("developer", xf_kaifashang); // 开发商
        hashMap.put("car_num", xf_chewei); // 停车位
        hashMap.put("property_compy", xf_wuyecompy); // 物业公司
        hashMap.put("heating", xf_gongnuan); // 供暖方式
        hashMap.put("latest_opening", xf_newopen); // 最新开盘时间
        hashMap.put("water_ele_gas", xf_shuudian); // 水电燃气
        hashMap.put("earliest_others", xf_fasthouse); // 最早交房时间
        hashMap.put("building_type", xf_jianzhu); // 建筑类型
        hashMap.put("plot_ratio", xf_rongjilv); // 容积率
        hashMap.put("aversion_facilities", xf_likenot); // 厌恶设施
        hashMap.put("period_of_pro", xf_nianxian); // 产权年限
        hashMap.put("area_covered", xf_zhanarea); // 占地面积
        hashMap.put("greening_rate", xf_lvhua); // 绿化率
        hashMap.put("builtup_area", xf_mianji); // 建筑面积
        hashMap.put("building_feature", xf_tese); // 楼盘特色
        hashMap.put("renovation", xf_zhuangxiu); // 装修标准
        hashMap.put("_orientation", h_oration);// 朝向
        hashMap.put("_sale_status", h_salestatus);// 销售状态
        hashMap.put("_room", h_room);// 户型房间个数
        hashMap.put("_hall", h_hall);// 户型厅个数
        hashMap.put("_toilet", h_toilter);// 户型卫个数
        hashMap.put("_area", h_mianjia);
        hashMap.put("_total", h_price);// 户型总价
        hashMap.put("_floor", h_floor);// 楼层范围
        hashMap.put("site_id", PreUtil.getString(this, "site_id", "106"));
        hashMap.put("token", PreUtil.getString(this, "token", ""));
        // The upload runs off the UI thread; onPreExecute and onPostExecute run on it, so they can
        // touch pdialog and the submit button.
        task = new AsyncTask<Object, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.e("上传", map.toString());
                pdialog.show();
                if (mPhotoList.size()>0){
                    Toast.makeText(PublishHouseActivity.this,"图片过大，正在压缩...",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.e("结果", "" + s);
                pdialog.dismiss();
                submit.setEnabled(true);
                // A null result (an IOException in doInBackground) or any "error" in the text
                // counts as failure here, unlike the xUtils paths, which accept status 143 even
                // when "error" appears.
                if (s == null || s.indexOf("error") > -1) {
                    Toast.makeText(PublishHouseActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                } else if (s.indexOf("status") > -1) {
                    JSONObject result = ConstantUtil.getJsonObject(s);
                    Toast.makeText(PublishHouseActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                    if (result.optString("status").equals("1")){
                        finish();
                    }
                } else {
                    Toast.makeText(PublishHouseActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            protected String doInBackground(Object... params) {
                String result = null;
                try {
                    // HttpUtil.doFilePost gets the text fields and the file map; an IOException is
                    // printed and leaves result null.
                    result = HttpUtil.doFilePost("https://www.house-portal.example/api/ct/create.html", hashMap, map);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }
        }.execute();
        }



    }

    /**
     * Both branches rebuild the popup, so every picker tap gets a new popup and a new adapter.
     */
    private void getPopWindow() {
        if (popup != null) {
            initPopup();
        } else {
            initPopup();
        }
    }

    /**
     * The list's clicks go to the activity's onItemClick, which recognises them by the
     * R.id.listview parent id and fills the field chosen by Tag.
     */
    private void initPopup() {
        View view = getLayoutInflater().inflate(R.layout.popuwindow_item3, null);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        popuwindowAdapter = new PopuwindowAdapterList(this, 1, "筛选");

        listView.setAdapter(popuwindowAdapter);
        popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();

                }
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent id tells popup rows apart from taps on either photo grid; the per-row popup's
        // list has its own listener and does not come here.
        switch (parent.getId()) {
            case R.id.listview:
                switch (Tag) {
                    // Besides the field, an area pick stores quyuname for the map and quyu_id, and
                    // starts loading that area's communities.
                    case 1:
                        are1.setText(popuwindowAdapter.getList().get(position).getPname());
                        are1.setTag(popuwindowAdapter.getList().get(position).getId());
                        quyuname= popuwindowAdapter.getList().get(position).getPname();
                        popup.dismiss();
                        quyu_id = popuwindowAdapter.getList().get(position).getId();
                        volley_qiaoqu(quyu_id);
                        break;
                    case 2:
                        zhuanxiu1.setText(popuwindowAdapter.getList().get(position).getPname());
                        zhuanxiu1.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup.dismiss();
                        break;
                    case 3:
                        chaoxiang1.setText(popuwindowAdapter.getList().get(position).getPname());
                        chaoxiang1.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup.dismiss();
                        break;
                    case 4:
                        year1.setText(popuwindowAdapter.getList().get(position).getPvalue());
                        year1.setTag(popuwindowAdapter.getList().get(position).getPvalue());
                        popup.dismiss();
                        break;
                    // Same as case 1 for the new-house area field; both area pickers feed quyuname
                    // and the community list.
                    case 5:
                        are2.setText(popuwindowAdapter.getList().get(position).getPname());
                        are2.setTag(popuwindowAdapter.getList().get(position).getId());
                        quyuname = popuwindowAdapter.getList().get(position).getPname();
                        popup.dismiss();
                        quyu_id = popuwindowAdapter.getList().get(position).getId();
                        volley_qiaoqu(quyu_id);
                        break;
                    case 6:
                        wuyestyle2.setText(popuwindowAdapter.getList().get(position).getPname());
                        wuyestyle2.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup.dismiss();
                        break;
                    case 7:
                        starttime2.setText(popuwindowAdapter.getList().get(position).getPname());
                        starttime2.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup.dismiss();
                        break;
                    case 8:
                        housestyle2.setText(popuwindowAdapter.getList().get(position).getPname());
                        housestyle2.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup.dismiss();
                        break;
                    case 12:
                        diqu1.setText(popuwindowAdapter.getList().get(position).getPname());
                        diqu1.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup.dismiss();
                        break;
                    case 13:
                        diqu2.setText(popuwindowAdapter.getList().get(position).getPname());
                        diqu2.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup.dismiss();
                        break;
                    case 14:
                        zhuanxiu22.setText(popuwindowAdapter.getList().get(position).getPname());
                        zhuanxiu22.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup.dismiss();
                        break;
                    case 15:
                        xiaoqu1.setText(popuwindowAdapter.getList().get(position).getNames());
                        xiaoqu1.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup.dismiss();
                        break;
                    default:
                        break;
                }

                break;
            case R.id.myGrid1:
            case R.id.myGrid:
                chooseTag = 1;
                Log.e("点点：", position + "-------" + mPhotoList.size());
                // A position equal to the photo count is one past the last photo, so it opens the
                // picker; any other position toggles that photo's check mark.
                if (position == mPhotoList.size()) {
                    // initCamer must run before the dialog because photo() and camera() pass
                    // functionConfig to GalleryFinal; it also preselects the current photos.
                    initCamer();
                    photoDialog = new PhotoDialog("选择照片");
                    photoDialog.setOnChooseListener(this);
                    photoDialog.show(getSupportFragmentManager(), "1");
                    initImageLoader(this);
                } else {

                    ImageView gou = (ImageView) view.findViewById(R.id.gou);
                    if (gou.getVisibility() == View.VISIBLE) {
                        gou.setVisibility(View.GONE);
                        // Unchecking resets the thumbnail to index 0; only the last checked
                        // position is kept, even if several check marks are visible.
                        choosepicture = 0;
                    } else {
                        gou.setVisibility(View.VISIBLE);
                        choosepicture = position;
                    }
                }
                break;



            default:
                break;
        }
    }

    /**
     * Name of the picked area; both map buttons require it, and the geocoder uses it as part of
     * the city and as the fallback address.
     */
    private String quyuname="";
    private String quyu_id = "";
    private String cityname = "";
    /**
     * Loads the communities of the area with the given id and the city name; the results feed
     * auto-completion and the geocoder.
     */
    private void volley_qiaoqu(String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  "https://www.house-portal.example/api/Public/getVillage", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("小区", s);
                JSONObject result = ConstantUtil.getJsonObject(s);
                // Status "0" shows the server message and keeps the old community list and city
                // name.
                if (result.optString("status").equals("0")) {
                    Toast.makeText(PublishHouseActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    cityname=result.optString("city_name");
                    // A response without a village array leaves xiaoqulist as it was, so earlier
                    // suggestions stay.
                    if (result.optJSONArray("village") != null) {
                        xiaoqulist = JSON.parseArray(result.optJSONArray("village").toString(), ShaiXuan.class);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", PreUtil.getString(PublishHouseActivity.this, "token", ""));
                map.put("id", id);
                return map;
            }
        };
        stringRequest.setTag("news");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();

    }
    /**
     * Index in mPhotoList of the photo sent as thumb_img; 0 by default, so the first photo is the
     * thumbnail unless another is checked.
     */
    private int choosepicture = 0;

    @Override
    public void photo() {
        switch (chooseTag) {
            case 0:
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                break;
            case 1:
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                break;
            case 2:
                // The system chooser result comes back to onActivityResult with request code 1.
                Intent innerIntent = new Intent(Intent.ACTION_PICK);
                innerIntent.setType("video/*");
                Intent wrapperIntent = Intent.createChooser(innerIntent, null);
                startActivityForResult(wrapperIntent, 1);
                break;
            default:
                break;
        }
        photoDialog.dismiss();
    }

    @Override
    public void camera() {
        switch (chooseTag) {
            case 0:
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                break;
            case 1:
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                break;
            case 2:
                // Recorder settings: 480x320 H.264 clips, 1.5 s (1500 ms) minimum and 60 s (60000
                // ms) maximum, 8 to 20 frames per second.
                MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                        .doH264Compress(true)
                        .smallVideoWidth(480)
                        .smallVideoHeight(320)
                        .recordTimeMax(60 * 1000).maxFrameRate(20).minFrameRate(8).captureThumbnailsTime(1)
                        .recordTimeMin((int) (1.5f * 1000)).build();
                Intent intent = new Intent(PublishHouseActivity.this, MediaRecorderActivity.class);
                intent.putExtra("media_recorder_config_key", config);
                // The recorder result comes back with request code 2.
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
        photoDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri originalUri = data.getData(); // 获得视频的uri

            Log.e("111111", originalUri + "");

            String[] proj = { MediaStore.Images.Media.DATA };

            // A URI with an authority is resolved through the content resolver to a file path;
            // other URIs are used as plain paths. The DATA column name is shared by all MediaStore
            // media tables.
            if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                ContentResolver contentResolver = getContentResolver();
                Cursor c = contentResolver.query(originalUri, proj, null, null, null);
                int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界

                c.moveToFirst();

                // 最后根据索引值获取视频路径
                vediopath = c.getString(columnIndex);
                c.close();
            } else {
                vediopath = originalUri.getPath();
            }

            File file = new File(vediopath);
            try {
                FileInputStream fis = new FileInputStream(file);
                // 600 * 1024 * 1024 = 629145600 bytes; when the stream reports more, the choice is
                // dropped and vediopath reset to "", so no video is sent.
                if (fis.available() > 600 * 1024 * 1024) {
                    vediopath = "";
                    vedio1.setText(vediopath);
                    ActivityUtil.showToast(this, "请选择600M以下.mp4格式视频");
                } else {
                    Log.e("path", vediopath);
                    vedio1.setText(vediopath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The recorder returns its file path in the "video_uri" extra.
            vediopath = data.getStringExtra("video_uri");
            Log.e("拍摄视频路径：", vediopath);
            vedio1.setText(vediopath);
        }

    }

    /**
     * Sets up the global ImageLoader used to show floor-plan images: lower thread priority, MD5
     * file names, a 629145600-byte (600 MB) disk cache and last-in-first-out loading.
     */
    private void initImageLoader(Context context) {

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        config.discCacheSize((600 * 1024 * 1024));
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        config.writeDebugLogs();

        ImageLoader.getInstance().init(config.build());

    }

    // GalleryFinal图片选择器配置
    private void initCamer() {
        // Builds the GalleryFinal configuration and initialises GalleryFinal with it; it runs
        // before each photo dialog so the current mPhotoList is preselected.
        ThemeConfig themeConfig = ThemeConfig.TITLE;
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
            // Up to 9 photos in multi-select.
            functionConfigBuilder.setMutiSelectMaxSize(9); //选择最大数目
            functionConfigBuilder.setEnableCamera(true); //要不要照相机
        functionConfigBuilder.setEnablePreview(true);
        cn.finalteam.galleryfinal.ImageLoader imageLoader = new GlideImageLoader();
        PauseOnScrollListener pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);
        functionConfigBuilder.setSelected(mPhotoList);
        functionConfig = functionConfigBuilder.build();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig)
                .setFunctionConfig(functionConfig).setPauseOnScrollListener(pauseOnScrollListener).build();
        GalleryFinal.init(coreConfig);
    }

    /**
     * Receives GalleryFinal results. chooseTag 0 stores the first image as the floor-plan image of
     * the row at current_pos; otherwise the result replaces the listing photos.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                if (chooseTag == 0) {
                    // volle_post_new uploads this path as huxing_i and refuses to send while any
                    // row lacks one.
                    list.get(current_pos).path = resultList.get(0).getPhotoPath();
                    ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), list.get(current_pos).llhuxingimg2, options);
                } else {
                    Log.e("publisgtag",publisTag+""+resultList.size());
                    switch (publisTag){
                        case 0:
                            morepicture1.setVisibility(View.GONE);
                            // The static list is cleared and refilled, not replaced, so the
                            // adapter and GalleryFinal keep the same list object.
                            mPhotoList.clear();
                            mPhotoList.addAll(resultList);
                            pictureadapter.setUserList(mPhotoList);
                            pictureadapter.notifyDataSetChanged();
                            break;
                            case 1:case 2:case 3:
                            morepicture2.setVisibility(View.GONE);
                            mPhotoList.clear();
                            mPhotoList.addAll(resultList);
                            pictureadapter.setUserList(mPhotoList);
                            pictureadapter.notifyDataSetChanged();
                            break;
                            default:
                                break;
                    }

                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(PublishHouseActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                c = Calendar.getInstance();
                dialog = new DatePickerDialog(
                        this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                switch (datatag){
                                    case 1:
                                        // The picker's month is 0-based, so 1 is added: month
                                        // index 2 becomes 3 in the year/month/day text.
                                        starttime2.setText(year+"/"+(month+1)+"/"+dayOfMonth);
                                        break;
                                    case 2:
                                        starttime22.setText(year+"/"+(month+1)+"/"+dayOfMonth);
                                        break;
                                    case 3:
                                        fasthouse22.setText(year+"/"+(month+1)+"/"+dayOfMonth);
                                        break;
                                    default:
                                        break;
                                }


                            }
                        }, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Geocodes the typed address inside the picked area to set lat and lnt, centre the map and
     * place a marker; if that fails it retries with the area name alone, and map taps override
     * either result.
     */
    private void initMap() {

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

                // types 0 means the exact address failed: switch to 1, ask for the area name in
                // the city, and show a notice. When the area lookup also fails, types is already 1
                // and nothing more happens.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 按详细地址未找到时，退回按区域名定位；区域名也找不到时不再重试
                    if (types==1) return;
                    types=1;
                    // Both branches send the same fallback query.
                    if (publisTag==0){
                        mSearch.geocode(new GeoCodeOption().city(
                                cityname).address(quyuname));
                    }else{
                        mSearch.geocode(new GeoCodeOption().city(
                                cityname).address(quyuname));
                    }

                    LayoutInflater inflater = PublishHouseActivity.this.getLayoutInflater();
                    View layout = inflater.inflate(R.layout.canceltts, (ViewGroup) PublishHouseActivity.this.findViewById(R.id.dialog));
                     final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(PublishHouseActivity.this).setView(layout).show();
                    TextView tv = (TextView) layout.findViewById(R.id.ok);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                   
                } else {
                    // Any successful result, exact or fallback, sets lat and lnt, which is enough
                    // to pass the submit check.
                    double la = result.getLocation().latitude;

                    double lt = result.getLocation().longitude;

                    lat=la;
                    lnt=lt;

                    Log.e("定位的位置", la + "      " + lt);

                    LatLng latLng = new LatLng(la, lt);

                    // Centres the map on the result at zoom level 15.
                    MapStatus mMapStatus = (new MapStatus.Builder()).target(latLng).zoom(15).build();

                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                    mBaiduMap.setMapStatus(mMapStatusUpdate);// 移动到新的视角
                    // A marker is placed only for an exact-address hit; after the area fallback
                    // the map is only centred and a tap is expected to mark the spot.
                    if (types==0){
                    addMarker(latLng);// 增加标记坐标
                    }
                }
            }
        });

        Log.e("sssssssssssss",cityname+quyuname+address1.getText().toString().trim());

        // The first query joins the city name and area name as the city, with address2 for new
        // houses and address1 for the other kinds.
        if (publisTag==0){
            mSearch.geocode(new GeoCodeOption().city(
                    cityname+quyuname).address(address2.getText().toString().trim()));
        }else{
            mSearch.geocode(new GeoCodeOption().city(
                    cityname+quyuname).address(address1.getText().toString().trim()));
        }

        // A tap replaces lat and lnt with the tapped point and moves the single marker there.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng point) {
                Log.e("小区选择的坐标：", point.toString());

                lat=point.latitude;
                lnt=point.longitude;

                addMarker(point);

            }
        });
    }
/**
 * Geocode stage: 0 for the exact-address lookup, 1 once the area-name fallback has been sent; the
 * map buttons reset it to 0.
 */
private int types=0;

    private void addMarker(LatLng point) {
        // Clearing all overlays first keeps only one marker on the map.
        mBaiduMap.clear();
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);

        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * 户型条目控件
     */
    class ViewHolder {
        /**
         * Defaults to -1 and is overwritten with the row view's id, which is mark at inflation
         * time.
         */
        private int id = -1;
        private ImageView llhuxingimg2;
        private EditText room2, hall2, toilte2, mianji22;
        EditText countprice2;
        private TextView salestatus2, chaoxiang2;
        TextView zhuangxiu2, delete22;
        LinearLayout llzhuangxiu2, llchaoxiang2;
        private LinearLayout llsalestatus2;
        EditText floor2;
        /**
         * Local path of the row's floor-plan image; null until an image is picked for the row.
         */
        String path;
    }

    /**
     * 户型点击事件
     */
    class OnClickListner implements View.OnClickListener {

        /**
         * Handles taps inside a floor-plan row; each case first finds the row's index in lists by
         * comparing the row root's id, and current_pos keeps its previous value when no id
         * matches.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.delete22:
                    // The delete label sits two levels below the row root; the lookup depends on
                    // that nesting in the row layout.
                    View deleteRow = (View) v.getParent().getParent();
                    for (int i = 0; i < lists.size(); i++) {
                        Log.e("当前", deleteRow.getId() + "," + lists.get(i).getId());

                        if (deleteRow.getId() == lists.get(i).getId()) {
                            current_pos = i;
                            Log.e("当前", current_pos + "");
                            break;
                        }

                    }
                    // The same index is removed from list, from the container and from lists, so
                    // both lists stay aligned.
                    list.remove(current_pos);
                    add_huxing.removeView(lists.get(current_pos));
                    lists.remove(current_pos);
                    break;
                case R.id.llhuxingimg2:
                    View imageRow = (View) v.getParent().getParent();
                    for (int i = 0; i < lists.size(); i++) {
                        Log.e("当前", imageRow.getId() + "," + lists.get(i).getId());

                        if (imageRow.getId() == lists.get(i).getId()) {
                            current_pos = i;
                            Log.e("当前", current_pos + "");
                            break;
                        }

                    }

                    // chooseTag 0 makes the picker return a single image for this row; the dialog
                    // shown is whatever photoDialog currently holds.
                    chooseTag = 0;
                    initCamer();
                    photoDialog.show(getSupportFragmentManager(), "1");
                    initImageLoader(getApplicationContext());
                    break;
                case R.id.llsalestatus2:
                    // The sale status, orientation and renovation fields are direct children of
                    // the row root, so one getParent() reaches it.
                    View viewsh = (View) v.getParent();
                    for (int i = 0; i < lists.size(); i++) {
                        Log.e("当前", viewsh.getId() + "," + lists.get(i).getId());

                        if (viewsh.getId() == lists.get(i).getId()) {
                            current_pos = i;
                            Log.e("当前", current_pos + "");
                            break;
                        }

                    }
                    // Tag 9 makes the per-row popup write the chosen sale status into this row;
                    // the list comes from volley_post only.
                    Tag = 9;
                    initPopup1(current_pos, salestatuslist);
                    popup1.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.llchaoxiang2:
                    View viewcx = (View) v.getParent();
                    for (int i = 0; i < lists.size(); i++) {
                        Log.e("当前", viewcx.getId() + "," + lists.get(i).getId());

                        if (viewcx.getId() == lists.get(i).getId()) {
                            current_pos = i;
                            Log.e("当前", current_pos + "");
                            break;
                        }

                    }
                    // Tag 10 routes the pick into this row's orientation field.
                    Tag = 10;
                    initPopup1(current_pos, chaoxianglist);
                    popup1.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.llzhuangxiu2:
                    View viewzx = (View) v.getParent();
                    for (int i = 0; i < lists.size(); i++) {
                        Log.e("当前", viewzx.getId() + "," + lists.get(i).getId());

                        if (viewzx.getId() == lists.get(i).getId()) {
                            current_pos = i;
                            Log.e("当前", current_pos + "");
                            break;
                        }

                    }
                    // Tag 11 routes the pick into this row's renovation field, which is hidden in
                    // getViewInstance.
                    Tag = 11;
                    initPopup1(current_pos, zhuangxiulist);
                    popup1.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                    break;
                default:
                    break;

            }
        }
    }

}
