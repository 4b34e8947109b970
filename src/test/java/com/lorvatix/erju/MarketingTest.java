/*
 * Drives the app's marketer, manager, finance and member screens under Robolectric against an
 * in-process server whose store the tests read and edit directly, both to seed rows and to check
 * what a screen wrote. The helpers find views, read the latest popup, follow the intent a screen
 * starts and then start that screen with it, and insert users, coupons and money records that
 * return the live stored map. Each test walks one flow from the My tab, and the assertions on
 * those maps see server-side changes without a re-query. Several tests change shared rows (users 5
 * and 5001), the login in preferences, and the global System properties backend_url and
 * camera.frame, and set some of them back afterwards.
 */
package com.lorvatix.erju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvatix.erju.activity.AddMenageActivity;
import com.lorvatix.erju.activity.AllActivity;
import com.lorvatix.erju.activity.BillActivity;
import com.lorvatix.erju.activity.ChangeNameActivity;
import com.lorvatix.erju.activity.ErActivity;
import com.lorvatix.erju.activity.GetMoneyActivity;
import com.lorvatix.erju.activity.GuWenActivity;
import com.lorvatix.erju.activity.JoinDetailActivity;
import com.lorvatix.erju.activity.JuanActivity;
import com.lorvatix.erju.activity.LoginActivity;
import com.lorvatix.erju.activity.MainsActivity;
import com.lorvatix.erju.activity.MoneyActivity;
import com.lorvatix.erju.activity.MyActivity;
import com.lorvatix.erju.activity.OrderActivity;
import com.lorvatix.erju.activity.PostActivity;
import com.lorvatix.erju.activity.PublishYouHuiActivity;
import com.lorvatix.erju.activity.RecoderJoinActivity;
import com.lorvatix.erju.activity.ResultActivity;
import com.lorvatix.erju.activity.SuggestActivity;
import com.lorvatix.erju.activity.UseHelpActivity;
import com.lorvatix.erju.activity.YouHuiListActivity;
import com.lorvatix.erju.entity.QuYu;
import com.lorvatix.erju.entity.Recoder;
import com.lorvatix.erju.entity.YouHui;
import com.lorvatix.erju.fragment.MyFragment;
import com.lorvatix.erju.saoma.MipcaActivityCapture;
import com.lorvatix.erju.util.PreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Managers' advisers, marketers' wallet, coupons and help, sign-up records and QR scans (J36–J42). */
public class MarketingTest extends TestBase {

	// ---- helpers ----

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * getText returns a CharSequence, so it is turned into a String here so that assertEquals
	 * against a String literal compares content.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Uses the most recent popup window known to the application's shadow. The isShowing assertion
	 * makes a dismissed, stale popup fail the test instead of silently yielding one of its views.
	 */
	private static View popup(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	/**
	 * Passes a null view and an id equal to the position, so an item listener that reads its view
	 * argument gets null.
	 */
	private static void pick(int position) {
		((ListView) popup(R.id.listview)).performItemClick(null, position, position);
	}

	/** Clicks an entry of the My tab (logged in as the stored user) and starts the screen it opens. */
	private <T extends Activity> T fromMy(int entry, Class<T> cls) {
		// The My tab has to be among the fragments of this MainsActivity, or my() throws.
		MainsActivity main = start(MainsActivity.class, new Intent().putExtra("id", 2));
		my(main).findViewById(entry).performClick();
		// The screen is started with the exact intent the My entry sent, so its extras reach the
		// new activity unchanged.
		return start(cls, opened(main, cls));
	}

	/**
	 * Returns the root view of the first MyFragment found among the support fragments. The
	 * explicit AssertionError turns a missing tab into a readable failure instead of a
	 * NullPointerException further on.
	 */
	private static View my(MainsActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no My tab");
	}

	private static Intent opened(Activity a, Class<?> cls) {
		// A one-slot array lets the lambda both store the intent from next(a) and report whether
		// one arrived. The caller then keeps that intent after waitFor returns.
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = next(a)) != null);
		// Checks the target class, so an intent for some other screen fails here rather than being
		// started as cls.
		assertEquals(cls.getName(), got[0].getComponent().getClassName());
		return got[0];
	}

	private static void confirmAlert() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A marketer of this test's own, with a grade (only test code raises it) and a wallet; logged in. */
	private String marketer(String grade, String capital, String accrual) {
		// Builds a fresh marketer row so that changes to grade and wallet do not leak into the
		// shared users. For example, a nanoTime ending in 123456789 gives 23456789 after %
		// 100000000, and so the username "13923456789". A shorter remainder gives a shorter
		// username.
		Map<String, Object> u = new HashMap<>();
		u.put("username", "139" + System.nanoTime() % 100000000);
		u.put("mobile", u.get("username"));
		u.put("password", "123456");
		u.put("groupId", "5");
		u.put("truename", "测试经纪");
		u.put("mar_grade", grade);
		u.put("mar_capital", capital);
		u.put("mar_accrual", accrual);
		// The store fills the "id" key of the inserted row, and that value is used for the login
		// and returned to the test.
		String id = (String) server.store.insert("users", "id", u).get("id");
		login(id);
		return id;
	}

	/**
	 * Inserts an unused coupon (state "0") with key column pre_id. The returned map is the stored
	 * row itself, so j41 can later read its state turning to "1".
	 */
	private Map<String, Object> coupon(String marId, String biaoti, String preDs, String code) {
		Map<String, Object> c = new HashMap<>();
		c.put("mar_id", marId);
		c.put("biaoti", biaoti);
		c.put("group_prefer", "5万抵10万");
		c.put("pre_time", "2099-1-1");
		c.put("pre_ds", preDs);
		c.put("state", "0");
		c.put("code", code);
		return server.store.insert("coupons", "pre_id", c);
	}

	/** What the camera sees: the picture an ImageView shows, as a PNG file. */
	private static File png(ImageView view) throws Exception {
		// Only works when the view shows a BitmapDrawable, and the cast fails otherwise.
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		// getPixels fills ARGB ints row by row with a stride of w. For a 300×300 QR image that is
		// 90000 ints.
		b.getPixels(px, 0, w, 0, 0, w, h);
		// With TYPE_INT_RGB, setRGB keeps only the colour bytes, and the alpha of each pixel is
		// dropped.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, px, 0, w);
		File f = File.createTempFile("frame", ".png");
		// The file is removed when the JVM exits, not when the test ends.
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		return f;
	}

	/** Scans from the My tab with the camera seeing this picture; hands the result back and returns its text. */
	private String scan(MainsActivity main, File picture) {
		my(main).findViewById(R.id.saoma).performClick();
		// The scan entry starts the capture screen for a result, and this request is what the
		// result is later matched to.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		next(main);
		assertEquals(MipcaActivityCapture.class.getName(), request.intent.getComponent().getClassName());
		// The capture screen is given the picture through this property, which is set before the
		// screen starts and left set afterwards.
		System.setProperty("camera.frame", picture.getPath());
		MipcaActivityCapture capture = start(MipcaActivityCapture.class, request.intent);
		// The capture screen finishes by itself once it has read the frame, and it must report
		// RESULT_OK.
		waitFor(capture::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		// Hands the capture result to main as if the capture screen had returned. This is what
		// makes main start the next screen that the callers then expect through opened().
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
		return result.getStringExtra("result");
	}

	private static String order(ListView rows, int i) {
		return ((Recoder) rows.getAdapter().getItem(i)).getOrder_num();
	}

	/**
	 * A linear search by order number, which returns -1 when no row matches.
	 */
	private static int indexOf(ListView rows, String orderNum) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (order(rows, i).equals(orderNum)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True only if every row has pay_status "0" and there is at least one row. The count check
	 * keeps an empty list, for example during a reload, from passing the wait. For example,
	 * ["0","0"] gives true, while [] and ["0","1"] give false.
	 */
	private static boolean allUnpaid(ListView rows) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (!((Recoder) rows.getAdapter().getItem(i)).getPay_status().equals("0")) {
				return false;
			}
		}
		return rows.getAdapter().getCount() > 0;
	}

	/**
	 * Seeds a withdrawal record for a marketer. acc_order gets a nanoTime suffix to keep order
	 * numbers distinct, and the returned live row lets j42 read acc_state after the finance screen
	 * acts.
	 */
	private Map<String, Object> record(String marId, String state, String amount) {
		Map<String, Object> r = new HashMap<>();
		r.put("mar_id", marId);
		r.put("acc_state", state);
		r.put("acc_money", amount);
		r.put("acc_name", "孙");
		r.put("acc_zfzh", "sun@example.com");
		r.put("acc_order", "T" + System.nanoTime());
		r.put("money_history", "0.00");
		r.put("income_history", "1.00");
		r.put("add_time", "2026-06-01 10:00");
		return server.store.insert("money_records", "acc_id", r);
	}

	// ---- jobs ----

	@Test
	public void j36ManagerAddsEditsFiltersAndDeletesAdvisers() {
		// Logs in as user 3, the account the new adviser's manager_id is later expected to match.
		login("3");
		GuWenActivity guwen = fromMy(R.id.my_askmanger, GuWenActivity.class);
		waitFor(() -> list(guwen, R.id.recyclerView).getAdapter().getCount() > 0);

		guwen.findViewById(R.id.add).performClick();
		AddMenageActivity add = start(AddMenageActivity.class, opened(guwen, AddMenageActivity.class));
		// The area click is repeated inside the wait until a popup appears whose list has rows, so
		// the test does not pick from an area list that has not loaded yet.
		waitFor(() -> {
			add.findViewById(R.id.quyu).performClick();
			return ((ListView) popup(R.id.listview)).getAdapter().getCount() > 0;
		});
		// Index 1 of the area list is the area asserted on the next line. The filter at the same
		// index below relies on that same order.
		pick(1);
		assertEquals("溧水", text(add, R.id.quyu));
		type(add, R.id.name, "周顾问");
		type(add, R.id.number, "13822220036");
		type(add, R.id.password, "gw3636");
		add.findViewById(R.id.submit).performClick();
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		Map<String, Object> adviser = server.store.find("users", "username", "13822220036");
		// The adviser is stored with groupId "2" and with manager_id set to the manager who added
		// it.
		assertEquals("2", adviser.get("groupId"));
		assertEquals("3", adviser.get("manager_id"));

		// the new adviser logs in
		LoginActivity loginScreen = start(LoginActivity.class, new Intent());
		type(loginScreen, R.id.username, "13822220036");
		type(loginScreen, R.id.password, "gw3636");
		loginScreen.findViewById(R.id.login).performClick();
		// Logging in as the adviser rewrites the stored session, which is why login("3") follows
		// before the manager screen is used again.
		opened(loginScreen, MainsActivity.class);
		assertEquals("2", PreUtil.getString(context, "groupId", ""));
		login("3");

		// area filter 溧水: only the new adviser
		guwen.findViewById(R.id.choose).performClick();
		pick(1);
		ListView advisers = list(guwen, R.id.recyclerView);
		// A fresh row view is inflated for position 0 so its name can be read. The wait ends only
		// when the filter leaves exactly that one adviser.
		waitFor(() -> advisers.getAdapter().getCount() == 1
				&& ((TextView) advisers.getAdapter().getView(0, null, advisers).findViewById(R.id.name)).getText().equals("周顾问"));

		// row menu: the adviser's appointments, then edit
		advisers.performItemClick(null, 0, 0);
		pick(0);
		assertEquals(adviser.get("id"), opened(guwen, OrderActivity.class).getStringExtra("id"));
		advisers.performItemClick(null, 0, 0);
		pick(3);
		AddMenageActivity edit = start(AddMenageActivity.class, opened(guwen, AddMenageActivity.class));
		waitFor(() -> text(edit, R.id.name).equals("周顾问"));
		assertEquals("溧水", text(edit, R.id.quyu));
		type(edit, R.id.name, "周顾问二");
		edit.findViewById(R.id.submit).performClick();
		waitForToast("修改成功");
		// adviser is the live store row, so the rename made by the server shows up here directly.
		assertEquals("周顾问二", adviser.get("truename"));

		// with the session expired, adding and editing show the server's answer
		PreUtil.putString(context, "token", "");
		guwen.findViewById(R.id.add).performClick();
		start(AddMenageActivity.class, opened(guwen, AddMenageActivity.class));
		waitForToast("请先登录");
		// Clearing the toasts makes the second wait need a new "请先登录" toast instead of matching
		// the one from the add path.
		ShadowToast.reset();
		advisers.performItemClick(null, 0, 0);
		pick(3);
		start(AddMenageActivity.class, opened(guwen, AddMenageActivity.class));
		waitForToast("请先登录");
		// Restores the manager's session before the delete.
		login("3");

		// delete
		advisers.performItemClick(null, 0, 0);
		pick(4);
		confirmAlert();
		waitForToast("删除成功");
		assertNull(server.store.find("users", "username", "13822220036"));
		// The list reloads after the deletion until no adviser is left.
		waitFor(() -> advisers.getAdapter().getCount() == 0);
	}

	@Test
	public void j37WalletMovesEarningsListsDetailsAndWithdraws() {
		// Capital 100 and accrual 20.5 show a total of 100 + 20.5 = 120.50 and earnings of 20.50,
		// both with two decimals.
		Map<String, Object> me = server.store.find("users", "id", marketer("0", "100", "20.5"));
		MoneyActivity money = fromMy(R.id.money, MoneyActivity.class);
		waitFor(() -> text(money, R.id.countmoney).equals("120.50"));
		assertEquals("20.50", text(money, R.id.getmoney));

		// Moves all earnings into the capital after the alert is confirmed. The accrual then shows
		// 0.00, while the stored capital becomes the string "120.50".
		money.findViewById(R.id.zhuan).performClick();
		confirmAlert();
		waitForToast("转入成功");
		waitFor(() -> text(money, R.id.getmoney).equals("0.00"));
		assertEquals("120.50", me.get("mar_capital"));

		money.findViewById(R.id.get).performClick();
		GetMoneyActivity get = start(GetMoneyActivity.class, opened(money, GetMoneyActivity.class));
		assertEquals("可用余额120.50元", text(get, R.id.only));
		type(get, R.id.name, "测试");
		type(get, R.id.zhifubao, "pay@example.com");
		// Withdrawing 20 of the 120.50 available leaves 100.50 in the stored capital as soon as
		// the request is accepted.
		type(get, R.id.getmoney, "20");
		get.findViewById(R.id.sure).performClick();
		waitForToast("提现申请已提交，等待审核");
		assertTrue(get.isFinishing());
		assertEquals("100.50", me.get("mar_capital"));

		money.findViewById(R.id.all).performClick();
		AllActivity all = start(AllActivity.class, opened(money, AllActivity.class));
		ListView rows = list(all, R.id.recyclerView);
		// The transfer and the withdrawal give exactly two rows. The row at position 0 has type
		// "3" and shows the capital left after the withdrawal.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		View newest = rows.getAdapter().getView(0, null, rows);
		assertEquals("3", ((TextView) newest.findViewById(R.id.type)).getText());
		assertEquals("100.50", ((TextView) newest.findViewById(R.id.count)).getText());

		money.findViewById(R.id.post).performClick();
		opened(money, PostActivity.class);
		// Only opening the post screen does not raise the grade, which stays "0".
		assertEquals("0", me.get("mar_grade"));
	}

	@Test
	public void j38PublishCouponBehindTheGate() {
		// With grade "0", the coupon entry shows "请先充值" and opens the post screen instead of the
		// publish form.
		String id = marketer("0", "0", "0");
		MainsActivity main = start(MainsActivity.class, new Intent().putExtra("id", 2));
		my(main).findViewById(R.id.youhui).performClick();
		assertEquals("请先充值", ShadowToast.getTextOfLatestToast());
		opened(main, PostActivity.class);

		// The grade is raised both in the store and in the stored preference, so that the server
		// and the app both see grade "1".
		server.store.find("users", "id", id).put("mar_grade", "1");
		PreUtil.putString(context, "mar_grade", "1");
		Map<String, Object> bare = new HashMap<>();
		bare.put("site_id", "106");
		bare.put("name", "六合");
		// Adds an area with no houses. publish() expects it at the end of the area list, and the
		// finally block removes it so that other tests do not see it.
		server.store.insert("cities", "id", bare);
		try {
			publish(id);
		} finally {
			server.store.table("cities").remove(bare);
		}
	}

	private void publish(String id) {
		PublishYouHuiActivity pub = fromMy(R.id.youhui, PublishYouHuiActivity.class);
		waitFor(() -> {
			pub.findViewById(R.id.area).performClick();
			return ((ListView) popup(R.id.listview)).getAdapter().getCount() > 0;
		});
		ListView areas = (ListView) popup(R.id.listview);
		int jiangning = 0;
		// Searches the area list for 江宁 by name instead of relying on a fixed index. If that name
		// is missing, the loop runs past the end and getItem throws.
		while (!((QuYu) areas.getAdapter().getItem(jiangning)).getAname().equals("江宁")) {
			jiangning++;
		}
		pick(jiangning);
		assertEquals("东山天地", text(pub, R.id.housename));
		assertEquals("5万抵12万", text(pub, R.id.youhui));

		pub.findViewById(R.id.endtime).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 11 is December, and the field then shows month 12.
		date.updateDate(2099, 11, 31);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(pub, R.id.endtime).equals("2099-12-31"));

		// an area without houses drops the house picked before; picking 江宁 again offers its house again
		type(pub, R.id.housecount, "3栋1单元201室");
		pub.findViewById(R.id.area).performClick();
		// The last area is the house-less one added by j38. Picking it clears the offer, so the
		// submit is refused as incomplete.
		pick(areas.getAdapter().getCount() - 1);
		assertEquals("六合", text(pub, R.id.area));
		assertEquals("", text(pub, R.id.youhui));
		pub.findViewById(R.id.submit).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		pub.findViewById(R.id.area).performClick();
		pick(jiangning);
		assertEquals("东山天地", text(pub, R.id.housename));

		// The house count must match the pattern X栋X单元X室, and "3号楼" is refused with the format
		// toast.
		type(pub, R.id.housecount, "3号楼");
		pub.findViewById(R.id.submit).performClick();
		assertEquals("房屋栋数请填写正确的格式：X栋X单元X室", ShadowToast.getTextOfLatestToast());
		type(pub, R.id.housecount, "3栋1单元201室");
		pub.findViewById(R.id.submit).performClick();
		waitForToast("发布成功");
		Map<String, Object> coupon = server.store.find("coupons", "mar_id", id);
		// The coupon is stored against house 109, the house that 江宁 offered.
		assertEquals("109", coupon.get("house_id"));
		assertEquals("2099-12-31", coupon.get("pre_time"));
		assertEquals("0", coupon.get("state"));
	}

	@Test
	public void j39CouponRecordsOpenDetailAndDelete() {
		// Seeds one coupon for a grade-2 marketer, which is the only row the records list is
		// expected to show.
		String preId = (String) coupon(marketer("2", "0", "0"), "凤山雅苑", "1栋1单元101室", "a1b2c3d4e5f6").get("pre_id");
		YouHuiListActivity records = fromMy(R.id.youhuijilu, YouHuiListActivity.class);
		ListView mine = list(records, R.id.houselist_1);
		waitFor(() -> mine.getAdapter().getCount() == 1);
		mine.performItemClick(null, 0, 0);
		// A row click shows a DialogFragment tagged "exit". In it, dialog_confirm opens the coupon
		// detail and dialog_cancel deletes the coupon.
		waitFor(() -> records.getSupportFragmentManager().findFragmentByTag("exit") != null);
		((DialogFragment) records.getSupportFragmentManager().findFragmentByTag("exit")).getView()
				.findViewById(R.id.dialog_confirm).performClick();
		// Waits for the dialog to be dismissed before the started intent is checked.
		waitFor(() -> records.getSupportFragmentManager().findFragmentByTag("exit") == null);
		Intent detail = opened(records, JuanActivity.class);
		assertEquals(preId, detail.getStringExtra("pre_id"));
		JuanActivity juan = start(JuanActivity.class, detail);
		waitFor(() -> text(juan, R.id.house_name).equals("凤山雅苑"));
		assertEquals("1栋1单元101室", text(juan, R.id.housecount));
		// The detail screen draws a QR image for the coupon.
		assertNotNull(((ImageView) juan.findViewById(R.id.erweima)).getDrawable());

		mine.performItemClick(null, 0, 0);
		waitFor(() -> records.getSupportFragmentManager().findFragmentByTag("exit") != null);
		((DialogFragment) records.getSupportFragmentManager().findFragmentByTag("exit")).getView()
				.findViewById(R.id.dialog_cancel).performClick();
		waitForToast("删除成功");
		assertNull(server.store.find("coupons", "pre_id", preId));
		waitFor(() -> mine.getAdapter().getCount() == 0);

		records.findViewById(R.id.rule).performClick();
		assertEquals("规则", opened(records, UseHelpActivity.class).getStringExtra("title"));
	}

	@Test
	public void j40HelpTextsByTitle() {
		marketer("1", "0", "0");
		UseHelpActivity help = fromMy(R.id.expalin, UseHelpActivity.class);
		assertEquals("经纪人收益", text(help, R.id.title));
		waitFor(() -> text(help, R.id.helptext).contains("佣金计入收益"));
		// Each pair is a title passed as the "title" extra and a phrase its help text must
		// contain.
		for (String[] t : new String[][] {{"星级说明", "星级越高"}, {"规则", "每张限用一次"}}) {
			UseHelpActivity other = start(UseHelpActivity.class, new Intent().putExtra("title", t[0]));
			waitFor(() -> text(other, R.id.helptext).contains(t[1]));
		}

		// left while loading (the server is held): the dialog goes with the screen, the late reply is dropped
		ActivityController<UseHelpActivity> left;
		// Holding the store's monitor keeps the server from answering while the screen is built,
		// so the loading dialog is still showing when the screen is destroyed.
		synchronized (server.store) {
			left = Robolectric.buildActivity(UseHelpActivity.class, new Intent(context, UseHelpActivity.class).putExtra("title", "规则")).setup();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			left.pause().stop().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// Once the lock is released, the late reply arrives but leaves the destroyed screen's text
		// empty.
		waitForRequests();
		assertEquals("", text(left.get(), R.id.helptext));
	}

	@Test
	public void j41SignUpRecordsQrCodesAndScans() throws Exception {
		login("1");
		RecoderJoinActivity rec = fromMy(R.id.my_join, RecoderJoinActivity.class);
		ListView rows = list(rec, R.id.recyclerView);
		waitFor(() -> rows.getAdapter().getCount() >= 2);
		// Searching by order number narrows the list to one row. Clear in the choose popup brings
		// back the full list.
		type(rec, R.id.editText, "TG202603020001");
		rec.findViewById(R.id.search).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		rec.findViewById(R.id.choose).performClick();
		popup(R.id.clear).performClick();
		waitFor(() -> rows.getAdapter().getCount() >= 2);

		// the paid sign-up: its QR code and its detail
		View row = rows.getAdapter().getView(indexOf(rows, "TG202603020001"), null, rows);
		row.findViewById(R.id.er).performClick();
		ErActivity er = start(ErActivity.class, opened(rec, ErActivity.class));
		waitFor(() -> text(er, R.id.bianhao).equals("TG202603020001"));
		// The order's QR picture is saved as a file so the manager can scan it later.
		File orderQr = png((ImageView) er.findViewById(R.id.erweima));
		row.findViewById(R.id.llitem).performClick();
		JoinDetailActivity detail = start(JoinDetailActivity.class, opened(rec, JoinDetailActivity.class));
		waitFor(() -> text(detail, R.id.bianhao).contains("TG202603020001"));
		assertEquals("支付成功", text(detail, R.id.paystatus));
		assertEquals("￥5万抵10万", text(detail, R.id.prices));

		// filters: unpaid only, then one estate
		rec.findViewById(R.id.choose).performClick();
		((ListView) popup(R.id.rightlistview)).performItemClick(null, 1, 1);
		waitFor(() -> allUnpaid(rows));
		rec.findViewById(R.id.house).performClick();
		pick(0);
		waitFor(() -> allUnpaid(rows));

		// the manager scans it: the records screen searching that order
		login("3");
		MainsActivity main = start(MainsActivity.class, new Intent().putExtra("id", 2));
		// The scanned text points at the order. Main then opens the records screen with the order
		// number in the "text" extra, and that screen shows just that row.
		assertTrue(scan(main, orderQr).contains("xf/dataShow"));
		Intent found = opened(main, RecoderJoinActivity.class);
		assertEquals("TG202603020001", found.getStringExtra("text"));
		RecoderJoinActivity scanned = start(RecoderJoinActivity.class, found);
		waitFor(() -> list(scanned, R.id.recyclerView).getAdapter().getCount() == 1);
		scanned.findViewById(R.id.choose).performClick();
		popup(R.id.clear).performClick();
		waitFor(() -> list(scanned, R.id.recyclerView).getAdapter().getCount() >= 2);

		// a coupon's QR code: the coupon is shown and redeemed
		Map<String, Object> c = coupon("5", "淳溪花园", "2栋2单元202室", "9f8e7d6c5b4a");
		ImageView qr = new ImageView(context);
		qr.setImageBitmap(ErActivity.createQRImage("http://www.house-portal.example/api/User/dataShow/code/9f8e7d6c5b4a.html", 300));
		scan(main, png(qr));
		Intent shown = opened(main, ResultActivity.class);
		assertEquals("2栋2单元202室", ((YouHui) shown.getSerializableExtra("youhui")).getPre_ds());
		ResultActivity result = start(ResultActivity.class, shown);
		assertEquals("未使用", text(result, R.id.status));
		result.findViewById(R.id.sure).performClick();
		waitForToast("使用成功");
		// Redeeming sets the stored coupon state from "0" to "1".
		assertEquals("1", c.get("state"));

		// any other text opens the browser
		my(main).findViewById(R.id.saoma).performClick();
		// Skips the capture screen and hands main a plain result text directly, which main opens
		// with ACTION_VIEW.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "http://www.example.com/page"));
		Intent browser = next(main);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/page", browser.getDataString());
	}

	@Test
	public void j42BillSuggestionsAndMyDetails() {
		// finance: agree to a pending withdrawal of principal, refuse one of earnings (the money goes back)
		Map<String, Object> m = server.store.find("users", "id", "5001");
		m.put("mar_accrual", "1.00");
		Map<String, Object> refused = record("5001", "6", "5.00");
		Map<String, Object> agreed = record("5001", "3", "7.00");
		login("6");
		BillActivity bill = fromMy(R.id.my_yingxiaoguan, BillActivity.class);
		ListView rows = list(bill, R.id.recyclerView);
		waitFor(() -> rows.getAdapter().getCount() >= 2);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.agree).performClick();
		waitForToast("已同意");
		// Agreeing moves the record from state 3 to state 4 and hides the row's agree button.
		assertEquals("4", agreed.get("acc_state"));
		waitFor(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.agree).getVisibility() == View.GONE);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.refuse).performClick();
		waitForToast("已拒绝");
		assertEquals("8", refused.get("acc_state"));
		// Refusing moves the record from state 6 to state 8 and returns its 5.00 to the earnings:
		// 1.00 + 5.00 = 6.00.
		assertEquals("6.00", m.get("mar_accrual"));

		// marketer: recommendations, behind the gate
		login("5");
		MainsActivity main = start(MainsActivity.class, new Intent().putExtra("id", 2));
		// At grade 0, the recommendations entry opens the post screen instead.
		my(main).findViewById(R.id.my_tujian).performClick();
		opened(main, PostActivity.class);
		PreUtil.putString(context, "mar_grade", "1");
		server.store.find("users", "id", "5").put("mar_grade", "1");
		try {
			SuggestActivity suggest = fromMy(R.id.my_tujian, SuggestActivity.class);
			waitFor(() -> list(suggest, R.id.listview).getAdapter().getCount() == 1);
			assertTrue(((String) list(suggest, R.id.listview).getAdapter().getItem(0)).startsWith("孙经纪"));
		} finally {
			// Puts the stored grade of user 5 back. The preference set on the line before the try
			// stays at "1".
			server.store.find("users", "id", "5").put("mar_grade", "0");
		}

		// member: my details, then the profile editor with them
		login("1");
		MyActivity mine = fromMy(R.id.my_self, MyActivity.class);
		waitFor(() -> text(mine, R.id.name).equals("张三"));
		// The details screen shows member 1's role as "会员", and its change button passes name, sex
		// and job to the profile editor.
		assertEquals("会员", text(mine, R.id.jiaose));
		mine.findViewById(R.id.change).performClick();
		Intent edit = opened(mine, ChangeNameActivity.class);
		assertEquals("张三", edit.getStringExtra("name"));
		assertEquals("1", edit.getStringExtra("sex"));
		assertEquals("教师", edit.getStringExtra("job"));
	}

	// ---- error branches ----

	@Test
	public void walletErrors() {
		// A null accrual means there is nothing to transfer, so the total shows only the capital
		// of 10.00.
		marketer("0", "10", null);
		MoneyActivity money = fromMy(R.id.money, MoneyActivity.class);
		waitFor(() -> text(money, R.id.countmoney).equals("10.00"));
		money.findViewById(R.id.zhuan).performClick();
		confirmAlert();
		waitForToast("暂无可转入的收益");
		// Port 1 on the loopback address is used to make the request fail to connect, which gives
		// the network-failure toast. The property is then set back to the test server's address.
		System.setProperty("backend_url", "http://127.0.0.1:1");
		money.findViewById(R.id.zhuan).performClick();
		confirmAlert();
		waitForToast("网络连接失败，请检查网络");
		System.setProperty("backend_url", server.address());

		// User 1 is not let into the wallet, and the screen answers with "请先登录".
		login("1");
		start(MoneyActivity.class, new Intent());
		waitForToast("请先登录");
	}

	@Test
	public void withdrawalErrors() {
		String id = marketer("0", "50", "8");
		// Started directly with capital 50.00 and earnings 8.00 as extras, without going through
		// the wallet screen.
		GetMoneyActivity get = start(GetMoneyActivity.class, new Intent().putExtra("benjin", "50.00").putExtra("shouyi", "8.00"));
		get.findViewById(R.id.sure).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		type(get, R.id.name, "测试");
		type(get, R.id.zhifubao, "pay@example.com");
		// 60 is more than the capital of 50, so the screen shows the insufficient-balance toast.
		type(get, R.id.getmoney, "60");
		get.findViewById(R.id.sure).performClick();
		waitForToast("余额不足");
		// yue switches the source to the earnings, so the available amount becomes 8.00.
		get.findViewById(R.id.yue).performClick();
		assertEquals("可用余额8.00元", text(get, R.id.only));
		type(get, R.id.getmoney, "9");
		// Cleared because the next expected toast has the same text as the last one, and without
		// the reset the wait would pass on the old toast.
		ShadowToast.reset();
		get.findViewById(R.id.sure).performClick();
		waitForToast("余额不足");
		// A zero amount is refused as an invalid amount, not as too large.
		type(get, R.id.getmoney, "0");
		get.findViewById(R.id.sure).performClick();
		waitForToast("请输入正确的提现金额");
		type(get, R.id.getmoney, "5");
		System.setProperty("backend_url", "http://127.0.0.1:1");
		get.findViewById(R.id.sure).performClick();
		waitForToast("网络连接失败，请检查网络");
		System.setProperty("backend_url", server.address());
		// After every refusal and the network failure, the screen stays open, the stored balances
		// are unchanged and no money record exists.
		assertFalse(get.isFinishing());
		Map<String, Object> me = server.store.find("users", "id", id);
		assertEquals("50", me.get("mar_capital"));
		assertEquals("8", me.get("mar_accrual"));
		assertTrue(server.store.where("money_records", "mar_id", id).isEmpty());
	}
}
