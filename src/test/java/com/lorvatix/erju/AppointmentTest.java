/*
 * Drives the appointment, demand, service and review screens under Robolectric against the base
 * class's server, whose store the tests seed directly and then read back to check what each screen
 * wrote. The helpers log a user in by id, start a screen, wait for its list or text to load, and
 * follow the Intent a tap produced into the next screen. Users 1 to 4 act as member, adviser,
 * manager and merchant, as the last test's token names show. The last test skips the screens and
 * posts form requests, checking which role and which step order the server accepts.
 */
package com.lorvatix.erju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvatix.erju.activity.CancelActivity;
import com.lorvatix.erju.activity.ChangeAppointActivity;
import com.lorvatix.erju.activity.CommmentActivity;
import com.lorvatix.erju.activity.DellActivity;
import com.lorvatix.erju.activity.FuWuActivity;
import com.lorvatix.erju.activity.FuWuDetailActivity;
import com.lorvatix.erju.activity.MainsActivity;
import com.lorvatix.erju.activity.NeedEveryActivity;
import com.lorvatix.erju.activity.NeedManageAndOrderActivity;
import com.lorvatix.erju.activity.NeedMeaasgrActivity;
import com.lorvatix.erju.activity.OrderActivity;
import com.lorvatix.erju.activity.OrderDetailActivity;
import com.lorvatix.erju.activity.ServerActivity;
import com.lorvatix.erju.entity.Huxing;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.util.PreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Predicate;

/** J30–J35: appointments, demands, services and reviews through the screens, then the server's status flow. */
public class AppointmentTest extends TestBase {

	/** Logs the user in, opens the main screen on a tab and taps one of its entries: the screen it starts. */
	private Activity enter(String user, int tab, int entry) throws Exception {
		// The main screen must exist before the entry can be tapped, and that tap is what queues
		// the Intent the next line follows.
		login(user);
		MainsActivity main = start(MainsActivity.class, new Intent().putExtra("id", tab));
		main.findViewById(entry).performClick();
		return startNext(main);
	}

	/**
	 * Resolves the class named in the Intent's component and starts it with that same Intent, so
	 * extras such as ids reach the new screen; the unchecked cast is needed because Class.forName
	 * yields Class<?>.
	 */
	@SuppressWarnings("unchecked")
	private Activity startNext(Activity a) throws Exception {
		Intent i = next(a);
		return start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
	}

	/** A booking as the detail screens make it (J13), on a listing, by the member, handled by adviser 2. */
	private String book(String houseId, String attr, String status) {
		// Each call inserts a new row, so every test books its own appointment and its assertions
		// do not depend on rows from other tests.
		Map<String, Object> a = new HashMap<>();
		a.put("app_time", "2027/1/8");
		a.put("names", "测试" + houseId);
		a.put("status", status);
		a.put("dispose", "0");
		a.put("house_attr", attr);
		a.put("house_id", houseId);
		a.put("user_id", "1");
		a.put("app_name", "张三");
		a.put("app_tel", "13800000001");
		a.put("adviser_id", "2");
		a.put("zsxm", "李顾问");
		a.put("tel", "13800000002");
		a.put("add_time", "2027-01-02 10:00");
		// Only a booking already at status "3" starts with comment_status "1"; for any other
		// status it is "0".
		a.put("comment_status", status.equals("3") ? "1" : "0");
		// The store fills in the generated app_id, and that id is what callers use to find the row
		// on screen and in the store.
		return (String) server.store.insert("appointments", "app_id", a).get("app_id");
	}

	private Map<String, Object> row(String table, String idField, String id) {
		return server.store.find(table, idField, id);
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.recyclerView);
	}

	private static List<Order> rows(Activity a) {
		ListView lv = list(a);
		List<Order> out = new ArrayList<>();
		// Every adapter item is cast to Order, so this serves only lists whose adapters hold Order
		// rows; a list holding other types would throw ClassCastException.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add((Order) lv.getAdapter().getItem(i));
		}
		return out;
	}

	private static <T> int indexOf(List<T> rows, Predicate<T> p) {
		for (int i = 0; i < rows.size(); i++) {
			if (p.test(rows.get(i))) {
				return i;
			}
		}
		// A result of -1 means no match, which is why callers wait for the index to reach 0 or
		// more before using it as a position.
		return -1;
	}

	/** Binds a list row and taps one of its views: what that tap started. */
	private static Intent tapInRow(Activity a, ListView lv, int pos, int viewId) {
		// Passing null as convertView makes the adapter build and bind a new row view, so the
		// click listeners set in getView are present even though that row is never attached to the
		// ListView.
		lv.getAdapter().getView(pos, null, lv).findViewById(viewId).performClick();
		return next(a);
	}

	private OrderDetailActivity detail(String user, String appId) {
		login(user);
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("id", appId).putExtra("title", "约看清单"));
		// The status text stays empty until the detail reply is bound, so a non-empty status marks
		// the screen as loaded before any button is checked.
		waitFor(() -> text(d, R.id.status).length() > 0);
		return d;
	}

	private static View popup() {
		// Re-queried on each call, so after a choice in one popup opens another, as in the service
		// time filter, the next call returns the new popup's content.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void j30AppointmentListCancelNewListAndAdvisersList() throws Exception {
		// The status "0" booking starts as a second-hand one (attr "2"), so it stays in the list
		// after the type filter below.
		String id = book("113", "2", "0");
		Activity orders = enter("1", MainsActivity.MAIN_MY, R.id.my_order);
		// The row appears only after the list request returns, so its position is looked up once
		// it shows.
		waitFor(() -> indexOf(rows(orders), o -> o.getApp_id().equals(id)) >= 0);
		int pos = indexOf(rows(orders), o -> o.getApp_id().equals(id));
		orders.findViewById(R.id.shaixuan).performClick(); // type filter: 二手
		((ListView) popup().findViewById(R.id.rightlistview)).performItemClick(null, 2, 2);
		waitFor(() -> rows(orders).stream().allMatch(o -> o.getHouse_attr().equals("2")) && rows(orders).size() > 1);
		// The filter reloads the list, so the position found before it may point at another row
		// and has to be looked up again.
		pos = indexOf(rows(orders), o -> o.getApp_id().equals(id));
		Intent cancel = tapInRow(orders, list(orders), pos, R.id.caozuo);
		assertEquals(id, cancel.getStringExtra("app_id"));
		Activity c = start(CancelActivity.class, cancel);
		c.findViewById(R.id.submit).performClick();
		// An empty reason is refused on the client with a toast and the booking stays as it was;
		// only the second submit goes through.
		waitForToast("请填写取消原因");
		type(c, R.id.reason, "行程有变");
		c.findViewById(R.id.submit).performClick();
		waitForToast("已取消预约");
		assertTrue(c.isFinishing());
		// A cancelled booking gets status "1" and keeps the reason typed by the member.
		assertEquals("1", row("appointments", "app_id", id).get("status"));
		assertEquals("行程有变", row("appointments", "app_id", id).get("reason"));
		// The cancel also leaves a message tied to the booking for user 2, the adviser set in
		// book.
		assertTrue(server.store.where("messages", "jump_id", id).stream().anyMatch(m -> "2".equals(m.get("user_id"))));

		// an adviser's new-house bookings have their own list
		String newId = book("104", "1", "0");
		Activity mine = enter("2", MainsActivity.MAIN_MY, R.id.my_order);
		// The new-house list entry is visible for the adviser, user 2.
		assertTrue(shown(mine, R.id.newh));
		mine.findViewById(R.id.newh).performClick();
		Activity newList = startNext(mine);
		waitFor(() -> indexOf(rows(newList), o -> o.getApp_id().equals(newId)) >= 0);

		// a manager views one adviser's bookings (GuWen's menu)
		login("3");
		// The manager's per-adviser list is opened directly, with the adviser's id "2" as the
		// extra, and it must include the new-house booking made for that adviser.
		Activity advisers = start(OrderActivity.class, new Intent().putExtra("title", "置业顾问管理").putExtra("id", "2"));
		waitFor(() -> indexOf(rows(advisers), o -> o.getApp_id().equals(newId)) >= 0);
	}

	@Test
	public void j31DetailButtonsFollowRoleAndStatus() throws Exception {
		String id = book("103", "1", "0");
		// For the adviser on a new booking the remind and handle buttons show, while
		// confirm-viewing, acknowledge and change stay hidden.
		OrderDetailActivity d = detail("2", id);
		assertTrue(shown(d, R.id.housebutton) && shown(d, R.id.dell));
		assertFalse(shown(d, R.id.housesure) || shown(d, R.id.know) || shown(d, R.id.change));
		d.findViewById(R.id.housebutton).performClick();
		waitForToast("已提醒客户看房");

		// Each step reopens the detail as the role allowed to take it: merchant acknowledges,
		// adviser confirms the viewing, then merchant makes it effective.
		d = detail("4", id);
		d.findViewById(R.id.know).performClick();
		waitForToast("已确认知晓");
		assertEquals("商家确认知晓", text(d, R.id.status));
		d = detail("2", id);
		d.findViewById(R.id.housesure).performClick();
		waitForToast("已确认看房");
		d = detail("4", id);
		assertEquals("已看房", text(d, R.id.status));
		d.findViewById(R.id.effect).performClick();
		waitForToast("已确认生效");
		// The status text is read from a freshly loaded detail, so it shows what the server stored
		// and not only the local screen.
		assertEquals("已生效", text(detail("4", id), R.id.status));

		// handle: the adviser records the deal
		String es = book("113", "2", "0");
		d = detail("2", es);
		d.findViewById(R.id.dell).performClick();
		Activity dell = startNext(d);
		assertEquals(DellActivity.class, dell.getClass());
		type(dell, R.id.content, "已电话联系客户");
		dell.findViewById(R.id.submit).performClick();
		waitForToast("处理成功");
		// After handling, the detail's status line shows the handling text the adviser typed.
		assertEquals("已电话联系客户", text(detail("2", es), R.id.status));

		// change: the member picks another day and hours
		String es2 = book("114", "2", "0");
		d = detail("1", es2);
		d.findViewById(R.id.change).performClick();
		Activity change = startNext(d);
		assertEquals(ChangeAppointActivity.class, change.getClass());
		change.findViewById(R.id.app_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month index 1 shows as month 2 in the app_time text
		// checked below.
		picker.updateDate(2027, 1, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(change, R.id.app_time).equals("2027/2/3"));
		type(change, R.id.hour1, "9");
		type(change, R.id.hour2, "11");
		change.findViewById(R.id.submit).performClick();
		waitForToast("修改成功");
		// The detail's time line joins the chosen date with the two hours typed.
		assertEquals("2027/2/3 9点—11点", text(detail("1", es2), R.id.time));

		// review: after a second-hand viewing the member writes a comment
		String seen = book("115", "2", "3");
		d = detail("1", seen);
		// A status "3" booking from book has comment_status "0", which the detail shows as not yet
		// reviewed.
		assertEquals("未评价", text(d, R.id.pinglun));
		d.findViewById(R.id.talk).performClick();
		Activity review = startNext(d);
		assertEquals(CommmentActivity.class, review.getClass());
		type(review, R.id.content, "顾问讲解很细致");
		review.findViewById(R.id.submit).performClick();
		waitForToast("评价成功");
		assertEquals("已评价", text(detail("1", seen), R.id.pinglun));
		// The stored comment carries the house_id of the booking it was written for.
		assertEquals("115", server.store.find("comments", "content", "顾问讲解很细致").get("house_id"));
	}

	@Test
	public void j32MemberPublishesListsAndDeletesDemand() throws Exception {
		Activity publish = enter("1", MainsActivity.MAIN_INDEX, R.id.publish);
		// Without an area the server rejects the form and its message appears as a toast.
		publish.findViewById(R.id.submit).performClick(); // no area picked yet: the server asks for one
		waitForToast("请选择区域");
		publish.findViewById(R.id.are).performClick();
		((ListView) popup().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		publish.findViewById(R.id.asklet).performClick();
		type(publish, R.id.name, "刘先生");
		type(publish, R.id.number, "13900000009");
		type(publish, R.id.shi, "2");
		publish.findViewById(R.id.submit).performClick();
		waitForToast("发布成功");
		Map<String, Object> dem = server.store.find("demands", "linkman", "刘先生");
		// The stored demand's type is "3" after the asklet choice, and its detail below shows the
		// matching label.
		assertEquals("3", dem.get("type"));

		Activity mine = enter("1", MainsActivity.MAIN_MY, R.id.my_publish);
		waitFor(() -> indexOf(rows(mine), o -> o.getDem_id().equals(dem.get("dem_id"))) >= 0);
		int pos = indexOf(rows(mine), o -> o.getDem_id().equals(dem.get("dem_id")));
		list(mine).performItemClick(null, pos, pos);
		Activity content = startNext(mine);
		waitFor(() -> text(content, R.id.name).equals("刘先生"));
		assertEquals("求租", text(content, R.id.states));
		content.findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertNull(row("demands", "dem_id", (String) dem.get("dem_id")));

		// a member who has published nothing gets a reply without data: an empty list
		Map<String, Object> none = server.store.insert("users", "id", new HashMap<>(Map.of("groupId", "1", "truename", "新会员", "site_id", "106")));
		Activity empty = enter((String) none.get("id"), MainsActivity.MAIN_MY, R.id.my_publish);
		// No wait is needed here: a reply without data leaves the adapter with no rows.
		assertEquals(0, list(empty).getAdapter().getCount());
	}

	@Test
	public void j33ManagerFiltersAndAssignsDemands() throws Exception {
		// The demand is seeded as unassigned (status "0") with type "4", so it passes the type
		// filter picked through radio4 below.
		Map<String, Object> d = new HashMap<>(Map.of("user_id", "1", "site_id", "106", "area", "228", "aname", "江宁",
				"type", "4", "linkman", "赵女士", "phone", "13900000001", "time", "2027-01-01 10:00", "dispose", "0", "status", "0"));
		String dem = (String) server.store.insert("demands", "dem_id", d).get("dem_id");
		Activity manage = enter("3", MainsActivity.MAIN_MY, R.id.my_needmaneger);
		waitFor(() -> indexOf(rows(manage), o -> o.getDem_id().equals(dem)) >= 0);
		manage.findViewById(R.id.shaixuan).performClick();
		popup().findViewById(R.id.radio4).performClick();
		popup().findViewById(R.id.sure).performClick();
		// The wait holds until every row shown has type "4" and the seeded demand is still among
		// them.
		waitFor(() -> rows(manage).stream().allMatch(o -> o.getType().equals("4")) && indexOf(rows(manage), o -> o.getDem_id().equals(dem)) >= 0);

		// its detail has no adviser row until 全选 in 分配置业顾问 assigns every adviser
		server.store.insert("users", "id", new HashMap<>(Map.of("groupId", "2", "manager_id", "3", "truename", "周顾问", "site_id", "106")));
		int at = indexOf(rows(manage), o -> o.getDem_id().equals(dem));
		list(manage).performItemClick(null, at, at);
		// Built through a controller rather than start so it can be paused and resumed later,
		// which makes the screen load the demand again.
		ActivityController<NeedMeaasgrActivity> detail = Robolectric.buildActivity(NeedMeaasgrActivity.class, next(manage)).setup();
		waitFor(() -> text(detail.get(), R.id.name).equals("赵女士"));
		assertFalse(shown(detail.get(), R.id.llguwen));
		detail.get().findViewById(R.id.need).performClick();
		NeedEveryActivity all = (NeedEveryActivity) startNext(detail.get());
		waitFor(() -> ((GridView) all.findViewById(R.id.neegridview)).getAdapter().getCount() == 2);
		all.findViewById(R.id.all).performClick();
		all.findViewById(R.id.submit).performClick();
		waitFor(all::isFinishing);
		detail.pause().resume();
		waitFor(() -> shown(detail.get(), R.id.llguwen));
		// Adviser names are joined with three spaces after each name.
		assertEquals("李顾问   周顾问   ", text(detail.get(), R.id.guwen));

		manage.findViewById(R.id.editer).performClick();
		// The check boxes appear only after queued main-thread work runs, so the looper is drained
		// before a row is bound.
		shadowOf(Looper.getMainLooper()).idle(); // the adapter turns the check boxes on
		int pos = indexOf(rows(manage), o -> o.getDem_id().equals(dem));
		ListView lv = list(manage);
		View item = lv.getAdapter().getView(pos, null, lv);
		assertEquals("求购", ((TextView) item.findViewById(R.id.xiaoqu)).getText().toString());
		((CheckBox) item.findViewById(R.id.check)).setChecked(true);
		// The assign button's label counts the checked rows, so it reads 分配(1) once one box is
		// ticked.
		waitFor(() -> text(manage, R.id.delete1).equals("分配(1)"));
		manage.findViewById(R.id.delete1).performClick();
		NeedEveryActivity every = (NeedEveryActivity) startNext(manage);
		pickFirstAdviserAndSubmit(every);
		waitForToast("分配成功");
		// These read the local map d, so they check the server's update only as far as it shows in
		// that map.
		assertEquals("1", d.get("status"));
		assertEquals("2", d.get("advisers"));
		// Assigning leaves a type "4" message tied to the demand for adviser 2.
		assertTrue(server.store.where("messages", "jump_id", dem).stream().anyMatch(m -> "2".equals(m.get("user_id")) && "4".equals(m.get("type"))));

		// the same screen allots advisers to a new-house project (房源管理 popup)
		every = start(NeedEveryActivity.class, new Intent().putExtra("title", "房源管理").putExtra("id", "105"));
		pickFirstAdviserAndSubmit(every);
		waitForToast("分配成功");
		// With the 房源管理 title and a house id the same screen writes an allots row for the first
		// adviser, user 2.
		assertEquals("2", server.store.find("allots", "house_id", "105").get("adviser_id"));

		// with the session expired the list stays empty, and 分配 still turns the check boxes on
		PreUtil.putString(context, "token", "");
		NeedManageAndOrderActivity late = start(NeedManageAndOrderActivity.class, new Intent().putExtra("title", "房源需求管理"));
		waitForToast("请先登录");
		late.findViewById(R.id.editer).performClick();
		// Tapping the edit button still switches its label, even though the list is empty.
		assertEquals("取消", text(late, R.id.editer));

		// an adviser with no demands gets a reply without data: an empty list
		Map<String, Object> idle = server.store.insert("users", "id", new HashMap<>(Map.of("groupId", "2", "truename", "闲顾问", "site_id", "106")));
		// A new adviser with no demands gets an empty list and no error.
		Activity none = enter((String) idle.get("id"), MainsActivity.MAIN_MY, R.id.my_needmaneger);
		assertEquals(0, list(none).getAdapter().getCount());
	}

	private static void pickFirstAdviserAndSubmit(NeedEveryActivity every) {
		GridView grid = every.findViewById(R.id.neegridview);
		// The grid fills from a request, so the first adviser is picked only once it has rows.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		// A freshly bound view for position 0 is passed so the grid's item listener gets a view
		// that carries that adviser's data.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Clearing earlier toasts means the waitForToast after this call matches the toast from
		// this submit and not one left by an earlier assignment.
		ShadowToast.reset();
		every.findViewById(R.id.submit).performClick();
	}

	@Test
	public void j34ServiceListOpensDetail() throws Exception {
		Activity services = enter("1", MainsActivity.MAIN_MY, R.id.my_fuwu);
		// The member's service list has at least two entries before filtering, so the time filter
		// below must drop some.
		waitFor(() -> list(services).getAdapter().getCount() >= 2);
		services.findViewById(R.id.tijiao).performClick(); // filter by service time
		((ListView) popup().findViewById(R.id.listview)).performItemClick(null, 1, 1);
		View dates = popup();
		for (int view : new int[] { R.id.sta_time, R.id.end_time }) {
			dates.findViewById(view).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// Month index 11 is December: the start field gets the 20th and the end field the
			// 31st, as the text check below confirms for the end.
			picker.updateDate(2026, 11, view == R.id.sta_time ? 20 : 31);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Draining the looper lets the picker's callback write the chosen date into the field
			// before the next field is tapped.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("2026/12/31", ((TextView) dates.findViewById(R.id.end_time)).getText().toString());
		dates.findViewById(R.id.sure).performClick();
		waitFor(() -> list(services).getAdapter().getCount() == 1);
		int pos = indexOf(rows(services), o -> o.getId().equals("1"));
		list(services).performItemClick(null, pos, pos);
		Activity detail = startNext(services);
		assertEquals(FuWuDetailActivity.class, detail.getClass());
		waitFor(() -> text(detail, R.id.biaoti).equals("贷款咨询"));
		assertEquals("待服务", text(detail, R.id.status));
		assertEquals("李顾问", text(detail, R.id.zsxm));

		// a manager views one adviser's services (GuWen's menu): 全部 and a time filter keep to that adviser
		Map<String, Object> other = server.store.insert("users", "id", new HashMap<>(Map.of("groupId", "2", "manager_id", "3", "truename", "孙顾问",
				"site_id", "106")));
		// A service of another adviser, added so the per-adviser list below can show it keeps to
		// adviser 2.
		server.store.insert("services", "id", new HashMap<>(Map.of("user_id", "1", "adviser_id", other.get("id"), "biaoti", "房屋评估",
				"app_time", "2026/12/25", "add_time", "2026-12-11 10:00", "status", "0")));
		login("3");
		Activity one = start(FuWuActivity.class, new Intent().putExtra("title", "置业顾问管理").putExtra("id", "2"));
		waitFor(() -> list(one).getAdapter().getCount() == 2);
		// Entry 0 lists all services; entry 1 applies the time filter with the popup's default
		// dates; in both cases the count stays at two.
		for (int entry = 0; entry < 2; entry++) {
			one.findViewById(R.id.tijiao).performClick();
			((ListView) popup().findViewById(R.id.listview)).performItemClick(null, entry, entry);
			if (entry == 1) {
				popup().findViewById(R.id.sure).performClick();
			}
			// The count is expected to stay the same, so no change can be waited for; the test
			// waits for outstanding requests to finish instead.
			waitForRequests();
			assertEquals(2, list(one).getAdapter().getCount());
		}
		server.store.table("users").remove(other); // the other tests count the manager's advisers
	}

	@Test
	public void j35ReviewsListedAndShownOrHidden() throws Exception {
		Map<String, Object> c = new HashMap<>(Map.of("user_id", "1", "house_id", "116", "zsxm", "张三", "content", "楼层合适",
				"time", "2027-01-03 10:00", "biaoti", "金港湾", "status", "1", "image", new ArrayList<>()));
		server.store.insert("comments", "id", c);
		Activity mine = enter("1", MainsActivity.MAIN_MY, R.id.my_server);
		waitFor(() -> hasComment(mine, "楼层合适"));

		login("2"); // the listing's owner, from the 房源管理 popup
		ServerActivity owner = start(ServerActivity.class, new Intent().putExtra("title", "房源管理").putExtra("id", "116"));
		waitFor(() -> hasComment(owner, "楼层合适"));
		ListView lv = list(owner);
		// Binds the first row only, so this relies on the seeded review being the only one for
		// house 116.
		TextView see = lv.getAdapter().getView(0, null, lv).findViewById(R.id.see);
		assertEquals("不显示", see.getText().toString());
		see.performClick();
		waitForToast("该评价已隐藏");
		// Hiding sets the review's status to "0", read here from the seeded map.
		assertEquals("0", c.get("status"));
	}

	private static boolean hasComment(Activity a, String content) {
		ListView lv = list(a);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Items are cast to Huxing, so this serves only the review lists.
			if (content.equals(((Huxing) lv.getAdapter().getItem(i)).getContent())) {
				return true;
			}
		}
		return false;
	}

	/** A form POST to the stand-in, as the app sends it. */
	private JSONObject post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Pairs are taken two at a time, keys as given and values URL-encoded; for example kv
			// app_id, 5, reason, "a b" gives app_id=5&reason=a+b. An odd count throws when the
			// last key has no value.
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(server.address() + path).openConnection();
		// Setting doOutput makes HttpURLConnection send the body, which turns the request into a
		// POST.
		con.setDoOutput(true);
		try (OutputStream os = con.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner s = new Scanner(con.getInputStream(), "UTF-8")) {
			// The delimiter \A matches only at input start, so next() returns the whole body as
			// one token for fastjson to parse.
			return JSON.parseObject(s.useDelimiter("\\A").next());
		}
	}

	private String token(String user) {
		// Issues a token for the stored user row, which the posts below send as their token field.
		return server.store.login(server.store.find("users", "id", user));
	}

	@Test
	public void serverStatusFlowPerRole() throws Exception {
		String member = token("1"), adviser = token("2"), manager = token("3"), merchant = token("4");
		// One new-house (attr "1") and one second-hand (attr "2") booking, both at status "0", so
		// each step's role and listing kind can be checked.
		String neu = book("106", "1", "0"), es = book("117", "2", "0");
		// wrong role, wrong order of steps, wrong kind of listing
		assertEquals("0", post("/api/Appointment/confirm_know", "app_id", neu, "token", adviser).getString("status"));
		assertEquals("0", post("/api/Appointment/take_effect", "app_id", neu, "token", merchant).getString("status"));
		assertEquals("0", post("/api/Appointment/confirmed_house", "app_id", neu, "token", adviser).getString("status"));
		// A second-hand booking cannot be acknowledged, while the manager may confirm its viewing,
		// which moves it to status "3".
		assertEquals("0", post("/api/Appointment/confirm_know", "app_id", es, "token", merchant).getString("status"));
		assertEquals("200", post("/api/Appointment/confirmed_house", "app_id", es, "token", manager).getString("status"));
		assertEquals("3", row("appointments", "app_id", es).get("status"));
		// Once viewed, the booking can no longer be cancelled or rescheduled by the member.
		assertEquals("0", post("/api/Appointment/cancel", "app_id", es, "token", member, "reason", "x").getString("status"));
		assertEquals("0", post("/api/Appointment/change", "app_id", es, "token", member, "app_time", "2027/3/1", "hour1", "9", "hour2", "10")
				.getString("status"));
		// only the people of the booking see it; the date filters
		assertEquals("0", post("/api/Appointment/appointmentDetail", "app_id", neu, "token", token("6")).getString("status"));
		assertEquals("0", post("/api/Appointment.html", "token", "").getString("status"));
		// With the same day as start and end, the second-hand filter returns the seeded booking,
		// whose house_attr must be "2".
		String app = post("/api/Appointment.html", "token", member, "attr", "2", "status", "1", "sta_time", "2027/1/8",
				"end_time", "2027/1/8", "page", "1").getJSONArray("data").toJavaList(Order.class).get(0).getHouse_attr();
		assertEquals("2", app);
		// A start date in the future with an empty end returns an empty data array, not an error.
		assertTrue(post("/api/Appointment.html", "token", member, "status", "2", "sta_time", "2030/1/1", "end_time", "",
				"page", "1").getJSONArray("data").isEmpty());
		// demands: only the manager assigns, only his advisers, only the owner deletes
		assertEquals("0", post("/api/demand/assigns", "dem_id", "1", "adv_uid", "2", "token", adviser).getString("status"));
		assertEquals("0", post("/api/demand/assigns", "dem_id", "1", "adv_uid", "3", "token", manager).getString("status"));
		// Publishing is refused for an adviser, and for a member when the area is empty.
		assertEquals("0", post("/api/demand/index", "area", "226", "linkman", "a", "phone", "1", "token", adviser).getString("status"));
		assertEquals("0", post("/api/demand/index", "area", "", "linkman", "a", "phone", "1", "token", member).getString("status"));
		assertEquals("0", post("/api/demand/delete", "dem_id", "2", "token", adviser).getString("status"));
		// The adviser asking for the manager's list gets status 158.
		assertEquals("158", post("/api/demand/managershow", "token", adviser).getString("status"));
		// A demand already assigned to adviser 2 with status "1", so it appears in that adviser's
		// list.
		Map<String, Object> d = new HashMap<>(Map.of("user_id", "1", "site_id", "106", "area", "226", "type", "2", "dispose", "0",
				"status", "1", "advisers", "2", "time", "2027-01-01 10:00"));
		String dem = (String) server.store.insert("demands", "dem_id", d).get("dem_id");
		assertTrue(post("/api/demand/adviserShow", "token", adviser, "type", "2").getJSONArray("data").toJavaList(Order.class)
				.stream().anyMatch(o -> o.getDem_id().equals(dem)));
		assertEquals("0", post("/api/demand/dispose", "dem_id", dem, "dispose_content", "已联系", "token", member).getString("status"));
		// Only the assigned adviser can record the handling; it also stores the adviser's name as
		// person_name, and a second attempt is refused.
		assertEquals("1", post("/api/demand/dispose", "dem_id", dem, "dispose_content", "已联系", "token", adviser).getString("status"));
		assertEquals("李顾问", d.get("person_name"));
		assertEquals("0", post("/api/demand/dispose", "dem_id", dem, "dispose_content", "再次", "token", adviser).getString("status"));
		// services and reviews
		assertEquals("101", post("/api/Service/index", "token", "").getString("status"));
		// For adviser 2, status "1" and a December range, exactly one service matches.
		assertEquals(1, post("/api/Service/index", "token", manager, "user_id", "2", "status", "1", "sta_time", "2026/12/1",
				"end_time", "2026/12/31").getJSONArray("data").size());
		assertEquals("101", post("/api/Service/detail", "id", "1", "token", merchant).getString("status"));
		// The member's request to this path is refused.
		assertEquals("0", post("/api/Ues/change", "id", "1", "token", member).getString("status"));
	}
}
