package com.lorvatix.erju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvatix.erju.activity.MainsActivity;
import com.lorvatix.erju.activity.ShuifeiActivity;
import com.lorvatix.erju.fragment.JisuFragment;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J22, J23 calculators. Expected figures are worked out apart from the app: equal principal pays L/n + (L - L/n*m)*r/12
 * in month m, L*r/12*(n+1)/2 interest in all; equal instalments pay L*i*(1+i)^n/((1+i)^n-1), i = r/12. */
public class CalcTest extends TestBase {
	private View root;

	private View v(int id) {
		return root.findViewById(id);
	}

	private String t(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	private void type(int id, String s) {
		((TextView) v(id)).setText(s);
	}

	private void click(int id) {
		v(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Opens the option row's popup and picks the entry at pos. */
	private void pick(int row, int pos) {
		click(row);
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		list.performItemClick(null, pos, pos);
	}

	/** The calculator tab of the main screen. */
	private void openCalculatorTab() {
		MainsActivity main = start(MainsActivity.class, new Intent());
		main.findViewById(R.id.main_jisu).performClick();
		ShadowLooper.idleMainLooper();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof JisuFragment) {
				assertTrue(f.isVisible());
				root = f.getView();
			}
		}
	}

	private void assertLoan(String down, String loan, String month, String interest) {
		assertEquals(down, t(R.id.shoufu));
		assertEquals(loan, t(R.id.count));
		assertEquals(month, t(R.id.monthhuan));
		assertEquals(interest, t(R.id.lixi));
	}

	@Test
	public void mortgageOnCalculatorTab() {
		openCalculatorTab();
		click(R.id.result);
		assertEquals("请输入估算总额", ShadowToast.getTextOfLatestToast());
		// 100万, 1成 down, 公积金 3.25%, 30 years: L = 900000, n = 360
		type(R.id.gujia, "100");
		click(R.id.result);
		assertLoan("100000.00", "900000.00", "4937.50", "439968.75");
		click(R.id.benxi);
		assertEquals("每月还款（元）", t(R.id.tvs));
		assertLoan("100000.00", "900000.00", "3916.86", "510068.47");
	}

	@Test
	public void mortgageLoanTypesRatesAndChecks() {
		openCalculatorTab();
		type(R.id.gujia, "100");
		pick(R.id.llstatus, 1); // 商业贷款 4.9%
		pick(R.id.lllilv, 5); // ×1.1
		pick(R.id.lltime, 19); // 20 years
		pick(R.id.llshoufuceng, 4); // 3成
		click(R.id.result);
		assertLoan("300000.00", "700000.00", "6060.83", "378872.08");
		click(R.id.benxi);
		assertLoan("300000.00", "700000.00", "4771.83", "445238.14");
		// back to 公积金 the rate label returns to the base rate, and so does the rate of a later 商业 loan
		pick(R.id.llstatus, 0);
		assertEquals("2016年07月04日基准利率", t(R.id.lilv));
		pick(R.id.llstatus, 1);
		click(R.id.result);
		assertLoan("300000.00", "700000.00", "4581.11", "399466.00");

		// 组合: 公积金 20万 at 3.25% + 商业 30万 at 4.9%, 30 years; the interest is on the 50万 borrowed
		pick(R.id.llstatus, 2);
		assertEquals(View.VISIBLE, v(R.id.llgongji).getVisibility());
		pick(R.id.llshoufuceng, 0);
		pick(R.id.lltime, 29);
		type(R.id.shangye, "30");
		click(R.id.result);
		assertEquals("公积金金额和贷款金额不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.gongjijin, "20");
		click(R.id.result);
		assertLoan("100000.00", "900000.00", "2462.59", "386533.41");
		click(R.id.bejin);
		assertLoan("100000.00", "900000.00", "3155.56", "318883.33");
		pick(R.id.lllilv, 1); // ×0.7 on the 商业 part only
		click(R.id.benxi);
		assertLoan("100000.00", "900000.00", "2205.85", "294106.61");

		// no price: the repayment radios leave the figures, 计算 asks for it
		type(R.id.gujia, "");
		click(R.id.bejin);
		assertEquals("2205.85", t(R.id.monthhuan));
		click(R.id.result);
		assertEquals("请输入估算总额", ShadowToast.getTextOfLatestToast());
	}

	private void assertTax(int count, String... values) {
		int[] ids = { R.id.qieshui, R.id.yingyee, R.id.yinghuashui, count, R.id.gonben, R.id.zonhe, R.id.heji };
		for (int i = 0; i < values.length; i++) {
			assertEquals(values[i], t(ids[i]));
		}
	}

	@Test
	public void taxOnCalculatorTab() {
		openCalculatorTab();
		click(R.id.shuifei);
		assertEquals("税费计算器", t(R.id.titles));
		assertEquals(View.VISIBLE, v(R.id.sc_2).getVisibility());
		click(R.id.result1);
		assertEquals("请输入面积和单价", ShadowToast.getTextOfLatestToast());
		type(R.id.mianji, "100");
		type(R.id.danjia, "20000");
		assertEquals("200.000", t(R.id.total));
		// 二手 普通住宅, first home, under 2 years, 总价: deed 1.5%, business 5.6%, income 1%, fee 5
		click(R.id.result1);
		assertTax(R.id.count1, "30000.00", "112000.00", "0.00", "20000.00", "5.00", "0.00", "162005.00");
		// 差价 over 5 years, not the only home: income tax 20% of (200万 - 150万)
		pick(R.id.llqieshuiceng, 1);
		type(R.id.yuanjia, "150");
		pick(R.id.lllilv1, 2);
		click(R.id.no1);
		click(R.id.result1);
		assertTax(R.id.count1, "30000.00", "0.00", "0.00", "100000.00", "5.00", "0.00", "130005.00");
		// 新房: total, stamp 0.05%, notary 0.3%, deed 3% above 9432/m², agency 0.3%, fee 500 up to 120 m²
		click(R.id.news);
		assertTax(R.id.count1, "2000000.00", "1000.00", "6000.00", "60000.00", "6000.00", "500.00");
		assertEquals(View.GONE, v(R.id.heji).getVisibility());
	}

	@Test
	public void shuifeiTaxRules() {
		Activity a = start(ShuifeiActivity.class, new Intent());
		root = a.getWindow().getDecorView();
		type(R.id.mianji, "100");
		type(R.id.danjia, "20000");
		pick(R.id.lllilv, 2); // 5年以上
		click(R.id.result);
		// only home over 5 years: no income tax, no business tax
		assertTax(R.id.count, "30000.00", "0.00", "0.00", "0.00", "5.00", "0.00", "30005.00");
		pick(R.id.llqieshuiceng, 1);
		assertEquals(View.VISIBLE, v(R.id.yuanjia_rel).getVisibility());
		type(R.id.yuanjia, "120");
		click(R.id.no1);
		click(R.id.result);
		assertTax(R.id.count, "30000.00", "0.00", "0.00", "160000.00", "5.00", "0.00", "190005.00");
		// 非普通住宅, 2-5 years, 总价: deed 3%, business 5.6% always, income 1%
		pick(R.id.llqieshuiceng, 0);
		pick(R.id.lllilv, 1);
		pick(R.id.llstatus, 1);
		click(R.id.result);
		assertTax(R.id.count, "60000.00", "112000.00", "0.00", "20000.00", "5.00", "0.00", "192005.00");
		// 经济适用房, not the first home: flat 3% deed, land fee 10%
		pick(R.id.llstatus, 2);
		assertEquals(View.GONE, v(R.id.lllilv).getVisibility());
		click(R.id.no);
		click(R.id.result);
		assertTax(R.id.count, "60000.00", "112000.00", "0.00", "20000.00", "5.00", "200000.00", "392005.00");
		// 普通住宅, first home: deed 1% below 90 m², 3% from 145 m²
		pick(R.id.llstatus, 0);
		click(R.id.yes);
		type(R.id.mianji, "80");
		click(R.id.result);
		assertEquals("16000.00", t(R.id.qieshui));
		type(R.id.mianji, "150");
		click(R.id.result);
		assertEquals("90000.00", t(R.id.qieshui));
		// 新房 at 9000/m², 130 m²: deed 1.5% up to 9432/m², fee 1500 above 120 m²
		type(R.id.danjia, "9000");
		type(R.id.mianji, "130");
		click(R.id.news);
		assertTax(R.id.count, "1170000.00", "585.00", "3510.00", "17550.00", "3510.00", "1500.00");
	}

	/** A point typed first in area or unit price, and a locale that writes decimals with a comma. */
	@Test
	public void leadingPointAndCommaLocale() {
		openCalculatorTab();
		click(R.id.shuifei);
		type(R.id.mianji, ".");
		assertEquals("0.", t(R.id.mianji));
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			root = start(ShuifeiActivity.class, new Intent()).getWindow().getDecorView();
			type(R.id.mianji, "100");
			type(R.id.danjia, "20000");
			assertEquals("200.000", t(R.id.total));
			click(R.id.result);
			assertEquals("162005,00", t(R.id.heji));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
