/*
 * Loads an existing property listing from the server, shows it in an edit form, and posts the
 * edited listing back together with new photos, an optional video and a map position. The listing
 * type comes from the Currentpage extra: "0" fills the new-house form (l2), and "1", "2" and "3"
 * share the second form (l1) with relabeled captions. Each load request fills option lists (area,
 * zone, orientation and others) and matches stored ids to display names, keeping the id in the
 * view's tag and the name in its text. On submit, get_message or get_message2 reads the text and
 * tags into string fields, and a post method sends them with files. The map dialog's geocoder and
 * taps set lat and lnt, which every post requires to be non-zero.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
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
import com.lorvatix.erju.adapter.EditerAdapter;
import com.lorvatix.erju.adapter.HuxingAdapters;
import com.lorvatix.erju.adapter.PictureAdapter;
import com.lorvatix.erju.adapter.PopuwindowAdapterList;
import com.lorvatix.erju.adapter.TextAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Huxing;
import com.lorvatix.erju.entity.ShaiXuan;
import com.lorvatix.erju.entity.Zixun;
import com.lorvatix.erju.fragment.PhotoDialog;
import com.lorvatix.erju.picture.GlideImageLoader;
import com.lorvatix.erju.picture.GlidePauseOnScrollListener;
import com.lorvatix.erju.task.HttpUtil;
import com.lorvatix.erju.util.ActivityUtil;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.ImageTools;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.view.MyGridView;
import com.lorvatix.erju.view.MyListView;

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
 * Single activity for all four listing types; publisTag (0 to 3) selects which form is visible,
 * which gather method runs and which endpoint receives the edit. Many listeners route through this
 * class: view clicks through onClick, list and grid taps through onItemClick, and photo or video
 * choices through the PhotoDialog callbacks photo() and camera().
 */
public class EditerHouseActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoDialog.OnChooseListener, DialogInterface.OnCancelListener {
    private TextView are1, are2, diqu1, zhuanxiu1, chaoxiang1, vedio1, delete1,delete2,delete22, diqu2, wuyestyle2, strattime2, housestyle2, zhuangxiu2,salestatus2,reason,tt_huxing,chaoxiang2,
            tt_maidian,tt_peitao,fasthouse22,year1,starttime22;
    private LinearLayout l1, l2, llare1, llare2, lldiqu1, llzhuangxiu1, llchaoxiang1, lldiqu2, llwuyestyle2, llstarttime2, llhousestyle2,llvedio1,llmap1,llmap2,add_huxing,lladdhuxing,
            llshuifei,lljiaotong,llxuequ,llxiaoqu,llyouhui1,llyear1,llfast22,llsalestatus2,llchaoxiang2,llnewopen22,llzhuangxiu2;
    private RadioButton newhouse,sechouse,lethouse,thhouse;
    private TextView name,price;
    private ImageView llhuxingimg2,image1,image2;
    private Button back,submit;
    private CheckBox box;
    private MyListView huingview;
    /**
     * Photos newly picked on this device, waiting to be compressed and uploaded; static, so it
     * outlives the activity and is cleared in onCreate. pictureadapter shows this same list
     * object.
     */
    public static List<PhotoInfo> mPhotoList=new ArrayList<>();
    /**
     * Images already stored on the server for this listing, built from the "image" array of the
     * load reply; each entry's photo id is the server image id used by the delete request in
     * onItemClick.
     */
    public static List<PhotoInfo> getPhotoList=new ArrayList<>();
    private MyGridView grdview22;
    private EditText title1,louceng1,ceng1,address1,room1,hall1,toilte1,mianji1,maidian1,miandian1,hexin1,huxing1,huxingtell,peitao1,jiaotong1,xuequ1,shuifei1,because1,tuangou1,tell1,zujjin1,web_vediopath;
    private EditText housename2,address2,mianji2,tuangou2,junjia2,tell2,address22,saleaddress2,kaifashang2,rongilv22,wuyegongsi22,nianxian22,hushu22,wuyemoney22,gongnua22,
            shuidian22,jianzhu22,likenot22,aress22,chewei22,room2,hall2,toilet2,lvhua22,zhuanxiu22,countprice2,mianji22,huxing2,huxing22,wuyestyle22;
    private MyGridView gridview1,gridview11,gridview2;
    private ImageView morepicture1,morepicture2;
    private PhotoDialog photoDialog;
    /**
     * chooseTag picks what the photo dialog opens (0 one layout image, 1 several listing photos, 2
     * a video). Tag names the field a chooser popup writes to. publisTag is the listing type.
     * datatag picks the date field. current_pos is the layout row being edited. choosepicture is
     * the index in mPhotoList sent as the thumbnail.
     */
    private int chooseTag, Tag = 0, publisTag=0,datatag,current_pos=0,choosepicture=0;
    private PictureAdapter pictureadapter;
    private EditerAdapter editereadapter;
    private ProgressDialog pdialog,pdialogs;
    private PopupWindow popup,popup1;
    private ListView listView,listView1;
    private TextAdapter textadapter;
    private AutoCompleteTextView xiaoqu1;
    private TextView set1,set2;
    private String type;
    private String[] suzu;
    /**
     * Local path of the video to upload; an empty string means no video, and each post method
     * attaches the file only when this is non-empty.
     */
    private String vediopath = "";
    private MapView mMapView;
    private PopuwindowAdapterList popuwindowAdapter;
    /**
     * Map position sent with every edit; loaded from the server reply and replaced by geocoding or
     * a map tap. Both must be non-zero or the post methods refuse to send and show a toast.
     */
    private double lat=0,lnt=0;
    /**
     * cityname comes from the village lookup reply and quyuname from the chosen area; initMap
     * joins them to build its geocode queries.
     */
    private String cityname,quyuname;
    private GeoCoder mSearch;
    private BaiduMap mBaiduMap;
    private String houseid;
    private  List<Address> address;
    private Geocoder geo;
    private  ImageLoader mImageLoader;
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Request codes given to GalleryFinal; the callback ignores the code and uses chooseTag
     * instead.
     */
    private  final int REQUEST_CODE_CAMERA = 1000;
    private  final int REQUEST_CODE_GALLERY = 1001;
    private FunctionConfig functionConfig;
    private HuxingAdapters huxingAdapter;
    private View childView;
    private DisplayImageOptions options;
    /**
     * Set only by volle_post_new, so that onCancel can stop the running upload.
     */
    AsyncTask<Object,Integer,String> task;
    private Calendar c = null;
    /**
     * Id passed to showDialog for the date picker; onCreateDialog builds the picker for this id.
     */
    private final static int DATE_DIALOG = 1;
    /**
     * Option lists parsed from the load reply; each entry has an id, a display name (pname) and
     * for years a pvalue. The load code and the choosers look up names by id in these lists.
     */
    private List<ShaiXuan>wuyestyleList=new ArrayList<>();
    private List<ShaiXuan>houseteselist=new ArrayList<>();
    private List<ShaiXuan>chaoxianglist=new ArrayList<>();
    private List<ShaiXuan>quyulist=new ArrayList<>();
    private List<ShaiXuan>salestatuslist=new ArrayList<>();
    private List<ShaiXuan>zhuangxiulist=new ArrayList<>();
    private List<ShaiXuan>yearlist=new ArrayList<>();
    /**
     * Village suggestions for xiaoqu1; filled by the second-hand and rental load replies and
     * replaced by volley_qiaoqu whenever an area is chosen.
     */
    private List<ShaiXuan>xiaoqulist=new ArrayList<>();
    /**
     * Zone options; unlike the other lists it starts as null and is set only when a load reply
     * arrives.
     */
    private List<ShaiXuan>zonelist;
    /**
     * Holders for the new-house layout rows, kept in the same order as lists so one index
     * addresses both the holder and its row view.
     */
    List<ViewHolder> list = new ArrayList<ViewHolder>();
    List<View> lists = new ArrayList<View>();
    /**
     * Id given to the most recently created layout row; loading sets it to the last row index, and
     * the add button increments it first, so new rows get ids not yet used.
     */
    int mark=0;

    /**
     * New-house values gathered by get_message from form l2 and sent by volle_post_new; each is ""
     * when its field is blank.
     */
    private String xf_biaoti="",xf_quyu="",xf_zone="",xf_dizhi="",xf_huxing="",xf_mianji="",xf_wuyestyle="",xf_satrtime="",xf_tese="",xf_youhui="",xf_price="",xf_tel="",
            xf_xaddress="",xf_saddress="",xf_kaifashang="",xf_wuyecompy="",xf_newopen="",xf_wuyestyle2="",xf_fasthouse="",xf_rongjilv="",xf_nianxian="",
            xf_hushu="",xf_wuyemone="",xf_wuyemoney="",xf_chewei="",xf_gongnuan="",xf_zhuangxiu="",xf_shuudian="",xf_jianzhu="",xf_likenot="",
            xf_zhanarea="",xf_room="",xf_hall="",xf_toilet="",xf_lvhua="";
    /**
     * Values for the other three types gathered by get_message2 from form l1; which request key
     * each one is sent under depends on the type.
     */
    private String biaoti="",xiaoqu="",diqu="",quyu="",dizhi="",huxing="",mianji="",zhuangxiu="",chaoxiang="",louceng="",years="",prices="",tell="",jieshao="",
            shuifei="",because="",zhoubian="",jiaotong="",xuequ="",toilte="",hall="",room="",ceng="",youhui="",maidian="",webvediopath="";

    /**
     * Server image records from the load reply, converted into getPhotoList entries.
     */
    private List<Zixun> listimagepath=new ArrayList<>();
    private  List<Huxing>huxinglist=new ArrayList<>();
    /**
     * urgent is the "1"/"0" flag sent as urgent_sale or urgent_rent and is kept in step with the
     * checkbox. tag lets the village text watcher skip its first change. types tells initMap
     * whether the pending geocode is the first query (0) or the single area fallback (1).
     */
    private int urgent=0,tag=0,types=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are looked up before the adapters are bound, the adapters
        // exist before initView2 and ininView1 attach them, and the form mode is set before the
        // load reply fills the fields.
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent and then tinted with the title
        // color, so the bar keeps the app color while content can draw under it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_editer_house);
        // Registers the activity with AppManager; onDestroy makes the matching finishActivity
        // call.
        AppManager.getAppManager().addActivity(this);
        // Both photo lists are static, so entries from an earlier edit screen would still be
        // present without these clears.
        mPhotoList.clear();
        getPhotoList.clear();
        // The listing id from the extra is sent with every load, delete and save request for this
        // screen.
        houseid= getIntent().getStringExtra("id");
        Log.e("houseid",houseid+"    "+getIntent().getStringExtra("Currentpage"));
        initView();
        huxingAdapter=new HuxingAdapters(this,houseid);
        pictureadapter =new PictureAdapter(this);
        editereadapter=new EditerAdapter(this,houseid);
        initView2();
        ininView1();
        photoDialog = new PhotoDialog("选择照片");
        photoDialog.setOnChooseListener(this);
        // pdialog covers the initial load and is dismissed only inside the load replies, so a
        // failed request or a Currentpage value outside "0" to "3" leaves it showing.
        pdialog= new ProgressDialog(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pdialog.setMessage("加载中...");
        pdialog.show();
        // pdialogs covers the save uploads; it is not cancelable, and its cancel listener is this
        // activity's onCancel.
        pdialogs= new ProgressDialog(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pdialogs.setMessage("正在上传...");
        pdialogs.setOnCancelListener(this);
        pdialogs.setCancelable(false);
        // Accounts whose stored groupId is "2" lose the new-house option and form; the switch
        // below still runs for every account and sets publisTag and the form visibility again.
        if(PreUtil.getString(this,"groupId","").equals("2")){
            newhouse.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
            publisTag=1;
    }
             // Currentpage picks the listing type: it starts the matching load request, sets
             // publisTag, and sets captions and visible rows for that type. The reply arrives
             // later on the main thread, after all these settings are in place.
             switch (getIntent().getStringExtra("Currentpage")){
             // New-house mode shows form l2 and hides form l1.
             case "0":
               volley_post();
                 publisTag=0;
                 newhouse.setChecked(true);
                 l1.setVisibility(View.GONE);
                 l2.setVisibility(View.VISIBLE);
                 break;
             // Second-hand mode: the checkbox becomes the urgent-sale flag, the price unit is 万元,
             // and the tax, traffic and school rows are shown; a threshold of 1 shows village
             // suggestions after one typed character.
             case "1":
                 volley_es();
                 xiaoqu1.setThreshold(1);
                 llyouhui1.setVisibility(View.GONE);
                 box.setVisibility(View.VISIBLE);
                 box.setText("急售");
                 publisTag=1;
                 reason.setText("售房原因:");
                 tt_huxing.setText("户型介绍:");
                 tt_maidian.setText("核心卖点:");
                 tt_peitao.setText("周边配套:");
                 sechouse.setChecked(true);
                 l1.setVisibility(View.VISIBLE);
                 l2.setVisibility(View.GONE);
                 name.setText("总        价:");
                 price.setText("万元");
                 llxuequ.setVisibility(View.VISIBLE);
                 llshuifei.setVisibility(View.VISIBLE);
                 lljiaotong.setVisibility(View.VISIBLE);
                 break;
             // Rental mode reuses form l1 with different captions and a 元 unit, and hides the tax,
             // traffic and school rows; volley_zf fills some of those hidden fields anyway.
             case "2":
                 volley_zf();
                 xiaoqu1.setThreshold(1);
                 llyouhui1.setVisibility(View.GONE);
                 box.setVisibility(View.VISIBLE);
                 box.setText("急租");
                 publisTag=2;
                 reason.setText("房源亮点");
                 tt_huxing.setText("出租原因:");
                 tt_maidian.setText("房源配套:");
                 tt_peitao.setText("小区介绍:");
                 lethouse.setChecked(true);
                 l1.setVisibility(View.VISIBLE);
                 l2.setVisibility(View.GONE);
                 name.setText("租        金:");
                 price.setText("元");
                 llxuequ.setVisibility(View.GONE);
                 llshuifei.setVisibility(View.GONE);
                 lljiaotong.setVisibility(View.GONE);
                 break;
             // Mode 3 uses the same captions and rows as second-hand but without the urgent
             // checkbox.
             case "3":
                 volley_th();
                 xiaoqu1.setThreshold(1);
                 llyouhui1.setVisibility(View.GONE);
                 box.setVisibility(View.GONE);
                 publisTag=3;

                 thhouse.setChecked(true);
                 l1.setVisibility(View.VISIBLE);
                 l2.setVisibility(View.GONE);
                 name.setText("总        价:");
                 reason.setText("售房原因:");
                 tt_huxing.setText("户型介绍:");
                 tt_maidian.setText("核心卖点:");
                 tt_peitao.setText("周边配套:");
                 price.setText("万元");
                 llxuequ.setVisibility(View.VISIBLE);
                 llshuifei.setVisibility(View.VISIBLE);
                 lljiaotong.setVisibility(View.VISIBLE);
                 break;

         }
     // The watcher is attached after the load request is queued, but Volley delivers its reply on
     // the main thread after onCreate returns, so the load's setText on xiaoqu1 still passes
     // through this watcher.
     getxiaoqu();
        // The video recorder library stores its files in the root of external storage and is set
        // up before any recording can be started.
        VCamera.setVideoCachePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
        VCamera.setDebugMode(true);
        VCamera.initialize(this);
    }
    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window. Example: true ORs the bit into the
     * flags, false ANDs them with its complement, and other flag bits are left as they were.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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

    /**
     * Wires the village field. Typing rebuilds the suggestion adapter from xiaoqulist; picking a
     * suggestion stores the village id in the view's tag, and a later manual edit clears it, so
     * the save code sends the typed text instead of an id.
     */
    private void getxiaoqu(){
        xiaoqu1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("beforeTextChanged", "beforeTextChanged");
                // Typing before an area is chosen only shows a reminder toast; the text change
                // still goes through.
                if (are1.getText()==null||are1.getText().equals("")){
                    Toast.makeText(EditerHouseActivity.this,"请先选择区域",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", "onTextChanged");
                // A new adapter is built on every change so that it always reads the current
                // xiaoqulist, which volley_qiaoqu replaces when the area changes.
                textadapter = new TextAdapter(xiaoqulist, EditerHouseActivity.this);
                xiaoqu1.setAdapter(textadapter);
                textadapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged", "afterTextChanged");
                // The first change after start comes from the load reply filling in the saved
                // village, so it keeps the id tag; every later change, including a suggestion's
                // own setText, clears the tag.
                if (tag==1) {
                    xiaoqu1.setTag("");
                }
                tag=1;
            }
        });
        xiaoqu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.title);
                // setText runs first because it fires the watcher, which clears the tag; setTag
                // then stores the chosen id, so a picked suggestion keeps its id. The trailing
                // space is removed again by trim in get_message2.
                xiaoqu1.setText(tv.getText().toString()+" ");
                xiaoqu1.setTag(tv.getTag());
                xiaoqu1.setSelection(xiaoqu1.getText().length());
                Log.e("sssssssssss",tv.getText().toString()+"lllllll"+tv.getTag().toString());
            }
        });
    }


    /**
     * Loads a new-house listing. The reply holds option arrays, existing images, layout rows and
     * an "xf" object; ids in xf are looked up in the option lists to show names, and layout rows
     * are created as child views under add_huxing. The POST body is the listing id, the stored
     * token and the site id.
     */
    private void volley_post() {
        StringRequest request =new StringRequest(Request.Method.POST, "https://www.house-site.example/api/Ct/edit", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("新房获取信息",response);
                pdialog.dismiss();
                JSONObject jsonObject = ConstantUtil.getJsonObject(response);
                // Only a quoted status key at index 2 or later counts as an error reply; a body
                // starting with {"status" puts that key at index 1 and goes to the data branch.
                if(response.indexOf("\"status\"")>1){
                    Toast.makeText(EditerHouseActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                }else{
                    // Server images become PhotoInfo entries whose path is the general_img value
                    // and whose id is the numeric image id; a non-numeric id makes
                    // Integer.parseInt throw.
                    if(jsonObject.optJSONArray("image")!= null){
                        listimagepath= JSON.parseArray(jsonObject.optJSONArray("image").toString(),Zixun.class);
                        for (int i=0;i<listimagepath.size();i++){
                            PhotoInfo photo=new PhotoInfo();
                            photo.setPhotoPath(listimagepath.get(i).getGeneral_img());
                            photo.setPhotoId(Integer.parseInt(listimagepath.get(i).getId()));
                            getPhotoList.add(photo);
                        }
                        editereadapter.setUserList(getPhotoList);
                        editereadapter.notifyDataSetChanged();
                }

                    // Each option list is replaced as a whole by the parsed array, so the choosers
                    // below and the tag lookups use exactly what this reply sent.
                    wuyestyleList=JSON.parseArray(jsonObject.optJSONArray("propertyType").toString(),ShaiXuan.class);
                    houseteselist=JSON.parseArray(jsonObject.optJSONArray("buildingChar").toString(),ShaiXuan.class);
                    chaoxianglist=JSON.parseArray(jsonObject.optJSONArray("orientation").toString(),ShaiXuan.class);
                    salestatuslist=JSON.parseArray(jsonObject.optJSONArray("saleStatus").toString(),ShaiXuan.class);
                    zhuangxiulist=JSON.parseArray(jsonObject.optJSONArray("renovation").toString(),ShaiXuan.class);
                    quyulist=JSON.parseArray(jsonObject.optJSONArray("quyu").toString(),ShaiXuan.class);
                    zonelist=JSON.parseArray(jsonObject.optJSONArray("zone").toString(),ShaiXuan.class);
                    // Each saved layout becomes a row with id i. mark ends at the last index, so
                    // the first row added by hand gets the next unused id. Example: three saved
                    // layouts give ids 0, 1, 2 and leave mark at 2, and the add button then
                    // creates row 3.
                    if (jsonObject.optJSONArray("layout")!=null){
                    huxinglist= JSON.parseArray(jsonObject.optJSONArray("layout").toString(),Huxing.class);
                    for (int i=0;i<huxinglist.size();i++){
                        mark=i;
                            initView3(mark);
                            ImageLoader.getInstance().displayImage("http://www.house-site.example/data/thumb_img/" + huxinglist.get(i).getImg(), list.get(i).llhuxingimg2, options);
                            list.get(i).room2.setText(huxinglist.get(i).getRoom());
                            list.get(i).hall2.setText(huxinglist.get(i).getHall());
                            list.get(i).toilte2.setText(huxinglist.get(i).getToilet());
                            list.get(i).mianji22.setText(huxinglist.get(i).getArea());
                            list.get(i).countprice2.setText(huxinglist.get(i).getTotal());
                            // The orientation and sale status ids are matched against their option
                            // lists; the id goes into the tag, read back by volle_post_new, and
                            // the matching name into the text. An id with no match leaves both
                            // blank.
                            for (int a=0;a<chaoxianglist.size();a++){
                                if(huxinglist.get(i).getOrientation().equals(chaoxianglist.get(a).getId())) {
                                    list.get(i).chaoxiang2.setTag(huxinglist.get(i).getOrientation());
                                    list.get(i).chaoxiang2.setText(chaoxianglist.get(a).getPname());
                                }
                            }
                            for (int a=0;a<salestatuslist.size();a++){
                                if(huxinglist.get(i).getSale_status().equals(salestatuslist.get(a).getId())) {
                                    list.get(i).salestatus2.setTag(huxinglist.get(i).getSale_status());
                                    list.get(i).salestatus2.setText(salestatuslist.get(a).getPname());
                                }
                            }
                            // The server layout id is kept in the room field's tag and sent back
                            // as _layout_id; rows added by hand have no tag and send an empty slot
                            // in that list.
                            list.get(i).room2.setTag(huxinglist.get(i).getLayout_id());
                            list.get(i).floor2.setText(huxinglist.get(i).getFloor());

                        }
                    // The new-house record. Every id-type field below is shown through a lookup
                    // loop, so the text holds the name and the tag holds the id.
                    JSONObject xf=jsonObject.optJSONObject("xf");
                       housename2.setText(xf.optString("biaoti"));
                    // A matching area also starts the village lookup, which sets cityname, and it
                    // records quyuname, which the llmap2 map button requires.
                    for (int i=0;i<quyulist.size();i++){
                        if(xf.optString("quyu").equals(quyulist.get(i).getId())){
                            are2.setTag(xf.optString("quyu"));
                            are2.setText(quyulist.get(i).getPname());
                            volley_qiaoqu(xf.optString("quyu"));
                            quyuname=quyulist.get(i).getPname();
                        }
                    }
                    for (int i=0;i<zonelist.size();i++){
                        if(xf.optString("zone").equals(zonelist.get(i).getId())){
                            diqu2.setTag(xf.optString("zone"));
                            diqu2.setText(zonelist.get(i).getPname());
                        }
                    }
                    address2.setText(xf.optString("dizhi"));
                    mianji2.setText(xf.optString("builtup_area"));
                    for (int i=0;i<wuyestyleList.size();i++){
                        if(xf.optString("property_type").equals(wuyestyleList.get(i).getId())){
                            wuyestyle2.setTag(xf.optString("property_type"));
                            wuyestyle2.setText(wuyestyleList.get(i).getPname());
                        }
                    }

                     strattime2.setText(xf.optString("opening_time"));
                    for (int i=0;i<houseteselist.size();i++){
                        if(xf.optString("building_feature").equals(houseteselist.get(i).getId())){
                            housestyle2.setTag(xf.optString("building_feature"));
                            housestyle2.setText(houseteselist.get(i).getPname());
                        }
                    }
                    tuangou2.setText(xf.optString("group_prefer"));
                    junjia2.setText(xf.optString("zujin_soujia"));
                    tell2.setText(xf.optString("dianhua"));
                    address22.setText(xf.optString("project_addr"));
                    saleaddress2.setText(xf.optString("sales_addr"));
                    kaifashang2.setText(xf.optString("developer"));
                    wuyegongsi22.setText(xf.optString("property_compy"));
                    starttime22.setText(xf.optString("latest_opening"));
                    fasthouse22.setText(xf.optString("earliest_others"));
                    rongilv22.setText(xf.optString("plot_ratio"));
                    nianxian22.setText(xf.optString("period_of_pro"));
                    hushu22.setText(xf.optString("plan_num"));
                    wuyemoney22.setText(xf.optString("property_costs"));
                    chewei22.setText(xf.optString("car_num"));
                    gongnua22.setText(xf.optString("heating"));

                    for (int i=0;i<zhuangxiulist.size();i++){
                        if(xf.optString("renovation").equals(zhuangxiulist.get(i).getId())){
                            zhuanxiu22.setTag(xf.optString("renovation"));
                            zhuanxiu22.setText(zhuangxiulist.get(i).getPname());
                        }
                    }
                     shuidian22.setText(xf.optString("water_ele_gas"));
                     jianzhu22.setText(xf.optString("building_type"));
                     likenot22.setText(xf.optString("aversion_facilities"));
                     aress22.setText(xf.optString("area_covered"));
                     room2.setText(xf.optString("room"));
                     hall2.setText(xf.optString("hall"));
                  // org.json gives a JSON null as the text "null", which would otherwise appear in
                  // the toilet field; that case is shown as blank.
                  if(xf.optString("toilet")==null||xf.optString("toilet").equals("null")){
                      toilet2.setText(xf.optString(""));
                  }else{
                      toilet2.setText(xf.optString("toilet"));
                  }

                    lvhua22.setText(xf.optString("greening_rate"));
                    // The stored coordinates fill lat and lnt, so an unchanged listing can be
                    // saved without opening the map; text that is not a number makes parseDouble
                    // throw.
                    lat=Double.parseDouble(xf.optString("lat"));
                    lnt=Double.parseDouble(xf.optString("lnt"));
                    }
                   }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            // The POST body: the listing id from the intent, the saved token, and site_id from
            // preferences with a default used when none is stored.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("id",houseid);
                map.put("token", PreUtil.getString(EditerHouseActivity.this, "token", ""));
                map.put("site_id", PreUtil.getString(EditerHouseActivity.this, "site_id", "106"));
                return map;
            }
        };
        // The request is added to the app-wide Volley queue under the tag "post", and the queue is
        // started.
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }
/**
 * Loads a listing of type 3 into form l1. It matches area, zone, renovation, orientation and year
 * against the option lists, fills the text fields from the "data" object, and takes the map point
 * from its lat and lnt.
 */
private void volley_th(){
    StringRequest request =new StringRequest(Request.Method.POST, "https://www.house-site.example/api/Uth/edit", new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            Log.e("特惠获取信息",response);
            pdialog.dismiss();
            JSONObject jsonObject = ConstantUtil.getJsonObject(response);
            // The unquoted word is searched for, so in a body beginning {"status" it sits at index
            // 2 and the reply counts as an error; its msg is shown and the form stays empty.
            if(response.indexOf("status")>1){
                Toast.makeText(EditerHouseActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
            }else {
                if(jsonObject.optJSONArray("image")!= null){
                    listimagepath= JSON.parseArray(jsonObject.optJSONArray("image").toString(),Zixun.class);
                    for (int i=0;i<listimagepath.size();i++){
                        PhotoInfo photo=new PhotoInfo();
                        photo.setPhotoPath(listimagepath.get(i).getGeneral_img());
                        photo.setPhotoId(Integer.parseInt(listimagepath.get(i).getId()));
                        getPhotoList.add(photo);
                    }
                    editereadapter.setUserList(getPhotoList);
                    editereadapter.notifyDataSetChanged();
                }
                wuyestyleList=JSON.parseArray(jsonObject.optJSONArray("propertyType").toString(),ShaiXuan.class);
                houseteselist=JSON.parseArray(jsonObject.optJSONArray("buildingChar").toString(),ShaiXuan.class);
                chaoxianglist=JSON.parseArray(jsonObject.optJSONArray("direction").toString(),ShaiXuan.class);
                zhuangxiulist=JSON.parseArray(jsonObject.optJSONArray("renovation").toString(),ShaiXuan.class);
                yearlist=JSON.parseArray(jsonObject.optJSONArray("years").toString(),ShaiXuan.class);
                quyulist=JSON.parseArray(jsonObject.optJSONArray("quyu").toString(),ShaiXuan.class);
                zonelist=JSON.parseArray(jsonObject.optJSONArray("zone").toString(),ShaiXuan.class);
                JSONObject jsonObjects=jsonObject.optJSONObject("data");
              title1.setText(jsonObjects.optString("biaoti"));
                for (int i=0;i<quyulist.size();i++){
                    if(jsonObjects.optString("quyu").equals(quyulist.get(i).getId())){
                        are1.setText(quyulist.get(i).getPname());
                        are1.setTag(jsonObjects.optString("quyu"));
                        volley_qiaoqu(jsonObjects.optString("quyu"));
                        quyuname=quyulist.get(i).getPname();
                    }
                }
                for (int i=0;i<zonelist.size();i++){
                    if(jsonObjects.optString("zone").equals(zonelist.get(i).getId())){
                        diqu1.setText(zonelist.get(i).getPname());
                        diqu1.setTag(jsonObjects.optString("zone"));
                    }
                }
                // This type stores the building as free text under "buliding", with no village id,
                // and volle_post_th sends it back the same way.
                xiaoqu1.setText(jsonObjects.optString("buliding"));
                address1.setText(jsonObjects.optString("dizhi"));
                mianji1.setText(jsonObjects.optString("mianji"));
                for (int i=0;i<zhuangxiulist.size();i++){
                    if(jsonObjects.optString("renovation").equals(zhuangxiulist.get(i).getId())){
                        zhuanxiu1.setText(zhuangxiulist.get(i).getPname());
                        zhuanxiu1.setTag(jsonObjects.optString("renovation"));
                    }
                }
                for (int i=0;i<chaoxianglist.size();i++){
                    if(jsonObjects.optString("direction").equals(chaoxianglist.get(i).getId())){
                        chaoxiang1.setText(chaoxianglist.get(i).getPname());
                        chaoxiang1.setTag(jsonObjects.optString("direction"));
                    }
                }
                room1.setText(jsonObjects.optString("room"));
                hall1.setText(jsonObjects.optString("hall"));
                toilte1.setText(jsonObjects.optString("toilet"));
                ceng1.setText(jsonObjects.optString("lccs"));
                louceng1.setText(jsonObjects.optString("floor"));
                for (int i=0;i<yearlist.size();i++){
                    // Years are matched on pvalue instead of id, and the same value goes into both
                    // text and tag, because the year chooser sends the pvalue.
                    if(jsonObject.optJSONObject("data").optString("years").equals(yearlist.get(i).getPvalue())){
                        year1.setTag(jsonObject.optJSONObject("data").optString("years"));
                        year1.setText(jsonObject.optJSONObject("data").optString("years"));
                    }
                }
                zujjin1.setText(jsonObjects.optString("zujin_soujia"));
                maidian1.setText(jsonObjects.optString("sell_point"));
                huxingtell.setText(jsonObjects.optString("introduce"));
                shuifei1.setText(jsonObjects.optString("taxes"));
                because1.setText(jsonObjects.optString("reason"));
                peitao1.setText(jsonObjects.optString("peitao"));
                jiaotong1.setText(jsonObjects.optString("traffic"));
                xuequ1.setText(jsonObjects.optString("s_introduce"));
                tuangou1.setText(jsonObjects.optString("group_prefer"));
                // The saved coordinates become the current map point, so a save without a map tap
                // sends them back unchanged.
                lat=Double.parseDouble(jsonObjects.optString("lat"));
                lnt=Double.parseDouble(jsonObjects.optString("lnt"));
                // A web video link is shown only when it is present, non-empty and not the text
                // "null".
                if(jsonObjects.optString("youkuUrl")!=null&&!jsonObjects.optString("youkuUrl").equals("")&&!jsonObjects.optString("youkuUrl").equals("null"))
                web_vediopath.setText(jsonObjects.optString("youkuUrl"));
            }
        }
    },new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    })
    {
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String,String> map=new HashMap<String, String>();
            map.put("id",houseid);
            map.put("token", PreUtil.getString(EditerHouseActivity.this, "token", ""));
            map.put("site_id", PreUtil.getString(EditerHouseActivity.this, "site_id", "106"));
            return map;
        }
    };
    request.setTag("post");
    App.getHttpQueues().add(request);
    App.getHttpQueues().start();

}

    /**
     * Loads a second-hand listing into form l1. It differs from volley_th in that it also parses
     * the "vill" village array to show the chosen village and store its id, and it restores the
     * urgent-sale flag.
     */
    private void volley_es(){
        StringRequest request =new StringRequest(Request.Method.POST, "https://www.house-site.example/api/ues/edit", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("二手获取信息",response);
                pdialog.dismiss();
                JSONObject jsonObject = ConstantUtil.getJsonObject(response);
                if(response.indexOf("status")>1){
                    Toast.makeText(EditerHouseActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                }else {
                    if(jsonObject.optJSONArray("image")!= null){
                        listimagepath= JSON.parseArray(jsonObject.optJSONArray("image").toString(),Zixun.class);
                        for (int i=0;i<listimagepath.size();i++){
                            PhotoInfo photo=new PhotoInfo();
                            photo.setPhotoPath(listimagepath.get(i).getGeneral_img());
                            photo.setPhotoId(Integer.parseInt(listimagepath.get(i).getId()));
                            getPhotoList.add(photo);
                        }
                        editereadapter.setUserList(getPhotoList);
                        editereadapter.notifyDataSetChanged();
                    }
                    wuyestyleList=JSON.parseArray(jsonObject.optJSONArray("propertyType").toString(),ShaiXuan.class);
                    houseteselist=JSON.parseArray(jsonObject.optJSONArray("buildingChar").toString(),ShaiXuan.class);
                    chaoxianglist=JSON.parseArray(jsonObject.optJSONArray("direction").toString(),ShaiXuan.class);
                    zhuangxiulist=JSON.parseArray(jsonObject.optJSONArray("renovation").toString(),ShaiXuan.class);
                    yearlist=JSON.parseArray(jsonObject.optJSONArray("years").toString(),ShaiXuan.class);
                   quyulist=JSON.parseArray(jsonObject.optJSONArray("quyu").toString(),ShaiXuan.class);
                   zonelist=JSON.parseArray(jsonObject.optJSONArray("zone").toString(),ShaiXuan.class);
                    xiaoqulist=JSON.parseArray(jsonObject.optJSONArray("vill").toString(),ShaiXuan.class);
                 JSONObject jsonObjects=jsonObject.optJSONObject("data");
                    title1.setText(jsonObjects.optString("biaoti"));
                    for (int i=0;i<quyulist.size();i++){
                        if(jsonObjects.optString("quyu").equals(quyulist.get(i).getId())){
                            are1.setText(quyulist.get(i).getPname());
                            are1.setTag(jsonObjects.optString("quyu"));
                            volley_qiaoqu(jsonObjects.optString("quyu"));
                            quyuname=quyulist.get(i).getPname();
                        }
                    }
                    // The village id is matched against the vill list; the tag is set before the
                    // text, and because this setText is the watcher's first change the tag
                    // survives and volle_post_es sends the id.
                    for (int i=0;i<xiaoqulist.size();i++){
                        if(jsonObject.optJSONObject("data").optString("vill_id").equals(xiaoqulist.get(i).getId())){
                            xiaoqu1.setTag(jsonObject.optJSONObject("data").optString("vill_id"));
                            xiaoqu1.setText(xiaoqulist.get(i).getNames());
                        }
                    }
                    Log.e("xiaoqu1",""+xiaoqu1.getTag());
                    for (int i=0;i<zonelist.size();i++){
                        if(jsonObjects.optString("zone").equals(zonelist.get(i).getId())){
                            diqu1.setText(zonelist.get(i).getPname());
                            diqu1.setTag(jsonObjects.optString("zone"));
                        }
                    }
                    address1.setText((jsonObjects.optString("dizhi")));
                    mianji1.setText(jsonObjects.optString("mianji"));
                    for (int i=0;i<zhuangxiulist.size();i++){
                        if(jsonObjects.optString("renovation").equals(zhuangxiulist.get(i).getId())){
                            zhuanxiu1.setText(zhuangxiulist.get(i).getPname());
                            zhuanxiu1.setTag(jsonObjects.optString("renovation"));
                        }
                    }
                    for (int i=0;i<chaoxianglist.size();i++){
                        if(jsonObjects.optString("direction").equals(chaoxianglist.get(i).getId())){
                            chaoxiang1.setText(chaoxianglist.get(i).getPname());
                            chaoxiang1.setTag(jsonObjects.optString("direction"));
                        }
                    }
                    louceng1.setText(jsonObjects.optString("floor"));
                    for (int i=0;i<yearlist.size();i++){
                        if(jsonObject.optJSONObject("data").optString("years").equals(yearlist.get(i).getPvalue())){
                            year1.setTag(jsonObject.optJSONObject("data").optString("years"));
                            year1.setText(jsonObject.optJSONObject("data").optString("years"));
                        }
                    }
                    room1.setText(jsonObjects.optString("room"));
                    hall1.setText(jsonObjects.optString("hall"));
                    toilte1.setText(jsonObjects.optString("toilet"));
                    ceng1.setText(jsonObjects.optString("lccs"));
                    zujjin1.setText(jsonObjects.optString("zujin_soujia"));
                    maidian1.setText(jsonObjects.optString("sell_point"));
                    huxingtell.setText(jsonObjects.optString("introduce"));
                    shuifei1.setText(jsonObjects.optString("taxes"));
                    because1.setText(jsonObjects.optString("reason"));
                    peitao1.setText(jsonObjects.optString("peitao"));
                    jiaotong1.setText(jsonObjects.optString("traffic"));
                    xuequ1.setText(jsonObjects.optString("s_introduce"));
                    lat=Double.parseDouble(jsonObjects.optString("lat"));
                    lnt=Double.parseDouble(jsonObjects.optString("lnt"));
                    // The video link is copied only when it is present and non-empty.
                    if(jsonObjects.optString("youkuUrl")!=null&&!jsonObjects.optString("youkuUrl").equals("")&&!jsonObjects.optString("youkuUrl").equals(""))
                    web_vediopath.setText(jsonObjects.optString("youkuUrl"));
                    // Checking the box also fires its listener, which sets urgent to 1 as well;
                    // urgent is assigned directly here so it is also right when the flag is not
                    // "1".
                    if(jsonObjects.optString("urgent_sale").equals("1")) {
                        box.setChecked(true);
                        urgent=1;
                    }else urgent=0;
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("id",houseid);
                map.put("token", PreUtil.getString(EditerHouseActivity.this, "token", ""));
                map.put("site_id", PreUtil.getString(EditerHouseActivity.this, "site_id", "106"));
                return map;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * Loads a rental listing into form l1, reading every field from the "data" object of the
     * reply. Several rental values are placed in fields whose captions onCreate changed for rental
     * mode; the save in volle_post_zf reads them back from the same fields.
     */
    private void volley_zf(){
        StringRequest request =new StringRequest(Request.Method.POST, "https://www.house-site.example/api/Uzf/edit", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("租房获取信息",response);
                JSONObject jsonObjects = ConstantUtil.getJsonObject(response);
                pdialog.dismiss();
                if(response.indexOf("status")>1){
                    Toast.makeText(EditerHouseActivity.this,jsonObjects.optString("msg"),Toast.LENGTH_SHORT).show();
                }else {
                    if(jsonObjects.optJSONArray("image")!= null){
                        listimagepath= JSON.parseArray(jsonObjects.optJSONArray("image").toString(),Zixun.class);
                        for (int i=0;i<listimagepath.size();i++){
                            PhotoInfo photo=new PhotoInfo();
                            photo.setPhotoPath(listimagepath.get(i).getGeneral_img());
                            photo.setPhotoId(Integer.parseInt(listimagepath.get(i).getId()));
                            getPhotoList.add(photo);
                        }
                        editereadapter.setUserList(getPhotoList);
                        editereadapter.notifyDataSetChanged();
                    }
                wuyestyleList=JSON.parseArray(jsonObjects.optJSONArray("propertyType").toString(),ShaiXuan.class);
                houseteselist=JSON.parseArray(jsonObjects.optJSONArray("buildingChar").toString(),ShaiXuan.class);
                chaoxianglist=JSON.parseArray(jsonObjects.optJSONArray("direction").toString(),ShaiXuan.class);
                zhuangxiulist=JSON.parseArray(jsonObjects.optJSONArray("renovation").toString(),ShaiXuan.class);
                yearlist=JSON.parseArray(jsonObjects.optJSONArray("years").toString(),ShaiXuan.class);
                quyulist=JSON.parseArray(jsonObjects.optJSONArray("quyu").toString(),ShaiXuan.class);
                zonelist=JSON.parseArray(jsonObjects.optJSONArray("zone").toString(),ShaiXuan.class);
                xiaoqulist=JSON.parseArray(jsonObjects.optJSONArray("vill").toString(),ShaiXuan.class);
                title1.setText(jsonObjects.optJSONObject("data").optString("biaoti"));
                for (int i=0;i<quyulist.size();i++){
                    if(jsonObjects.optJSONObject("data").optString("quyu").equals(quyulist.get(i).getId())){
                        are1.setTag(jsonObjects.optJSONObject("data").optString("quyu"));
                        are1.setText(quyulist.get(i).getPname());
                        volley_qiaoqu(jsonObjects.optJSONObject("data").optString("quyu"));
                        quyuname=quyulist.get(i).getPname();
                    }
                }
                for (int i=0;i<xiaoqulist.size();i++){
                    if(jsonObjects.optJSONObject("data").optString("vill_id").equals(xiaoqulist.get(i).getId())){
                        xiaoqu1.setTag(jsonObjects.optJSONObject("data").optString("vill_id"));
                        xiaoqu1.setText(xiaoqulist.get(i).getNames());
                    }
                }
                for (int i=0;i<zonelist.size();i++){
                    if(jsonObjects.optJSONObject("data").optString("zone").equals(zonelist.get(i).getId())){
                        diqu1.setTag(jsonObjects.optJSONObject("data").optString("zone"));
                        diqu1.setText(zonelist.get(i).getPname());
                    }
                }
                address1.setText((jsonObjects.optJSONObject("data").optString("dizhi")));
                room1.setText(jsonObjects.optJSONObject("data").optString("room"));
                hall1.setText(jsonObjects.optJSONObject("data").optString("hall"));
                toilte1.setText(jsonObjects.optJSONObject("data").optString("toilet"));
                ceng1.setText(jsonObjects.optJSONObject("data").optString("lccs"));
                mianji1.setText(jsonObjects.optJSONObject("data").optString("mianji"));
                for (int i=0;i<zhuangxiulist.size();i++){
                    if(jsonObjects.optJSONObject("data").optString("renovation").equals(zhuangxiulist.get(i).getId())){
                        zhuanxiu1.setTag(jsonObjects.optJSONObject("data").optString("renovation"));
                        zhuanxiu1.setText(zhuangxiulist.get(i).getPname());
                    }
                }
                for (int i=0;i<chaoxianglist.size();i++){
                    if(jsonObjects.optJSONObject("data").optString("direction").equals(chaoxianglist.get(i).getId())){
                        chaoxiang1.setTag(jsonObjects.optJSONObject("data").optString("direction"));
                        chaoxiang1.setText(chaoxianglist.get(i).getPname());
                    }
                }
                louceng1.setText(jsonObjects.optJSONObject("data").optString("floor"));
                for (int i=0;i<yearlist.size();i++){
                    if(jsonObjects.optJSONObject("data").optString("years").equals(yearlist.get(i).getPvalue())){
                        year1.setTag(jsonObjects.optJSONObject("data").optString("years"));
                        year1.setText(jsonObjects.optJSONObject("data").optString("years"));
                    }
                }
                // The monthly rent yue_jine goes into the price field and also into the tax field,
                // whose row is hidden in rental mode.
                zujjin1.setText(jsonObjects.optJSONObject("data").optString("yue_jine"));
                maidian1.setText(jsonObjects.optJSONObject("data").optString("peitao"));
                huxingtell.setText(jsonObjects.optJSONObject("data").optString("reason"));
                shuifei1.setText(jsonObjects.optJSONObject("data").optString("yue_jine"));
                // The highlights text fills because1, shown with the 房源亮点 caption, and also the
                // hidden traffic field; volle_post_zf sends because1 back as liangdian.
                because1.setText(jsonObjects.optJSONObject("data").optString("liangdian"));
                jiaotong1.setText(jsonObjects.optJSONObject("data").optString("liangdian"));
                xuequ1.setText(jsonObjects.optJSONObject("data").optString("peitao"));
                peitao1.setText(jsonObjects.optJSONObject("data").optString("introduce"));
                if(jsonObjects.optJSONObject("data").optString("youkuUrl")!=null&&!jsonObjects.optJSONObject("data").optString("youkuUrl").equals("")&&!jsonObjects.optJSONObject("data").optString("youkuUrl").equals(""))
                web_vediopath.setText(jsonObjects.optJSONObject("data").optString("youkuUrl"));
                // The urgent-rent flag is restored the same way as the urgent-sale flag in
                // volley_es.
                if(jsonObjects.optJSONObject("data").optString("urgent_rent").equals("1")) {
                    box.setChecked(true);
                    urgent=1;
                }else urgent=0;
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("id",houseid);
                map.put("token", PreUtil.getString(EditerHouseActivity.this, "token", ""));
                map.put("site_id", PreUtil.getString(EditerHouseActivity.this, "site_id", "106"));
                return map;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * Binds form l2 for new houses: the photo grids, the layout list, choosers for area, zone,
     * property type, building feature and renovation, three date rows, and the map and add-layout
     * buttons. Each chooser row sends its click to onClick.
     */
    private void initView2(){
        add_huxing=(LinearLayout)findViewById(R.id.add_huxing);
        housename2=(EditText)findViewById(R.id.housename2);
        morepicture2=(ImageView)findViewById(R.id.morepicture2);
        morepicture2.setOnClickListener(this);
        gridview2=(MyGridView)findViewById(R.id.myGrid);
        gridview2.setOnItemClickListener(this);
        // A transparent selector removes the press highlight from the photo grid cells.
        gridview2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview2.setAdapter(pictureadapter);
        grdview22=(MyGridView)findViewById(R.id.myGrid22);
        grdview22.setOnItemClickListener(this);
        // grdview22 shows the images already on the server; tapping one sends a delete request
        // from onItemClick.
        grdview22.setAdapter(editereadapter);
        huingview=(MyListView) findViewById(R.id.huxinglistssss);
        huingview.setOnItemClickListener(this);
        huingview.setAdapter(huxingAdapter);
        // gridview2 and gridview1 share one adapter, and that adapter shows the static mPhotoList,
        // so new picks appear in whichever form is visible.
        pictureadapter.setUserList(mPhotoList);
        are2=(TextView)findViewById(R.id.are2);
        llare2=(LinearLayout)findViewById(R.id.llare2);
        llare2.setOnClickListener(this);
        diqu2=(TextView)findViewById(R.id.diqu2);
        lldiqu2=(LinearLayout)findViewById(R.id.lldiqu2);
        lldiqu2.setOnClickListener(this);
        address2=(EditText)findViewById(R.id.address2);
        mianji2=(EditText)findViewById(R.id.mianji2);
        wuyestyle2=(TextView)findViewById(R.id.wuyestule2);
        llwuyestyle2=(LinearLayout)findViewById(R.id.llwuyestyle2);
        llwuyestyle2.setOnClickListener(this);
        strattime2=(TextView)findViewById(R.id.starttime2);
        llstarttime2=(LinearLayout)findViewById(R.id.llstartime2);
        llstarttime2.setOnClickListener(this);
        housestyle2=(TextView)findViewById(R.id.housestyle2);
        llhousestyle2=(LinearLayout)findViewById(R.id.llhousestyle2);
        llhousestyle2.setOnClickListener(this);
        tuangou2=(EditText)findViewById(R.id.tuangou2);
        junjia2=(EditText)findViewById(R.id.junjia2);
        tell2=(EditText)findViewById(R.id.tell2);
        delete2=(TextView)findViewById(R.id.delete2);
        // The delete and set2 controls start hidden; set2 only ever shows a one-image toast.
        delete2.setVisibility(View.GONE);
        set2=(TextView)findViewById(R.id.set2);
        set2.setOnClickListener(this);
        set2.setVisibility(View.GONE);
        address22=(EditText)findViewById(R.id.address22);
        saleaddress2=(EditText)findViewById(R.id.saleaddress22);
        kaifashang2=(EditText)findViewById(R.id.kaifashang22);
        wuyegongsi22=(EditText)findViewById(R.id.wuyegngsi22);
        starttime22=(TextView)findViewById(R.id.newopen22);
        fasthouse22=(TextView)findViewById(R.id.fasthouse22);
        rongilv22=(EditText)findViewById(R.id.rongjilv22);
        nianxian22=(EditText)findViewById(R.id.nianxian22);
        hushu22=(EditText)findViewById(R.id.hushu22);
        wuyemoney22=(EditText)findViewById(R.id.wuyemongy22);
        chewei22=(EditText)findViewById(R.id.chewei22);
        gongnua22=(EditText)findViewById(R.id.gongnuan22);
        zhuanxiu22=(EditText)findViewById(R.id.zhuanxiu22);
        // The renovation field is made non-focusable so a tap reaches onClick and opens the
        // renovation chooser instead of the keyboard.
        zhuanxiu22.setFocusable(false);
        zhuanxiu22.setOnClickListener(this);
        shuidian22=(EditText)findViewById(R.id.shuidian22);
        jianzhu22=(EditText)findViewById(R.id.jianzhu22);
        likenot22=(EditText)findViewById(R.id.likenot22);
        aress22=(EditText)findViewById(R.id.aress22);
        lladdhuxing=(LinearLayout)findViewById(R.id.addhuxings);
        lladdhuxing.setOnClickListener(this);
        llmap2=(LinearLayout)findViewById(R.id.llmap2);
        llmap2.setOnClickListener(this);
        room2=(EditText)findViewById(R.id.room2);
        hall2=(EditText)findViewById(R.id.hall2);
        toilet2=(EditText)findViewById(R.id.toilet2);
        lvhua22=(EditText)findViewById(R.id.lvhua22);
        llnewopen22=(LinearLayout)findViewById(R.id.llnewopew22);
        llnewopen22.setOnClickListener(this);
        llfast22=(LinearLayout)findViewById(R.id.llfast22);
        llfast22.setOnClickListener(this);
    }

    /**
     * Inflates one layout row, gives it the id marks, appends it to add_huxing and records its
     * holder. The id is what the row's click handlers use to find the row's index, so ids must be
     * unique among live rows.
     */
    private void initView3(int marks){
        childView=LayoutInflater.from(this).inflate(R.layout.test,null);
        childView.setId(marks);
        add_huxing.addView(childView);
        getViewInstance(childView);

    }
    /**
     * Collects the row's editable views into a ViewHolder and gives its image, status,
     * orientation, renovation and delete controls their own click listener. The holder and the row
     * view are appended together, so list and lists stay aligned by index.
     */
    private void getViewInstance(View viewInstance) {
        ViewHolder vh = new ViewHolder();
        vh.id = viewInstance.getId();
        vh.llhuxingimg2 = (ImageView)viewInstance.findViewById(R.id.llhuxingimg2);
        vh.llhuxingimg2.setOnClickListener(new OnClickListner());
        vh.room2=(EditText)viewInstance.findViewById(R.id.room2);
        vh.hall2=(EditText)viewInstance.findViewById(R.id.hall2);
        vh.toilte2=(EditText)viewInstance.findViewById(R.id.toilet2);
        vh.mianji22=(EditText)viewInstance.findViewById(R.id.mianji22);
        vh.salestatus2 = (TextView)viewInstance.findViewById(R.id.salestatus2);
        vh.llsalestatus2=(LinearLayout)viewInstance.findViewById(R.id.llsalestatus2);
        vh.llsalestatus2.setOnClickListener(new OnClickListner());
        vh.chaoxiang2 = (TextView)viewInstance.findViewById(R.id.chaoxiang2);
        vh.llchaoxiang2=(LinearLayout)viewInstance.findViewById(R.id.llchaoxiang2);
        vh.llchaoxiang2.setOnClickListener(new OnClickListner());
        vh.zhuangxiu2 = (TextView)viewInstance.findViewById(R.id.zhuangxiu2);
        vh.llzhuangxiu2=(LinearLayout)viewInstance.findViewById(R.id.llzhuangxiu2);
        vh.llzhuangxiu2.setOnClickListener(new OnClickListner());
        // The per-row renovation chooser is hidden, so rows normally carry no renovation value.
        vh.llzhuangxiu2.setVisibility(View.GONE);
        vh.countprice2=(EditText)viewInstance.findViewById(R.id.countprice2);
        vh.delete22=(TextView)viewInstance.findViewById(R.id.delete22);
        vh.delete22.setOnClickListener(new OnClickListner());
        vh.floor2=(EditText)viewInstance.findViewById(R.id.floor2);
        list.add(vh);
        lists.add(viewInstance);
    }

    /**
     * Cancel listener for pdialogs: it re-enables submit and cancels the task started by
     * volle_post_new.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        submit.setEnabled(true);
        task.cancel(true);
    }

    /**
     * Views of one layout row. The tags on salestatus2, chaoxiang2 and room2 hold server ids, and
     * path holds a newly picked local image for that row.
     */
    class ViewHolder {
        /**
         * Copy of the row view's id, which is the mark value used when the row was inflated.
         */
        private int id = -1;
        private ImageView llhuxingimg2;
        private EditText room2,hall2,toilte2,mianji22;
        EditText countprice2,floor2;
        private TextView salestatus2,chaoxiang2;
        TextView zhuangxiu2,delete22;
        private LinearLayout llsalestatus2;
        LinearLayout llchaoxiang2,llzhuangxiu2;
        /**
         * Local file path of the image picked for this row, set in the gallery callback when
         * chooseTag is 0; volle_post_new uploads it as huxing_ followed by the row's index.
         */
        String path;
    }
/**
 * Handles clicks inside layout rows. Every branch first finds the row index by comparing the
 * ancestor row's id with the ids in lists, then acts on that index; if no id matches, current_pos
 * keeps its previous value.
 */
class OnClickListner implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llhuxingimg2:
                // The image is two levels below the row view, so the row is its grandparent; the
                // status and orientation controls sit directly under the row.
                View views = (View) v.getParent().getParent();
                for (int i=0;i<lists.size();i++){
                    Log.e("当前",views.getId()+","+lists.get(i).getId());
                    if(views.getId()==lists.get(i).getId()){
                        current_pos=i;
                        Log.e("当前",current_pos+"");
                        break;
                    }
                }
                // chooseTag 0 makes the photo dialog pick a single image for this row. initCamer
                // runs first so functionConfig exists when photo() or camera() uses it.
                chooseTag = 0;
                initCamer();
                photoDialog.show(getSupportFragmentManager(), "1");
                initImageLoader(getApplicationContext());
                break;
            case R.id.llchaoxiang2:
                View views1 = (View) v.getParent();
                for (int i=0;i<lists.size();i++){
                    Log.e("当前",views1.getId()+","+lists.get(i).getId());
                    if(views1.getId()==lists.get(i).getId()){
                        current_pos=i;
                        Log.e("当前",current_pos+"");
                        break;
                    }
                }
                // Tag 10 tells initPopup1's item listener to write an orientation into row
                // current_pos.
                Tag=10;
                initPopup1(current_pos,chaoxianglist);
                popup1.showAtLocation(are1,Gravity.BOTTOM,0,0);
                break;
            case R.id.llsalestatus2:
                View view = (View) v.getParent();
                for (int i=0;i<lists.size();i++){
                    Log.e("当前",view.getId()+","+lists.get(i).getId());
                    if(view.getId()==lists.get(i).getId()){
                        current_pos=i;
                        Log.e("当前",current_pos+"");
                        break;
                    }
                }
                Tag=9;
               initPopup1(current_pos,salestatuslist);
                popup1.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.delete22:
                View views3 = (View) v.getParent().getParent();
                for (int i=0;i<lists.size();i++){
                    Log.e("当前",views3.getId()+","+lists.get(i).getId());
                    if(views3.getId()==lists.get(i).getId()){
                        current_pos=i;
                        Log.e("当前",current_pos+"");
                        break;
                    }
                }
                // The holder and the row view are removed at the same index so list and lists stay
                // aligned; the other rows keep their ids, so later lookups by id still work
                // although the ids are no longer consecutive.
                list.remove(current_pos);
                add_huxing.removeView(lists.get(current_pos));
                lists.remove(current_pos);
                break;
            case R.id.llzhuangxiu2:
                View view2 = (View) v.getParent();
                for (int i=0;i<lists.size();i++){
                    Log.e("当前",view2.getId()+","+lists.get(i).getId());
                    if(view2.getId()==lists.get(i).getId()){
                        current_pos=i;
                        Log.e("当前",current_pos+"");
                        break;
                    }
                }
                Tag=11;
                initPopup1(current_pos,zhuangxiulist);
                popup1.showAtLocation(are1, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }
}
    /**
     * Builds a fresh full-screen chooser for one layout row, filled with list1. Its item listener
     * reads Tag (9 sale status, 10 orientation, 11 renovation) and writes the chosen name and id
     * into row current_pos, so both must be set before the popup is shown.
     */
    private void initPopup1(int i,List list1) {

        View view = getLayoutInflater().inflate(R.layout.popuwindow_item3, null);
        listView1 = (ListView) view.findViewById(R.id.listview);
       popuwindowAdapter = new PopuwindowAdapterList(this, 1, "筛选");
        listView1.setAdapter(popuwindowAdapter);
        popuwindowAdapter.setList(list1);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry's pname becomes the text and its id the tag, which
                // volle_post_new sends in the comma lists.
                switch (Tag){
                    case 9:
                        list.get(current_pos).salestatus2.setText(popuwindowAdapter.getList().get(position).getPname());
                        list.get(current_pos).salestatus2.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup1.dismiss();
                        break;
                    case 10:
                        list.get(current_pos).chaoxiang2.setText(popuwindowAdapter.getList().get(position).getPname());
                        list.get(current_pos).chaoxiang2.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup1.dismiss();
                        break;
                    case 11:
                        list.get(current_pos).zhuangxiu2.setText(popuwindowAdapter.getList().get(position).getPname());
                        list.get(current_pos).zhuangxiu2.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup1.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // A focusable popup that fills the screen; the empty background drawable lets outside
        // touches and the back key close it.
        popup1 = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
       popup1.setBackgroundDrawable(new BitmapDrawable());
        popup1.setOutsideTouchable(true);
        // A touch on the popup's own background dismisses it; false is returned so the event is
        // not consumed.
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
     * Binds form l1, shared by types 1, 2 and 3: the photo grids, the urgent checkbox, the text
     * fields, the chooser rows, the map and video rows, and the caption labels that onCreate and
     * onClick rename for each type.
     */
    private void ininView1(){
        gridview1 = (MyGridView) findViewById(R.id.myGrid1);
        gridview1.setOnItemClickListener(this);
        gridview1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview1.setAdapter(pictureadapter);
        pictureadapter.setUserList(mPhotoList);
        gridview11=(MyGridView)findViewById(R.id.myGrid11);
        gridview11.setOnItemClickListener(this);
        gridview11.setAdapter(editereadapter);
        morepicture1=(ImageView)findViewById(R.id.morepicture1);
        morepicture1.setOnClickListener(this);
        box=(CheckBox)findViewById(R.id.checkbox);
        box.setVisibility(View.GONE);
        // The checkbox is the only control for urgent after load; a checked box sends "1" and an
        // unchecked box sends "0".
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    urgent=1;
                }else urgent=0;
            }
        });
        title1=(EditText)findViewById(R.id.title1);
        xiaoqu1 = (AutoCompleteTextView) findViewById(R.id.xiaoqu1);
        are1=(TextView)findViewById(R.id.are1);
        llare1=(LinearLayout)findViewById(R.id.llare1);
        llare1.setOnClickListener(this);
        louceng1=(EditText)findViewById(R.id.louceng1);
        ceng1=(EditText)findViewById(R.id.ceng1);
        diqu1=(TextView)findViewById(R.id.diqu1);
        lldiqu1=(LinearLayout)findViewById(R.id.lldiqu1);
        lldiqu1.setOnClickListener(this);
        address1=(EditText)findViewById(R.id.address1);
        room1=(EditText)findViewById(R.id.room1);
        hall1=(EditText)findViewById(R.id.hall1);
        toilte1=(EditText)findViewById(R.id.toilet1);
        mianji1=(EditText)findViewById(R.id.mianji1);
        zhuanxiu1=(TextView)findViewById(R.id.zhuangxiu1);
        llzhuangxiu1=(LinearLayout)findViewById(R.id.llzhuangxiu1);
        llzhuangxiu1.setOnClickListener(this);
        chaoxiang1=(TextView)findViewById(R.id.chaoxiang1);
        llchaoxiang1=(LinearLayout)findViewById(R.id.llchaoxiang1);
        llchaoxiang1.setOnClickListener(this);
        louceng1=(EditText)findViewById(R.id.louceng1);
        year1=(TextView)findViewById(R.id.year1);
        llyear1=(LinearLayout)findViewById(R.id.llyear1);
        llyear1.setOnClickListener(this);
        // The price field is countprice1; its caption and unit are set by mode, and the value is
        // sent as zujin_soujia.
        zujjin1 = (EditText) findViewById(R.id.countprice1);
        llmap1=(LinearLayout)findViewById(R.id.llmap1);
        llmap1.setOnClickListener(this);
        vedio1=(TextView)findViewById(R.id.vedio1);
        llvedio1=(LinearLayout)findViewById(R.id.llvedio1);
        llvedio1.setOnClickListener(this);
       maidian1=(EditText)findViewById(R.id.miandian1);
       huxingtell=(EditText)findViewById(R.id.huxingtell);
        shuifei1=(EditText)findViewById(R.id.shuifei1);
        because1=(EditText)findViewById(R.id.because1);
        peitao1=(EditText)findViewById(R.id.zhoubian1);
        jiaotong1=(EditText)findViewById(R.id.jiaotong1);
        xuequ1=(EditText)findViewById(R.id.xuequ1);
        llyouhui1=(LinearLayout)findViewById(R.id.llyouhui1);
        llyouhui1.setVisibility(View.GONE);
        tuangou1=(EditText)findViewById(R.id.tuangou1);
        llshuifei=(LinearLayout)findViewById(R.id.llshuifei);
        lljiaotong=(LinearLayout)findViewById(R.id.lljiaotong);
        llxuequ=(LinearLayout)findViewById(R.id.llxuequ);
        reason=(TextView)findViewById(R.id.tt_reason);
        tt_huxing=(TextView)findViewById(R.id.tt_huxing);
        tt_maidian=(TextView)findViewById(R.id.tt_maidian);
        tt_peitao=(TextView)findViewById(R.id.tt_peitao);
        web_vediopath=(EditText)findViewById(R.id.web_vediopath);
    }

    /**
     * Binds the controls common to all types: back, the four type radio buttons, both forms and
     * the submit button. Form l1 starts hidden.
     */
    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        newhouse=(RadioButton)findViewById(R.id.newhouse);
        newhouse.setOnClickListener(this);
        sechouse=(RadioButton)findViewById(R.id.secondhouse);
        sechouse.setOnClickListener(this);
        lethouse=(RadioButton)findViewById(R.id.lethouse);
        lethouse.setOnClickListener(this);
        thhouse=(RadioButton)findViewById(R.id.th);
        thhouse.setOnClickListener(this);
        l1=(LinearLayout) findViewById(R.id.layout1);
        l2=(LinearLayout) findViewById(R.id.layout2);
        l1.setVisibility(View.GONE);
      name=(TextView)findViewById(R.id.textname);
      price=(TextView)findViewById(R.id.textprice);
        submit=(Button)findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    /**
     * Click dispatcher for the activity's own views. Chooser rows set Tag and open a fresh popup
     * filled with the matching option list, the date rows set datatag before showing the picker,
     * and submit gathers the form for publisTag and posts it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.submit:
                // Submit is disabled until the post finishes; every failure, success and
                // missing-map path turns it back on.
                submit.setEnabled(false);
                // The gather step must run first because the post methods read the fields it
                // fills. Types 1, 2 and 3 share get_message2 but post to different endpoints with
                // different key sets.
                switch (publisTag) {
                    case 0:
                        get_message();
                        volle_post_new();
                        break;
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
                }
                 break;
            // The radio buttons only change the form, captions and publisTag, and clear the server
            // image list; no new load request is sent.
            case R.id.newhouse:
               publisTag=0;
                getPhotoList.clear();
                l1.setVisibility(View.GONE);
                l2.setVisibility(View.VISIBLE);
                break;
            case R.id.secondhouse:
                llxuequ.setVisibility(View.VISIBLE);
                llshuifei.setVisibility(View.VISIBLE);
                lljiaotong.setVisibility(View.VISIBLE);
                reason.setText("售房原因:");
                tt_huxing.setText("户型介绍:");
                tt_maidian.setText("核心卖点:");
                tt_peitao.setText("周边配套:");
                // For types 1 and 2 the village field cannot take focus, while type 3 makes it
                // focusable so a building name can be typed.
                xiaoqu1.setFocusable(false);
                publisTag=1;
                xiaoqu1.setThreshold(1);
                getPhotoList.clear();
                box.setText("急售");
                box.setVisibility(View.VISIBLE);
                llyouhui1.setVisibility(View.GONE);
                l1.setVisibility(View.VISIBLE);
                l2.setVisibility(View.GONE);
                name.setText("总        价:");
                price.setText("万元");
                break;
            case R.id.lethouse:
                llxuequ.setVisibility(View.GONE);
                llshuifei.setVisibility(View.GONE);
                lljiaotong.setVisibility(View.GONE);
                reason.setText("房源亮点");
                tt_huxing.setText("出租原因:");
                tt_maidian.setText("房源配套:");
                tt_peitao.setText("小区介绍:");
                xiaoqu1.setFocusable(false);
                publisTag=2;
                xiaoqu1.setThreshold(1);
                llyouhui1.setVisibility(View.GONE);
                box.setText("急租");
                box.setVisibility(View.VISIBLE);
                getPhotoList.clear();
                l1.setVisibility(View.VISIBLE);
                l2.setVisibility(View.GONE);
                name.setText("租        金:");
                price.setText("元");
                break;
            case R.id.th:
                reason.setText("售房原因:");
                tt_huxing.setText("户型介绍:");
                tt_maidian.setText("核心卖点:");
                tt_peitao.setText("周边配套:");
                llxuequ.setVisibility(View.VISIBLE);
                llshuifei.setVisibility(View.VISIBLE);
                lljiaotong.setVisibility(View.VISIBLE);
                xiaoqu1.setFocusable(true);
                publisTag=3;
                xiaoqu1.setThreshold(1);
                llyouhui1.setVisibility(View.GONE);
                box.setVisibility(View.GONE);
                getPhotoList.clear();
                l1.setVisibility(View.VISIBLE);
                l2.setVisibility(View.GONE);
                name.setText("总        价:");
                price.setText("万元");
                break;
            // Tag is read only when an item is tapped, so setting it before or after showing the
            // popup, or after setList, has the same effect.
            case R.id.llare1:
                Tag = 1;
                getPopWindow();
                popup.showAtLocation(llare1, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(quyulist);
                break;
            case R.id.lldiqu1:
               Tag=12;
                getPopWindow();
                popup.showAtLocation(lldiqu1,Gravity.BOTTOM,0,0);
                popuwindowAdapter.setList(zonelist);
                break;
            case R.id.llzhuangxiu1:
                getPopWindow();
                popup.showAtLocation(llzhuangxiu1, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(zhuangxiulist);
                // Tag 2 sends the chosen renovation into zhuanxiu1.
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
            // types is reset so the first geocode result places a marker. The dialog buttons have
            // no listeners and only close it; map taps write lat and lnt as they happen, so
            // closing with 取消 keeps the last tapped point.
            case R.id.llmap1:
                types=0;
                LayoutInflater factory=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout=factory.inflate(R.layout.dialog_map, null);
                mMapView=(MapView)layout.findViewById(R.id.bmapView);
                AlertDialog alertDialog=  new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("点击选择位置").setView(layout).setPositiveButton("确定", null).setNegativeButton("取消",null).show();
                initMap();
                break;
            // chooseTag 2 turns the next photo() or camera() call into video picking or recording.
            case R.id.llvedio1:
                chooseTag = 2;
                photoDialog = new PhotoDialog("选择视频");
                photoDialog.setOnChooseListener(this);
                photoDialog.show(getSupportFragmentManager(), "1");
                break;
            case R.id.llare2:

                Tag = 5;
                getPopWindow();
                popup.showAtLocation(llare2, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(quyulist);
                break;
            case R.id.lldiqu2:

                Tag = 13;
                getPopWindow();
                popup.showAtLocation(lldiqu2,Gravity.BOTTOM,0,0);
                popuwindowAdapter.setList(zonelist);
                break;
            case R.id.llwuyestyle2:
                Tag = 6;
                getPopWindow();
                popup.showAtLocation(llwuyestyle2, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(wuyestyleList);
                break;
            case R.id.llstartime2:
                datatag=1;
                // datatag decides which of the three date fields the shared picker writes into.
                showDialog(DATE_DIALOG);
                break;
            case R.id.llhousestyle2:

                Tag = 8;
                getPopWindow();
                popup.showAtLocation(llhousestyle2, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(houseteselist);
                break;
            case R.id.set2:
                Toast.makeText(this,"只能选择一张图片",Toast.LENGTH_SHORT).show();
                break;
            case R.id.llmap2:
                types=0;
                // The new-house map needs an area first, because its fallback query is built from
                // quyuname; the form l1 map button has no such check.
                if(quyuname!=null&&!quyuname.equals("")) {
                LayoutInflater factory1=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout1=factory1.inflate(R.layout.dialog_map, null);
                mMapView=(MapView)layout1.findViewById(R.id.bmapView);
                AlertDialog alertDialog1=  new AlertDialog.Builder(this)
                        .setTitle("选择位置").setView(layout1).setPositiveButton("确定", null).setNegativeButton("取消",null).show();
                initMap();
                }else Toast.makeText(this,"请选择区域",Toast.LENGTH_SHORT).show();
                break;
            // Incrementing first gives the new row an id above every existing one.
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
     * Copies form l1 into the string fields. Text fields are trimmed; chooser fields are read from
     * their tags, and a non-empty text is taken to mean a chooser or the loader has set the tag.
     * Blank fields become "".
     */
    private  void get_message2(){
        if(!title1.getText().toString().trim().equals("")&&title1.getText().toString().trim()!=null){
            biaoti=title1.getText().toString().trim();
        }else biaoti="";
        if(!xiaoqu1.getText().toString().trim().equals("")&&xiaoqu1.getText().toString().trim()!=null){
            xiaoqu=xiaoqu1.getText().toString().trim();
        }else xiaoqu="";
        if(!diqu1.getText().toString().trim().equals("")&&diqu1.getText().toString().trim()!=null){
            // Zone, area, renovation, orientation and year send the id held in the tag, not the
            // displayed name.
            diqu=diqu1.getTag().toString().trim();
        }else diqu="";
        if(!are1.getText().toString().trim().equals("")&&are1.getText().toString().trim()!=null){
            quyu=are1.getTag().toString().trim();
        }else quyu="";
        if(!address1.getText().toString().trim().equals("")&&address1.getText().toString().trim()!=null){
            dizhi=address1.getText().toString().trim();
        }else dizhi="";
        if(!room1.getText().toString().trim().equals("")&&room1.getText().toString().trim()!=null){
            room=room1.getText().toString().trim();
        }else room="";
        if(!hall1.getText().toString().trim().equals("")&&hall1.getText().toString().trim()!=null){
            hall=hall1.getText().toString().trim();
        }else hall="";
        if(!toilte1.getText().toString().trim().equals("")&&toilte1.getText().toString().trim()!=null){
            toilte=toilte1.getText().toString().trim();
        }else toilte="";
        if(!mianji1.getText().toString().trim().equals("")&&mianji1.getText().toString().trim()!=null){
            mianji=mianji1.getText().toString().trim();
        }else mianji="";
        if(!zhuanxiu1.getText().toString().trim().equals("")&&zhuanxiu1.getText().toString().trim()!=null){
            zhuangxiu=zhuanxiu1.getTag().toString().trim();
        }else zhuangxiu="";
        if(!chaoxiang1.getText().toString().trim().equals("")&&chaoxiang1.getText().toString().trim()!=null){
            chaoxiang=chaoxiang1.getTag().toString().trim();
        }else chaoxiang="";
        if(!louceng1.getText().toString().trim().equals("")&&louceng1.getText().toString().trim()!=null){
            louceng=louceng1.getText().toString().trim();
        }else louceng="";
        if(!ceng1.getText().toString().trim().equals("")&&ceng1.getText().toString().trim()!=null){
            ceng=ceng1.getText().toString().trim();
        }else ceng="";
        if(!year1.getText().toString().trim().equals("")&&year1.getText().toString().trim()!=null){
            years=year1.getTag().toString().trim();
        }else years="";
        if(!zujjin1.getText().toString().trim().equals("")&&zujjin1.getText().toString().trim()!=null){
            prices=zujjin1.getText().toString().trim();
        }else prices="";
        if(!maidian1.getText().toString().trim().equals("")&&maidian1.getText().toString().trim()!=null){
            maidian=maidian1.getText().toString().trim();
        }else maidian="";
        if(!huxingtell.getText().toString().trim().equals("")&&huxingtell.getText().toString().trim()!=null){
            jieshao=huxingtell.getText().toString().trim();
        }else jieshao="";
        if(!shuifei1.getText().toString().trim().equals("")&&shuifei1.getText().toString().trim()!=null){
            shuifei=shuifei1.getText().toString().trim();
        }else shuifei="";
        if(!because1.getText().toString().trim().equals("")&&because1.getText().toString().trim()!=null){
            because=because1.getText().toString().trim();
        }else because="";
        if(!peitao1.getText().toString().trim().equals("")&&peitao1.getText().toString().trim()!=null){
            zhoubian=peitao1.getText().toString().trim();
        }else zhoubian="";
        if(!jiaotong1.getText().toString().trim().equals("")&&jiaotong1.getText().toString().trim()!=null){
            jiaotong=jiaotong1.getText().toString().trim();
        }else jiaotong="";
        if(!xuequ1.getText().toString().trim().equals("")&&xuequ1.getText().toString().trim()!=null){
            xuequ=xuequ1.getText().toString().trim();
        }else xuequ="";
        // Only type 3 refreshes youhui; for the other types it keeps its previous value, and only
        // volle_post_th sends it.
        if(publisTag==3){
            if(!tuangou1.getText().toString().trim().equals("")&&tuangou1.getText().toString().trim()!=null){
            youhui=tuangou1.getText().toString().trim();
        }else youhui="";
        }
        // Pasted embed text is reduced to the part between the first two single quotes. Example:
        // "src='v1' x" has its first quote at index 4, so it splits into "src=", "v1" and " x",
        // and "v1" is sent; text without such a quote is sent as typed.
        if(!web_vediopath.getText().toString().trim().equals("")&&web_vediopath.getText().toString().trim()!=null){
            String text=web_vediopath.getText().toString().trim();
            if(text.indexOf("'")>1){
                String[] array=text.split("'");
                webvediopath=array[1];
            }else  webvediopath=web_vediopath.getText().toString().trim();
        }else webvediopath="";
        Log.e("webvediopath",webvediopath);
    }

    /**
     * Saves a second-hand listing as a multipart POST with xUtils. It requires a map point, adds
     * the text fields, an optional video file and every newly picked photo, then updates the
     * upload dialog and finishes the activity on a success reply.
     */
    private void volle_post_es(){
        // A zero in either coordinate means no position, and the save is refused with a toast.
        if(lat!=0&&lnt!=0) {
            RequestParams params=new RequestParams();
            params.addBodyParameter("id",houseid);
            params.addBodyParameter("biaoti",biaoti);
            params.addBodyParameter("quyu",quyu);
            params.addBodyParameter("zone",diqu);
            params.addBodyParameter("dizhi",dizhi);
            // The village is sent as the chosen id when the tag holds one, otherwise as the typed
            // text.
            params.addBodyParameter("vill_id",xiaoqu1.getTag()!=null&&!xiaoqu1.getTag().toString().equals("")?xiaoqu1.getTag().toString():xiaoqu);
            params.addBodyParameter("lat",""+lat);
            params.addBodyParameter("lnt",""+lnt);
            params.addBodyParameter("room",room);
            params.addBodyParameter("hall",hall);
            params.addBodyParameter("toilet",toilte);
            params.addBodyParameter("mianji",mianji);
            params.addBodyParameter("renovation",zhuangxiu);
            params.addBodyParameter("urgent_sale",urgent+"");
            params.addBodyParameter("direction",chaoxiang);
            params.addBodyParameter("floor",louceng);
            params.addBodyParameter("lccs",ceng);
            params.addBodyParameter("years",years);
            params.addBodyParameter("zujin_soujia",prices);
            params.addBodyParameter("sell_point",maidian);
            params.addBodyParameter("introduce",jieshao);
            params.addBodyParameter("taxes",shuifei);
            params.addBodyParameter("reason",because);
            params.addBodyParameter("peitao",zhoubian);
            params.addBodyParameter("traffic",jiaotong);
            params.addBodyParameter("s_introduce",xuequ);
            params.addBodyParameter("youkuUrl",webvediopath);
            params.addBodyParameter("site_id",PreUtil.getString(EditerHouseActivity.this, "site_id", "106"));
            params.addBodyParameter("p_id",PreUtil.getString(EditerHouseActivity.this, "site_id", "106"));
            params.addBodyParameter("token", PreUtil.getString(EditerHouseActivity.this, "token", ""));
            // The video is attached as a file part only when a path was chosen or recorded.
            if(!vediopath.equals("")&&vediopath!=null){
                File filrs=new File(vediopath);
                params.addBodyParameter("video_upload",filrs);
                Log.e("vediomap",vediopath.toString());
            }
            // Each picked photo is compressed into a PNG in the root of external storage, named by
            // the current time in milliseconds, and that copy is uploaded instead of the original.
            for (int i = 0; i < mPhotoList.size(); i++) {
                String time = String.valueOf(System.currentTimeMillis());
                ImageTools.compressImage(mPhotoList.get(i).getPhotoPath(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + time + ".png");
                File filr = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + time + ".png");
                // The photo at index choosepicture goes up as thumb_img and the others as picture_
                // plus their index. Example: three photos with choosepicture 1 send picture_0,
                // thumb_img and picture_2.
                if (choosepicture == i) {
                    params.addBodyParameter("thumb_img", filr);
                } else
                    params.addBodyParameter("picture_" + i, filr);
            }
            HttpUtils http=new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://www.house-site.example/api/ues/edit", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    Log.e("conn...", "onStart");
                    pdialogs.show();
                    // The compression notice depends on PublishHouseActivity's static photo list,
                    // not on this activity's mPhotoList.
                    if (PublishHouseActivity.mPhotoList.size() > 0) {
                        Toast.makeText(EditerHouseActivity.this, "图片过大，正在压缩...", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Progress text is shown only when a video is attached; without a video the
                    // dialog keeps its initial message.
                    if (vediopath != null && vediopath != "") {
                        if (isUploading) {
                            // Percent is current over total times 100, cast to int. Example: 512
                            // of 1024 bytes shows 50%, and at 100% the text changes to the
                            // data-submission message.
                            if ((int) ((current * 1.0 / total) * 100.0) == 100) {
                                pdialogs.setMessage("正在提交数据...");
                            } else
                                pdialogs.setMessage("正在上传视频..." + (int) ((current * 1.0 / total) * 100.0) + "%");
                            Log.e("upload...", current * 1.0 / total * 100.0 + "%");
                        } else {
                            Log.e("reply...", current * 1.0 / total * 100.0 + "%");
                        }
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String response = responseInfo.result;
                    Log.e("responseInfo...", responseInfo.result);
                    // A reply containing "error" counts as saved only when it carries "status":108
                    // or its status is "1"; otherwise the no-file toast is shown. Other replies
                    // show the server's msg and finish on status "1".
                    if (response.indexOf("error") > -1) {
                        if ((response.indexOf("\"status\":108") > -1) || ConstantUtil.getJsonObject(response).optString("status").equals("1")) {
                            Toast.makeText(EditerHouseActivity.this, "修改房源成功", Toast.LENGTH_SHORT).show();
                            EditerHouseActivity.this.finish();
                        } else
                            Toast.makeText(EditerHouseActivity.this, "没有选择上传文件", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jsonObject = ConstantUtil.getJsonObject(response);
                        if (jsonObject.optString("status").equals("1")) {
                            Toast.makeText(EditerHouseActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            EditerHouseActivity.this.finish();
                        } else Toast.makeText(EditerHouseActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // The dialog and the submit button are reset after every reply, including the
                    // ones that just finished the activity.
                    pdialogs.dismiss();
                    submit.setEnabled(true);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("conn...", "onStart");
                    pdialogs.dismiss();
                    submit.setEnabled(true);
                }
            });
        }else { Toast.makeText(this,"请选择地图标注",Toast.LENGTH_SHORT).show(); submit.setEnabled(true); }
    }



    /**
     * Saves a rental listing; the flow matches volle_post_es, with the urgent flag sent as
     * urgent_rent and some fields under rental keys.
     */
    private void volle_post_zf(){

        if(lat!=0&&lnt!=0) {
            RequestParams params=new RequestParams();
            params.addBodyParameter("id",houseid);
            params.addBodyParameter("biaoti",biaoti);
            params.addBodyParameter("quyu",quyu);
            params.addBodyParameter("zone",diqu);
            params.addBodyParameter("dizhi",dizhi);
            params.addBodyParameter("vill_id",xiaoqu1.getTag()!=null&&!xiaoqu1.getTag().toString().equals("")?xiaoqu1.getTag().toString():xiaoqu);
            params.addBodyParameter("lat",""+lat);
            params.addBodyParameter("lnt",""+lnt);
            params.addBodyParameter("room",room);
            params.addBodyParameter("hall",hall);
            params.addBodyParameter("toilet",toilte);
            params.addBodyParameter("mianji",mianji);
            params.addBodyParameter("renovation",zhuangxiu);
            params.addBodyParameter("urgent_rent",urgent+"");
            params.addBodyParameter("direction",chaoxiang);
            params.addBodyParameter("floor",louceng);
            params.addBodyParameter("lccs",ceng);
            params.addBodyParameter("years",years);
            params.addBodyParameter("zujin_soujia",prices);
            // These keys mirror the load in volley_zf: because1 goes as liangdian, the peitao1
            // text as introduce, huxingtell as reason and maidian1 as peitao, so each value
            // returns to the key it came from.
            params.addBodyParameter("liangdian",because);
            params.addBodyParameter("introduce",zhoubian);
            params.addBodyParameter("reason",jieshao);
            params.addBodyParameter("peitao",maidian);
            params.addBodyParameter("traffic",jiaotong);
            params.addBodyParameter("youkuUrl",webvediopath);
            params.addBodyParameter("site_id",PreUtil.getString(EditerHouseActivity.this, "site_id", "106"));
            params.addBodyParameter("p_id",PreUtil.getString(EditerHouseActivity.this, "site_id", "106"));
            params.addBodyParameter("token", PreUtil.getString(EditerHouseActivity.this, "token", ""));
            if(!vediopath.equals("")&&vediopath!=null){
                File filrs=new File(vediopath);
                params.addBodyParameter("video_upload",filrs);
                Log.e("vediomap",vediopath.toString());
            }
            for (int i = 0; i < mPhotoList.size(); i++) {
                String time = String.valueOf(System.currentTimeMillis());
                ImageTools.compressImage(mPhotoList.get(i).getPhotoPath(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + time + ".png");
                File filr = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + time + ".png");
                if (choosepicture == i) {
                    params.addBodyParameter("thumb_img", filr);
                } else
                    params.addBodyParameter("picture_" + i, filr);
            }
            HttpUtils http=new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://www.house-site.example/api/uzf/edit", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    Log.e("conn...","onStart");
                    pdialogs.show();
                    if(PublishHouseActivity.mPhotoList.size()>0){
                        Toast.makeText(EditerHouseActivity.this, "图片过大，正在压缩...", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if(vediopath!=null&&vediopath!=""){
                            if(isUploading) {
                                if ((int) ((current * 1.0/total)*100.0) == 100) {
                                    pdialogs.setMessage("正在提交数据...");
                            }else pdialogs.setMessage("正在上传视频..." +(int)((current * 1.0/total)*100.0)+"%");
                          Log.e("upload...",current*1.0/total*100.0+"%");
                            }else{
                              Log.e("reply...",current*1.0/total*100.0+"%");
                          }
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String response=responseInfo.result;
                    Log.e("responseInfo...",responseInfo.result);
                    if(response.indexOf("error")>-1){
                        if((response.indexOf("\"status\":108")>-1)||ConstantUtil.getJsonObject(response).optString("status").equals("1")){
                            Toast.makeText(EditerHouseActivity.this, "修改房源成功", Toast.LENGTH_SHORT).show();
                            EditerHouseActivity.this.finish();
                        }else  Toast.makeText(EditerHouseActivity.this, "没有选择上传文件", Toast.LENGTH_SHORT).show();
                    }else{
                        JSONObject jsonObject=ConstantUtil.getJsonObject(response);
                        if(jsonObject.optString("status").equals("1")){
                            Toast.makeText(EditerHouseActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                            EditerHouseActivity.this.finish();
                        }else  Toast.makeText(EditerHouseActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                    }
                    pdialogs.dismiss();
                    submit.setEnabled(true);
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("conn...","onStart");
                    pdialogs.dismiss();
                    submit.setEnabled(true);
                }
            });
        }else { Toast.makeText(this,"请选择地图标注",Toast.LENGTH_SHORT).show(); submit.setEnabled(true); }

    }

    /**
     * Saves a type 3 listing; the flow matches volle_post_es, but the building is plain text and
     * the group_prefer value is included.
     */
    private void volle_post_th(){
        if(lat!=0&&lnt!=0) {
            RequestParams params=new RequestParams();
            params.addBodyParameter("id",houseid);
            params.addBodyParameter("biaoti",biaoti);
            params.addBodyParameter("quyu",quyu);
            params.addBodyParameter("zone",diqu);
            // The building is sent as typed text under "buliding"; no village id is sent for this
            // type.
            params.addBodyParameter("buliding",xiaoqu);
            params.addBodyParameter("dizhi",dizhi);
            params.addBodyParameter("lat",""+lat);
            params.addBodyParameter("lnt",""+lnt);
            params.addBodyParameter("room",room);
            params.addBodyParameter("hall",hall);
            params.addBodyParameter("toilet",toilte);
            params.addBodyParameter("mianji",mianji);
            params.addBodyParameter("renovation",zhuangxiu);
            params.addBodyParameter("direction",chaoxiang);
            params.addBodyParameter("floor",louceng);
            params.addBodyParameter("lccs",ceng);
            params.addBodyParameter("years",years);
            params.addBodyParameter("zujin_soujia",prices);
            // youhui is filled by get_message2 only when publisTag is 3, which is always the case
            // when this method runs.
            params.addBodyParameter("group_prefer",youhui);
            params.addBodyParameter("sell_point",maidian);
            params.addBodyParameter("introduce",jieshao);
            params.addBodyParameter("taxes",shuifei);
            params.addBodyParameter("reason",because);
            params.addBodyParameter("peitao",zhoubian);
            params.addBodyParameter("traffic",jiaotong);
            params.addBodyParameter("s_introduce",xuequ);
            params.addBodyParameter("youkuUrl",webvediopath);
            params.addBodyParameter("site_id",PreUtil.getString(EditerHouseActivity.this, "site_id", "106"));
            params.addBodyParameter("p_id",PreUtil.getString(EditerHouseActivity.this, "site_id", "106"));
            params.addBodyParameter("token", PreUtil.getString(EditerHouseActivity.this, "token", ""));
            if(!vediopath.equals("")&&vediopath!=null){
                File filrs=new File(vediopath);
                params.addBodyParameter("video_upload",filrs);
                Log.e("vediomap",vediopath.toString());
            }
            for (int i = 0; i < mPhotoList.size(); i++) {
                String time = String.valueOf(System.currentTimeMillis());
                ImageTools.compressImage(mPhotoList.get(i).getPhotoPath(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + time + ".png");
                File filr = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + time + ".png");
                if (choosepicture == i) {
                    params.addBodyParameter("thumb_img", filr);
                } else
                    params.addBodyParameter("picture_" + i, filr);
            }
            HttpUtils http=new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://www.house-site.example/api//Uth/edit", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    Log.e("conn...","onStart");
                    pdialogs.show();
                    if(PublishHouseActivity.mPhotoList.size()>0){
                        Toast.makeText(EditerHouseActivity.this, "图片过大，正在压缩...", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if(vediopath!=null&&vediopath!=""){
                        if(isUploading) {
                            if ((int) ((current * 1.0/total)*100.0) == 100) {
                                pdialogs.setMessage("正在提交数据...");
                            }else pdialogs.setMessage("正在上传视频..." +(int)((current * 1.0/total)*100.0)+"%");
                            Log.e("upload...",current*1.0/total*100.0+"%");
                        }else{
                            Log.e("reply...",current*1.0/total*100.0+"%");
                        }
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String response=responseInfo.result;
                    Log.e("responseInfo...",responseInfo.result);
                    if(response.indexOf("error")>-1){
                        if((response.indexOf("\"status\":108")>-1)||ConstantUtil.getJsonObject(response).optString("status").equals("1")){
                            Toast.makeText(EditerHouseActivity.this, "修改房源成功", Toast.LENGTH_SHORT).show();
                            EditerHouseActivity.this.finish();
                        }else  Toast.makeText(EditerHouseActivity.this, "没有选择上传文件", Toast.LENGTH_SHORT).show();
                    }else{
                        JSONObject jsonObject=ConstantUtil.getJsonObject(response);
                        if(jsonObject.optString("status").equals("1")){
                            Toast.makeText(EditerHouseActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                            EditerHouseActivity.this.finish();
                        }else  Toast.makeText(EditerHouseActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                    }
                    pdialogs.dismiss();
                    submit.setEnabled(true);
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("conn...","onStart");
                    pdialogs.dismiss();
                    submit.setEnabled(true);
                }
            });
        }else { Toast.makeText(this,"请选择地图标注",Toast.LENGTH_SHORT).show(); submit.setEnabled(true); }

    }

    /**
     * Copies form l2 into the xf_ fields. Emptiness is tested on the untrimmed text while the
     * stored value is trimmed, so a field of only spaces is stored as "". Chooser fields store
     * their tag ids.
     */
    private void get_message(){
        if(!housename2.getText().toString().trim().equals("")&&housename2.getText().toString().trim()!=null){
            xf_biaoti=housename2.getText().toString().trim();
        }else xf_biaoti="";
        if(!are2.getText().toString().equals("")&&are2.getText().toString()!=null){
            // Area, zone, property type, building feature and renovation send the id from the tag,
            // set either by the loader or by the chooser.
            xf_quyu=are2.getTag().toString();
        }else xf_quyu="";
        if(!diqu2.getText().toString().equals("")&&diqu2.getText().toString()!=null){
            xf_zone=diqu2.getTag().toString();
        }else xf_zone="";
        if(!address2.getText().toString().equals("")&&address2.getText().toString()!=null){
            xf_dizhi=address2.getText().toString().trim();
        }else xf_dizhi="";
        if(!mianji2.getText().toString().equals("")&&mianji2.getText().toString()!=null){
            xf_mianji=mianji2.getText().toString().trim();
        }else xf_mianji="";
        if(!wuyestyle2.getText().toString().equals("")&&wuyestyle2.getText().toString()!=null){
            xf_wuyestyle=wuyestyle2.getTag().toString();
        }else xf_wuyestyle="";
        if(!strattime2.getText().toString().equals("")&&strattime2.getText().toString()!=null){
            xf_satrtime=strattime2.getText().toString().trim();
        }else xf_satrtime="";
        if(!housestyle2.getText().toString().equals("")&&housestyle2.getText().toString()!=null){
            xf_tese=housestyle2.getTag().toString();
        }else xf_tese="";
        if(!tuangou2.getText().toString().equals("")&&tuangou2.getText().toString()!=null){
            xf_youhui=tuangou2.getText().toString().trim();
        }else xf_youhui="";
        if(!junjia2.getText().toString().equals("")&&junjia2.getText().toString()!=null){
            xf_price=junjia2.getText().toString().trim();
        }else xf_price="";
        if(!tell2.getText().toString().equals("")&&tell2.getText().toString()!=null){
            xf_tel=tell2.getText().toString().trim();
        }else xf_tel="";
        if(!address22.getText().toString().equals("")&&address22.getText().toString()!=null){
            xf_xaddress=address22.getText().toString().trim();
        }else xf_xaddress="";
        if(!saleaddress2.getText().toString().equals("")&&saleaddress2.getText().toString()!=null){
            xf_saddress=saleaddress2.getText().toString().trim();
        }else xf_saddress="";
        if(!kaifashang2.getText().toString().equals("")&&kaifashang2.getText().toString()!=null){
            xf_kaifashang=kaifashang2.getText().toString().trim();
        }else xf_kaifashang="";
        if(!wuyegongsi22.getText().toString().equals("")&&wuyegongsi22.getText().toString()!=null){
            xf_wuyecompy=wuyegongsi22.getText().toString().trim();
        }else xf_wuyecompy="";
        if(!starttime22.getText().toString().equals("")&&starttime22.getText().toString()!=null){
            xf_newopen=starttime22.getText().toString().trim();
        }else xf_newopen="";
        if(!fasthouse22.getText().toString().equals("")&&fasthouse22.getText().toString()!=null){
            xf_fasthouse=fasthouse22.getText().toString().trim();
        }else xf_fasthouse="";
        if(!rongilv22.getText().toString().equals("")&&rongilv22.getText().toString()!=null){
            xf_rongjilv=rongilv22.getText().toString().trim();
        }else xf_rongjilv="";
        if(!nianxian22.getText().toString().equals("")&&nianxian22.getText().toString()!=null){
            xf_nianxian=nianxian22.getText().toString().trim();
        }else xf_nianxian="";
        if(!hushu22.getText().toString().equals("")&&hushu22.getText().toString()!=null){
            xf_hushu=hushu22.getText().toString().trim();
        }else xf_hushu="";
        if(!wuyemoney22.getText().toString().equals("")&&wuyemoney22.getText().toString()!=null){
            xf_wuyemoney=wuyemoney22.getText().toString().trim();
        }else xf_wuyemoney="";
        if(!chewei22.getText().toString().equals("")&&chewei22.getText().toString()!=null){
            xf_chewei=chewei22.getText().toString().trim();
        }else xf_chewei="";
        if(!gongnua22.getText().toString().equals("")&&gongnua22.getText().toString()!=null){
            xf_gongnuan=gongnua22.getText().toString().trim();
        }else xf_gongnuan="";
        if(!zhuanxiu22.getText().toString().equals("")&&zhuanxiu22.getText().toString()!=null){
            xf_zhuangxiu=zhuanxiu22.getTag().toString();
        }else xf_zhuangxiu="";
        if(!shuidian22.getText().toString().equals("")&&shuidian22.getText().toString()!=null){
            xf_shuudian=shuidian22.getText().toString().trim();
        }else xf_shuudian="";
        if(!jianzhu22.getText().toString().equals("")&&jianzhu22.getText().toString()!=null){
            xf_jianzhu=jianzhu22.getText().toString().trim();
        }else xf_jianzhu="";
        if(!likenot22.getText().toString().equals("")&&likenot22.getText().toString()!=null){
            xf_likenot=likenot22.getText().toString().trim();
        }else xf_likenot="";
        if(!aress22.getText().toString().equals("")&&aress22.getText().toString()!=null){
            xf_zhanarea=aress22.getText().toString().trim();
        }else xf_zhanarea="";
        if(!room2.getText().toString().equals("")&&room2.getText().toString()!=null){
            xf_room=room2.getText().toString().trim();
        }else xf_room="";
        if(!hall2.getText().toString().equals("")&&hall2.getText().toString()!=null){
            xf_hall=hall2.getText().toString().trim();
        }else xf_hall="";
        if(!toilet2.getText().toString().equals("")&&toilet2.getText().toString()!=null){
            xf_toilet=toilet2.getText().toString().trim();
        }else xf_toilet="";
        if(!lvhua22.getText().toString().equals("")&&lvhua22.getText().toString()!=null){
            xf_lvhua=lvhua22.getText().toString().trim();
        }else xf_lvhua="";
    }
    /**
     * Saves a new-house listing. It builds a file map of the compressed photos and row images,
     * joins each layout column into a comma-separated string in row order, adds the listing
     * fields, and posts everything from an AsyncTask with HttpUtil.doFilePost.
     */
    private void volle_post_new(){
         HashMap<String, File> map = new HashMap<String, File>();
        for (int i = 0; i < mPhotoList.size(); i++) {
            String time = String.valueOf(System.currentTimeMillis());
            ImageTools.compressImage(mPhotoList.get(i).getPhotoPath(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + time + ".png");
            File filr = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + time + ".png");
            // Thumbnail choice works as in the other post methods: index choosepicture becomes
            // thumb_img and the rest become picture_ plus their index.
            if (choosepicture == i) {
                map.put("thumb_img", filr);
            } else
                map.put("picture_" + i, filr);
        }

        String h_floor="";
        String h_room="";
        String h_hall="";
        String h_toilter="";
        String h_mianjia="";
        String h_salestatus="";
        String h_oration="";
        String h_price="";
        String house_id="";
        // Rows are read in list order; a row with a picked image also adds a huxing_ file keyed by
        // its current index, so after a deletion the indexes follow the remaining rows.
        for(int i=0;i<list.size();i++){
            if(list.get(i).path!=null&&!list.get(i).path.equals("")){
                map.put("huxing_" + i, new File(list.get(i).path));
            }
            // The first row starts each string and every later row adds a comma and then its
            // value, so each column has one slot per row. Example: rooms 3 and 2 give "3,2"; an
            // empty second value gives "3,".
            if(i==0){
                h_room=list.get(i).room2.getText().toString();
                h_hall=list.get(i).hall2.getText().toString();
                h_toilter=list.get(i).toilte2.getText().toString();
                h_mianjia=list.get(i).mianji22.getText().toString();
                if(list.get(i).salestatus2.getText().toString()!=null&&!list.get(i).salestatus2.getText().toString().equals("")){
                    h_salestatus=list.get(i).salestatus2.getTag().toString();
                }else h_salestatus="";
                if(list.get(i).chaoxiang2.getText().toString()!=null&&!list.get(i).chaoxiang2.getText().toString().equals("")){
                    h_oration=list.get(i).chaoxiang2.getTag().toString();
                }else h_oration="";
                h_price=list.get(i).countprice2.getText().toString();
                h_floor=list.get(i).floor2.getText().toString().trim();
                if(list.get(i).room2.getTag()!=null&&!list.get(i).room2.getTag().toString().equals("")){
                    house_id=list.get(i).room2.getTag().toString();
                }else house_id="";
            }else {
                h_room+=",";
                h_hall+=",";
                h_toilter+=",";
                h_mianjia+=",";
                h_floor+=",";
                h_oration+=",";
                h_salestatus+=",";
                h_price+=",";
                h_room+=list.get(i).room2.getText().toString();
                h_hall+=list.get(i).hall2.getText().toString();
                h_toilter+=list.get(i).toilte2.getText().toString();
                h_mianjia+=list.get(i).mianji22.getText().toString();
                if(list.get(i).salestatus2.getText().toString()!=null&&!list.get(i).salestatus2.getText().toString().equals("")){
                    h_salestatus+=list.get(i).salestatus2.getTag().toString();
                }else h_salestatus+="";
                if(list.get(i).chaoxiang2.getText().toString()!=null&&!list.get(i).chaoxiang2.getText().toString().equals("")){
                    h_oration+=list.get(i).chaoxiang2.getTag().toString();
                }else h_oration+="";
                h_price+=list.get(i).countprice2.getText().toString();
                h_floor+=list.get(i).floor2.getText().toString().trim();
                // Layout ids follow the same slot rule. Example: a loaded row with id 12 followed
                // by a hand-added row gives "12,".
                if(list.get(i).room2.getTag()!=null&&!list.get(i).room2.getTag().toString().equals("")){
                    house_id+=","+list.get(i).room2.getTag().toString();
                }else house_id+=",";
            }
        }
        Log.e("room",h_room);
        Log.e("hall",h_hall);
        Log.e("toilter",h_toilter);
        Log.e("area",h_mianjia);
        Log.e("sale",h_salestatus);
        Log.e("orat",h_oration);
        Log.e("pric",h_price);
        Log.e("layout",house_id);
        Log.e("floor",h_floor);
        Log.e("map",map.toString());
        // Nothing is sent without a map point; submit is enabled again and a toast asks for one.
        if(lat!=0&&lnt!=0) {
            Log.e("biaoti", xf_biaoti);
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("id",houseid);
            hashMap.put("biaoti", xf_biaoti);
            hashMap.put("quyu", xf_quyu);
            hashMap.put("zone", xf_zone);
            hashMap.put("dizhi", xf_dizhi);
            hashMap.put("zujin_soujia", xf_price);
            hashMap.put("lat", "" + lat);
            hashMap.put("lnt", "" + lnt);
            hashMap.put("dianhua", xf_tel);
            hashMap.put("room", xf_room);
            hashMap.put("hall", xf_hall);
            hashMap.put("toilet", xf_toilet);
            hashMap.put("property_type", xf_wuyestyle);
            hashMap.put("opening_time", xf_satrtime);
            hashMap.put("group_prefer", xf_youhui);
            hashMap.put("project_addr", xf_xaddress);
            hashMap.put("plan_num", xf_hushu);
            hashMap.put("sales_addr", xf_saddress);
            hashMap.put("property_costs", xf_wuyemoney);
            hashMap.put("developer", xf_kaifashang);
            hashMap.put("car_num", xf_chewei);
            hashMap.put("property_compy", xf_wuyecompy);
            hashMap.put("heating", xf_gongnuan);
            hashMap.put("latest_opening", xf_newopen);
            hashMap.put("water_ele_gas", xf_shuudian);
            hashMap.put("earliest_others", xf_fasthouse);
            hashMap.put("building_type", xf_jianzhu);
            hashMap.put("plot_ratio", xf_rongjilv);
            hashMap.put("aversion_facilities", xf_likenot);
            hashMap.put("period_of_pro", xf_nianxian);
            hashMap.put("area_covered", xf_zhanarea);
            hashMap.put("greening_rate", xf_lvhua);
            hashMap.put("builtup_area", xf_mianji);
            hashMap.put("building_feature", xf_tese);
            hashMap.put("renovation", xf_zhuangxiu);
            // The underscore-prefixed keys carry the per-row comma lists built above, one slot per
            // layout row.
            hashMap.put("_orientation", h_oration);
            hashMap.put("_sale_status", h_salestatus);
            hashMap.put("_layout_id", house_id);
            hashMap.put("_room", h_room);
            hashMap.put("_hall", h_hall);
            hashMap.put("_toilet", h_toilter);
            hashMap.put("_area", h_mianjia);
            hashMap.put("_total", h_price);
            hashMap.put("_floor", h_floor);
            hashMap.put("site_id", PreUtil.getString(EditerHouseActivity.this, "site_id", "106"));
            hashMap.put("token", PreUtil.getString(this, "token", ""));

            // The task is kept in the task field so onCancel can cancel it; the pre and post steps
            // run on the main thread and the upload runs in the background.
            task= new AsyncTask<Object, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Log.e("上传", map.toString());
                    pdialogs.show();
                    if(mPhotoList.size()>0){
                        Toast.makeText(EditerHouseActivity.this, "图片过大，正在压缩...", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // A null result means doFilePost threw an IOException or returned nothing; the
                    // dialog closes and a failure toast is shown.
                    if(s==null){
                        pdialogs.dismiss();
                        submit.setEnabled(true);
                        Toast.makeText(EditerHouseActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.e("结果", s);
                    pdialogs.dismiss();
                    submit.setEnabled(true);
                    // A reply containing "error" counts as success only when its status is "1";
                    // any other reply shows the server's msg and finishes when its status is "1".
                    if(s.indexOf("error")>-1){
                        if(ConstantUtil.getJsonObject(s).optString("status").equals("1")){
                            Toast.makeText(EditerHouseActivity.this,"修改新房, 房源成功",Toast.LENGTH_SHORT).show();
                            EditerHouseActivity.this.finish();
                        }
                        else  Toast.makeText(EditerHouseActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                    }else{
                        JSONObject jsonObject=ConstantUtil.getJsonObject(s);
                        if(jsonObject.optString("status").equals("1")){
                            Toast.makeText(EditerHouseActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                            EditerHouseActivity.this.finish();
                        }else  Toast.makeText(EditerHouseActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                protected String doInBackground(Object... params) {
                    // Runs on a background thread; an IOException is logged and turns into a null
                    // result for onPostExecute.
                    String respose = null;
                    try {
                        respose = HttpUtil.doFilePost("https://www.house-site.example/api/ct/edit", hashMap, map);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return respose;
                }
            }.execute();

        }else { Toast.makeText(this,"请选择地图标注",Toast.LENGTH_SHORT).show(); submit.setEnabled(true); }
    }
    /**
     * Both branches rebuild the popup, so every chooser opens with a new popup and a new
     * popuwindowAdapter.
     */
    private void getPopWindow() {
        if (popup != null) {
            initPopup();
        } else {
            initPopup();
        }
    }

    /**
     * Builds the shared chooser popup; its list sends item taps to this activity's onItemClick,
     * which tells them apart from grid taps by the parent id R.id.listview.
     */
    private void initPopup() {

        View view = getLayoutInflater().inflate(R.layout.popuwindow_item3, null);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        popuwindowAdapter = new PopuwindowAdapterList(this, 1, "筛选");
        listView.setAdapter(popuwindowAdapter);
        // Full-screen and focusable; the empty background drawable lets outside touches and the
        // back key close it.
        popup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // Touches on the popup's background close it; taps on list rows go to the list itself.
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

    /**
     * Item taps for the photo grids, the chooser popup and the server image grids are sent here
     * and told apart by the parent view's id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        switch (parent.getId()){
            case R.id.myGrid1:
            case R.id.myGrid:
               chooseTag = 1;
              Log.e("点点：",position+"-------"+mPhotoList.size());
                    // A position equal to the photo count is taken as the cell after the last
                    // photo, which opens the picker for several photos.
                    if (position == mPhotoList.size()) {
                        initCamer();
                        photoDialog = new PhotoDialog("选择照片");
                        photoDialog.setOnChooseListener(this);
                        photoDialog.show(getSupportFragmentManager(), "1");
                        initImageLoader(this);
                    } else {
                        // Tapping a photo toggles its check mark and records its index as the
                        // thumbnail; marks on other cells are not cleared here, and choosepicture
                        // holds only the last tapped index.
                        ImageView gou = (ImageView) view.findViewById(R.id.gou);
                        if (gou.getVisibility() == View.VISIBLE) {
                            gou.setVisibility(View.GONE);
                            // Unmarking resets the thumbnail index to 0, so the first photo
                            // becomes the thumbnail.
                            choosepicture = 0;
                        } else {
                            gou.setVisibility(View.VISIBLE);
                            choosepicture = position;
                        }
                    }
               break;
                // Tag, set by onClick when it opened the popup, picks the field that receives the
                // chosen name as text and its id as tag.
                case R.id.listview:
                switch (Tag) {
                    case 1:
                        are1.setText(popuwindowAdapter.getList().get(position).getPname());
                        are1.setTag(popuwindowAdapter.getList().get(position).getId());
                        quyuname=popuwindowAdapter.getList().get(position).getPname();
                        popup.dismiss();
                        // Choosing an area refreshes the village list and city name for that area
                        // and sets quyuname, used by the map geocoder.
                        volley_qiaoqu(popuwindowAdapter.getList().get(position).getId());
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
                        // Years store the pvalue in both text and tag, matching how the loaders
                        // display years.
                        year1.setText(popuwindowAdapter.getList().get(position).getPvalue());
                        year1.setTag(popuwindowAdapter.getList().get(position).getPvalue());
                        popup.dismiss();
                        break;
                    case 5:
                        are2.setText(popuwindowAdapter.getList().get(position).getPname());
                        are2.setTag(popuwindowAdapter.getList().get(position).getId());
                        quyuname=popuwindowAdapter.getList().get(position).getPname();
                        popup.dismiss();
                        volley_qiaoqu(popuwindowAdapter.getList().get(position).getId());
                        break;
                    case 6:
                        wuyestyle2.setText(popuwindowAdapter.getList().get(position).getPname());
                        wuyestyle2.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup.dismiss();
                        break;
                    case 7:
                        strattime2.setText(popuwindowAdapter.getList().get(position).getPname());
                        strattime2.setTag(popuwindowAdapter.getList().get(position).getId());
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
                        xiaoqu1.setText( popuwindowAdapter.getList().get(position).getNames());
                        xiaoqu1.setTag(popuwindowAdapter.getList().get(position).getId());
                        popup.dismiss();
                        break;
                }
            break;
            // Tapping an image already on the server asks the server to delete it by house id and
            // image id.
            case R.id.myGrid22:
            case R.id.myGrid11:
                StringRequest request=new StringRequest(Request.Method.POST, "https://www.house-site.example/api/Public/imageDelete", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("shachu列表",response);
                        // After any reply the entry at the tapped position is removed from
                        // getPhotoList, and the server's msg is shown as a toast.
                        getPhotoList.remove(position);
                        editereadapter.notifyDataSetChanged();
                        JSONObject jsonObject= ConstantUtil.getJsonObject(response);
                        Toast.makeText(EditerHouseActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> map=new HashMap<String, String>();
                        map.put("house_id",houseid);
                        // The image id comes from the adapter's list at the tapped position, when
                        // the request body is built.
                        map.put("image_id",editereadapter.getUserList().get(position).getPhotoId()+"");
                        map.put("token", PreUtil.getString(EditerHouseActivity.this,"token",""));
                        return map;
                    }
                };
                request.setTag("news");
                App.getHttpQueues().add(request);
                App.getHttpQueues().start();
                break;
        }
    }

    /**
     * Fetches the villages of area id and the city name. A status of "0" shows the server message;
     * any other reply sets cityname and, when a village array is present, replaces xiaoqulist.
     */
    private void volley_qiaoqu(final String id ) {
        StringRequest request =new StringRequest(Request.Method.POST, "https://www.house-site.example/api/Public/getVillage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("小区",response);
                JSONObject jsonObject = ConstantUtil.getJsonObject(response);
                // Only "0" is treated as a failure here; a reply without a status also goes to the
                // data branch.
                if(jsonObject.optString("status").equals("0")){
                    Toast.makeText(EditerHouseActivity.this,jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                }else{
                    // cityname is the city part of the map geocode queries, so the map needs this
                    // reply before it can find an address.
                    cityname=jsonObject.optString("city_name");
                        if(jsonObject.optJSONArray("village")!= null){
                            xiaoqulist=JSON.parseArray(jsonObject.optJSONArray("village").toString(),ShaiXuan.class);
                        }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("token", PreUtil.getString(EditerHouseActivity.this,"token",""));
                map.put("id",id);
                return map;
            }
        };
        request.setTag("news");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * Gallery button of PhotoDialog: chooseTag 0 picks one image for a layout row, 1 picks several
     * listing photos, and 2 opens the system video picker with request code 1.
     */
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
                Intent innerIntent = new Intent(Intent.ACTION_PICK);
                innerIntent.setType("video/*");
                Intent wrapperIntent = Intent.createChooser(innerIntent, null);
                startActivityForResult(wrapperIntent, 1);
                break;
        }
        // The dialog is closed after any choice, including a chooseTag value that matches no case.
        photoDialog.dismiss();
    }

    /**
     * Camera button of PhotoDialog: image modes open the GalleryFinal camera, and video mode
     * starts the recorder activity with request code 2.
     */
    @Override
    public void camera() {
        switch (chooseTag) {
            case 0:
            case 1:
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                break;
            case 2:
                // Recorder settings: H.264 compression at 480 by 320, between 1.5 and 60 seconds,
                // 8 to 20 frames per second, with the config passed under the key the recorder
                // activity reads.
                MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                        .doH264Compress(true)
                        .smallVideoWidth(480)
                        .smallVideoHeight(320)
                        .recordTimeMax(60 * 1000)
                        .maxFrameRate(20)
                        .minFrameRate(8)
                        .captureThumbnailsTime(1)
                        .recordTimeMin(1500)
                        .build();
                Intent intent = new Intent(this, MediaRecorderActivity.class);
                intent.putExtra("media_recorder_config_key", config);
                startActivityForResult(intent, 2);
                break;
        }
        photoDialog.dismiss();
    }

    /**
     * Receives the picked or recorded video. Request 1 resolves the picked URI to a file path and
     * checks its size; request 2 takes the recorder's path from the video_uri extra. Either way
     * vediopath is shown in vedio1 and is later uploaded by the post methods.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            Log.e("111111", "" + uri);
            // A URI with an authority is a content URI, so its file path is read from the DATA
            // column through the content resolver; a URI without one is used as a plain file path.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                ContentResolver contentResolver = getContentResolver();
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = contentResolver.query(uri, projection, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                vediopath = cursor.getString(columnIndex);
                cursor.close();
            } else {
                vediopath = uri.getPath();
            }

            File file = new File(vediopath);
            try {
                FileInputStream fis = new FileInputStream(file);
                // 600 MB upper limit for videos
                if (fis.available() > 600 * 1024 * 1024) {
                    // An oversized video clears vediopath, so no video is uploaded, and the user
                    // is told the size and format limit. The limit is 600 × 1024 × 1024 =
                    // 629,145,600 bytes, as reported by available().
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
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The recorder returns the file path in the video_uri extra, and it is used as is
            // without a size check.
            vediopath = data.getStringExtra("video_uri");
            Log.e("拍摄视频路径：", vediopath);
            vedio1.setText(vediopath);
        }
    }

    /**
     * Configures the app-wide Universal Image Loader instance: lower thread priority, one cached
     * size per image, MD5 file names, a 600 MB disc cache and newest-first loading.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so the load threads run at priority 3, below normal UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        config.discCacheSize(600 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }
   /**
    * GalleryFinal result handler. In layout mode the first result becomes the current row's image;
    * otherwise the whole result replaces mPhotoList, since the picker was opened with the current
    * picks already selected.
    */
   private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback=new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                if (chooseTag == 0) {
                    list.get(current_pos).path = resultList.get(0).getPhotoPath();
                    ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), list.get(current_pos).llhuxingimg2, options);
                } else {
                    Log.e("publisgtag",publisTag+"");
                    // New-house mode hides morepicture1 and the other modes hide morepicture2; in
                    // every mode mPhotoList is cleared and refilled and the shared adapter is
                    // refreshed.
                    switch (publisTag) {
                        case 0:
                            morepicture1.setVisibility(View.GONE);
                            mPhotoList.clear();
                            mPhotoList.addAll(resultList);
                            pictureadapter.notifyDataSetChanged();
                            break;
                        case 1:
                        case 2:
                        case 3:
                            morepicture2.setVisibility(View.GONE);
                            mPhotoList.clear();
                            mPhotoList.addAll(resultList);
                            pictureadapter.notifyDataSetChanged();
                            break;
                    }
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(EditerHouseActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds the GalleryFinal setup for each picker opening: up to 9 selections, camera and
     * preview turned on, Glide image loading, and scroll pausing.
     */
    private void initCamer() {

        ThemeConfig themeConfig = ThemeConfig.TITLE;

        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setMutiSelectMaxSize(9)
                .setEnableCamera(true)
                .setEnablePreview(true);

        cn.finalteam.galleryfinal.ImageLoader imageLoader = new GlideImageLoader();
        PauseOnScrollListener pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);
        // The current picks are passed as already selected, so reopening the multi-picker shows
        // them checked and the result holds the full new selection.
        functionConfigBuilder.setSelected(mPhotoList);
        functionConfig = functionConfigBuilder.build();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .build();
        // GalleryFinal keeps this configuration globally until the next init call.
        GalleryFinal.init(coreConfig);
    }

    /**
     * Builds the date picker once for DATE_DIALOG; the activity keeps and reuses it, so its
     * starting date is today's date at the first opening. datatag is read when a date is set, so
     * one dialog serves all three date fields.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                // The calendar supplies the picker's starting year, month and day.
                c = Calendar.getInstance();
                dialog  = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        switch (datatag){
                            case 1:
                                // DatePicker months start at 0, so one is added. Example: month 0
                                // with day 5 in year Y is shown as Y/1/5.
                                strattime2.setText(year + "/" + (month+1) + "/" + dayOfMonth);
                                break;
                            case 2:
                                starttime22.setText(year + "/" + (month+1) + "/" + dayOfMonth);
                                break;
                            case 3:
                                fasthouse22.setText(year + "/" + (month+1) + "/" + dayOfMonth);
                                break;
                            default: break;
                        }
                    }
                },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Sets up the map in the open dialog and geocodes the typed address to center the map and set
     * lat and lnt. If that fails, one area-level query runs and a notice dialog appears; map taps
     * then move the marker and the point.
     */
    private void initMap(){
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        // A new GeoCoder is made for each map dialog, and its listener uses the mBaiduMap of that
        // dialog.
        mSearch=GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详细地址获取不到位置,试图获取区域的位置;区域也获取不到时不再重试
                    if(types==1) return;
                    // Setting types to 1 before the retry keeps a second failure from starting
                    // another query; each failure also opens the canceltts notice dialog.
                    types=1;
                   if(publisTag==0) {
                       mSearch.geocode(new GeoCodeOption().city(cityname)
                               .address(quyuname));
                   }else{
                       mSearch.geocode(new GeoCodeOption().city(cityname)

                               .address(quyuname));
                   }
                    LayoutInflater factory=getLayoutInflater();
                    View layout=factory.inflate(R.layout.canceltts,(ViewGroup)findViewById(R.id.dialog));
                    final android.support.v7.app.AlertDialog dialog=new android.support.v7.app.AlertDialog.Builder(EditerHouseActivity.this)
                            .setView(layout).show();
                    TextView tv=(TextView)layout.findViewById(R.id.ok);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                } else {
                    // 获取地理编码结果
                    double la = geoCodeResult.getLocation().latitude;
                    double lt = geoCodeResult.getLocation().longitude;
                    // Any successful result, including the area fallback, becomes the point that
                    // will be saved.
                    lat=la;
                    lnt=lt;
                    LatLng latlng = new LatLng(la, lt);
                    MapStatus mMapStatus = new MapStatus.Builder().target(latlng).zoom(15).build();
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    mBaiduMap.setMapStatus(mMapStatusUpdate);
                    // A marker is drawn only when the address query itself succeeded; after the
                    // area fallback the map is centered with no marker until the user taps.
                    if(types==0)
                    addMarker(latlng);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }
        });
        Log.e("sssssssssssss",cityname+quyuname+address1.getText().toString().trim()+lat+lnt);
        // The city argument joins cityname and quyuname, and the address comes from the form that
        // is visible: address2 for new houses, address1 for the others.
        if(publisTag==0){
            mSearch.geocode(new GeoCodeOption().city(cityname+quyuname)
                    .address(address2.getText().toString().trim()));
        }else{
            mSearch.geocode(new GeoCodeOption().city(cityname+quyuname)
                    .address(address1.getText().toString().trim()));
        }
        // A tap replaces lat and lnt with the tapped point and moves the marker; tapping a point
        // of interest is not handled.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.e("小区选择的坐标：", latLng.toString());
                lat = latLng.latitude;
                lnt = latLng.longitude;
                addMarker(latLng);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }
    private void addMarker(LatLng point) {
        // Clearing the map first keeps a single marker on it at a time.
        mBaiduMap.clear();
//构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
//构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
//在地图上添加Marker
        mBaiduMap.addOverlay(option);
    }
    /**
     * Pairs with the addActivity call in onCreate by handing this activity to
     * AppManager.finishActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
 }
