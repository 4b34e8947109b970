/*
 * Robolectric tests of favourites, browsing history and managed listings, each reached from the
 * main screen's My tab after logging in as a seeded user. Helpers seed server.store rows, find
 * rows in the screens' list views by their ids, and tap a row and then a button of the dialog or
 * popup it opens, returning the intent that tap started. Each test waits for its rows and for
 * pending requests before tapping. A reload replaces the adapter items, so row positions are
 * looked up again on every tap instead of being kept.
 */
package com.lorvatix.erju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lorvatix.erju.activity.ChangeAverActivity;
import com.lorvatix.erju.activity.CollectActivity;
import com.lorvatix.erju.activity.CollectActivitys;
import com.lorvatix.erju.activity.EditerHouseActivity;
import com.lorvatix.erju.activity.HuoseDetailActivity;
import com.lorvatix.erju.activity.MainsActivity;
import com.lorvatix.erju.activity.NeedEveryActivity;
import com.lorvatix.erju.activity.SecondHuoseDetailActivity;
import com.lorvatix.erju.activity.SeesActivity;
import com.lorvatix.erju.activity.ServerActivity;
import com.lorvatix.erju.entity.House;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** J24 favourites, J25 browsing history, J26 managed listings, entered from the My tab. */
public class ListingTest extends TestBase {

	/** Opens the My tab, taps one of its entries and builds the screen it starts. */
	private Activity fromMy(int entry, Class<? extends Activity> expected) {
		MainsActivity main = start(MainsActivity.class, new Intent());
		main.findViewById(R.id.main_my).performClick();
		// Clearing here means next(main) returns the intent from the entry tap, not one started
		// while the main screen opened.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(entry).performClick();
		Intent i = next(main);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return start(expected, i);
	}

	/** The list of tab n (1-based) of CollectActivity / CollectActivitys. */
	private static ListView tab(Activity a, int n) {
		// Reads the screen's private list field by name: n = 2 reads newhouseList_2.
		return field(a, "newhouseList_" + n);
	}

	/** The row whose id (or house_id / browse_id) is value, or null. */
	private static House row(ListView lv, String field, String value) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			House h = (House) lv.getAdapter().getItem(i);
			// "id" compares getId, "house_id" compares getHouse_id, and any other field name
			// compares getBrowse_id. A null getter result never matches, since value is the
			// receiver.
			if (value.equals(field.equals("id") ? h.getId() : field.equals("house_id") ? h.getHouse_id() : h.getBrowse_id())) {
				return h;
			}
		}
		return null;
	}

	private static int pos(ListView lv, House h) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			House r = (House) lv.getAdapter().getItem(i); // the list may have been reloaded: match by ids
			// All four ids must agree, compared null-safely; -1 is returned when no row matches.
			if (Objects.equals(r.getId(), h.getId()) && Objects.equals(r.getSc_id(), h.getSc_id())
					&& Objects.equals(r.getBrowse_id(), h.getBrowse_id()) && Objects.equals(r.getHouse_id(), h.getHouse_id())) {
				return i;
			}
		}
		return -1;
	}

	private Map<String, Object> add(String table, String idField, Object... kv) {
		Map<String, Object> r = new HashMap<>();
		// kv alternates key and value: ("user_id", "1", "house_id", "103") builds {user_id=1,
		// house_id=103}. An odd length fails on the missing value.
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		// Writes hold the store's monitor, the same lock taken when a seeded house is removed at
		// the end of j26ManagerSeesOwnAndAdvisersListings.
		synchronized (server.store) {
			return server.store.insert(table, idField, r);
		}
	}

	private static void idle() {
		// Runs the tasks already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row h, then a button of what opens: the favourite dialog ("exit") or the listing popup (collect_popu). */
	private static Intent tap(Activity a, ListView lv, House h, int button) {
		// Cleared so next(a) returns only what this tap starts.
		shadowOf(a).clearNextStartedActivities();
		lv.performItemClick(null, pos(lv, h), pos(lv, h));
		idle();
		// The favourite dialog is looked up by its "exit" tag only on fragment activities.
		// Otherwise, or when no such dialog exists, the button is searched in the latest popup
		// window.
		Fragment dialog = a instanceof FragmentActivity ? ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("exit") : null;
		(dialog != null ? dialog.getView() : popup()).findViewById(button).performClick();
		idle();
		return next(a);
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void j24FavouritesOpenDetailAndDelete() throws Exception {
		login("1");
		// The generated sc_id is kept to check at the end that the cancel removed this very row
		// from the store.
		String sc = (String) add("favourites", "sc_id", "user_id", "1", "house_id", "103", "type", "1", "add_time", "2026-03-01 10:00").get("sc_id");
		add("favourites", "sc_id", "user_id", "1", "house_id", "111", "type", "2", "add_time", "2026-03-01 10:01");
		CollectActivity a = (CollectActivity) fromMy(R.id.my_colect, CollectActivity.class);
		ListView xf = tab(a, 1), es = tab(a, 2);
		waitFor(() -> row(xf, "house_id", "103") != null && row(es, "house_id", "111") != null);
		// Pending loads are drained so a late reply cannot reorder the rows between the lookup and
		// the tap.
		waitForRequests();

		Intent detail = tap(a, xf, row(xf, "house_id", "103"), R.id.dialog_confirm);
		assertEquals(HuoseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("id"));

		ViewGroup tabs = a.findViewById(R.id.indicator);
		// The second indicator child switches to the second-hand tab, whose list is es.
		tabs.getChildAt(1).performClick();
		detail = tap(a, es, row(es, "house_id", "111"), R.id.dialog_confirm);
		assertEquals(SecondHuoseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("二手房", detail.getStringExtra("Housetype"));

		tabs.getChildAt(0).performClick();
		waitForRequests();
		// Cancel in the favourite dialog removes the favourite; the toast confirms it before the
		// list and the store are checked.
		tap(a, xf, row(xf, "house_id", "103"), R.id.dialog_cancel);
		waitForToast("已取消收藏");
		assertNull(row(xf, "house_id", "103"));
		assertNull(server.store.find("favourites", "sc_id", sc));
	}

	@Test
	public void j25HistoryOpensRowAndDeletesPicked() {
		login("1");
		String es = (String) add("browse_log", "browse_id", "user_id", "1", "house_id", "112", "type", "2", "time", "2026-03-03 10:00").get("browse_id");
		String zf = (String) add("browse_log", "browse_id", "user_id", "1", "house_id", "129", "type", "1", "time", "2026-03-03 10:01").get("browse_id");
		SeesActivity a = (SeesActivity) fromMy(R.id.my_see, SeesActivity.class);
		ListView lv = a.findViewById(R.id.listView);
		waitFor(() -> row(lv, "browse_id", es) != null && row(lv, "browse_id", zf) != null);
		waitForRequests();

		// A row of type "1" opens the shared detail screen as a rental ("租房").
		lv.performItemClick(null, pos(lv, row(lv, "browse_id", zf)), 0);
		Intent detail = next(a);
		assertEquals(SecondHuoseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("129", detail.getStringExtra("id"));
		assertEquals("租房", detail.getStringExtra("Housetype"));

		a.findViewById(R.id.editer).performClick();
		int p = pos(lv, row(lv, "browse_id", es));
		// p is used as a child index, which assumes the row is laid out among the visible
		// children; the wait lasts until the edit mode shows its check box.
		waitFor(() -> lv.getChildCount() > p && lv.getChildAt(p).findViewById(R.id.check).getVisibility() == View.VISIBLE);
		lv.getChildAt(p).findViewById(R.id.check).performClick();
		Button delete = a.findViewById(R.id.delete1);
		// The delete button counts the picked rows, so one pick reads "删除(1)".
		waitFor(() -> "删除(1)".equals(delete.getText().toString()));
		delete.performClick();
		waitForToast("删除成功");
		assertNull(row(lv, "browse_id", es));
		assertEquals("129", row(lv, "browse_id", zf).getId());
		assertNull(server.store.find("browse_log", "browse_id", es));
	}

	/** The history load is refused (no login): 删除 still opens the delete mode. */
	@Test
	public void j25HistoryEditWhenTheLoadFailed() {
		// Started without login, the load is refused with the "请先登录" toast.
		SeesActivity a = start(SeesActivity.class, new Intent());
		waitForToast("请先登录");
		a.findViewById(R.id.editer).performClick();
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.delete_rel).getVisibility());
	}

	@Test
	public void j26AdviserManagesOwnListings() throws Exception {
		login("2");
		CollectActivitys a = (CollectActivitys) fromMy(R.id.my_housemanger, CollectActivitys.class);
		ListView es = tab(a, 1);
		waitFor(() -> es.getAdapter().getCount() > 0);
		waitForRequests();
		House h = (House) es.getAdapter().getItem(0);
		// The listing shown must belong to the logged-in adviser, user 2.
		assertEquals("2", server.store.find("houses", "id", h.getId()).get("user_id"));

		Intent edit = tap(a, es, h, R.id.change);
		assertEquals(EditerHouseActivity.class.getName(), edit.getComponent().getClassName());
		// An adviser's edit opens with Currentpage "1", while the manager's new-house edit below
		// uses "0".
		assertEquals("1", edit.getStringExtra("Currentpage"));
		assertEquals(h.getId(), edit.getStringExtra("id"));
		// For an adviser, the popup offers the comment entry but hides delete and authority.
		assertEquals(View.VISIBLE, popup().findViewById(R.id.pinglun).getVisibility());
		assertEquals(View.GONE, popup().findViewById(R.id.popdelete).getVisibility());
		assertEquals(View.GONE, popup().findViewById(R.id.authority).getVisibility());

		assertEquals(ServerActivity.class.getName(), tap(a, es, h, R.id.pinglun).getComponent().getClassName());
		assertEquals("二手房", tap(a, es, h, R.id.xiangqing).getStringExtra("Housetype"));
	}

	@Test
	public void j26ManagerSeesOwnAndAdvisersListings() throws Exception {
		login("3");
		// The extra house is removed in finally, so tests that count the houses table do not see
		// it.
		Map<String, Object> mine = add("houses", "id", "kind", "xf", "user_id", "3", "site_id", "999", "quyu", "999",
				"biaoti", "经理楼盘", "shenhe", "1", "zujin_soujia", "9000", "min", "80", "max", "120", "room", "3", "hall", "2");
		try {
			CollectActivity a = (CollectActivity) fromMy(R.id.my_housemanger, CollectActivity.class);
			ListView xf = tab(a, 1), es = tab(a, 2);
			String id = (String) mine.get("id");
			waitFor(() -> row(xf, "id", id) != null && es.getAdapter().getCount() > 0);
			waitForRequests();
			assertEquals("2", server.store.find("houses", "id", ((House) es.getAdapter().getItem(0)).getId()).get("user_id"));

			Intent need = tap(a, xf, row(xf, "id", id), R.id.authority);
			assertEquals(NeedEveryActivity.class.getName(), need.getComponent().getClassName());
			assertEquals(id, need.getStringExtra("id"));
			Intent aver = tap(a, xf, row(xf, "id", id), R.id.popdelete);
			assertEquals(ChangeAverActivity.class.getName(), aver.getComponent().getClassName());
			assertEquals("房源管理", aver.getStringExtra("title"));
			assertEquals("0", tap(a, xf, row(xf, "id", id), R.id.change).getStringExtra("Currentpage"));
		} finally {
			synchronized (server.store) {
				server.store.table("houses").remove(mine);
			}
		}
	}

	@Test
	public void managerViewsOneAdvisersListings() throws Exception {
		login("3");
		CollectActivitys a = start(CollectActivitys.class, new Intent().putExtra("title", "置业顾问管理").putExtra("id", "2"));
		ListView es = tab(a, 1), th = tab(a, 3);
		// The wait ends only when tab 1 holds exactly 10 rows and tab 3 holds at least one. Every
		// row of tab 1 must then belong to the adviser passed as the "id" extra.
		waitFor(() -> es.getAdapter().getCount() == 10 && th.getAdapter().getCount() > 0);
		waitForRequests();
		for (int k = 0; k < es.getAdapter().getCount(); k++) {
			assertEquals("2", server.store.find("houses", "id", ((House) es.getAdapter().getItem(k)).getId()).get("user_id"));
		}
	}
}
