/*
 * Drives the house detail screens, the image viewer and the booking and sign-up forms through
 * Robolectric, reading and editing the inherited server's store directly. The helpers start a
 * detail screen with the id, type and partial House extras that a list row passes, then poll until
 * a title or a toast shows. Each test then clicks views and checks the next started intent, the
 * toasts and the rows written to store tables such as browse_log, favourites, messages and
 * appointments. Tests that add listings give them new ids starting with 9, so the shared rows stay
 * as other tests expect them. Native graphics mode makes the chart and the saved images render
 * real pixels.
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
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvatix.erju.activity.AppoActivity;
import com.lorvatix.erju.activity.AppointActivity;
import com.lorvatix.erju.activity.HuoseDetailActivity;
import com.lorvatix.erju.activity.ImageDetail;
import com.lorvatix.erju.activity.JoinActivity;
import com.lorvatix.erju.activity.LoginActivity;
import com.lorvatix.erju.activity.MainsActivity;
import com.lorvatix.erju.activity.OrderActivity;
import com.lorvatix.erju.activity.RecoderJoinActivity;
import com.lorvatix.erju.activity.SecondHuoseDetailActivity;
import com.lorvatix.erju.adapter.OrderAdapter;
import com.lorvatix.erju.adapter.RecoderAdapter;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.entity.Recoder;
import com.lorvatix.erju.util.ImageTools;
import com.lorvatix.erju.util.PreUtil;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J7 new-house detail, J8 second-hand/rental/special detail, J9 image viewer, J13 booking and sign-up. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest extends TestBase {

	private HuoseDetailActivity newHouse(String id) {
		// Only the title, group discount and thumbnail are set, so any other field the screen
		// shows has to come from its own request for the id.
		House h = new House();
		h.setBiaoti("凤山雅苑");
		h.setGroup_prefer("5万抵10万");
		h.setThumb_img("/data/thumb_img/xf101.jpg");
		HuoseDetailActivity a = start(HuoseDetailActivity.class,
				new Intent().putExtra("id", id).putExtra("Housetype", "新房").putExtra("house", h));
		// Either condition ends the wait: an unknown id only raises a toast and never fills the
		// title, so waiting on the title alone would time out.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || text(a, R.id.title).length() > 0);
		return a;
	}

	private SecondHuoseDetailActivity second(String id, String type) {
		// The listing's row is read first so its stored biaoti can be both passed in and awaited;
		// an id missing from the store would fail here.
		Map<String, Object> row = server.store.find("houses", "id", id);
		House h = new House();
		h.setBiaoti(String.valueOf(row.get("biaoti")));
		h.setDizhi(String.valueOf(row.get("dizhi")));
		SecondHuoseDetailActivity a = start(SecondHuoseDetailActivity.class,
				new Intent().putExtra("id", id).putExtra("Housetype", type).putExtra("house", h));
		// Matching the stored title, rather than any text, waits for the server reply instead of
		// stopping early on text the screen set itself.
		waitFor(() -> text(a, R.id.title).equals(row.get("biaoti")));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void clickItem(Activity a, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		list.performItemClick(null, position, position);
	}

	/**
	 * Sharing is expected to wrap its text intent in a chooser; the inner EXTRA_INTENT carries the
	 * EXTRA_TEXT that is returned.
	 */
	private static String shared(Activity a) {
		Intent chooser = next(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Scans every row of the table for this user and matches house_id as a string, so a row is
	 * found however many other houses the user has.
	 */
	private boolean hasRow(String table, String userId, String houseId) {
		for (Map<String, Object> r : server.store.where(table, "user_id", userId)) {
			if (houseId.equals(r.get("house_id"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void j7NewHouseDetail() {
		login("1");
		HuoseDetailActivity a = newHouse("101");
		assertEquals("凤山雅苑", text(a, R.id.title));
		assertEquals("11800元/平米", text(a, R.id.price));
		assertEquals("2居/3居/4居", text(a, R.id.huxing));
		assertEquals("70年", text(a, R.id.dyears));
		// Opening the detail is enough to log a browse row for user 1 and house 101.
		assertTrue(hasRow("browse_log", "1", "101"));
		// the static map and the price chart
		waitFor(() -> ((ImageView) a.findViewById(R.id.imgmap)).getDrawable() != null);
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.chart)).getChildCount() > 0);

		click(a, R.id.collect);
		waitForToast("收藏成功");
		assertTrue(hasRow("favourites", "1", "101"));
		click(a, R.id.share);
		// The share text must hold the new-house page address built from the listing id.
		assertTrue(shared(a).contains("http://www.housing.example/xf/show/id/101/param/1.html"));
		click(a, R.id.tell);
		// Calling dials a fixed service number through a tel: URI.
		assertEquals("tel:400-800-1000", next(a).getDataString());
		click(a, R.id.youhui);
		// The discount button is checked only by the popup it shows.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// The second floor-plan row opens the image viewer with all three plan pictures; the path
		// at index 1 shows that relative thumbnail paths are joined to the image host.
		clickItem(a, R.id.houselist_1, 1);
		Intent img = next(a);
		assertEquals(ImageDetail.class.getName(), img.getComponent().getClassName());
		assertEquals(3, img.getStringArrayListExtra("path").size());
		assertEquals("http://www.estate-portal.example/data/thumb_img/hx101_1.jpg", img.getStringArrayListExtra("path").get(1));
		// The first tile of the nearby grid opens listing 102.
		clickItem(a, R.id.girdview, 0);
		assertEquals("102", next(a).getStringExtra("id"));
		click(a, R.id.jisu);
		Intent calc = next(a);
		assertEquals(MainsActivity.class.getName(), calc.getComponent().getClassName());
		// The calculator button goes back to the main screen with an int id of 3.
		assertEquals(3, calc.getIntExtra("id", 0));
	}

	@Test
	public void j8SecondHandRentalSpecialDetail() {
		login("3");
		// The second-hand detail shows price in 万元, floor as current/total and a selling-point
		// message, and logs a browse row like the new-house screen.
		SecondHuoseDetailActivity es = second("110", "二手房");
		assertEquals("38万元", text(es, R.id.price));
		assertEquals("2/18层", text(es, R.id.louceng));
		assertTrue(text(es, R.id.message).startsWith("核心卖点：满五唯一，采光好"));
		assertTrue(hasRow("browse_log", "3", "110"));
		waitFor(() -> ((ViewGroup) es.findViewById(R.id.chart)).getChildCount() > 0);
		click(es, R.id.zan);
		waitForToast("点赞成功");
		// On this screen the tell button stores a favourite, while yuyue places the call.
		click(es, R.id.tell);
		waitForToast("收藏成功");
		assertTrue(hasRow("favourites", "3", "110"));
		click(es, R.id.share);
		assertTrue(shared(es).contains("http://www.housing.example/home/es/show/id/110.html"));
		click(es, R.id.yuyue);
		assertEquals("tel:025-57100110", next(es).getDataString());

		// A rental shows a monthly price, relabels sign-up as a service booking and hides the
		// calculator.
		SecondHuoseDetailActivity zf = second("127", "租房");
		assertEquals("800元/月", text(zf, R.id.price));
		assertEquals("预约服务", text(zf, R.id.baoming));
		assertEquals(View.GONE, zf.findViewById(R.id.jisu).getVisibility());

		// A special-offer listing shows its building and unit price, and its grid opens listing
		// 135.
		SecondHuoseDetailActivity th = second("134", "特惠楼盘");
		assertEquals("1号楼", text(th, R.id.xiaoqu));
		assertEquals("9000元/平米", text(th, R.id.danjia));
		clickItem(th, R.id.mygrid, 0);
		assertEquals("135", next(th).getStringExtra("id"));
	}

	@Test
	public void j9ImageViewerSwipesAndSaves() {
		ArrayList<String> paths = new ArrayList<>();
		paths.add("http://www.estate-portal.example/data/thumb_img/hx101_0.jpg");
		paths.add("http://www.estate-portal.example/data/thumb_img/hx101_1.jpg");
		// Starting at position 1 of two pictures, the counter is 1-based and reads 2/2; moving to
		// page 0 turns it to 1/2.
		ImageDetail a = start(ImageDetail.class, new Intent().putExtra("type", "net").putExtra("position", 1)
				.putExtra("path", paths));
		assertEquals("2/2", text(a, R.id.count));
		((ViewPager) a.findViewById(R.id.image_viewpage)).setCurrentItem(0);
		assertEquals("1/2", text(a, R.id.count));
		File dir = new File(Environment.getExternalStorageDirectory(), "lorvatix");
		// The folder may already hold pictures from another test, so the count before saving is
		// kept and exactly one more file is expected afterwards.
		int before = dir.exists() ? dir.list().length : 0;
		click(a, R.id.save);
		waitForToast("保存成功");
		File[] saved = dir.listFiles();
		assertEquals(before + 1, saved.length);
		// A decodable bitmap shows the saved file holds the picture and not just an empty file.
		assertNotNull(ImageTools.getBitmap(saved[saved.length - 1].getPath()));
	}

	@Test
	public void j13BookAndSignUpShowInTheLists() {
		login("1");
		HuoseDetailActivity detail = newHouse("101");
		click(detail, R.id.yuyue);
		Intent book = next(detail);
		// The booking intent carries user id 4 and attribute 1, not the logged-in user's id; the
		// notice checked below is read from that same user 4.
		assertEquals("4", book.getStringExtra("user_id"));
		assertEquals("1", book.getStringExtra("attr"));
		AppointActivity appoint = start(AppointActivity.class, book);
		((EditText) appoint.findViewById(R.id.app_tel)).setText("13800000001");
		click(appoint, R.id.app_time);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 11 must show as 12 in the date text awaited
		// next.
		picker.updateDate(2026, 11, 24);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(appoint, R.id.app_time).equals("2026/12/24"));
		click(appoint, R.id.submit);
		waitForToast("预约成功");
		// A successful booking closes the form.
		assertTrue(appoint.isFinishing());
		List<Map<String, Object>> notes = server.store.where("messages", "user_id", "4");
		// The newest message of user 4 must be of type 1.
		assertEquals("1", notes.get(notes.size() - 1).get("type"));

		click(detail, R.id.baoming);
		JoinActivity join = start(JoinActivity.class, next(detail));
		((EditText) join.findViewById(R.id.mobile)).setText("13800000001");
		click(join, R.id.submit);
		waitForToast("报名成功");
		List<Map<String, Object>> signups = server.store.where("signups", "user_id", "1");
		// The sign-up's order number is taken from the last signups row of user 1 so the record
		// list can be matched by it.
		String orderNum = String.valueOf(signups.get(signups.size() - 1).get("order_num"));

		OrderActivity orders = start(OrderActivity.class, new Intent().putExtra("title", "约看清单"));
		// The order list loads asynchronously, so it is polled until a row for house 101 with the
		// chosen time appears.
		waitFor(() -> {
			for (Order o : ((OrderAdapter) ((ListView) orders.findViewById(R.id.recyclerView)).getAdapter()).getList()) {
				if ("101".equals(o.getHouse_id()) && "2026/12/24".equals(o.getApp_time())) {
					return true;
				}
			}
			return false;
		});
		RecoderJoinActivity records = start(RecoderJoinActivity.class, new Intent().putExtra("title", "参加报名记录"));
		// The sign-up record list is polled the same way, matched on the order number kept above.
		waitFor(() -> {
			for (Recoder r : ((RecoderAdapter) ((ListView) records.findViewById(R.id.recyclerView)).getAdapter()).getList()) {
				if (orderNum.equals(r.getOrder_num())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void rentalServiceBookingByAMember() {
		login("1");
		SecondHuoseDetailActivity zf = second("128", "租房");
		click(zf, R.id.baoming);
		// A rental's booking button opens AppoActivity instead of AppointActivity.
		Intent intent = next(zf);
		assertEquals(AppoActivity.class.getName(), intent.getComponent().getClassName());
		AppoActivity appo = start(AppoActivity.class, intent);
		assertEquals("预约服务", text(appo, R.id.tv_title));
		// With the phone and time empty, submitting only raises a toast.
		click(appo, R.id.submit);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		((EditText) appo.findViewById(R.id.app_tel)).setText("13800000001");
		((TextView) appo.findViewById(R.id.app_time)).setText("2026/12/30");
		click(appo, R.id.submit);
		waitForToast("预约成功");
		// The stored appointment is found by its time and must carry house attribute 3, the rental
		// id and status 0.
		Map<String, Object> row = server.store.find("appointments", "app_time", "2026/12/30");
		assertEquals("3", row.get("house_attr"));
		assertEquals("128", row.get("house_id"));
		assertEquals("0", row.get("status"));
	}

	@Test
	public void bookingNeedsALoginAndTheRight() {
		// An empty token stands for a logged-out user.
		PreUtil.putString(context, "token", "");
		HuoseDetailActivity a = newHouse("102");
		click(a, R.id.yuyue);
		// While logged out, booking sends the user to the login screen and favouriting only raises
		// a toast.
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.collect);
		waitForToast("请先登录");

		// After login("5") the screen already open refuses booking with a toast and starts
		// nothing, which next shows by returning null.
		login("5");
		click(a, R.id.yuyue);
		assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		// After login("2") a rental's service booking is refused the same way.
		login("2");
		SecondHuoseDetailActivity zf = second("129", "租房");
		click(zf, R.id.baoming);
		assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
		assertNull(next(zf));
	}

	@Test
	public void noDiscountMeansNoSignUp() {
		login("1");
		// Listing 104 has no discount, so its discount button is hidden and sign-up is refused
		// without starting a screen.
		HuoseDetailActivity a = newHouse("104");
		assertEquals(View.GONE, a.findViewById(R.id.youhui).getVisibility());
		click(a, R.id.baoming);
		assertEquals("该房源没有优惠，不能参与报名！", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
	}

	@Test
	public void sharingADetailOpenedWithoutTheListRow() {
		// Started without the house extra, the share text must still begin with the title loaded
		// from the server and end with the rental page address.
		SecondHuoseDetailActivity a = start(SecondHuoseDetailActivity.class,
				new Intent().putExtra("id", "130").putExtra("Housetype", "租房"));
		waitFor(() -> text(a, R.id.title).length() > 0);
		click(a, R.id.share);
		String text = shared(a);
		assertTrue(text.startsWith(text(a, R.id.title)));
		assertTrue(text.endsWith("http://www.housing.example/home/zf/show/id/130.html"));
	}

	@Test
	public void unknownHouseToastsTheMessage() {
		// An id the store does not hold fills no title, so the helper's wait ends on the toast.
		newHouse("99999");
		assertEquals("该楼盘不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeTogglesAndFavouriteOnlyOnce() {
		login("6");
		SecondHuoseDetailActivity a = second("112", "二手房");
		RadioButton zan = (RadioButton) a.findViewById(R.id.zan);
		assertTrue(!zan.isChecked());
		click(a, R.id.zan);
		waitForToast("点赞成功");
		waitFor(zan::isChecked);
		click(a, R.id.zan);
		waitForToast("已取消点赞");
		waitFor(() -> !zan.isChecked());
		click(a, R.id.tell);
		waitForToast("收藏成功");
		// Clearing the recorded toasts makes the second favourite click's reply the only toast
		// left to match.
		ShadowToast.reset();
		click(a, R.id.tell);
		waitForToast("您已收藏过该房源");
	}

	@Test
	public void listingVideoGoesToThePlayer() {
		// A copy of listing 111 under a new id with a relative video path, so the original row
		// keeps no video.
		Map<String, Object> row = new HashMap<>(server.store.find("houses", "id", "111"));
		row.put("id", "9111");
		row.put("video_path", "/data/video/v9111.mp4");
		server.store.table("houses").add(row);
		SecondHuoseDetailActivity a = second("9111", "二手房");
		VideoView video = (VideoView) a.findViewById(R.id.videoView);
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_layout).getVisibility());
		ShadowVideoView player = shadowOf(video);
		// The player gets the relative video path joined to the video host, and the play button
		// starts it.
		assertEquals("http://www.house-portal.example/data/video/v9111.mp4", player.getVideoPath());
		click(a, R.id.image_play);
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}

	@Test
	public void listingsWithoutCoordinatesOrPicturesOpen() {
		// Copies of one new-house, one second-hand and one special listing with an empty latitude,
		// no images and no thumbnail; each screen must still open and show its title.
		for (String id : new String[] { "101", "110", "134" }) {
			Map<String, Object> row = new HashMap<>(server.store.find("houses", "id", id));
			row.put("id", "9" + id);
			row.put("lat", "");
			row.put("images", new ArrayList<>());
			row.put("thumb_img", "");
			server.store.table("houses").add(row);
		}
		assertEquals("凤山雅苑", text(newHouse("9101"), R.id.title));
		SecondHuoseDetailActivity es = second("9110", "二手房");
		second("9134", "特惠楼盘");
		// a volume key is left to the system
		assertFalse(es.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/**
	 * Down and event time of 0 and no meta state are enough for the chart's own touch handling.
	 */
	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void priceChartAfterAPausePansAndPlacesTheAreaPriceByItsLabels() {
		// The controller is kept, unlike with start, so the activity can be paused and resumed
		// once the chart has drawn.
		ActivityController<HuoseDetailActivity> c = Robolectric.buildActivity(HuoseDetailActivity.class,
				new Intent(context, HuoseDetailActivity.class).putExtra("id", "101").putExtra("Housetype", "新房")).setup();
		HuoseDetailActivity a = c.get();
		waitForRequests();
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.chart)).getChildCount() > 0);
		// Pausing and resuming must leave a chart that still takes touches.
		c.pause().resume();
		GraphicalView chart = (GraphicalView) ((ViewGroup) a.findViewById(R.id.layout_tendency_chart)).getChildAt(0);
		waitFor(() -> chart.getHeight() > 0);
		// plot area: margins 0/80/40/80 and a 30 px legend; x runs over the six months 1..6, y from 0 to the top price + 1000
		float left = 80, right = chart.getWidth() - 80, bottom = chart.getHeight() - 70;
		// The y axis runs to the highest price or area price in the six points plus 1000, so the
		// same maximum is worked out from the stored data.
		List<?> ave = (List<?>) server.store.find("houses", "id", "101").get("ave");
		double max = 0;
		for (Object o : ave) {
			max = Math.max(max, Math.max(((Number) ((Map<?, ?>) o).get("price")).doubleValue(),
					((Number) ((Map<?, ?>) o).get("qyprice")).doubleValue()));
		}
		// Index 5 is the newest of the six monthly points.
		double newest = ((Number) ((Map<?, ?>) ave.get(5)).get("price")).doubleValue();
		// drag a little towards older months and back
		float mid = (left + right) / 2, d = (right - left) / 20;
		touch(chart, MotionEvent.ACTION_DOWN, mid, 10);
		touch(chart, MotionEvent.ACTION_MOVE, mid + d, 10);
		touch(chart, MotionEvent.ACTION_MOVE, mid, 10);
		touch(chart, MotionEvent.ACTION_UP, mid, 10);
		// tap the newest 区域均价 point where the labels put it
		float y = (float) (bottom - newest / (max + 1000) * bottom);
		touch(chart, MotionEvent.ACTION_DOWN, right, y);
		touch(chart, MotionEvent.ACTION_UP, right, y);
		// The tapped point's value must equal the newest price exactly, and one cursor view is
		// added for it.
		assertEquals(newest, chart.getCurrentSeriesAndPoint().getValue(), 0);
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.layout_tendency_cursor)).getChildCount());
	}

	@Test
	public void savingIntoAnUnwritableFolderShowsNoSuccess() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "lorvatix");
		// A plain file where the picture folder should be keeps the save from creating the folder.
		assertTrue(dir.createNewFile());
		// Both a JPEG and a GIF address are tried, so neither picture path may report success.
		for (String path : new String[] { "/data/thumb_img/hx101_0.jpg", "/data/thumb_img/hx101_0.gif" }) {
			ArrayList<String> paths = new ArrayList<>();
			paths.add("http://www.estate-portal.example" + path);
			click(start(ImageDetail.class, new Intent().putExtra("type", "net").putExtra("position", 0).putExtra("path", paths)),
					R.id.save);
		}
		// Polls for up to 150 rounds of 10 ms, running the main looper each time, so a late toast
		// would still be seen; none may appear.
		for (int k = 0; k < 150 && ShadowToast.getTextOfLatestToast() == null; k++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
