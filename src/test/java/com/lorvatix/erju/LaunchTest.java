/*
 * Robolectric tests of start-up and the main screen, sharing the app context's PreUtil preferences
 * and the server fake from TestBase. The welcome screen is launched and left to store the located
 * area, region and site. It then leads to the guide on a first launch, or straight to the main
 * screen once IS_FIRST is set. Other tests check the main screen's back handling and unread badge,
 * and scan the app sources so each layout set by a tinted screen is inflated and must fit the
 * system windows.
 */
package com.lorvatix.erju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvatix.erju.activity.GuideActivity;
import com.lorvatix.erju.activity.LoginActivity;
import com.lorvatix.erju.activity.MainsActivity;
import com.lorvatix.erju.activity.WelcomeActivity;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.sever.LocationService;
import com.lorvatix.erju.util.PreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LaunchTest extends TestBase {

	/**
	 * Builds and resumes the welcome screen and waits until a non-empty area_name shows the city
	 * was stored. It then moves the main looper clock 1000 ms so delayed work posted by the screen
	 * runs, and returns the intent that screen started.
	 */
	private Intent launchAndWaitSplash() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> PreUtil.getString(context, "area_name", "").length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return next(welcome);
	}

	@Test
	public void firstLaunchLocatesCityThenGuideThenMain() {
		// Set before launch and cleared in finally, so a failing assertion does not leave it set
		// for later tests in the same JVM.
		System.setProperty("location.district", "溧水区");
		try {
			Intent guide = launchAndWaitSplash();
			assertEquals("溧水", PreUtil.getString(context, "area_name", ""));
			assertEquals("227", PreUtil.getString(context, "region_id", ""));
			assertEquals("106", PreUtil.getString(context, "site_id", ""));
			assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
			GuideActivity g = start(GuideActivity.class, guide);
			ViewPager pager = g.findViewById(R.id.guide_pager);
			// The start button is used from the last page: with a three-page adapter, getCount() -
			// 1 selects item 2.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			g.findViewById(R.id.guide_start).performClick();
			assertEquals(MainsActivity.class.getName(), next(g).getComponent().getClassName());
		} finally {
			System.clearProperty("location.district");
		}
	}

	/** The city list is matched with the located district even when the fix comes after the list would. */
	@Test
	public void lateLocationFixStillPicksItsCity() {
		System.setProperty("location.district", "溧水区");
		try {
			LocationService location = ((App) context).locationService;
			Robolectric.buildActivity(WelcomeActivity.class).create();
			// Stopping the service before the requests drain lets the city list arrive with no
			// district known. Starting it afterwards makes the fix come second, and region_id is
			// then expected to follow it.
			location.stop(); // no fix yet
			waitForRequests();
			location.start();
			waitFor(() -> "227".equals(PreUtil.getString(context, "region_id", "")));
			assertEquals("溧水", PreUtil.getString(context, "area_name", ""));
		} finally {
			System.clearProperty("location.district");
		}
	}

	/** Opened on the 计算器 tab (id 3, from a detail screen), the main screen closes on back, not on other keys. */
	@Test
	public void mainOnTheCalculatorTabClosesOnBackOnly() {
		MainsActivity main = start(MainsActivity.class, new Intent().putExtra("id", 3));
		// A key other than back must be handled without finishing the screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** Each screen that tints the translucent status bar lays its layout below it (its root fits the system windows). */
	@Test
	public void tintedScreensKeepTheirTitleBelowTheStatusBar() throws Exception {
		Context themed = new ContextThemeWrapper(context, R.style.AppTheme);
		List<Path> sources;
		// The path is relative to the working directory, so the test must run from the module
		// root; try-with-resources closes the walk.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			sources = files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList());
		}
		int checked = 0;
		for (Path f : sources) {
			String code = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
			Matcher layout = Pattern.compile("setContentView\\(R\\.layout\\.(\\w+)").matcher(code);
			// Files that never enable the tint run no iteration. In those that do, each
			// setContentView(R.layout.x) match is checked, so one file may add several to the
			// count.
			while (code.contains("setStatusBarTintEnabled(true)") && layout.find()) {
				int id = context.getResources().getIdentifier(layout.group(1), "layout", context.getPackageName());
				// Inflating with the app theme lets themed attributes resolve; the root view's
				// fitsSystemWindows must be true, and the layout name is the failure message.
				assertTrue(layout.group(1), LayoutInflater.from(themed).inflate(id, null).getFitsSystemWindows());
				checked++;
			}
		}
		// The lower bound stops the test passing with nothing checked, as it would if the path or
		// the pattern stopped matching.
		assertTrue(checked >= 49);
	}

	@Test
	public void laterLaunchGoesStraightToMain() {
		// Storing IS_FIRST as "1" makes the welcome screen skip the guide, as the assertion below
		// expects.
		PreUtil.putString(context, "IS_FIRST", "1");
		assertEquals(MainsActivity.class.getName(), launchAndWaitSplash().getComponent().getClassName());
	}

	@Test
	public void mainTabsShowUnreadBadgeAndAskLoginForMessages() {
		MainsActivity main = start(MainsActivity.class, new Intent());
		TextView count = main.findViewById(R.id.countssss);
		// With no token stored, the badge is hidden and the message tab leads to login.
		waitFor(() -> count.getVisibility() == View.GONE);
		main.findViewById(R.id.main_message).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		// A copy of user 1's row is inserted and logged in by storing its token; messages are then
		// added for the copy's id.
		Map<String, Object> user = new HashMap<>(server.store.find("users", "id", "1"));
		server.store.insert("users", "id", user);
		PreUtil.putString(context, "token", server.store.login(user));
		for (int i = 0; i < 3; i++) {
			server.store.message((String) user.get("id"), "0", "", "消息" + i);
		}
		main.findViewById(R.id.main_jisu).performClick();
		// A tab switch reloads the badge: three unread messages read "3".
		waitFor(() -> "3".equals(count.getText().toString()) && count.getVisibility() == View.VISIBLE);
		for (int i = 0; i < 100; i++) {
			server.store.message((String) user.get("id"), "0", "", "消息" + i);
		}
		main.findViewById(R.id.main_home).performClick();
		// After 100 more, 103 in all, the badge text is capped at "99+".
		waitFor(() -> "99+".equals(count.getText().toString()));
	}
}
