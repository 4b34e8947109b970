/*
 * Runs two calculators on one screen: a mortgage calculator in scr_1 and a property tax-and-fee
 * calculator in scr_2, switched by the shuifei button. Each option row's click sets Tag and suzu
 * and opens one shared PopupWindow list; onItemClick then reads Tag to learn which list was picked
 * and stores the choice in fields such as scheng, annualRate, rateFactor and termMonths. The
 * result buttons read those fields and the EditTexts and call BenJin or BenXi (monthly payment and
 * total interest) or Ershou or XinFang (fee breakdown), picked by the mode string in Stag.
 * getPopWindow must run before the popup is shown or popuwindowAdapter is used, since it creates
 * both on first use.
 */
package com.lorvatix.erju.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvatix.erju.R;
import com.lorvatix.erju.adapter.PopuwindowAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class JisuFragment extends Fragment implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private RadioButton benjin,benxi;
	private EditText jine,gongjijin,shangye;
	private Button result,shuifei;
	/**
	 * Mode switch holding one of the literal strings "等额本金", "等额本息", "二手房" or "新房"; result
	 * dispatches on the first two and result1 on the last two, so each screen only reacts to its
	 * own pair.
	 */
	private String Stag="等额本金";
    private double principal;  // 房屋总价
    private double annualRate=0.0325;  // 年利率（乘数形式，例如 5% -> 0.05）
    private double termMonths=360;  // 贷款期限（月数）
    /**
     * Down-payment fraction of the house price, 0.1 by default; the "几成" list replaces it with 0.1
     * to 0.75.
     */
    private double scheng=0.1;
    private double slilv=1;
    private String sta="公积金贷款";
    /**
     * Names the option list the popup is showing; onItemClick switches on it, so it must be set
     * before the popup is shown.
     */
    private String Tag;
    private double loanAmount;
    private EditText mianji,danjia ,total,yuanjia;
    private TextView  qieshuiceng,lilv1,status1;
    private LinearLayout llqieshuiceng,lllilv1,llstatus1,total_rel,llgongji,llshangye,yuanjia_rel,llgongji1,total_rel1,llshanye;
    private ListView listView;
    private PopuwindowAdapter popuwindowAdapter;
    /**
     * rateFactor scales only the commercial rate: the "商业贷款" branches multiply annualRate by it,
     * the combined branches multiply only ts, and the "公积金贷款" branches ignore it.
     */
    private double downPayment,rateFactor=1;
    DecimalFormat decimalFormat=new DecimalFormat("0.00");
 
  
    private TextView cheng,lilv,status,time,shoufu,lixi,monthh,count,title,textView2,textView6,textView4,textView9,textView5,textView8,textView7,heji;
    private LinearLayout llcheng,lllilv,llstatus,lltime;
    private PopupWindow popup;
    private String[] suzu;
    private ScrollView scr_1,scr_2;
    private Button result1;
    private RadioButton ershou,news,yes,no,yes1,no1;
    /**
     * Flags set by the yes/no and yes1/no1 radios and read only by Ershou: radioQ picks
     * area-tiered deed tax, and only lets a holding of over five years skip income tax.
     */
    boolean radioQ=true,only=true;
    private TextView tvs,count1,gonben,zonhe;
    private ImageView more;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_jisuanqi,null);
		
		initView(view);
		return view;
	}
	private void initView(View view) {
		lixi=(TextView) view.findViewById(R.id.lixi);
		count=(TextView) view.findViewById(R.id.count);
		shoufu=(TextView) view.findViewById(R.id.shoufu);
		lixi=(TextView) view.findViewById(R.id.lixi);
		monthh=(TextView) view.findViewById(R.id.monthhuan);	
		cheng=(TextView) view.findViewById(R.id.shoufuceng);
		lilv=(TextView) view.findViewById(R.id.lilv);
		status=(TextView) view.findViewById(R.id.status);
		time=(TextView) view.findViewById(R.id.time);
		llcheng=(LinearLayout) view.findViewById(R.id.llshoufuceng);
		llcheng.setOnClickListener(this);
		lllilv=(LinearLayout) view.findViewById(R.id.lllilv);
		lllilv.setOnClickListener(this);
		llstatus=(LinearLayout) view.findViewById(R.id.llstatus);
		llstatus.setOnClickListener(this);
		lltime=(LinearLayout) view.findViewById(R.id.lltime);
		lltime.setOnClickListener(this);
		jine=(EditText) view.findViewById(R.id.gujia);	
		result=(Button) view.findViewById(R.id.result);
		result.setOnClickListener(this);
		benjin=(RadioButton) view.findViewById(R.id.bejin);
		benjin.setOnClickListener(this);
		benxi=(RadioButton) view.findViewById(R.id.benxi);
		benxi.setOnClickListener(this);
		gongjijin=(EditText) view.findViewById(R.id.gongjijin);
		llgongji=(LinearLayout) view.findViewById(R.id.llgongji);
		// The provident-fund and commercial amount rows start hidden; onItemClick shows them only
		// when "组合贷款" is chosen.
		llgongji.setVisibility(View.GONE);
		shangye=(EditText) view.findViewById(R.id.shangye);
		llshangye=(LinearLayout) view.findViewById(R.id.llshanye);
		llshangye.setVisibility(View.GONE);
		total_rel=(LinearLayout) view.findViewById(R.id.total_rel);
		tvs=(TextView) view.findViewById(R.id.tvs);
		more=(ImageView) view.findViewById(R.id.more);
		shuifei=(Button) view.findViewById(R.id.shuifei);
		shuifei.setOnClickListener(this);
		scr_1=(ScrollView) view.findViewById(R.id.sc_1);
		scr_2=(ScrollView) view.findViewById(R.id.sc_2);
		title=(TextView) view.findViewById(R.id.titles);
		
	
		ershou=(RadioButton) view.findViewById(R.id.ershou);
		news=(RadioButton) view.findViewById(R.id.news);
		yes=(RadioButton) view.findViewById(R.id.yes);
		no=(RadioButton) view.findViewById(R.id.no);
		yes1=(RadioButton) view.findViewById(R.id.yes1);
		no1=(RadioButton) view.findViewById(R.id.no1);

		textView2=(TextView) view.findViewById(R.id.textView2);
		textView6=(TextView) view.findViewById(R.id.textView6);
		textView4=(TextView) view.findViewById(R.id.textView4);
		textView9=(TextView) view.findViewById(R.id.textView9);
		textView5=(TextView) view.findViewById(R.id.textView5);
		textView8=(TextView) view.findViewById(R.id.textView8);
		textView7=(TextView) view.findViewById(R.id.textView7);
		
		qieshui=(TextView) view.findViewById(R.id.qieshui);
		yingyee=(TextView) view.findViewById(R.id.yingyee);
		yinghuashui=(TextView) view.findViewById(R.id.yinghuashui);
		count1=(TextView) view.findViewById(R.id.count1);
		gonben=(TextView) view.findViewById(R.id.gonben);
		zonhe=(TextView) view.findViewById(R.id.zonhe);
		heji=(TextView) view.findViewById(R.id.heji);
	
		ershou.setOnClickListener(this);
		news.setOnClickListener(this);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		yes1.setOnClickListener(this);
		no1.setOnClickListener(this);
		llstatus1=(LinearLayout) view.findViewById(R.id.llstatus1);
		llqieshuiceng=(LinearLayout) view.findViewById(R.id.llqieshuiceng);
		lllilv1=(LinearLayout) view.findViewById(R.id.lllilv1);
		llshanye=(LinearLayout) view.findViewById(R.id.llshanye1);
		llstatus1.setOnClickListener(this);
		llqieshuiceng.setOnClickListener(this);
		lllilv1.setOnClickListener(this);
		total_rel1=(LinearLayout) view.findViewById(R.id.total_rel1);
		yuanjia_rel=(LinearLayout) view.findViewById(R.id.yuanjia_rel);
		llgongji1=(LinearLayout) view.findViewById(R.id.llgongji1);
		danjia=(EditText) view.findViewById(R.id.danjia);
		total=(EditText) view.findViewById(R.id.total);
		yuanjia=(EditText) view.findViewById(R.id.yuanjia);
		qieshuiceng=(TextView) view.findViewById(R.id.qieshuiceng);
		status1=(TextView) view.findViewById(R.id.status1);
		lilv1=(TextView) view.findViewById(R.id.lilv1);
		result1=(Button) view.findViewById(R.id.result1);
		result1.setOnClickListener(this);
		mianji=(EditText) view.findViewById(R.id.mianji);
	
		// Each watcher recomputes total from both fields on every edit, so the total stays in step
		// whichever field the user types into.
		mianji.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					if(s.toString().equals(".")) s.insert(0,"0");
					String dj=danjia.getText().toString().trim();
					if(dj.equals("")){
						dj="0";
					}
					DecimalFormat decimalFormat=new DecimalFormat("0.000",new DecimalFormatSymbols(Locale.US));
					// Total in units of 10,000 yuan = area × unit price / 10000; for example 90 m²
					// at 20000 gives 180.000. An empty price counts as 0, and a lone "." typed first
					// reads as "0.". Clearing this field leaves the total unchanged.
					double mj=(Double.parseDouble(s.toString().trim()))*(Double.parseDouble(dj)/10000);
					total.setText(""+decimalFormat.format(mj));
				}
			}
		});
		danjia.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					if(s.toString().equals(".")) s.insert(0,"0");
					String mj=mianji.getText().toString().trim();
					if(mj.equals("")){
						mj="0";
					}
					DecimalFormat decimalFormat=new DecimalFormat("0.000",new DecimalFormatSymbols(Locale.US));
					// Same product as the area watcher with the roles swapped. The Locale.US
					// symbols force "." as the decimal mark, which Ershou needs because it parses
					// total's text back with Double.parseDouble.
					double dj=(Double.parseDouble(s.toString().trim())/10000)*(Double.parseDouble(mj));
					total.setText(""+decimalFormat.format(dj));
				}
			}
		});
	}
	/**
	 * One dispatcher for every clickable view. Selector rows set Tag and the option array and then
	 * show the popup. Radios only record a flag or mode. The two result buttons check input before
	 * computing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.yes:
			radioQ=true;
			break;
			
		case R.id.ershou:
			textView2.setText("契税（元）");
			textView6.setText("营业税（元）");
			textView4.setText("印花税（元）");
			textView9.setText("个人所得税（元）");
			textView5.setText("工本印花税（元）");
			textView8.setText("综合地价款（元）");
			textView7.setVisibility(View.VISIBLE);
			heji.setVisibility(View.VISIBLE);
			llstatus1.setVisibility(View.VISIBLE);
			llqieshuiceng.setVisibility(View.VISIBLE);
			total_rel1.setVisibility(View.VISIBLE);
			lllilv1.setVisibility(View.VISIBLE);
			yuanjia_rel.setVisibility(View.VISIBLE);
			llgongji1.setVisibility(View.VISIBLE);
			llshanye.setVisibility(View.VISIBLE);
			// Switching to second-hand shows the extra tax rows and recomputes at once when both
			// area and unit price are filled in.
			Stag = "二手房";
			if (!mianji.getText().toString().equals("")
					&& !danjia.getText().toString().equals("")) {
				Ershou();
			}
			break;
		case R.id.news:
			textView2.setText("房款总额（元）");
			textView6.setText("印花税（元）");
			textView4.setText("公证费（元）");
			textView9.setText("契税（元）");
			textView5.setText("委托办理产权手续费（元）");
			textView8.setText("房屋买卖手续费（元）");
			textView7.setVisibility(View.GONE);
			heji.setVisibility(View.GONE);
			Stag = "新房";
			llstatus1.setVisibility(View.GONE);
			llqieshuiceng.setVisibility(View.GONE);
			total_rel1.setVisibility(View.GONE);
			lllilv1.setVisibility(View.GONE);
			yuanjia_rel.setVisibility(View.GONE);
			llgongji1.setVisibility(View.GONE);
			llshanye.setVisibility(View.GONE);
			if (!mianji.getText().toString().equals("")
					&& !danjia.getText().toString().equals("")) {
				XinFang();
			}
			break;
		case R.id.llstatus:
			Tag="分类";
			suzu=new String[]{"公积金贷款","商业贷款","组合贷款"};
			getPopWindow();
			// The popup opens first and setList then fills it, so the list shown is always the one
			// just built here.
			popup.showAtLocation(llcheng,Gravity.BOTTOM, 0, 0);
			popuwindowAdapter.setList(suzu);
			break;
		case R.id.llqieshuiceng:
			Tag="计征方式";
			suzu=new String[]{"总价","差价"};
			getPopWindow();
			popup.showAtLocation(v,Gravity.BOTTOM, 0, 0);
			popuwindowAdapter.setList(suzu);
			break;
		
		case R.id.lllilv:
			Tag="利率";
		
			// The six positions map to rateFactor values 1, 0.7, 0.85, 0.88, 0.9 and 1.1 in
			// onItemClick, so their order must stay in step with that switch.
			suzu=new String[]{"2016年07月04日基准利率","2016年07月04日基准利率下限(7折)","2016年07月04日基准利率下限(85折)"
					,"2016年07月04日基准利率下限(88折)","2016年07月04日基准利率下限(9折)","2016年07月04日基准利率上限(1.1倍)"};
			getPopWindow();
			popup.showAtLocation(llcheng,Gravity.BOTTOM, 0, 0);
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
			// Only emptiness is checked; text that is not a number makes Double.parseDouble throw
			// a NumberFormatException in BenJin or BenXi.
			if (jine.getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), "请输入估算总额", Toast.LENGTH_SHORT).show();
			}else{
				if(Stag.equals("等额本息")){
					BenXi();
				}else if (Stag.equals("等额本金")) {
					BenJin();
				}
			}
			break;
		case R.id.shuifei:
			// The button's own label tells which screen is visible. Stag is reset to the default
			// mode of the screen being opened so that the next result press matches it.
			if(shuifei.getText().toString().equals("税费计算器")){
				Stag="二手房";
				title.setText("税费计算器");
				shuifei.setText("房贷计算器");
				scr_2.setVisibility(View.VISIBLE);
				scr_1.setVisibility(View.GONE);
			}else{
				Stag="等额本金";
				title.setText("房贷计算器");
				shuifei.setText("税费计算器");
				scr_2.setVisibility(View.GONE);
				scr_1.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bejin:
			// Equal-principal payments shrink each month, so the label names the first month; the
			// equal-installment label below names every month because all payments are equal.
			tvs.setText("首月还款（元）");
			Stag="等额本金";
			if (!jine.getText().toString().trim().equals("")) {
				BenJin();
			}
			break;
		case R.id.benxi:
			tvs.setText("每月还款（元）");
			Stag="等额本息";
			if (!jine.getText().toString().trim().equals("")) {
				BenXi();
			}
			break;
		case R.id.llshoufuceng:
			Tag="几成";
			// Fourteen labels whose positions 0 to 13 match the scheng switch in onItemClick.
			suzu=new String[]{"1成","1.5成","2成","2.5成","3成","3.5成","4成","4.5成","5成","5.5成","6成","6.5成","7成","7.5成"};
			getPopWindow();
			popup.showAtLocation(llcheng,Gravity.BOTTOM, 0, 0);
			popuwindowAdapter.setList(suzu);
			break;
			
		case R.id.lltime:
			Tag="时间";
			// Position i becomes 12*(i+1) months in onItemClick, so these thirty entries give 12
			// to 360 months.
			suzu=new String[]{"1年（12期）","2年（24期）","3年（36期）","4年（48期）","5年（60期）"
					,"6年（72期）","7年（84期）","8年（96期）","9年（108期）","10年（120期）"
					,"11年（132期）","12年（144期）","13年（156期）","14年（168期）","15年（180期）"
					,"16年（192期）","17年（204期）","18年（216期）","19年（228期）","20年（240期）"
					,"21年（252期）","22年（264期）","23年（276期）","24年（288期）","25年（300期）"
					,"26年（312期）","27年（324期）","28年（336期）","29年（348期）","30年（360期）"};
			getPopWindow();
			popup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
			popuwindowAdapter.setList(suzu);
			break;
		case R.id.llstatus1:
			Tag="房产性质";
			suzu=new String[]{"普通住宅","非普通住宅","经济适用房"};
			getPopWindow();
			popup.showAtLocation(v,Gravity.BOTTOM, 0, 0);
			popuwindowAdapter.setList(suzu);
			break;
		case R.id.lllilv1:
			Tag="房屋购置年限";
			suzu=new String[]{"2年以内","2年~5年","5年以上"};
			getPopWindow();
			popup.showAtLocation(v,Gravity.BOTTOM, 0, 0);
			popuwindowAdapter.setList(suzu);
			break;
		case R.id.result1:
	
			if (mianji.getText().toString().equals("")||danjia.getText().toString()
					.equals("")) {
				Toast.makeText(getActivity(), "请输入面积和单价", Toast.LENGTH_SHORT).show();
			}else{
				if(Stag.equals("二手房")){
					Ershou();
				}else if (Stag.equals("新房")) {
					XinFang();
				}
			}
			
			break;
		}
	}
	/**
	 * Payment for month cur_month, counted from 0, under equal principal: a fixed share
	 * total/month plus one month's interest on the balance left after cur_month shares. With total
	 * 120000, 12 months and rate 0.06, the share is 10000 and the monthly rate 0.005; month 0
	 * gives 120000*0.005+10000 = 10600 and month 11 gives 10000*0.005+10000 = 10050.
	 */
	public double getbeij(double lilv, double total,double month,double cur_month) {
	    double lilv_month;
	    lilv_month = lilv/12;	//本月利率
	    double benjin_money;
		benjin_money = total/month;
	    return (total-benjin_money*cur_month)*lilv_month+benjin_money;
	}

	/**
	 * Computes the equal-principal first-month payment and total interest. It reads the loan type
	 * from status's text, converts the price from units of 10,000 yuan, and splits it into a down
	 * payment (price*scheng) and a loan. mt is month 0's payment, and lx sums every month's
	 * payment and then subtracts the principal. For example, 100 in jine gives 1,000,000, a down
	 * payment of 100000 and a loan of 900000 at scheng 0.1.
	 */
	public void BenJin(){
		sta=status.getText().toString();
		Log.e("ddddddd", sta);
        double mt = 0;  // 贷款月供
        double lx = 0;
        // If status shows none of the three strings, no case runs, and mt and lx stay 0 and are
        // shown as 0.00.
        switch (sta) {
		case "公积金贷款":
			DecimalFormat decimalFormat=new DecimalFormat("0.00");
	        this.principal = Double.parseDouble(jine.getText().toString().trim())*10000;
	        downPayment = principal * scheng;
	        loanAmount = principal - downPayment;
	        shoufu.setText(decimalFormat.format(downPayment));
	        count.setText(decimalFormat.format(loanAmount));
	        mt = getbeij(annualRate, loanAmount, termMonths, 0);
	        for(int m=0;m<termMonths;m++){
	            double r = getbeij(annualRate, loanAmount, termMonths,m);
	            lx = lx + r;
	        }
	        lx =  lx - loanAmount;
			break;
		case "商业贷款":
			DecimalFormat decimalFormat1=new DecimalFormat("0.00");
	        this.principal = Double.parseDouble(jine.getText().toString().trim())*10000;
	        downPayment = principal * scheng;
	        loanAmount = principal - downPayment;
	        shoufu.setText(decimalFormat1.format(downPayment));
	        count.setText(decimalFormat1.format(loanAmount));
	        mt = getbeij(annualRate*rateFactor, loanAmount, termMonths, 0);
	        for(int m=0;m<termMonths;m++){
	            double r = getbeij(annualRate*rateFactor, loanAmount, termMonths,m);
	            lx = lx + r;
	        }
	        lx =  lx - loanAmount;
			break;
			
		case "组合贷款":
			if (shangye.getText().toString().equals("")||gongjijin.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "公积金金额和贷款金额不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// The combined loan computes payments from the two amounts entered in
				// yuan-times-10,000, not from loanAmount; count still shows price minus down
				// payment.
				double gj=Double.parseDouble(gongjijin.getText().toString())*10000;
				double sy=Double.parseDouble(shangye.getText().toString())*10000;
				// Fixed rates are used for the two parts regardless of annualRate, which is 0 when
				// "组合贷款" is picked; only the commercial part ts is scaled by rateFactor.
				double tg=0.0325;
				double ts=0.049;
				DecimalFormat decimalFormat2=new DecimalFormat("0.00");
		        shoufu.setText("0.00");

		        this.principal = Double.parseDouble(jine.getText().toString().trim())*10000;
		        downPayment = principal * scheng;
		        loanAmount = principal - downPayment;
		        shoufu.setText(decimalFormat2.format(downPayment));
		        count.setText(decimalFormat2.format(loanAmount));
		        mt = getbeij(tg, gj, termMonths, 0)+getbeij(ts*rateFactor, sy, termMonths, 0);
		        for(int m=0;m<termMonths;m++){
		            double r1 = getbeij(tg, gj, termMonths,m);
		            double r2 = getbeij(ts*rateFactor, sy, termMonths, m);
		            double r=r1+r2;
		            lx = lx + r;
		        }
		        // Interest is everything paid on both parts minus the sum of the two entered
		        // amounts.
		        lx =  lx - (gj+sy);
			}

			break;
		}

        // decimalFormat here is the "0.00" field, since the locals of the same name exist only
        // inside the switch.
        monthh.setText(decimalFormat.format(mt));
        lixi.setText(decimalFormat.format(lx));
    }
	/**
	 * Equal-installment monthly payment P*r*(1+r)^n/((1+r)^n-1) with r = lilv/12. With 120000,
	 * 0.06 and 12 months, r = 0.005 and (1.005)^12 ≈ 1.061678, giving 637.007/0.061678 ≈ 10327.97.
	 * A rate of 0 gives 0/0, which is NaN.
	 */
	public double getlix(double lilv, double total,double month) {
        double lilv_month=	lilv/12;
        return (total*lilv_month*(Math.pow((1+lilv_month), month)))/
         ((Math.pow((1+lilv_month), month))-1);
	}
	/**
	 * Equal-installment version of BenJin: the same down-payment and loan split, but every month's
	 * payment is the same getlix value, so interest is simply n*mt minus the principal. For 120000
	 * over 12 months at 0.06 that is 12*10327.97-120000 ≈ 3935.6.
	 */
	public void BenXi(){
		sta=status.getText().toString();
        double mt = 0;  // 贷款月供
        double lx = 0;
        switch (sta) {
		case "公积金贷款":
			DecimalFormat decimalFormat=new DecimalFormat("0.00");
	        this.principal = Double.parseDouble(jine.getText().toString().trim())*10000;
	        downPayment = principal * scheng;
	        loanAmount = principal - downPayment;
	        shoufu.setText(decimalFormat.format(downPayment));
	        count.setText(decimalFormat.format(loanAmount));
	        mt = getlix(annualRate, loanAmount, termMonths);
	        lx = termMonths*mt-loanAmount;
			break;
		case "商业贷款":
			DecimalFormat decimalFormat1=new DecimalFormat("0.00");
	        this.principal = Double.parseDouble(jine.getText().toString().trim())*10000;
	        downPayment = principal * scheng;
	        loanAmount = principal - downPayment;
	        shoufu.setText(decimalFormat1.format(downPayment));
	        count.setText(decimalFormat1.format(loanAmount));
	        mt = getlix(annualRate*rateFactor, loanAmount,termMonths);
	        lx = termMonths*mt-loanAmount;
			break;
		case "组合贷款":
			if (shangye.getText().toString().equals("")||gongjijin.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "公积金金额和贷款金额不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else{
				double gj=Double.parseDouble(gongjijin.getText().toString())*10000;
				double sy=Double.parseDouble(shangye.getText().toString())*10000;
				double tg=0.0325;
				double ts=0.049;
				DecimalFormat decimalFormat2=new DecimalFormat("0.00");
		        shoufu.setText("0.00");

		        this.principal = Double.parseDouble(jine.getText().toString().trim())*10000;
		        downPayment = principal * scheng;
		        loanAmount = principal - downPayment;
		        shoufu.setText(decimalFormat2.format(downPayment));
		        count.setText(decimalFormat2.format(loanAmount));
		        // Each part is amortized on its own and the two equal payments are added to give
		        // one monthly figure.
		        mt = getlix( tg, gj, termMonths)+getlix(ts*rateFactor,sy, termMonths);
		        lx = termMonths*mt-(gj+sy);
			}
			break;
		}

        monthh.setText(decimalFormat.format(mt));
        lixi.setText(decimalFormat.format(lx));
	}
	/**
	 * Dismisses the popup and applies the picked item. position indexes the array last passed to
	 * setList, and Tag, set by the click that opened the popup, selects which setting it changes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		popup.dismiss();
		switch (Tag) {
		case "几成":
			cheng.setText(popuwindowAdapter.getList()[position]);
			// Index i maps to 0.05*(i+2), matching the labels in tenths ("1成" is 0.1, "7.5成" is
			// 0.75). Positions must stay in step with the "几成" list built in onClick.
			switch (position) {
			case 0:
				scheng=0.05*2;
				break;
			case 1:
				scheng=0.05*3;
				break;
			case 2:
				scheng=0.05*4;
				break;
			case 3:
				scheng=0.05*5;
				break;
			case 4:
				scheng=0.05*6;
				break;
			case 5:
				scheng=0.05*7;
				break;
			case 6:
				scheng=0.05*8;
				break;
			case 7:
				scheng=0.05*9;
				break;
			case 8:
				scheng=0.05*10;
				break;
			case 9:
				scheng=0.05*11;
				break;
			case 10:
				scheng=0.05*12;
				break;
			case 11:
				scheng=0.05*13;
				break;
			case 12:
				scheng=0.05*14;
				break;
			case 13:
				scheng=0.05*15;
				break;
		
	
			default:
				break;
			}
			
			break;
		case "分类":
			status.setText(popuwindowAdapter.getList()[position]);
			// Provident-fund loans get the fixed base rate with factor 1, and the rate row stops
			// responding because the rate cannot be changed.
			if(popuwindowAdapter.getList()[position].equals("公积金贷款")){
				annualRate=0.0325;
				rateFactor=1;
				lllilv.setClickable(false);
				lilv.setText("2016年07月04日基准利率");
				more.setVisibility(View.GONE);
			}else if(popuwindowAdapter.getList()[position].equals("组合贷款")){
				lllilv.setClickable(true);
				more.setVisibility(View.VISIBLE);
				// annualRate is zeroed because the combined branches of BenJin and BenXi use their
				// own fixed tg and ts rates.
				annualRate=0;
				llshangye.setVisibility(View.VISIBLE);
				llgongji.setVisibility(View.VISIBLE);
				total_rel.setVisibility(View.VISIBLE);
			}else if(popuwindowAdapter.getList()[position].equals("商业贷款")){
				// Switching to commercial keeps whatever rateFactor was last picked in the rate
				// list.
				annualRate=0.049;
				lllilv.setClickable(true);
				more.setVisibility(View.VISIBLE);
				llshangye.setVisibility(View.GONE);
				llgongji.setVisibility(View.GONE);
				total_rel.setVisibility(View.VISIBLE);
			
			}
			break;
		case "时间":
			time.setText(popuwindowAdapter.getList()[position]);
		        // Position 0 gives 12 months and position 29 gives 360, matching the labels.
		        termMonths=12*(position+1);
			break;
		case "利率":
			
			lilv.setText(popuwindowAdapter.getList()[position]);
		
			// The factor multiplies the commercial rate; for example, position 2 on 0.049 gives
			// 0.04165.
			switch (position) {
			case 0:
				rateFactor=1;
				break;
			case 1:
				rateFactor=0.7;
				break;
			case 2:
				rateFactor=0.85;
				break;
			case 3:
				rateFactor=0.88;
				break;
			case 4:
				rateFactor=0.9;
				break;
			case 5:
				rateFactor=1.1;
				break;
		
			default:
				break;
			}
			break;
		case "房屋购置年限":
			lilv1.setText(popuwindowAdapter.getList()[position]);
			break;
		case "计征方式":
			qieshuiceng.setText(popuwindowAdapter.getList()[position]);
			// Tax on the difference needs the original price, so that row appears only for "差价";
			// Ershou reads it as yj.
			if(popuwindowAdapter.getList()[position].equals("差价")){
				yuanjia_rel.setVisibility(View.VISIBLE);
			}else{
				yuanjia_rel.setVisibility(View.GONE);
			}
			break;
		case "房产性质":
			status1.setText(popuwindowAdapter.getList()[position]);
			// The "经济适用房" branch of Ershou never reads the holding period, so its row is hidden
			// for that choice.
			if(popuwindowAdapter.getList()[position].equals("经济适用房")){
				lllilv1.setVisibility(View.GONE);
			}else{
			lllilv1.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
/**
 * Result TextViews shared by both tax modes; the ershou and news clicks relabel the rows above
 * them, so each view's meaning depends on Stag.
 */
private TextView qieshui,yingyee,yinghuashui;
	//二手房估算
	private void Ershou(){
		
		// Second-hand fees are based on total, the price in units of 10,000 converted to yuan, and
		// on the property type in status1. The holding period in lilv1, the basis in qieshuiceng,
		// and the radioQ and only flags pick the branches. A missing original price counts as 0.
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		double mj=Double.parseDouble(mianji.getText().toString().trim());
		double zj=Double.parseDouble(total.getText().toString().trim())*10000;
		double dj=Double.parseDouble(danjia.getText().toString().trim());
		double yj=0;
		if(!yuanjia.getText().toString().trim().equals("")){
		 yj=Double.parseDouble(yuanjia.getText().toString().trim())*10000;
		}
		double esfqs=0;//契税
		double esfyys=0;//营业税
		double esfyhs=0;//印花税
		double esfgrs=0;//个人所得税
		double esfgbs=5.0;//工本印花税
		double esfzh=0;//综合地价款
		double esfhj;
		switch (status1.getText().toString()) {
		case "普通住宅":
			if(radioQ){
				// Deed tax is tiered by area only when radioQ is set: below 90 m² it is 1%, from
				// 90 to under 145 it is 1.5%, and otherwise 3%. For 1,800,000 yuan at 100 m² that
				// is 27000.
				if(mj<90){
					esfqs=zj*1/100;
				}else if(mj>=90&&mj<145){
					esfqs=zj*1.5/100;
				}else{
					esfqs=zj*3.0/100;
				}
			}else{
				esfqs=zj*3/100;
			}
			if(lilv1.getText().toString().equals("2年以内")){
				// A holding period of "2年以内" costs 56/1000 of the total, so 1,800,000 gives
				// 100800; longer holdings pay none here.
				esfyys=56.0*zj/1000.0;
			}else{
				esfyys=0;
			}
			// Income tax is 0 only for a holding over five years with only set. Otherwise it is 1%
			// of the total, or 20% of total minus original price; 1,800,000 against 1,200,000
			// gives 120000.
			if(lilv1.getText().toString().equals("5年以上")){
				if(only){
				esfgrs=0;
				}else{
					if(qieshuiceng.getText().toString().equals("总价")){
						esfgrs=zj*1/100;
					}else {
						esfgrs=(zj-yj)*20/100;
					}
				}
			}else{  
				if(qieshuiceng.getText().toString().equals("总价")){
					esfgrs=zj*1/100;
				}else {
					esfgrs=(zj-yj)*20/100;
				}
			}
			break;
		case "非普通住宅":
			esfqs=zj*3/100;
			esfyys=56.0*zj/1000.0;
			if(lilv1.getText().toString().equals("5年以上")){
				if(only){
				esfgrs=0;
				}else{
					if(qieshuiceng.getText().toString().equals("总价")){
						esfgrs=zj*1/100;
					}else {
						esfgrs=(zj-yj)*20/100;
					}
				}
			}else{
				if(qieshuiceng.getText().toString().equals("总价")){
					esfgrs=zj*1/100;
				}else {
					esfgrs=(zj-yj)*20/100;
				}
			}
			break;
		case "经济适用房":
			if(radioQ){
				if(mj<90){
					esfqs=zj*1/100;
				}else if(mj>=90&&mj<145){
					esfqs=zj*1.5/100;
				}else{
					esfqs=zj*3.0/100;
				}
			}else{
				esfqs=zj*3/100;
			}
			esfyys=56.0*zj/1000.0;
			if(qieshuiceng.getText().toString().equals("总价")){
				esfgrs=zj*1.0/100;
			}else{
				esfgrs=(zj-yj)*20.0/100;
			}
			// Only this property type adds a land-price charge, 10% of the total.
			esfzh=zj*10.0/100;
			break;
		default:
			break;
		}
		// The fixed 5.0 is always added, so a property type matching no case still totals 5.00.
		esfhj=esfqs+esfyys+esfyhs+esfgrs+esfgbs+esfzh;
		 qieshui.setText(decimalFormat.format(esfqs));//契税
		 yingyee.setText(decimalFormat.format(esfyys));//营业税
		 yinghuashui.setText(decimalFormat.format(esfyhs));//印花税
		 count1.setText(decimalFormat.format(esfgrs));//个人所得税
		 gonben.setText(decimalFormat.format(esfgbs));//工本印花税
		 zonhe.setText(decimalFormat.format(esfzh));//综合地价款
		 heji.setText(decimalFormat.format(esfhj));	//合计
	}
	// 新房估算
	private void XinFang(){
		// New-home fees use area times unit price directly rather than the total field.
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		double mj=Double.parseDouble(mianji.getText().toString().trim());
		double dj=Double.parseDouble(danjia.getText().toString().trim());
		double dmj=dj*mj;
		//契税 
		double xfqs;
		// Deed tax is 1.5% when the unit price is at most 9432 and 3% above it; 90 m² at 9000
		// gives 810000 and a tax of 12150.
		if(9432>=dj){
			xfqs=0.015*dmj;
		}else{
			xfqs=0.03*dmj;
		}
		double xffw;
		//房屋买卖手续费
		if(120>=mj){
			// A flat trading fee by area: 500 up to 120 m², 1500 up to 5000 m², and 5000 beyond.
			xffw=500;
		}else if(mj>120&&5000>=mj){
			xffw=1500;
		}else{
			xffw=5000;
		}
		// Stamp duty is 0.05% and the notary fee 0.3% of the price; 810000 gives 405 and 2430.
		double xfyhs=0.0005*dmj;
		double xfgzh=0.003*dmj;
		 // Values go to the views in the order the news click relabelled them; xfgzh fills both
		 // the notary-fee and the handling-fee rows, and heji is left alone because that mode
		 // hides it.
		 qieshui.setText(""+decimalFormat.format(dmj));//房款总额
		 yingyee.setText(""+decimalFormat.format(xfyhs));//印花税
		 yinghuashui.setText(""+decimalFormat.format(xfgzh));//公证费
		 count1.setText(""+decimalFormat.format(xfqs));//契税
		 gonben.setText(""+decimalFormat.format(xfgzh));//委托办理产权手续费
		 zonhe.setText(""+decimalFormat.format(xffw));//房屋买卖手续费
	}
	/**
	 * Builds the popup and its adapter on first use; later calls dismiss the one showing so the
	 * caller can show it again with a new list.
	 */
	private void getPopWindow() {
		if (popup != null) {
			popup.dismiss();
		} else {
			initPopup();
		}
	}

	private void initPopup() {
		// 弹出窗口的布局
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.popuwindow_item3, null);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		// A single adapter serves every option list and is refilled through setList each time the
		// popup opens.
		popuwindowAdapter = new PopuwindowAdapter(getActivity(),1);
		listView.setAdapter(popuwindowAdapter);

		// 初始化PopupWindow
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 设置背景图片
		popup.setBackgroundDrawable(new BitmapDrawable());
		// 设置能否触摸pop
		popup.setOutsideTouchable(true);
		// A touch that reaches the root view itself dismisses the popup; returning false leaves
		// the event unconsumed.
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
}
