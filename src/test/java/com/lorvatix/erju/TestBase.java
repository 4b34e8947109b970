package com.lorvatix.erju;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorvatix.erju.app.App;
import com.lorvatix.erju.util.PreUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Server;

/** Starts the stand-in server at the app's backend setting; helpers to log in, start screens and wait for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
	protected Context context;
	protected Server server;

	@Before
	public void startServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = Server.start(context.getString(R.string.backend_url));
		// when the set port was taken by another run, the app is pointed at the port the server got
		System.setProperty("backend_url", server.address());
	}

	/** Runs the main looper until the condition holds (Volley replies arrive on it); fails after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/** Waits until every request the app has sent was answered and handled (a screen may load twice on open). */
	protected static void waitForRequests() {
		waitFor(() -> {
			int[] inFlight = { 0 };
			App.getHttpQueues().cancelAll(request -> inFlight[0]++ < 0);
			return inFlight[0] == 0;
		});
	}

	/** Waits until a toast with this text was shown. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs the seeded user in as the app stores a login (token, groupId, truename, mar_grade). */
	protected Map<String, Object> login(String userId) {
		Map<String, Object> user = server.store.find("users", "id", userId);
		PreUtil.putString(context, "token", server.store.login(user));
		PreUtil.putString(context, "groupId", String.valueOf(user.get("groupId")));
		PreUtil.putString(context, "truename", String.valueOf(user.get("truename")));
		PreUtil.putString(context, "mar_grade", user.containsKey("mar_grade") ? String.valueOf(user.get("mar_grade")) : "");
		return user;
	}

	/** Starts the screen and waits until the requests it sent on opening were answered (it may load twice). */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent.setClass(context, cls)).setup().get();
		waitForRequests();
		return a;
	}

	/** A private field of the object (the app's screens and the server keep what the tests look at in fields). */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity the given one started, or null. */
	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
