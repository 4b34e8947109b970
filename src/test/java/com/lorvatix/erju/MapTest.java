package com.lorvatix.erju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lorvatix.erju.activity.AroundActivity;
import com.lorvatix.erju.activity.HouseActivity;
import com.lorvatix.erju.activity.MainsActivity;
import com.lorvatix.erju.activity.MapHouseActivity;
import com.lorvatix.erju.activity.SecondHuoseDetailActivity;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.House;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** J10 map search, J11 surroundings. Expected counts are counted here from the "houses" rows. */
public class MapTest extends TestBase {
	private MapHouseActivity a;
	private MapView map;

	private void open(Activity from, int button) {
		from.findViewById(button).performClick();
		Intent i = next(from);
		assertEquals(MapHouseActivity.class.getName(), i.getComponent().getClassName());
		a = start(MapHouseActivity.class, i);
		map = a.findViewById(R.id.bmapView);
	}

	/** Shown listings of a kind that pass the test (what the map should count). */
	private int count(String kind, Predicate<Map<String, Object>> p) {
		int n = 0;
		for (Map<String, Object> h : server.store.table("houses")) {
			n += kind.equals(h.get("kind")) && "1".equals(h.get("shenhe")) && p.test(h) ? 1 : 0;
		}
		return n;
	}

	private static Predicate<Map<String, Object>> in(String quyu) {
		return h -> quyu.equals(h.get("quyu"));
	}

	/** No request is waiting for its reply (the map reloads on its own after some camera moves). */
	private static boolean settled() {
		return ((Set<?>) field(App.getHttpQueues(), "mCurrentRequests")).isEmpty();
	}

	/** Waits until the map settles holding n markers of the level (title). */
	private void waitLevel(String title, int n) {
		waitFor(() -> {
			List<Marker> ms = field(map.getMap(), "markers");
			return settled() && ms.size() == n && ms.stream().allMatch(m -> title.equals(m.getTitle()));
		});
	}

	/** Waits until the map settles with the first district cluster reading label (aname + count). */
	private void waitCluster(String label) {
		waitFor(() -> {
			List<com.lorvatix.erju.entity.Map> l = field(a, "regionList");
			return settled() && !l.isEmpty() && label.equals(l.get(0).getAname() + l.get(0).getQuyu_num());
		});
	}

	private void zoom(float z) {
		map.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(z).build()));
	}

	/** A tap at the middle of the map: the marker at the camera target. */
	private void tapCentre() {
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks the filter popup's left entry, then its right entry. */
	private void filter(int left, int right) {
		a.findViewById(R.id.choose).performClick();
		((ListView) popup().getContentView().findViewById(R.id.leftlistview)).performItemClick(null, left, left);
		((ListView) popup().getContentView().findViewById(R.id.rightlistview)).performItemClick(null, right, right);
	}

	private void search(String q) {
		((TextView) a.findViewById(R.id.input)).setText(q);
		a.findViewById(R.id.seach).performClick();
	}

	@Test
	public void mapSearchFromHome() {
		MainsActivity main = start(MainsActivity.class, new Intent());
		open(main, R.id.find_map);
		// new houses by district of site 106, the stored district (高淳) first
		waitLevel("第一级", 3);
		waitCluster("高淳" + count("xf", in("226")));
		a.findViewById(R.id.secondhouse).performClick();
		waitCluster("高淳" + count("es", in("226")));
		// a search from the opening view keeps its results on the map
		search(" ");
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		search("翠竹");
		Predicate<Map<String, Object>> cuizhu = h -> (h.get("biaoti") + " " + h.get("names") + " " + h.get("dizhi")).contains("翠竹");
		waitLevel("第二级", count("es", cuizhu));
		List<House> points = popupOfCentre();
		ListView rows = popup().getContentView().findViewById(R.id.listviewmap);
		rows.performItemClick(null, 1, 1);
		Intent detail = next(a);
		assertEquals(SecondHuoseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("二手房", detail.getStringExtra("Housetype"));
		assertTrue(cuizhu.test(server.store.find("houses", "id", detail.getStringExtra("id"))));
		popup().getContentView().findViewById(R.id.titlemap).performClick();
		assertEquals(points.get(0).getId(), next(a).getStringExtra("id"));

		// 新房 starts afresh: a tap on the 高淳 cluster (at the camera target) shows its houses, the list all of them
		popup().dismiss();
		a.findViewById(R.id.newhouse).performClick();
		waitCluster("高淳" + count("xf", in("226")));
		tapCentre();
		waitLevel("第二级", Math.min(count("xf", in("226")), 10));
		popupOfCentre();
	}

	/** After the list popup loaded its first page, a point past that page still opens its own house. */
	@Test
	public void mapPointsOutliveTheListPopupsPage() {
		open(start(MainsActivity.class, new Intent()), R.id.find_map);
		waitLevel("第一级", 3);
		a.findViewById(R.id.secondhouse).performClick();
		waitCluster("高淳" + count("es", in("226")));
		search("室");
		int n = count("es", h -> (h.get("biaoti") + " " + h.get("names") + " " + h.get("dizhi")).contains("室"));
		assertTrue(n > 10);
		waitLevel("第二级", n);
		House last = MapTest.<List<House>>field(a, "pointHouses").get(n - 1);
		tapCentre();
		ListView rows = popup().getContentView().findViewById(R.id.listviewmap);
		waitFor(() -> settled() && rows.getAdapter().getCount() == 10);
		map.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng(Double.parseDouble(last.getY()), Double.parseDouble(last.getX()))).zoom(15).build()));
		waitFor(MapTest::settled);
		tapCentre();
		TextView title = popup().getContentView().findViewById(R.id.titlemap);
		assertEquals(last.getText(), title.getText().toString());
		waitFor(() -> settled() && ((ListView) popup().getContentView().findViewById(R.id.listviewmap)).getAdapter().getCount() == 10);
		title.performClick();
		assertEquals(last.getId(), next(a).getStringExtra("id"));
	}

	/** A row's offer label opens its dialog on the map that shows it, also after an earlier map was closed. */
	@Test
	public void offerDialogOfAReopenedMap() {
		Dialog before = null;
		for (int i = 0; i < 2; i++) {
			ActivityController<MapHouseActivity> c = Robolectric.buildActivity(MapHouseActivity.class, new Intent()).setup();
			a = c.get();
			map = a.findViewById(R.id.bmapView);
			waitLevel("第一级", 3);
			tapCentre();
			waitLevel("第二级", Math.min(count("xf", in("226")), 10));
			popupOfCentre();
			ListView rows = popup().getContentView().findViewById(R.id.listviewmap);
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.youhui).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			assertNotSame(before, d);
			d.dismiss();
			before = d;
			c.pause().stop().destroy();
		}
	}

	/** Taps the point at the camera target: its list popup, waited until it lists the map's points; those points. */
	private List<House> popupOfCentre() {
		// (a copy: the app clears this list in place when the list popup loads)
		List<House> points = new ArrayList<>(MapTest.<List<House>>field(a, "pointHouses"));
		tapCentre();
		assertTrue(popup().isShowing());
		assertEquals(points.get(0).getText(), ((TextView) popup().getContentView().findViewById(R.id.titlemap)).getText());
		assertEquals(points.size() + "套房源在售", ((TextView) popup().getContentView().findViewById(R.id.mapcount)).getText());
		ListView rows = popup().getContentView().findViewById(R.id.listviewmap);
		waitFor(() -> settled() && rows.getAdapter().getCount() == points.size());
		return points;
	}

	@Test
	public void mapZoomLevelsAndFilters() {
		HouseActivity list = start(HouseActivity.class, new Intent().putExtra("type", "二手房"));
		open(list, R.id.map);
		waitLevel("第一级", 3);
		// zoom 15+ shows the houses of the district, 12-14 keeps them, 11- goes back to the clusters
		int xf = Math.min(count("xf", in("226")), 10);
		zoom(16);
		waitLevel("第二级", xf);
		zoom(13);
		waitLevel("第二级", xf);
		zoom(10);
		waitLevel("第一级", 3);

		// 区域 溧水 (after the stored district) loads its houses; 户型 一室 (no such layout) empties the map; 清除
		filter(0, 1);
		assertEquals("区域溧水", ShadowToast.getTextOfLatestToast());
		waitLevel("第二级", count("xf", in("227")));
		filter(3, 0);
		waitLevel("第二级", count("xf", in("227").and(h -> ((List<?>) h.get("layouts")).stream()
				.anyMatch(l -> "1".equals(((Map<?, ?>) l).get("room"))))));
		a.findViewById(R.id.choose).performClick();
		popup().getContentView().findViewById(R.id.clear).performClick();
		waitLevel("第二级", count("xf", in("227")));

		// second-hand: 售价 50万以下 recounts the clusters; 小区 (second-hand and rental only) picks a village
		a.findViewById(R.id.secondhouse).performClick();
		waitCluster("高淳" + count("es", in("226")));
		filter(1, 0);
		assertEquals("售价50万以下", ShadowToast.getTextOfLatestToast());
		Predicate<Map<String, Object>> cheap = in("226").and(h -> Double.parseDouble((String) h.get("a_price")) < 50);
		waitCluster("高淳" + count("es", cheap));
		filter(4, 0);
		String village = ShadowToast.getTextOfLatestToast().substring(2);
		waitLevel("第二级", count("es", cheap.and(h -> village.equals(h.get("names")))));
		// rent starts without the village: zoomed in, the map shows the district's rentals
		a.findViewById(R.id.zuhouse).performClick();
		waitCluster("高淳" + count("zf", in("226")));
		zoom(16);
		waitLevel("第二级", Math.min(count("zf", in("226")), 10));
	}

	@Test
	public void surroundingsFromDetailMap() {
		Map<String, Object> row = server.store.find("houses", "id", "110");
		SecondHuoseDetailActivity d = start(SecondHuoseDetailActivity.class,
				new Intent().putExtra("id", "110").putExtra("Housetype", "二手房"));
		waitFor(() -> ((TextView) d.findViewById(R.id.title)).getText().toString().equals(row.get("biaoti")));
		d.findViewById(R.id.imgmap).performClick();
		Intent i = next(d);
		assertEquals(AroundActivity.class.getName(), i.getComponent().getClassName());
		AroundActivity around = start(AroundActivity.class, i);
		MapView m = around.findViewById(R.id.bmapView);
		MapStatus status = field(m.getMap(), "status");
		assertEquals(Double.parseDouble((String) row.get("lat")), status.target.latitude, 1e-9);
		assertEquals(Double.parseDouble((String) row.get("lnt")), status.target.longitude, 1e-9);
		assertEquals(1, ((List<?>) field(m.getMap(), "markers")).size());
	}
}
