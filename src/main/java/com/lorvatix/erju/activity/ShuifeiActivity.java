/*
 * Estimates property taxes and fees from an area and a unit price typed by the user. Two text
 * watchers keep the total field at area times unit price divided by 10000. Radio buttons set the
 * radioQ, only and Stag fields. Three rows open one shared popup list, and onItemClick uses Tag to
 * write the chosen text into status, qieshuiceng or lilv. Ershou or XinFang (chosen by Stag) reads
 * these inputs and labels, computes each amount and writes the results into the same result
 * TextViews.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.adapter.PopuwindowAdapter;
import com.lorvatix.erju.app.AppManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 税费试算
 */
public class ShuifeiActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Created once by initPopup on first use, then reused by all three pickers.
     */
    private PopupWindow popup;
    private LinearLayout llstatus, llqieshuiceng, lllilv,llgongji,yuanjia_rel,total_rel,llshanye;
    private TextView status, qieshuiceng, lilv,textView2,textView6,textView4,textView5,textView7,textView8,qieshui,
            yingyee,yinghuashui,count,gonben,zonhe,heji,textView9;
    private EditText total,yuanjia,mianji,danjia,gujia;
    private Button back,result;
    /**
     * Options for the picker opened most recently; onClick builds it and then hands it to the
     * adapter.
     */
    private String[] suzu;
    private RadioButton ershou,news,yes,no,yes1,no1;
    private ListView listView;
    private PopuwindowAdapter popuwindowAdapter;
    /**
     * Holds one of the two literals that the result case compares. It starts at the value the
     * ershou button sets, so pressing result before choosing a type runs Ershou.
     */
    private String Stag="\u4e8c\u624b\u623f";//显示不同的视图
    /**
     * True by default and flipped only by the yes/no buttons; when false, Ershou charges the flat
     * 3% deed tax whatever the area.
     */
    boolean radioQ = true;//契税是否按面积分档计算
    /**
     * Set by yes1/no1; Ershou reads it only when lilv shows the third term option.
     */
    boolean only = true;//是否是唯一住宅
    /**
     * Written by onClick just before the popup is shown and read by onItemClick; a value matching
     * none of its cases makes the selection do nothing but close the popup.
     */
    private String Tag;//用来区分是 房屋购置年限，计征方式还是房产性质
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the status bar is made translucent and tinted with titlecolor; older
        // versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            //启用状态栏渲染
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);

        }
        // Must run before initView, whose findViewById lookups need this layout.
        setContentView(R.layout.activity_shuifei);

        // Paired with finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags unchanged.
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
        AppManager.getAppManager().finishActivity(this);
    }
    /**
     * Binds every view field and registers this activity as the click listener for six radio
     * buttons, three picker rows, back and result; also attaches the two watchers that keep total
     * in step with mianji and danjia.
     */
    private void initView() {

        ershou = (RadioButton) findViewById(R.id.ershou);//二手房
        news = (RadioButton) findViewById(R.id.news);//新房
        yes = (RadioButton) findViewById(R.id.yes);
        no = (RadioButton) findViewById(R.id.no);
        yes1 = (RadioButton) findViewById(R.id.yes1);//是唯一住宅
        no1 = (RadioButton) findViewById(R.id.no1);//不是唯一住宅
        textView2 = (TextView) findViewById(R.id.textView2);
        textView6 = (TextView) findViewById(R.id.textView6);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView9 = (TextView) findViewById(R.id.textView9);
        textView5 = (TextView) findViewById(R.id.textView5);
        textView8 = (TextView) findViewById(R.id.textView8);
        textView7 = (TextView) findViewById(R.id.textView7);
        qieshui = (TextView) findViewById(R.id.qieshui);
        yingyee = (TextView) findViewById(R.id.yingyee);
        yinghuashui = (TextView) findViewById(R.id.yinghuashui);
        count = (TextView) findViewById(R.id.count);
        gonben = (TextView) findViewById(R.id.gonben);
        zonhe = (TextView) findViewById(R.id.zonhe);
        heji = (TextView) findViewById(R.id.heji);
        ershou.setOnClickListener(this);
        news.setOnClickListener(this);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        yes1.setOnClickListener(this);
        no1.setOnClickListener(this);
        llstatus = (LinearLayout) findViewById(R.id.llstatus);
        llqieshuiceng = (LinearLayout) findViewById(R.id.llqieshuiceng);
        lllilv = (LinearLayout) findViewById(R.id.lllilv);
        llshanye=(LinearLayout)findViewById(R.id.llshanye1);
        llstatus.setOnClickListener(this);
        llqieshuiceng.setOnClickListener(this);
        lllilv.setOnClickListener(this);
        total_rel=(LinearLayout)findViewById(R.id.total_rel);
        yuanjia_rel=(LinearLayout)findViewById(R.id.yuanjia_rel);
        llgongji=(LinearLayout)findViewById(R.id.llgongji);
        gujia=(EditText)findViewById(R.id.gujia);
        danjia=(EditText)findViewById(R.id.danjia);
        total=(EditText)findViewById(R.id.total);
        yuanjia=(EditText)findViewById(R.id.yuanjia);
        qieshuiceng = (TextView) findViewById(R.id.qieshuiceng);
        status = (TextView) findViewById(R.id.status);
        lilv = (TextView) findViewById(R.id.lilv);
        back = (Button) findViewById(R.id.back);
        result = (Button) findViewById(R.id.result);
        back.setOnClickListener(this);
        result.setOnClickListener(this);
        mianji=(EditText)findViewById(R.id.mianji);
        // Total is kept in units of ten thousand: area 100 with unit price 8000 gives 100 × 0.8 =
        // "80.000", which Ershou multiplies back by 10000.
        mianji.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field leaves total unchanged instead of resetting it. An empty unit
                // price is treated as 0, and a lone "." typed first reads as "0.".
                if(s.length()>0){
                    // Inserting into s fires afterTextChanged again with "0.", which then parses
                    // as 0 instead of failing on a bare dot.
                    if(s.toString().equals(".")) s.insert(0,"0");
                    String dj = danjia.getText().toString().trim();
                    if(dj.equals("")){
                        dj="0";
                    }
                    // US symbols keep '.' as the decimal mark, so Double.parseDouble in Ershou can
                    // read total back whatever the device locale.
                    DecimalFormat decimalFormat=new DecimalFormat("0.000",new DecimalFormatSymbols(Locale.US));
                    total.setText(""+(decimalFormat.format(Double.parseDouble(s.toString().trim())*(Double.parseDouble(dj)/10000))));
                }
            }
        });
        danjia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the area watcher: the price is divided first, giving the same value,
                // 8000 / 10000 × 100 = "80.000". An empty area counts as 0, and clearing the price
                // leaves total as it was.
                if(s.length()>0){
                    if(s.toString().equals(".")) s.insert(0,"0");
                    String mj = mianji.getText().toString().trim();
                    if(mj.equals("")){
                        mj="0";
                    }
                    DecimalFormat decimalFormat=new DecimalFormat("0.000",new DecimalFormatSymbols(Locale.US));
                    total.setText(""+(decimalFormat.format(Double.parseDouble(s.toString().trim())/10000*(Double.parseDouble(mj)))));
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The yes/no and yes1/no1 cases change only flags; nothing is recalculated until
            // result or a type button is pressed.
            case R.id.yes:
                radioQ=true;
                break;
            case R.id.ershou:
                // Relabels the six result titles, shows the extra input and result rows, sets
                // Stag, and recalculates at once if both inputs already have text.
                textView2.setText("\u5951\u7a0e\uff08\u5143\uff09");
                textView6.setText("\u8425\u4e1a\u7a0e\uff08\u5143\uff09");
                textView4.setText("\u5370\u82b1\u7a0e\uff08\u5143\uff09");
                textView9.setText("\u4e2a\u4eba\u6240\u5f97\u7a0e\uff08\u5143\uff09");
                textView5.setText("\u5de5\u672c\u5370\u82b1\u7a0e\uff08\u5143\uff09");
                textView8.setText("\u7efc\u5408\u5730\u4ef7\u6b3e\uff08\u5143\uff09");
                textView7.setVisibility(View.VISIBLE);
                heji.setVisibility(View.VISIBLE);
                llstatus.setVisibility(View.VISIBLE);
                llqieshuiceng.setVisibility(View.VISIBLE);
                total_rel.setVisibility(View.VISIBLE);
                lllilv.setVisibility(View.VISIBLE);
                yuanjia_rel.setVisibility(View.VISIBLE);
                llgongji.setVisibility(View.VISIBLE);
                llshanye.setVisibility(View.VISIBLE);
                Stag = "\u4e8c\u624b\u623f";
                if (!mianji.getText().toString().equals("")&&!danjia.getText().toString().equals("")) { //判断面积和单价是否为空
                    Ershou();
                }
                break;
            case R.id.news:
                // Relabels the titles and hides the rows that XinFang does not use; XinFang writes
                // into the same result views as Ershou.
                textView2.setText("\u623f\u6b3e\u603b\u989d\uff08\u5143\uff09");
                textView6.setText("\u5370\u82b1\u7a0e\uff08\u5143\uff09");
                textView4.setText("\u516c\u8bc1\u8d39\uff08\u5143\uff09");
                textView9.setText("\u5951\u7a0e\uff08\u5143\uff09");
                textView5.setText("\u59d4\u6258\u529e\u7406\u4ea7\u6743\u624b\u7eed\u8d39\uff08\u5143\uff09");
                textView8.setText("\u623f\u5c4b\u4e70\u5356\u624b\u7eed\u8d39\uff08\u5143\uff09");
                textView7.setVisibility(View.GONE);
                heji.setVisibility(View.GONE);
                Stag = "\u65b0\u623f";
                llstatus.setVisibility(View.GONE);
                llqieshuiceng.setVisibility(View.GONE);
                total_rel.setVisibility(View.GONE);
                lllilv.setVisibility(View.GONE);
                yuanjia_rel.setVisibility(View.GONE);
                llgongji.setVisibility(View.GONE);
                llshanye.setVisibility(View.GONE);
                if (!mianji.getText().toString().equals("")&&!danjia.getText().toString().equals("")) { //判断面积和单价是否为空
                    XinFang();
                }
                break;
            case R.id.llstatus:
                // Each picker case sets Tag and suzu first, so onItemClick can tell which field
                // the chosen row belongs to.
                Tag = "\u623f\u4ea7\u6027\u8d28";
                suzu = new String[]{
                        "\u666e\u901a\u4f4f\u5b85", "\u975e\u666e\u901a\u4f4f\u5b85", "\u7ecf\u6d4e\u9002\u7528\u623f"
                };
                // Leaves popup non-null before showAtLocation: the first call builds it and later
                // calls close the copy that may still be showing.
                getPopWindow();
                popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                // The list is swapped after showing, so one popup presents whichever option set
                // was asked for.
                popuwindowAdapter.setList(suzu);
                break;

            case R.id.llqieshuiceng:
                Tag = "\u8ba1\u5f81\u65b9\u5f0f";
                suzu = new String[]{
                        "\u603b\u4ef7", "\u5dee\u4ef7"
                };
                getPopWindow();
                popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(suzu);
                break;

            case R.id.lllilv:
                Tag = "\u623f\u5c4b\u8d2d\u7f6e\u5e74\u9650";
                suzu = new String[]{
                        "2\u5e74\u4ee5\u5185", "2\u5e74~5\u5e74", "5\u5e74\u4ee5\u4e0a"
                };
                getPopWindow();
                popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(suzu);
                break;
            case R.id.no:
                radioQ=false;
                break;
            case R.id.yes1:
                only=true;
                break;
            case R.id.no1:
                only=false;
                break;
            case R.id.result:
            // Only the raw area and price text is checked. Ershou also parses total, which the
            // watchers fill from these two fields.
            if((mianji.getText().toString().equals("")||danjia.getText().toString().equals(""))){
                Toast.makeText(this,"\u8bf7\u8f93\u5165\u9762\u79ef\u548c\u5355\u4ef7",Toast.LENGTH_SHORT).show();
            }else {
                // Matches the two literals that the ershou and news cases store in Stag.
                if(Stag.equals("\u4e8c\u624b\u623f")){
                    Ershou();
                }else if(Stag.equals("\u65b0\u623f")){
                    XinFang();
                }
            }
                break;




        }
    }
    /**
     * 计算二手房的税费
     */
    private void Ershou(){
        // Works in yuan. zj and yj are rebuilt from ten-thousand units, while the rates apply to
        // zj, the total price, rather than to the area or unit price directly.
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        double mj=Double.parseDouble(mianji.getText().toString().trim());//面积
        // total 80.000 gives zj = 800000.
        double zj=Double.parseDouble(total.getText().toString().trim())*10000;//总价

        double dj=Double.parseDouble(danjia.getText().toString().trim());//单价
        // yj stays 0 when yuanjia is empty, so a difference-based income tax then takes 20% of the
        // whole zj.
        double yj=0;//原价
        if(!yuanjia.getText().toString().trim().equals("")){
            yj=Double.parseDouble(yuanjia.getText().toString().trim())*10000;//原价
        }
        double esfqs = 0d;//契税
        double esfyys = 0d;//营业税
        double esfyhs = 0d;//印花税
        double esfgrs = 0d;//个人所得税
        // Fixed 5 yuan, added to the sum on every path.
        double esfgbs = 5.00d;//工本印花税:5元
        double esfzh=0d;//综合地价款
        double esfhj= 0d;//合计
        // Text matching none of the three cases leaves every amount at 0 except esfgbs, so the sum
        // shown is 5.00.
        switch (status.getText().toString()) {
            case "\u666e\u901a\u4f4f\u5b85":
                //契税
                if(radioQ){
                    if(mj<90){
                        esfqs=(zj*1)/100;
                    }else if(mj>=90&& mj<145){
                        esfqs=(zj*1.5)/100;
                    }else {
                        esfqs=(zj*3)/100;
                    }

                }else {
                    esfqs=(zj*3)/100;
                }
                //营业税
                if(lilv.getText().toString().equals("2\u5e74\u4ee5\u5185")){
                    esfyys=((zj*5.6))/100;
                }else {
                    esfyys=0;
                }
                //个人所得税
                if(lilv.getText().toString().equals("5\u5e74\u4ee5\u4e0a")){
                    if(only){//是唯一住宅
                        esfgrs=0;
                    }else {
                        // Only the exact "total" option text selects 1% of zj. Any other text takes
                        // 20% of zj less the original price.
                        if(qieshuiceng.getText().toString().equals("\u603b\u4ef7")){
                            esfgrs=(zj*1)/100;
                        }else{
                            esfgrs=((zj-yj)*20)/100;//20%
                        }
                    }

                }else{
                    //个人所得税有总价或差价的不同计算公式
                    if(qieshuiceng.getText().toString().equals("\u603b\u4ef7")){
                        esfgrs=(zj*1)/100;
                    }else{
                        esfgrs=((zj-yj)*20)/100;//20%
                    }
                }
                break;
            // For this type the deed and business taxes are flat 3% and 5.6%, whatever the area,
            // radioQ or term.
            case "\u975e\u666e\u901a\u4f4f\u5b85":
                //契税
                esfqs=(zj*3)/100;
                //营业税
                esfyys=((zj*5.6))/100;
                //个人所得税
                if(lilv.getText().toString().equals("5\u5e74\u4ee5\u4e0a")){
                    if(only){//是唯一住宅
                        esfgrs=0;
                    }else {
                        if(qieshuiceng.getText().toString().equals("\u603b\u4ef7")){
                            esfgrs=(zj*1)/100;
                        }else{
                            esfgrs=((zj-yj)*20)/100;//20%
                        }
                    }

                }else{
                    //个人所得税有总价或差价的不同计算公式
                    if(qieshuiceng.getText().toString().equals("\u603b\u4ef7")){
                        esfgrs=(zj*1)/100;
                    }else{
                        esfgrs=((zj-yj)*20)/100;//20%
                    }
                }
                break;
            // Choosing this type hides the term row in onItemClick; this branch ignores lilv and
            // only and adds a land charge.
            case "\u7ecf\u6d4e\u9002\u7528\u623f":
                //契税
                if(radioQ){
                    if(mj<90){
                        esfqs=(zj*1)/100;
                    }else if(mj>=90&& mj<145){
                        esfqs=(zj*1.5)/100;
                    }else {
                        esfqs=(zj*3)/100;
                    }
                }else {
                    esfqs=(zj*3)/100;
                }
                //营业税
                esfyys=((zj*5.6))/100;
                //个人所得税
                if(qieshuiceng.getText().toString().equals("\u603b\u4ef7")){
                    esfgrs=(zj*1)/100;
                }else{
                    esfgrs=((zj-yj)*20)/100;//20%
                }
                //综合地价款
                esfzh=(zj*10)/100;
                break;
        }
        // With zj 800000 on the first type path (100 m², first term, total method), the sum is
        // 12000 + 44800 + 0 + 8000 + 5 + 0 = 64805.
        esfhj=esfqs+esfyys+esfyhs+esfgrs+ esfgbs+esfzh;
        qieshui.setText(decimalFormat.format(esfqs));
        yingyee.setText(decimalFormat.format(esfyys));
        yinghuashui.setText(decimalFormat.format(esfyhs));
        count.setText(decimalFormat.format(esfgrs));
        gonben.setText(decimalFormat.format(esfgbs));
        zonhe.setText(decimalFormat.format(esfzh));
        heji.setText(decimalFormat.format(esfhj));
    }
    /**
     * 新房
     */
    private void XinFang(){
        // Computes from area times unit price in yuan and does not read total or the pickers.
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        double mj=Double.parseDouble(mianji.getText().toString().trim());//面积
        double dj=Double.parseDouble(danjia.getText().toString().trim());//单价
        // 100 m² at 8000 gives dmj = 800000.
        double dmj=dj*mj;
        double xfqs = 0d;//契税
        double xfyhs = 0d;//印花税
        double xfgzh = 0d;//公证费
        double xffw=0d;//房屋买卖手续费
        // 1.5% when the unit price is at most 9432 and 3% above it; 8000 on dmj 800000 gives
        // 12000.
        if(9432>=dj){
            xfqs=(dmj*1.5)/100;
        }else {
            xfqs=(dmj*3)/100;
        }
        // Flat fee by area: up to and including 120 gives 500, above 120 up to 5000 gives 1500,
        // and beyond that 5000.
        if(120>=mj){//建筑面积在120平方米以下（含本数）
            xffw=500;
        }else if(mj>120 && 5000 >= mj){
            xffw=1500;
        }else{
            xffw=5000;
        }
        // 0.05% and 0.3% of dmj: 800000 gives 400 and 2400.
        xfyhs=(dmj*0.05)/100;
        xfgzh=(dmj*0.3)/100;
        // The first result view shows dmj itself, and the deed tax goes to count; heji is hidden
        // and left unchanged.
        qieshui.setText(""+decimalFormat.format(dmj));
        yingyee.setText(""+decimalFormat.format(xfyhs));
        yinghuashui.setText(""+decimalFormat.format(xfgzh));
        count.setText(""+decimalFormat.format(xfqs));
        gonben.setText(""+decimalFormat.format(xfgzh));
        zonhe.setText(""+decimalFormat.format(xffw));
    }
    /**
     * 准备PopupWindow：已存在则先关闭，否则创建
     */
    private void getPopWindow() {
        // Only the first call builds the popup; later calls just close it so the caller can show
        // it again.
        if (popup != null) {
            popup.dismiss();
        } else {
            initPopup();
        }
    }
    private void initPopup() {
        // Inflated without a parent, because the PopupWindow becomes its container.
        View view = getLayoutInflater().inflate(R.layout.popuwindow_item3, null);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        popuwindowAdapter = new PopuwindowAdapter(this, 1);
        listView.setAdapter(popuwindowAdapter);

        // Focusable and full-screen. A background drawable is set because PopupWindow needs one
        // for outside touches and the back key to close it.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // Any touch reaching the root view closes the popup. Returning false does not consume the
        // touch.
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

        // The popup is closed before the chosen text is applied.
        popup.dismiss();
        switch (Tag){
            // Picking the third type hides the term row and any other type shows it again, to
            // match Ershou ignoring lilv for that type.
            case "\u623f\u4ea7\u6027\u8d28":
                status.setText(popuwindowAdapter.getList()[position]);
                if(popuwindowAdapter.getList()[position].equals("\u7ecf\u6d4e\u9002\u7528\u623f")){
                    lllilv.setVisibility(View.GONE);
                }else{
                    lllilv.setVisibility(View.VISIBLE);
                }
                break;
            // The second method needs the original price, so only it shows yuanjia_rel.
            case "\u8ba1\u5f81\u65b9\u5f0f":
                qieshuiceng.setText(popuwindowAdapter.getList()[position]);
                if(popuwindowAdapter.getList()[position].equals("\u5dee\u4ef7")){
                    yuanjia_rel.setVisibility(View.VISIBLE);
                }else{
                    yuanjia_rel.setVisibility(View.GONE);
                }
                break;
            // Only stores the text; Ershou compares lilv against the first and third options.
            case "\u623f\u5c4b\u8d2d\u7f6e\u5e74\u9650":
                lilv.setText(popuwindowAdapter.getList()[position]);
                break;

        }
    }
}
