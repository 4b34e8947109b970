/*
 * Drives the house publishing, house editing and average-price screens under Robolectric against
 * the test server, then checks the rows they leave in the server's store. Native graphics mode
 * gives the bitmaps real pixels, which the layout-image check relies on through the 40-pixel
 * width. Before each test, two PNGs and one video file are written into temp folders whose paths
 * go into System properties for the picker and the recorder. Helpers reach into private fields
 * through field(...) to wait for loaded lists, popup lists and the map's latitude. Store rows are
 * added and removed under the store's lock, and rows a test adds are removed again in finally
 * blocks.
 */
package com.lorvatix.erju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvatix.erju.activity.ChangeAverActivity;
import com.lorvatix.erju.activity.EditerHouseActivity;
import com.lorvatix.erju.activity.JunJiaActivity;
import com.lorvatix.erju.activity.PublishHouseActivity;
import com.lorvatix.erju.activity.SecondHuoseDetailActivity;
import com.lorvatix.erju.adapter.TextAdapter;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.task.HttpUtil;
import com.lorvatix.erju.util.PreUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.MediaRecorderActivity;
import server.Server;

/** J27 publish (per upload path), J28 edit, J29 average prices; then the upload reply branches. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("unchecked")
public class PublishTest extends TestBase {

	/** The picker and recorder stand-ins hand back files from these folders. */
	@Before
	public void devices() throws Exception {
		Environment.getExternalStorageDirectory().mkdirs();
		// Two 40×30 images are written, which is why the publish tests wait for exactly two photos
		// after picking from the album.
		File pics = Files.createTempDirectory("gallery").toFile();
		for (int i = 0; i < 2; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(pics, "p" + i + ".png"))) {
				// PNG is lossless, so the quality argument of 100 has no effect.
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		System.setProperty("galleryfinal.dir", pics.getPath());
		File videos = Files.createTempDirectory("recorder").toFile();
		// The tests only check that the chosen video's path ends in v.mp4.
		Files.write(new File(videos, "v.mp4").toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		System.setProperty("recorder.dir", videos.getPath());
	}

	private static void set(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/**
	 * Searches the whole decor view, so ids of views inside the window resolve like the View
	 * overload.
	 */
	private static void set(Activity a, int id, String text) {
		set(a.getWindow().getDecorView(), id, text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void clickItem(Activity a, int id, int position) {
		((AdapterView<?>) a.findViewById(id)).performItemClick(null, position, position);
	}

	/** Taps a row of the option popup whose ListView the screen keeps in the given field. */
	private static void pickIn(Activity a, String listField, int position) {
		// The popup's ListView is read from a private field of the screen, so the click that
		// builds the popup has to come first.
		ListView list = field(a, listField);
		list.performItemClick(null, position, position);
	}

	private static void pick(Activity a, int rowId, int position) {
		click(a, rowId);
		// Used for option rows whose popup the screen keeps in the field "listView".
		pickIn(a, "listView", position);
	}

	/** Taps an entry of the photo/video source dialog: 0 album, 1 camera. */
	private static void choose(int which) {
		// Waits for a showing alert that has a list view, which is an item dialog and not a
		// message alert, before the item is clicked.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	private static void pickToday() {
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForList(Object screen, String listField) {
		// The field is cast to List and must be non-empty, so it has to be a list field and not
		// null.
		waitFor(() -> !((List<?>) field(screen, listField)).isEmpty());
	}

	/** Runs at most 50 main-looper tasks (a geocode retry loop never idles) and counts the map's "not found" notices. */
	private static long mapNotices() {
		// Stops after 50 tasks even if more keep getting posted. Notices are counted as shown
		// dialogs that contain an R.id.ok view.
		for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.ok) != null).count();
	}

	private static void waitForMap(Activity a) {
		// A latitude of 0 means the map has not located the address yet, and
		// j27MapFindsNeitherAddressNorDistrict expects it to stay 0.
		waitFor(() -> (double) field(a, "lat") != 0);
	}

	private static View layoutRow(Activity a) {
		// The first child of the add_huxing container is the first layout row.
		return ((ViewGroup) a.findViewById(R.id.add_huxing)).getChildAt(0);
	}

	/**
	 * Returns the first house whose biaoti matches, or null. Titles carry a nanoTime suffix so
	 * that each test finds its own house.
	 */
	private Map<String, Object> house(String title) {
		for (Map<String, Object> h : server.store.table("houses")) {
			if (title.equals(h.get("biaoti"))) {
				return h;
			}
		}
		return null;
	}

	/**
	 * kv alternates key and value. An odd count makes kv[i + 1] throw. The insert holds the same
	 * lock that remove() uses.
	 */
	private Map<String, Object> insert(String table, Object... kv) {
		Map<String, Object> r = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		synchronized (server.store) {
			return server.store.insert(table, "id", r);
		}
	}

	private void remove(String table, Map<String, Object> row) {
		synchronized (server.store) {
			server.store.table(table).remove(row);
		}
	}

	/**
	 * Extra fields are put after the defaults, so they override them. Images are a mutable list
	 * because the edit test expects one entry to be removed from it.
	 */
	private Map<String, Object> addHouse(String kind, String owner, Object... fields) {
		Map<String, Object> h = new HashMap<>();
		h.put("kind", kind);
		h.put("user_id", owner);
		h.put("site_id", "106");
		h.put("quyu", "226");
		h.put("zone", "11");
		h.put("lat", "31.32");
		h.put("lnt", "118.89");
		h.put("shenhe", "1");
		h.put("images", new ArrayList<>(Arrays.asList("/data/general_img/a.png", "/data/general_img/b.png")));
		for (int i = 0; i < fields.length; i += 2) {
			h.put((String) fields[i], fields[i + 1]);
		}
		return server.store.insert("houses", "id", h);
	}

	@Test
	public void j27PublishNewHouse() throws Exception {
		login("3");
		PublishHouseActivity a = start(PublishHouseActivity.class, new Intent());
		waitForList(a, "quyulist");
		String title = "新盘" + System.nanoTime();
		set(a, R.id.housename2, title);
		// Picking area 0 sets the city name to 南京 asynchronously, which is why the wait follows
		// before the next pick.
		pick(a, R.id.llare2, 0);
		waitFor(() -> "南京".equals(field(a, "cityname")));
		pick(a, R.id.lldiqu2, 0);
		pick(a, R.id.llwuyestyle2, 0);
		pick(a, R.id.llhousestyle2, 1);
		pick(a, R.id.zhuanxiu22, 2);
		set(a, R.id.address2, "高淳区淳溪路8号");
		set(a, R.id.junjia2, "12000");
		click(a, R.id.llstartime2);
		pickToday();
		assertTrue(text(a, R.id.starttime2).matches("\\d{4}/\\d+/\\d+"));
		assertEquals("高淳", text(a, R.id.are2));
		assertEquals("精装", text(a, R.id.zhuanxiu22));

		click(a, R.id.submit);
		// The first submit is refused because the layout row has no image yet.
		assertEquals("请填上传户型图片", ShadowToast.getTextOfLatestToast());
		View row = layoutRow(a);
		row.findViewById(R.id.llhuxingimg2).performClick();
		// Camera source. The wait ends when the first layout entry gets a path.
		choose(1);
		waitFor(() -> field(((List<?>) field(a, "list")).get(0), "path") != null);
		set(row, R.id.room2, "3");
		set(row, R.id.hall2, "2");
		set(row, R.id.mianji22, "96");
		row.findViewById(R.id.llsalestatus2).performClick();
		// Sale status index 0 is stored as "在售".
		pickIn(a, "listView1", 0);
		clickItem(a, R.id.myGrid, 0);
		choose(0);
		waitFor(() -> PublishHouseActivity.mPhotoList.size() == 2);

		click(a, R.id.submit);
		// Without a map point the submit is refused, and the button stays enabled for another try.
		assertEquals("请选择地图标注", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.submit).isEnabled());
		click(a, R.id.llmap2);
		waitForMap(a);
		click(a, R.id.submit);
		waitForToast("发布成功");
		assertTrue(a.isFinishing());

		Map<String, Object> h = house(title);
		assertEquals("xf", h.get("kind"));
		assertEquals("3", h.get("user_id"));
		assertEquals("精装", h.get("renovat"));
		Map<String, Object> layout = ((List<Map<String, Object>>) h.get("layouts")).get(0);
		assertEquals("在售", layout.get("sale_status"));
		// The layout field stores the area of the first layout row, 96.
		assertEquals("96", h.get("layout"));
		assertTrue(((String) layout.get("img")).startsWith("/data/thumb_img/"));
		assertEquals(2, ((List<?>) h.get("images")).size());
		assertTrue(((String) h.get("thumb_img")).startsWith("/data/thumb_img/"));
		// among the manager's listings (房源管理)
		Map<String, String> p = new HashMap<>();
		p.put("token", PreUtil.getString(context, "token", ""));
		p.put("page", "1");
		assertTrue(HttpUtil.doFilePost("http://h/api/ct.html", p, null).contains(title));
	}

	@Test
	public void j27PublishSecondHandWithVideo() {
		login("2");
		PublishHouseActivity a = start(PublishHouseActivity.class, new Intent());
		// Second-hand is the preselected type.
		assertTrue(((RadioButton) a.findViewById(R.id.secondhouse)).isChecked());
		waitForList(a, "yearlist");
		AutoCompleteTextView xiaoqu = (AutoCompleteTextView) a.findViewById(R.id.xiaoqu1);
		xiaoqu.setText("翠");
		// Typing in the village box before an area is picked shows "请先选择区域".
		assertEquals("请先选择区域", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.llare1, 0);
		waitForList(a, "xiaoqulist");
		xiaoqu.setText("翠竹");
		TextAdapter villages = (TextAdapter) xiaoqu.getAdapter();
		// The filter is run by hand and the item listener is invoked directly. The picked village
		// id ends up as the box's tag, "1".
		villages.getFilter().filter("翠竹");
		waitFor(() -> villages.getCount() == 1);
		xiaoqu.getOnItemClickListener().onItemClick(null, villages.getView(0, null, (ViewGroup) xiaoqu.getParent()), 0, 0);
		assertEquals("1", xiaoqu.getTag());
		String title = "二手" + System.nanoTime();
		set(a, R.id.title1, title);
		pick(a, R.id.lldiqu1, 1);
		pick(a, R.id.llzhuangxiu1, 2);
		pick(a, R.id.llchaoxiang1, 0);
		pick(a, R.id.llyear1, 1);
		set(a, R.id.mianji1, "100");
		set(a, R.id.countprice1, "150");
		((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
		// no district in the address: the map falls back to the district and says so
		set(a, R.id.address1, "无名路1号");
		click(a, R.id.llmap1);
		waitForMap(a);
		// The notice for the district fallback has an ok button that dismisses it.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

		clickItem(a, R.id.myGrid1, 0);
		choose(0);
		waitFor(() -> PublishHouseActivity.mPhotoList.size() == 2);
		click(a, R.id.llvedio1);
		// Recorder source. The recorder screen is only created, and its result code and intent are
		// handed back to the publish screen.
		choose(1);
		Intent record = next(a);
		assertEquals(MediaRecorderActivity.class.getName(), record.getComponent().getClassName());
		Activity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, record).create().get();
		shadowOf(a).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		assertTrue(text(a, R.id.vedio1).endsWith("v.mp4"));

		click(a, R.id.submit);
		waitForToast("发布成功");
		assertTrue(a.isFinishing());
		Map<String, Object> h = house(title);
		assertEquals("es", h.get("kind"));
		assertEquals("1", h.get("vill_id"));
		assertEquals("翠竹苑", h.get("names"));
		assertEquals("精装", h.get("zname"));
		assertEquals("1", h.get("urgent_sale"));
		// A total price entered as 150 is stored as o_price "15000", a factor of 100.
		assertEquals("15000", h.get("o_price"));
		// District index 1 is stored as a zone id whose name is 古柏.
		assertEquals("古柏", server.store.find("house_zones", "id", h.get("zone")).get("name"));
		assertTrue(((String) h.get("video_path")).matches("/dwt/video/.*\\.mp4"));
		assertEquals(2, ((List<?>) h.get("images")).size());
	}

	/** A suggestion far down the list is picked, and of two same-named villages the picked one is posted. */
	@Test
	public void j27PublishPicksVillageFarDownTheSuggestions() {
		login("2");
		List<Map<String, Object>> added = new ArrayList<>();
		// Five villages are added next to the existing 翠竹苑, with the last two sharing a name, so
		// the filter yields six suggestions.
		for (String name : new String[] { "翠竹居", "翠竹园", "翠竹轩", "翠竹湾", "翠竹湾" }) {
			added.add(insert("villages", "quyu", "226", "names", name));
		}
		try {
			PublishHouseActivity a = start(PublishHouseActivity.class, new Intent());
			waitForList(a, "yearlist");
			pick(a, R.id.llare1, 0);
			waitForList(a, "xiaoqulist");
			AutoCompleteTextView xiaoqu = (AutoCompleteTextView) a.findViewById(R.id.xiaoqu1);
			xiaoqu.setText("翠竹");
			TextAdapter villages = (TextAdapter) xiaoqu.getAdapter();
			villages.getFilter().filter("翠竹");
			waitFor(() -> villages.getCount() == 6);
			// Position 5 is the second 翠竹湾, and the posted vill_id must be that of the fifth row
			// inserted, added.get(4).
			xiaoqu.getOnItemClickListener().onItemClick(null, villages.getView(5, null, (ViewGroup) xiaoqu.getParent()), 5, 5);
			assertEquals("翠竹湾", xiaoqu.getText().toString().trim());
			String title = "二手" + System.nanoTime();
			set(a, R.id.title1, title);
			set(a, R.id.address1, "高淳区淳溪路9号");
			click(a, R.id.llmap1);
			waitForMap(a);
			click(a, R.id.submit);
			waitForToast("发布成功");
			assertEquals(added.get(4).get("id"), house(title).get("vill_id"));
		} finally {
			for (Map<String, Object> v : added) {
				remove("villages", v);
			}
		}
	}

	/** Neither the address nor the district is found on the map: one notice, and no endless retries. */
	@Test
	public void j27MapFindsNeitherAddressNorDistrict() {
		login("2");
		Map<String, Object> district = insert("cities", "name", "桠溪", "site_id", "106", "city", "南京", "lat", "31.3", "lnt", "119.1");
		try {
			PublishHouseActivity a = start(PublishHouseActivity.class, new Intent());
			waitForList(a, "yearlist");
			// The added district is last in the area list.
			pick(a, R.id.llare1, ((List<?>) field(a, "quyulist")).size() - 1);
			set(a, R.id.address1, "无名路1号");
			click(a, R.id.llmap1);
			// With neither the address nor the district found, exactly one notice is shown within
			// the task limit, and the latitude stays 0.
			assertEquals(1, mapNotices());
			assertEquals(0.0, (double) field(a, "lat"), 0);
		} finally {
			remove("cities", district);
		}
	}

	/** Rental and special offer post as a plain form when nothing is attached. */
	@Test
	public void j27PublishRentalAndSpecialOffer() {
		login("3");
		// Runs the same form once for rental and once for special offer.
		for (int tab : new int[] { R.id.lethouse, R.id.th }) {
			PublishHouseActivity a = start(PublishHouseActivity.class, new Intent());
			click(a, tab);
			waitForList(a, "yearlist");
			String title = "房源" + System.nanoTime();
			set(a, R.id.title1, title);
			set(a, R.id.xiaoqu1, "宝塔小区");
			pick(a, R.id.llare1, 0);
			set(a, R.id.address1, "高淳区宝塔路2号");
			set(a, R.id.countprice1, "900");
			click(a, R.id.llmap1);
			waitForMap(a);
			click(a, R.id.submit);
			waitForToast("发布成功");
			Map<String, Object> h = house(title);
			if (tab == R.id.lethouse) {
				assertEquals("zf", h.get("kind"));
				assertEquals("元/月", h.get("jingedanwei"));
				// A rental stores its price unit as "元/月" and resolves 宝塔小区 to village 2. A
				// special offer keeps the village text in buliding and the price in a_price.
				assertEquals("2", h.get("vill_id"));
			} else {
				assertEquals("th", h.get("kind"));
				assertEquals("宝塔小区", h.get("buliding"));
				assertEquals("900", h.get("a_price"));
			}
			// Cleared so the second round must raise its own "发布成功" toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void j28EditSecondHand() {
		login("2");
		// renovation "3" shows as 精装 and direction "1" as 南北. Currentpage "1" opens the
		// second-hand form, while "0" and "2" are used below for new houses and rentals.
		Map<String, Object> h = addHouse("es", "2", "biaoti", "旧标题" + System.nanoTime(), "vill_id", "1", "names", "翠竹苑",
				"renovation", "3", "direction", "1", "years", "2010", "zujin_soujia", "120", "mianji", "90", "urgent_sale", "1");
		EditerHouseActivity a = start(EditerHouseActivity.class, new Intent().putExtra("id", (String) h.get("id")).putExtra("Currentpage", "1"));
		waitFor(() -> text(a, R.id.title1).equals(h.get("biaoti")));
		assertEquals("高淳", text(a, R.id.are1));
		assertEquals("淳溪", text(a, R.id.diqu1));
		assertEquals("翠竹苑", text(a, R.id.xiaoqu1));
		assertEquals("精装", text(a, R.id.zhuangxiu1));
		assertEquals("南北", text(a, R.id.chaoxiang1));
		assertEquals("2010", text(a, R.id.year1));
		assertEquals("120", text(a, R.id.countprice1));
		assertTrue(((CheckBox) a.findViewById(R.id.checkbox)).isChecked());

		// Tapping the first stored photo deletes it on the server at once, which leaves only
		// b.png.
		clickItem(a, R.id.myGrid11, 0);
		waitForToast("删除成功");
		assertEquals(1, EditerHouseActivity.getPhotoList.size());
		assertEquals(Arrays.asList("/data/general_img/b.png"), h.get("images"));

		String title = "新标题" + System.nanoTime();
		set(a, R.id.title1, title);
		click(a, R.id.submit);
		waitForToast("修改成功");
		assertTrue(a.isFinishing());
		assertEquals(title, h.get("biaoti"));
		assertEquals("1", h.get("vill_id"));

		House extra = new House();
		extra.setBiaoti(title);
		SecondHuoseDetailActivity d = start(SecondHuoseDetailActivity.class,
				new Intent().putExtra("id", (String) h.get("id")).putExtra("Housetype", "二手房").putExtra("house", extra));
		waitFor(() -> text(d, R.id.title).equals(title));
	}

	@Test
	public void j28EditNewHouse() {
		login("3");
		List<Map<String, Object>> stored = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			// Three stored layouts with ids 1 to 3 and rooms 2 to 4, each with its own thumbnail.
			stored.add(new HashMap<>(Map.of("layout_id", "" + i, "room", "" + (i + 1), "area", "88", "sale_status", "在售",
					"img", "/data/thumb_img/hx" + i + ".png")));
		}
		Map<String, Object> h = addHouse("xf", "3", "biaoti", "楼盘" + System.nanoTime(), "pro_type", "住宅", "renovat", "毛坯",
				"toilet", "null", "layouts", stored);
		EditerHouseActivity a = start(EditerHouseActivity.class, new Intent().putExtra("id", (String) h.get("id")).putExtra("Currentpage", "0"));
		waitFor(() -> text(a, R.id.housename2).equals(h.get("biaoti")));
		assertEquals("高淳", text(a, R.id.are2));
		assertEquals("住宅", text(a, R.id.wuyestule2));
		assertEquals("毛坯", text(a, R.id.zhuanxiu22));
		assertEquals("", text(a, R.id.toilet2));
		assertEquals("2", ((TextView) layoutRow(a).findViewById(R.id.room2)).getText().toString());
		assertEquals("在售", ((TextView) layoutRow(a).findViewById(R.id.salestatus2)).getText().toString());
		ImageView layoutImage = layoutRow(a).findViewById(R.id.llhuxingimg2);
		layoutImage.performClick();
		choose(1);
		// Waits until the picked 40-pixel image has replaced the stored layout image.
		waitFor(() -> layoutImage.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) layoutImage.getDrawable()).getBitmap().getWidth() == 40);
		// Deletes the first layout row, so only layouts 2 and 3 are sent.
		layoutRow(a).findViewById(R.id.delete22).performClick();

		pick(a, R.id.zhuanxiu22, 1);
		String title = "改名楼盘" + System.nanoTime();
		set(a, R.id.housename2, title);
		click(a, R.id.submit);
		waitForToast("修改成功");
		assertTrue(a.isFinishing());
		assertEquals(title, h.get("biaoti"));
		assertEquals("简装", h.get("renovat"));
		List<Map<String, Object>> layouts = (List<Map<String, Object>>) h.get("layouts");
		// the two kept rows stay themselves
		assertEquals(2, layouts.size());
		for (int i = 0; i < 2; i++) {
			// Row i keeps its own id, rooms and image. For example, i = 0 gives layout_id "2",
			// room "3" and hx2.png.
			assertEquals("" + (i + 2), layouts.get(i).get("layout_id"));
			assertEquals("" + (i + 3), layouts.get(i).get("room"));
			assertEquals("/data/thumb_img/hx" + (i + 2) + ".png", layouts.get(i).get("img"));
		}
	}

	/** A rental edit shows the floor alone and keeps the picked one of two same-named villages. */
	@Test
	public void j28EditRental() {
		login("2");
		// A second village with the same name. The edit must keep the one the house points at.
		Map<String, Object> twin = insert("villages", "quyu", "226", "names", "翠竹苑");
		try {
			Map<String, Object> h = addHouse("zf", "2", "biaoti", "出租" + System.nanoTime(), "vill_id", twin.get("id"), "names", "翠竹苑",
					"floor", "5", "lccs", "18", "dizhi", "高淳区淳溪路1号");
			EditerHouseActivity a = start(EditerHouseActivity.class, new Intent().putExtra("id", (String) h.get("id")).putExtra("Currentpage", "2"));
			waitFor(() -> text(a, R.id.title1).equals(h.get("biaoti")));
			// With floor 5 of 18 stored, the floor field shows only 5.
			assertEquals("5", text(a, R.id.louceng1));
			click(a, R.id.llmap1);
			waitForMap(a);
			click(a, R.id.submit);
			waitForToast("修改成功");
			assertEquals("5", h.get("floor"));
			assertEquals(twin.get("id"), h.get("vill_id"));
		} finally {
			remove("villages", twin);
		}
	}

	/** A second-hand listing with no village, in a district the map does not know: it opens, and its map gives one notice. */
	@Test
	public void j28EditSecondHandWithoutVillage() {
		login("2");
		Map<String, Object> district = insert("cities", "name", "桠溪", "site_id", "106", "city", "南京", "lat", "31.3", "lnt", "119.1");
		try {
			Map<String, Object> h = addHouse("es", "2", "biaoti", "无小区" + System.nanoTime(), "quyu", district.get("id"), "dizhi", "无名路1号");
			EditerHouseActivity a = start(EditerHouseActivity.class, new Intent().putExtra("id", (String) h.get("id")).putExtra("Currentpage", "1"));
			waitFor(() -> text(a, R.id.title1).equals(h.get("biaoti")));
			assertEquals("", text(a, R.id.xiaoqu1));
			click(a, R.id.llmap1);
			assertEquals(1, mapNotices());
		} finally {
			remove("cities", district);
		}
	}

	@Test
	public void j29AveragePrices() {
		login("3");
		Map<String, Object> h = addHouse("xf", "3", "biaoti", "均价盘" + System.nanoTime());
		ChangeAverActivity c = start(ChangeAverActivity.class, new Intent().putExtra("id", (String) h.get("id")).putExtra("title", "房源管理"));
		waitFor(() -> text(c, R.id.name).equals(h.get("biaoti")));
		click(c, R.id.time);
		pickToday();
		set(c, R.id.price, "15000");
		set(c, R.id.aver_price, "14000");
		click(c, R.id.submit);
		waitForToast("添加成功");
		assertTrue(c.isFinishing());
		Map<String, Object> ave = ((List<Map<String, Object>>) h.get("ave")).get(0);
		// The average prices are stored as integers, so they are compared with int literals, not
		// strings.
		assertEquals(15000, ave.get("qyprice"));
		assertEquals(14000, ave.get("price"));

		JunJiaActivity j = start(JunJiaActivity.class, new Intent());
		// Waits on the list inside the screen's adapter, reached through two private fields.
		waitForList(field(j, "orderAdapter"), "list");
		List<Order> records = field(field(j, "orderAdapter"), "list");
		assertEquals(h.get("biaoti"), records.get(0).getBiaoti());
		clickItem(j, R.id.recyclerView, 0);
		// Menu entry 0 edits the record and entry 1 deletes it after the alert is confirmed.
		pickIn(j, "listView", 0);
		Intent edit = next(j);
		assertEquals("楼盘均价", edit.getStringExtra("title"));
		ChangeAverActivity e = start(ChangeAverActivity.class, edit);
		waitFor(() -> text(e, R.id.price).equals("15000"));
		set(e, R.id.price, "15500");
		click(e, R.id.submit);
		waitForToast("修改成功");
		assertEquals(15500, ((List<Map<String, Object>>) h.get("ave")).get(0).get("qyprice"));

		clickItem(j, R.id.recyclerView, 0);
		pickIn(j, "listView", 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertTrue(((List<?>) h.get("ave")).isEmpty());
		// After the deletion, neither the house's ave list nor the aver table has a row for the
		// house.
		assertTrue(server.store.where("aver", "house_id", h.get("id")).isEmpty());
	}

	/** The server's refusal comes back as its msg on both upload paths; the screen stays open for another try. */
	@Test
	public void uploadRefusedByServer() {
		login("3");
		PublishHouseActivity a = start(PublishHouseActivity.class, new Intent());
		waitForList(a, "quyulist");
		// With the only layout row deleted there are no files to send, so the new-house submit
		// posts a plain form.
		layoutRow(a).findViewById(R.id.delete22).performClick();
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.add_huxing)).getChildCount());
		pick(a, R.id.llare2, 0);
		waitFor(() -> "南京".equals(field(a, "cityname")));
		click(a, R.id.llmap2);
		waitForMap(a);
		click(a, R.id.submit);
		// With no title, the server's msg comes back as the toast, the screen stays open and the
		// submit button is enabled again.
		waitForToast("请填写标题");
		assertFalse(a.isFinishing());
		assertTrue(a.findViewById(R.id.submit).isEnabled());

		ShadowToast.reset();
		click(a, R.id.secondhouse);
		waitForList(a, "yearlist");
		pick(a, R.id.llare1, 0);
		click(a, R.id.submit);
		waitForToast("请填写标题");
		assertFalse(a.isFinishing());
		assertTrue(a.findViewById(R.id.submit).isEnabled());
	}

	/** A refusal whose status starts with 1 (158) reads as a failure, not as 上传成功. */
	@Test
	public void uploadRefusedWithStatus158() {
		login("3");
		// Replaces the rental create route in the server's private route map. Requests carrying
		// biaoti get status 158, others go to the original handler, and the finally block puts
		// that handler back.
		Map<String, Server.Handler> routes = field(server, "routes");
		Server.Handler create = routes.get("/api/uzf/create");
		routes.put("/api/uzf/create", req -> req.has("biaoti") ? "{\"status\":158,\"error\":\"房源已存在\"}" : create.handle(req));
		try {
			PublishHouseActivity a = start(PublishHouseActivity.class, new Intent());
			click(a, R.id.lethouse);
			waitForList(a, "yearlist");
			set(a, R.id.title1, "房源" + System.nanoTime());
			pick(a, R.id.llare1, 0);
			set(a, R.id.address1, "高淳区宝塔路2号");
			click(a, R.id.llmap1);
			waitForMap(a);
			click(a, R.id.submit);
			waitForToast("上传失败");
			assertFalse(a.isFinishing());
		} finally {
			routes.put("/api/uzf/create", create);
		}
	}

	/** Without a connection the average-price screen says so on load and on submit, and stays open. */
	@Test
	public void j29AveragePricesWithoutConnection() {
		login("3");
		// An address nobody listens on makes both the load and the submit fail to connect.
		System.setProperty("backend_url", "http://127.0.0.1:1");
		ChangeAverActivity c = start(ChangeAverActivity.class, new Intent().putExtra("id", "1").putExtra("title", "楼盘均价"));
		waitForToast("网络连接失败，请检查网络");
		ShadowToast.reset();
		click(c, R.id.submit);
		waitForToast("网络连接失败，请检查网络");
		assertFalse(c.isFinishing());
	}
}
