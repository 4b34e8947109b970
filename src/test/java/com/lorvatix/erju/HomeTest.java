/*
 * Covers the home feed, city switch, search, the category lists and news, plus the list rules of
 * the server the app talks to. The screen tests start activities, wait until lists fill, then
 * click rows, popups and buttons and compare what is shown with counts worked out from the
 * server's store. The later tests post forms straight to the server's routes and check filtering,
 * sorting, paging and the unread count, while editReplies swaps a route's handler to remove fields
 * from replies for one block. Counts are worked out at run time because other tests may add
 * listings.
 */
package com.lorvatix.erju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvatix.erju.activity.CityActivity;
import com.lorvatix.erju.activity.HouseActivity;
import com.lorvatix.erju.activity.HuoseDetailActivity;
import com.lorvatix.erju.activity.MainsActivity;
import com.lorvatix.erju.activity.SeaActivity;
import com.lorvatix.erju.activity.SecondHuoseDetailActivity;
import com.lorvatix.erju.activity.ZiXunDetailActivity;
import com.lorvatix.erju.activity.ZixunActivity;
import com.lorvatix.erju.adapter.HouseAdapter;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.entity.Zixun;
import com.lorvatix.erju.util.PreUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** J3 home feed, J4 city, J5 search, J6 category lists, J12 news; the list endpoints' filtering and paging. */
public class HomeTest extends TestBase {

	/**
	 * The home screen counts as loaded only when both the liked list and the news list have rows.
	 */
	private MainsActivity home() {
		MainsActivity main = start(MainsActivity.class, new Intent());
		waitFor(() -> list(main, R.id.list_love).getCount() > 0 && list(main, R.id.list_zixun).getCount() > 0);
		return main;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Clicks a view and starts the screen it opened. */
	private <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// The intent the click started must target the expected screen, and that screen is then
		// started from it.
		from.findViewById(id).performClick();
		Intent i = next(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	private static void clickRow(ListView l, int position) {
		// A real row view from the adapter is passed, so click handlers that read the clicked view
		// get one.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	private static List<House> rows(HouseActivity a) {
		return ((HouseAdapter) list(a, R.id.recyclerView).getAdapter()).getList();
	}

	private Map<String, Object> row(House h) {
		return server.store.find("houses", "id", h.getId());
	}

	/** Shown listings of a kind in a region of site 106 that match (other tests may add listings). */
	private int count(String kind, String region, Predicate<Map<String, Object>> p) {
		// A listing counts only if it is approved (shenhe 1), belongs to site 106, is in the
		// region and passes the predicate.
		return (int) server.store.where("houses", "kind", kind).stream().filter(h -> "1".equals(h.get("shenhe"))
				&& "106".equals(h.get("site_id")) && region.equals(h.get("quyu")) && p.test(h)).count();
	}

	@Test
	public void j3HomeFeedLoadsAndRefreshes() {
		MainsActivity main = home();
		assertEquals("高淳", ((TextView) main.findViewById(R.id.address)).getText().toString());
		ViewPager banner = (ViewPager) main.findViewById(R.id.lunbo);
		// The banner has three pages and the news list three items, the first being the newest
		// article.
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals("漆桥古村旅游配套升级", ((Zixun) list(main, R.id.list_zixun).getAdapter().getItem(0)).getTitle());
		assertEquals(3, list(main, R.id.list_zixun).getCount());
		House liked = (House) list(main, R.id.list_love).getAdapter().getItem(0);
		// The first liked listing lies in region 226, the region of the default city.
		assertEquals("226", row(liked).get("quyu"));
		// pull to refresh shows a news item added on the server
		Map<String, Object> n = new HashMap<>();
		n.put("site_id", "106");
		n.put("title", "刷新后的新资讯");
		// A far-future time together with the awaited first position shows the refreshed list is
		// sorted newest first.
		n.put("add_time", "2099-01-01 00:00");
		server.store.insert("news", "id", n);
		try {
			// The refresh is called on the static home fragment, the same one the shown screen
			// uses.
			MainsActivity.homeFragment.onRefresh();
			waitFor(() -> "刷新后的新资讯".equals(((Zixun) list(main, R.id.list_zixun).getAdapter().getItem(0)).getTitle()));
		} finally {
			// The added article is removed even if the wait fails, so later tests see the original
			// news.
			server.store.table("news").remove(n);
		}
		// Clicking the second article opens the news detail screen.
		clickRow(list(main, R.id.list_zixun), 1);
		assertEquals(ZiXunDetailActivity.class.getName(), next(main).getComponent().getClassName());
	}

	/** While the body runs, the server's replies on the route are edited (a reply may leave a field out). */
	@SuppressWarnings("unchecked")
	private void editReplies(String route, Consumer<Map<String, Object>> edit, Runnable body) throws Exception {
		// The server's route map is read and the route's handler wrapped, so each reply is built
		// as usual and then edited before it is sent.
		Map<String, Server.Handler> routes = field(server, "routes");
		Server.Handler real = routes.get(route);
		routes.put(route, req -> {
			Map<String, Object> reply = (Map<String, Object>) real.handle(req);
			edit.accept(reply);
			return reply;
		});
		try {
			body.run();
		} finally {
			// The real handler is put back even when the body fails, so later tests get unedited
			// replies.
			routes.put(route, real);
		}
	}

	/** A feed without regions still shows; a news row reused for an item without image hides the image. */
	@Test
	@SuppressWarnings("unchecked")
	public void j3HomeFeedWithoutRegionsOrNewsImage() throws Exception {
		editReplies("/api", r -> {
			// The region list is removed from the home reply and the image from the first news
			// item.
			r.remove("region");
			((List<Map<String, Object>>) r.get("news")).get(0).remove("img");
		}, () -> {
			MainsActivity main = home();
			ListView news = list(main, R.id.list_zixun);
			// Row 2 keeps its image and is built fresh, so its image is visible.
			View withImage = news.getAdapter().getView(2, null, news);
			assertEquals(View.VISIBLE, withImage.findViewById(R.id.image).getVisibility());
			// Row 2's view is reused for row 0, whose image was removed; the adapter must hide the
			// image on the recycled view instead of leaving it shown.
			assertEquals(View.GONE, news.getAdapter().getView(0, withImage, news).findViewById(R.id.image).getVisibility());
		});
	}

	@Test
	public void j4ChangeCityReloadsHomeForIt() {
		MainsActivity main = home();
		CityActivity city = open(main, R.id.address, CityActivity.class);
		ListView cities = list(city, R.id.listview);
		// The city list loads five cities, the second being 溧水.
		waitFor(() -> cities.getCount() == 5);
		assertEquals("溧水", cities.getAdapter().getItem(1));
		// Picking it saves the city name, region 227 and site 106, closes the city screen and
		// starts the main screen again.
		clickRow(cities, 1);
		assertEquals("溧水", PreUtil.getString(context, "area_name", ""));
		assertEquals("227", PreUtil.getString(context, "region_id", ""));
		assertEquals("106", PreUtil.getString(context, "site_id", ""));
		assertTrue(city.isFinishing());
		Intent back = next(city);
		assertEquals(MainsActivity.class.getName(), back.getComponent().getClassName());
		// The restarted home shows the new city and listings from region 227.
		MainsActivity again = start(MainsActivity.class, back);
		waitFor(() -> list(again, R.id.list_love).getCount() > 0);
		assertEquals("溧水", ((TextView) again.findViewById(R.id.address)).getText().toString());
		assertEquals("227", row((House) list(again, R.id.list_love).getAdapter().getItem(0)).get("quyu"));
	}

	@Test
	public void j5SearchByKeywordAndNoMatchDialog() {
		MainsActivity main = home();
		SeaActivity sea = open(main, R.id.search, SeaActivity.class);
		sea.findViewById(R.id.search).performClick();
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) sea.findViewById(R.id.editText)).setText("翠竹");
		HouseActivity found = open(sea, R.id.search, HouseActivity.class);
		assertEquals("翠竹", found.getIntent().getStringExtra("keyword"));
		// Hits are second-hand listings in region 226 whose title or names field holds the
		// keyword; the first page shows at most ten of them.
		int hits = count("es", "226", h -> String.valueOf(h.get("biaoti")).contains("翠竹") || String.valueOf(h.get("names")).contains("翠竹"));
		waitFor(() -> rows(found).size() == Math.min(10, hits));
		for (House h : rows(found)) {
			assertTrue(h.getBiaoti().contains("翠竹"));
			assertEquals("es", row(h).get("kind"));
		}

		// The 二手房s type opens the search without going through the home screen.
		SeaActivity sea2 = start(SeaActivity.class, new Intent().putExtra("type", "二手房s"));
		((EditText) sea2.findViewById(R.id.editText)).setText("没有这个小区");
		HouseActivity none = open(sea2, R.id.search, HouseActivity.class);
		// A keyword with no match shows a dialog once the reply arrives; its OK button closes it
		// and goes back to the main screen.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.ok).performClick();
		assertFalse(d.isShowing());
		assertEquals(MainsActivity.class.getName(), next(none).getComponent().getClassName());
	}

	@Test
	public void j6SecondHandListSortFilterPagingAndOpen() {
		MainsActivity main = home();
		HouseActivity es = open(main, R.id.secondhouse, HouseActivity.class);
		int all = count("es", "226", h -> true);
		// Between 11 and 20 listings means exactly two pages, so the second load reaches all of
		// them and the third finds nothing new.
		assertTrue(all > 10 && all <= 20);
		waitFor(() -> rows(es).size() == 10);
		// load more: cumulative pages, then the end toast
		es.onLoadMore(false);
		waitFor(() -> rows(es).size() == all);
		es.onLoadMore(false);
		waitForToast("已加载所有房源信息！");
		// sort popup: 总价从低到高
		es.findViewById(R.id.shunxu).performClick();
		ListView left = popupList(R.id.leftlistview);
		clickRow(left, 1);
		// The new order restarts at page one, so the list is back to ten rows; a first price below
		// 40 is awaited as the sign that the sorted reply has arrived.
		waitFor(() -> rows(es).size() == 10 && Double.parseDouble(rows(es).get(0).getA_price()) < 40);
		for (int i = 1; i < rows(es).size(); i++) {
			assertTrue(Double.parseDouble(rows(es).get(i - 1).getA_price()) <= Double.parseDouble(rows(es).get(i).getA_price()));
		}
		assertEquals("总价从低到高", ((TextView) es.findViewById(R.id.shunxu)).getText().toString());
		// area popup: the second zone (古柏)
		es.findViewById(R.id.ear).performClick();
		clickRow(popupList(R.id.leftlistview), 1);
		// Zone 12 is the second entry of the area popup, and every shown row must belong to it.
		waitFor(() -> rows(es).size() == Math.min(10, count("es", "226", h -> "12".equals(h.get("zone")))));
		for (House h : rows(es)) {
			assertEquals("12", row(h).get("zone"));
		}
		// filter popup: group 户型 (third), option 二室 (replaces the zone)
		es.findViewById(R.id.choose).performClick();
		// The left list picks the third group and the right list its second option; the button
		// text joins the group and option names.
		clickRow(popupList(R.id.leftlistview), 2);
		clickRow(popupList(R.id.rightlistview), 1);
		assertEquals("户型二室", ((TextView) es.findViewById(R.id.choose)).getText().toString());
		int two = Math.min(10, count("es", "226", h -> "2".equals(h.get("room"))));
		// Rows are awaited until both the count and the room field match, since the old zone rows
		// can have the same count.
		waitFor(() -> rows(es).size() == two && rows(es).stream().allMatch(h -> "2".equals(row(h).get("room"))));
		clickRow(list(es, R.id.recyclerView), 0);
		Intent detail = next(es);
		assertEquals(SecondHuoseDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Opening a row passes that row's id to the second-hand detail.
		assertEquals(rows(es).get(0).getId(), detail.getStringExtra("id"));
	}

	/** Lists and searches whose reply has no zone object still show their rows. */
	@Test
	public void j5j6ListAndSearchWithoutZones() throws Exception {
		// The list route and the search route are edited one after the other, each only for its
		// own block.
		editReplies("/api/es", r -> r.remove("zone"), () -> {
			HouseActivity es = start(HouseActivity.class, new Intent().putExtra("type", "二手房"));
			waitFor(() -> rows(es).size() == 10);
		});
		editReplies("/api/es/index", r -> r.remove("zone"), () -> {
			HouseActivity found = start(HouseActivity.class, new Intent().putExtra("type", "二手房s").putExtra("keyword", "翠竹"));
			waitFor(() -> rows(found).size() > 0 && rows(found).get(0).getBiaoti().contains("翠竹"));
		});
	}

	@Test
	public void j6NewHouseCategoriesOpenTheirLists() {
		MainsActivity main = home();
		HouseActivity group = open(main, R.id.cent_1, HouseActivity.class);
		// Group-buy rows exclude listings whose discount reads 0万抵0万; the whole match count is
		// awaited.
		waitFor(() -> rows(group).size() == count("xf", "226", h -> !"0万抵0万".equals(h.get("group_prefer"))));
		for (House h : rows(group)) {
			assertFalse("0万抵0万".equals(h.getGroup_prefer()));
		}
		clickRow(list(group, R.id.recyclerView), 0);
		Intent detail = next(group);
		assertEquals(HuoseDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A row opened from the group-buy list passes 优惠团购 as its type.
		assertEquals("优惠团购", detail.getStringExtra("Housetype"));
		// The third tab switches the same list to hot listings.
		group.findViewById(R.id.raio_3).performClick();
		int hot = count("xf", "226", h -> "1".equals(h.get("hot")));
		waitFor(() -> rows(group).size() == hot && rows(group).stream().allMatch(h -> "1".equals(row(h).get("hot"))));
		// The rental and special lists show every listing of their kind in region 226.
		HouseActivity rent = open(main, R.id.zufang, HouseActivity.class);
		waitFor(() -> rows(rent).size() == count("zf", "226", h -> true));
		HouseActivity special = open(main, R.id.cent_2, HouseActivity.class);
		waitFor(() -> rows(special).size() == count("th", "226", h -> true));
		clickRow(list(special, R.id.recyclerView), 0);
		assertEquals(SecondHuoseDetailActivity.class.getName(), next(special).getComponent().getClassName());
	}

	@Test
	public void j12NewsListPagesAndOpensArticle() {
		MainsActivity main = home();
		ZixunActivity news = open(main, R.id.more_zixun, ZixunActivity.class);
		ListView l = list(news, R.id.recyclerView);
		// Ten articles fit on page one and the second load shows all 13.
		waitFor(() -> l.getCount() == 10);
		news.onLoadMore(false);
		waitFor(() -> l.getCount() == 13);
		clickRow(l, 2);
		ZiXunDetailActivity article = start(ZiXunDetailActivity.class, next(news));
		waitFor(() -> ((TextView) article.findViewById(R.id.title)).length() > 0);
		// The third row's article is opened by starting the intent the click created and waiting
		// for its title.
		assertEquals("春季楼市成交回暖", ((TextView) article.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) article.findViewById(R.id.content)).getText().toString().contains("政务服务中心"));
	}

	private static ListView popupList(int id) {
		// The latest popup must exist before its list is read.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(p);
		return (ListView) p.getContentView().findViewById(id);
	}

	// ---- the stand-in server's list rules ----

	private JSONObject post(String path, String form) throws Exception {
		// The form is posted as UTF-8 and the whole reply read at once, as the \A delimiter keeps
		// Scanner from splitting it.
		HttpURLConnection c = (HttpURLConnection) new URL(server.address() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			String body = s.next();
			// A reply that is a bare JSON array is wrapped under list, so each route can be read
			// as an object.
			return body.startsWith("[") ? new JSONObject().fluentPut("list", JSON.parseArray(body)) : JSON.parseObject(body);
		}
	}

	@Test
	public void listsFilterBySiteRegionAndKey() throws Exception {
		// Asking for region 227 returns all of its second-hand rows and nothing from other
		// regions.
		JSONArray es227 = post("/api/es", "site_id=106&region=227&order=&page=1").getJSONArray("esHouse");
		assertEquals(count("es", "227", h -> true), es227.size());
		for (int i = 0; i < es227.size(); i++) {
			assertEquals("227", server.store.find("houses", "id", es227.getJSONObject(i).getString("id")).get("quyu"));
		}
		// The 60-100 range is inclusive at both ends, and a_price_desc must give prices that never
		// rise from one row to the next.
		JSONArray cheap = post("/api/es", "site_id=106&region=226&price=60-100&order=a_price_desc&page=1").getJSONArray("esHouse");
		assertEquals(count("es", "226", h -> Double.parseDouble(String.valueOf(h.get("a_price"))) >= 60
				&& Double.parseDouble(String.valueOf(h.get("a_price"))) <= 100), cheap.size());
		for (int i = 0; i < cheap.size(); i++) {
			double p = cheap.getJSONObject(i).getDoubleValue("a_price");
			assertTrue(p >= 60 && p <= 100);
			assertTrue(i == 0 || p <= cheap.getJSONObject(i - 1).getDoubleValue("a_price"));
		}
		// jz=1 keeps only rentals marked as urgent.
		JSONArray urgent = post("/api/zf", "site_id=106&region=226&jz=1&order=&page=1").getJSONArray("zuixinlist");
		assertEquals(count("zf", "226", h -> "1".equals(h.get("urgent_rent"))), urgent.size());
		for (int i = 0; i < urgent.size(); i++) {
			assertEquals("1", urgent.getJSONObject(i).getString("urgent_rent"));
		}
		// Site 107 holds no special listings, so the list is empty.
		assertEquals(0, post("/api/th", "site_id=107&region=226&page=1").getJSONArray("zuixinlist").size());
		// A search without hits leaves out esHouse but still sends the zone object with three
		// params.
		JSONObject none = post("/api/es/index", "region=226&kw=不存在&page=1&order=");
		assertFalse(none.containsKey("esHouse"));
		assertEquals(3, none.getJSONObject("zone").getJSONArray("param").size());
		// The city route's bare array is wrapped under list by post.
		assertEquals(5, post("/api/index/changeCity", "").getJSONArray("list").size());
	}

	@Test
	public void listsPageCumulatively() throws Exception {
		// Each page returns all rows up to its end: page 2 holds page 1's ten first, and page 3
		// equals page 2 while the region has 20 or fewer listings.
		JSONArray p1 = post("/api/es", "site_id=106&region=226&order=&page=1").getJSONArray("esHouse");
		JSONArray p2 = post("/api/es", "site_id=106&region=226&order=&page=2").getJSONArray("esHouse");
		JSONArray p3 = post("/api/es", "site_id=106&region=226&order=&page=3").getJSONArray("esHouse");
		assertEquals(10, p1.size());
		assertEquals(Math.min(20, count("es", "226", h -> true)), p2.size());
		assertEquals(p1, new JSONArray(p2.subList(0, 10)));
		assertEquals(p2, p3);
	}

	@Test
	public void unreadCountIsTheTokenUsersUnreadMessages() throws Exception {
		Map<String, Object> u = new HashMap<>();
		// Insert gives the user an id, which the messages below use.
		u.put("groupId", "1");
		server.store.insert("users", "id", u);
		String token = server.store.login(u);
		Map<String, Object> m1 = server.store.message(String.valueOf(u.get("id")), "1", "1", "约看提醒");
		// Of two messages the second is marked read, so one is unread.
		Map<String, Object> m2 = server.store.message(String.valueOf(u.get("id")), "1", "2", "约看提醒");
		m2.put("read", "1");
		try {
			assertEquals(1, post("/api/", "site_id=106&region_id=226&token=" + token).getIntValue("count"));
			// An empty token counts no messages.
			assertEquals(0, post("/api/", "site_id=106&region_id=226&token=").getIntValue("count"));
		} finally {
			// The rows are removed afterwards so other tests see the original tables.
			server.store.table("messages").remove(m1);
			server.store.table("messages").remove(m2);
			server.store.table("users").remove(u);
		}
	}
}
