/*
 * Walks the app through up to five screens without a device, starting from its launcher activity.
 * For each screen it lets the main looper run, logs the activity name with its visible texts, and
 * renders the window to a PNG file. When a guide pager is present, it pages to the end and taps
 * the start button. Whatever activity the current one started becomes the next screen, and the
 * walk ends when none was started.
 */
package com.lorvatix.erju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvatix.erju.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stand-in server and the app at its launcher, lets the splash run, and
 * for each screen it reaches prints the activity and its visible texts and saves a PNG in target/screens.
 * Its name keeps it out of the plain test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestBase {

	@Test
	public void start() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		File dir = new File("target/screens");
		dir.mkdirs();
		// Stops after five screens or when a screen started nothing, so screens that keep starting
		// each other cannot loop forever.
		for (int n = 1; activity != null && n <= 5; n++) {
			settle();
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("Screen " + n + ": " + activity.getClass().getSimpleName() + texts);
			save(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
			ViewPager guide = activity.findViewById(R.id.guide_pager);
			if (guide != null) {
				// Count minus one is the last page: with three pages the pager moves to index 2
				// before the start button is clicked.
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				settle();
				activity.findViewById(R.id.guide_start).performClick();
			}
			Intent next = next(activity);
			// The class named in the intent's component is loaded by name and built with that same
			// intent, so its extras reach the new screen.
			activity = next == null ? null
					: (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup().get();
		}
	}

	/** Lets the splash timer run and the server replies arrive. */
	private static void settle() throws InterruptedException {
		// The 150 rounds advance the looper clock by 3 s in 20 ms steps, with 1.5 s of real sleep
		// for work on other threads.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	private static void collect(View v, StringBuilder out) {
		// Hidden views and everything under them are skipped, so only visible text is logged.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = 480, h = 800;
		// Measuring and laying out with exact specs before drawing gives every PNG the same 480 by
		// 800 size.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
