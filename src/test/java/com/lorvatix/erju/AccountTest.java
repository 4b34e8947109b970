/*
 * Robolectric tests that drive the account screens end to end against the test server's in-memory
 * store. They cover login for members and marketers, registration with SMS codes, the My tab,
 * profile and avatar editing, password change, settings and the message list. Each test starts
 * activities, clicks views by id, then checks the next started intent, the latest toast, the saved
 * preferences and the rows in server.store. Asynchronous work is awaited with waitFor and
 * waitForToast rather than by advancing time, except where the resend countdown is checked.
 */
package com.lorvatix.erju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvatix.erju.Head.HeadActivity;
import com.lorvatix.erju.activity.AboutActivity;
import com.lorvatix.erju.activity.AboutsActivity;
import com.lorvatix.erju.activity.BanquanActivity;
import com.lorvatix.erju.activity.ChangeNameActivity;
import com.lorvatix.erju.activity.ChangePasswordActivity;
import com.lorvatix.erju.activity.LoginActivity;
import com.lorvatix.erju.activity.MainsActivity;
import com.lorvatix.erju.activity.MyActivity;
import com.lorvatix.erju.activity.OrderDetailActivity;
import com.lorvatix.erju.activity.PostActivity;
import com.lorvatix.erju.activity.PublishYouHuiActivity;
import com.lorvatix.erju.activity.RegisterActivity;
import com.lorvatix.erju.activity.SetActivity;
import com.lorvatix.erju.activity.TSetActivity;
import com.lorvatix.erju.activity.YRegisterActivity;
import com.lorvatix.erju.fragment.ExitDialogFragment;
import com.lorvatix.erju.fragment.MessageFragment;
import com.lorvatix.erju.fragment.MyFragment;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.vedio.VedioActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * The assertions treat group 1 as a member and group 5 as a marketer. They expect seeded users
 * 13800000001 and 13800000002 as members and 13800000005 as a marketer, each with password 123456.
 */
public class AccountTest extends TestBase {

	// ---- helpers ----

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits for the next started screen and checks its class. */
	private static Intent waitNext(Activity a, Class<?> cls) {
		// A one-element array lets the lambda keep the intent it found, since a lambda can only
		// capture effectively final locals. Passing null for cls skips the class check, for
		// intents that carry no component.
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = next(a)) != null);
		if (cls != null) {
			assertEquals(cls.getName(), got[0].getComponent().getClassName());
		}
		return got[0];
	}

	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
		// Returns the first attached fragment of the class and fails with its name when there is
		// none.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError(cls.getName());
	}

	private static View popup(int id) {
		// Reads the most recent popup window from the application shadow and fails unless it is
		// still showing.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	private Map<String, Object> newUser(String group, String phone, String password) {
		Map<String, Object> u = new HashMap<>();
		u.put("username", phone);
		u.put("mobile", phone);
		u.put("password", password);
		u.put("groupId", group);
		// truename ends with the number's last four digits, so 13911110018 gives 用户0018. Group 5
		// also gets mar_grade 0, the unpaid grade that the recharge prompt checks.
		u.put("truename", "用户" + phone.substring(7));
		u.put("touxiang", "");
		if ("5".equals(group)) {
			u.put("mar_grade", "0");
		}
		// The returned map is the stored row itself, so later puts reach the server and later gets
		// see its changes.
		return server.store.insert("users", "id", u);
	}

	private String sendCode(Activity a, String phone) {
		type(a, R.id.username, phone);
		click(a, R.id.getpassword);
		waitForToast("验证码已发送");
		// Reads the code the server saved for this number, once the confirmation toast shows the
		// request went through.
		return String.valueOf(server.store.find("verify", "mobile", phone).get("code"));
	}

	private LoginActivity loginScreen(String phone, String password, boolean marketer) {
		// Only fills and submits the form, and callers wait for the toast or the next screen
		// themselves. rad_2 selects the marketer login.
		LoginActivity login = start(LoginActivity.class, new Intent());
		if (marketer) {
			click(login, R.id.rad_2);
		}
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		click(login, R.id.login);
		return login;
	}

	/** 我的账号, opened from the My tab. */
	private MyActivity myAccount() {
		// Extra id 2 opens the main screen on the My tab, whose my_self row leads to the account
		// screen.
		MainsActivity main = start(MainsActivity.class, new Intent().putExtra("id", 2));
		fragment(main, MyFragment.class).getView().findViewById(R.id.my_self).performClick();
		return start(MyActivity.class, waitNext(main, MyActivity.class));
	}

	// ---- jobs ----

	@Test
	public void j14LoginFromMyTabAsMemberOrMarketer() {
		MainsActivity main = start(MainsActivity.class, new Intent().putExtra("id", 2));
		fragment(main, MyFragment.class).getView().findViewById(R.id.ls).performClick();
		waitNext(main, LoginActivity.class);

		// Empty fields are rejected at once, so the toast is read without waiting. The two
		// register links only start their screens.
		LoginActivity login = loginScreen("", "", false);
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		click(login, R.id.register);
		assertEquals(RegisterActivity.class.getName(), next(login).getComponent().getClassName());
		click(login, R.id.ying_register);
		assertEquals(YRegisterActivity.class.getName(), next(login).getComponent().getClassName());

		loginScreen("13800000001", "wrong", false);
		waitForToast("密码错误");

		login = loginScreen("13800000001", "123456", false);
		// A member login returns to the My tab and stores the group, the mobile number and a token
		// the server recognises.
		assertEquals(2, waitNext(login, MainsActivity.class).getIntExtra("id", 0));
		assertEquals("1", PreUtil.getString(context, "groupId", ""));
		assertEquals("13800000001", PreUtil.getString(context, "mobile", ""));
		assertTrue(server.store.userByToken(PreUtil.getString(context, "token", "")) != null);

		// Marketer 13800000005 has mar_grade 0, so login sends it to the recharge screen with a
		// prompt.
		login = loginScreen("13800000005", "123456", true);
		waitNext(login, PostActivity.class);
		assertEquals("请先充值", ShadowToast.getTextOfLatestToast());
		assertEquals("5", PreUtil.getString(context, "groupId", ""));
		assertEquals("0", PreUtil.getString(context, "mar_grade", ""));
	}

	@Test
	public void j15RegisterMemberWithCodeThenAutoLogin() {
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		click(reg, R.id.agreement);
		VedioActivity agreement = start(VedioActivity.class, waitNext(reg, VedioActivity.class));
		// The agreement text loads asynchronously, so the test waits for it.
		waitFor(() -> ((TextView) agreement.findViewById(R.id.content)).getText().toString().contains("用户"));

		String code = sendCode(reg, "13911110015");
		// One second in, the resend button reads 59 seconds and stays disabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重发", ((TextView) reg.findViewById(R.id.getpassword)).getText().toString());
		assertFalse(reg.findViewById(R.id.getpassword).isEnabled());
		type(reg, R.id.message_password, code);
		// The password contains %, +, a space, & and Chinese, and must survive form encoding for
		// registration and the automatic login to succeed.
		type(reg, R.id.newpaswword, "pa%s+1 码&");
		type(reg, R.id.surepassword, "pa%s+1 码&");
		type(reg, R.id.name, "小明");
		click(reg, R.id.registers);
		// Registration logs the new member in directly and returns to the My tab.
		assertEquals(2, waitNext(reg, MainsActivity.class).getIntExtra("id", 0));
		assertEquals("1", PreUtil.getString(context, "groupId", ""));
		assertEquals("小明", PreUtil.getString(context, "truename", ""));
		assertEquals("1", server.store.find("users", "username", "13911110015").get("groupId"));
	}

	@Test
	public void j16RegisterMarketerThenLoginMeetsRechargeGate() {
		YRegisterActivity reg = start(YRegisterActivity.class, new Intent());
		click(reg, R.id.registers);
		assertEquals("请同意用户注册协议", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.agreement);
		// The marketer form opens the generic about screen titled 注册协议, not the agreement screen
		// members get.
		Intent about = waitNext(reg, AboutActivity.class);
		assertEquals("注册协议", about.getStringExtra("title"));
		AboutActivity text = start(AboutActivity.class, about);
		waitFor(() -> ((TextView) text.findViewById(R.id.content)).getText().toString().contains("经纪人"));

		String code = sendCode(reg, "13911110016");
		type(reg, R.id.message_password, code);
		type(reg, R.id.newpaswword, "mark1234");
		type(reg, R.id.surepassword, "mark1234");
		type(reg, R.id.tname, "赵经纪");
		((CheckBox) reg.findViewById(R.id.box)).setChecked(true);
		click(reg, R.id.registers);
		// A marketer is sent to the login screen instead of being logged in, and is stored with
		// group 5.
		waitNext(reg, LoginActivity.class);
		Map<String, Object> u = server.store.find("users", "username", "13911110016");
		assertEquals("5", u.get("groupId"));

		PostActivity post = start(PostActivity.class, waitNext(loginScreen("13911110016", "mark1234", true), PostActivity.class));
		click(post, R.id.pay);
		waitForToast("支付未完成");
		// The grade is read from the live stored row and stays 0 after a payment that did not
		// complete.
		assertEquals("0", u.get("mar_grade"));
	}

	@Test
	public void j17MyPageMenusStarsGateAndLogout() {
		login("1");
		MainsActivity main = start(MainsActivity.class, new Intent().putExtra("id", 2));
		View my = fragment(main, MyFragment.class).getView();
		// A member sees the member title and neither the discount entry nor the login row.
		assertEquals("会员中心", ((TextView) my.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, my.findViewById(R.id.youhui).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.ls).getVisibility());

		login("5");
		main = start(MainsActivity.class, new Intent().putExtra("id", 2));
		my = fragment(main, MyFragment.class).getView();
		assertEquals("经纪人", ((TextView) my.findViewById(R.id.title)).getText().toString());
		// A marketer with grade 0 has no stars, and the discount entry redirects to recharge.
		assertEquals(View.GONE, my.findViewById(R.id.star).getVisibility());
		my.findViewById(R.id.youhui).performClick();
		assertEquals("请先充值", ShadowToast.getTextOfLatestToast());
		assertEquals(PostActivity.class.getName(), next(main).getComponent().getClassName());

		PreUtil.putString(context, "mar_grade", "2"); // a paid grade, set by test code only
		main = start(MainsActivity.class, new Intent().putExtra("id", 2));
		my = fragment(main, MyFragment.class).getView();
		// Grade 2 shows the second star but not the third, and opens the discount publishing
		// screen.
		assertEquals(View.VISIBLE, my.findViewById(R.id.star2).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.star3).getVisibility());
		my.findViewById(R.id.youhui).performClick();
		assertEquals(PublishYouHuiActivity.class.getName(), next(main).getComponent().getClassName());

		String token = PreUtil.getString(context, "token", "");
		// Logout is confirmed through the exit dialog fragment. It then reopens the My tab with
		// the token cleared, the group reset to 1 and the token revoked on the server.
		my.findViewById(R.id.my_exit).performClick();
		MainsActivity m = main;
		// The lambda needs the effectively final copy m, because main is reassigned in this test.
		waitFor(() -> m.getSupportFragmentManager().findFragmentByTag("exit") != null);
		((ExitDialogFragment) main.getSupportFragmentManager().findFragmentByTag("exit")).getView()
				.findViewById(R.id.dialog_confirm).performClick();
		assertEquals(2, waitNext(main, MainsActivity.class).getIntExtra("id", 0));
		assertEquals("", PreUtil.getString(context, "token", "x"));
		assertEquals("1", PreUtil.getString(context, "groupId", ""));
		assertNull(server.store.userByToken(token));

		main = start(MainsActivity.class, new Intent().putExtra("id", 2));
		// Once logged out, the favourites row leads to login.
		fragment(main, MyFragment.class).getView().findViewById(R.id.my_colect).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void j17MyPageAfterLoginFromItShowsTheNewGroupAndScansPlainText() {
		// A controller is used so the main screen can be paused during login and resumed
		// afterwards, after which the same My view must show the consultant's title and rows.
		ActivityController<MainsActivity> c = Robolectric.buildActivity(MainsActivity.class,
				new Intent(context, MainsActivity.class).putExtra("id", 2)).setup();
		View my = fragment(c.get(), MyFragment.class).getView();
		my.findViewById(R.id.ls).performClick();
		waitNext(c.get(), LoginActivity.class);
		c.pause();
		waitNext(loginScreen("13800000002", "123456", false), MainsActivity.class);
		c.resume();
		assertEquals("置业顾问", ((TextView) my.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_needmaneger).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.usemessage).getVisibility());

		// With checkActivities on, starting an unresolvable activity fails. The scan result handed
		// back as plain text is shown as a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		my.findViewById(R.id.saoma).performClick();
		shadowOf(c.get()).receiveResult(next(c.get()), Activity.RESULT_OK, new Intent().putExtra("result", "二居房产"));
		assertEquals("二居房产", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j18EditProfileWithCroppedAvatar() throws Exception {
		Map<String, Object> u = newUser("1", "13911110018", "123456");
		// sex 1 must check the inf_nv button in the edit form.
		u.put("sex", "1");
		u.put("job", "教师");
		login((String) u.get("id"));
		MyActivity mine = myAccount();
		waitFor(() -> ((TextView) mine.findViewById(R.id.name)).getText().toString().equals(u.get("truename")));
		click(mine, R.id.change);
		ChangeNameActivity edit = start(ChangeNameActivity.class, waitNext(mine, ChangeNameActivity.class));
		assertTrue(((RadioButton) edit.findViewById(R.id.inf_nv)).isChecked());
		assertEquals("教师", ((TextView) edit.findViewById(R.id.job)).getText().toString());

		// A 300 by 200 PNG in the cache directory is returned as the gallery result.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(edit, R.id.gallary);
		Intent gallery = next(edit);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery result is a file URI, which the screen turns into a path for the crop
		// screen.
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + picked.getAbsolutePath())));
		Intent crop = waitNext(edit, HeadActivity.class);
		assertEquals(picked.getAbsolutePath(), crop.getStringExtra("path"));
		HeadActivity head = start(HeadActivity.class, crop);
		// Confirming the crop returns the cropped bitmap as bytes, which are fed back to the edit
		// screen as the crop result.
		click(head, R.id.sure);
		assertTrue(shadowOf(head).getResultIntent().getByteArrayExtra("bitmap").length > 0);
		shadowOf(edit).receiveResult(crop, shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());

		type(edit, R.id.name, "新名字");
		click(edit, R.id.inf_nan);
		click(edit, R.id.save);
		// Saving sends the new name, sex 2 from inf_nan and the avatar, then finishes the screen.
		waitFor(edit::isFinishing);
		assertEquals("新名字", u.get("truename"));
		assertEquals("2", u.get("sex"));
		assertEquals("新名字", PreUtil.getString(context, "truename", ""));
		String avatar = String.valueOf(u.get("touxiang"));
		// The stored avatar name must be fetchable under the server's user image path.
		try (InputStream in = new URL(server.address() + "/data/images/user/" + avatar).openStream()) {
			assertTrue(in.read() >= 0);
		}
		// another account's save without a picked picture uploads none
		Map<String, Object> other = newUser("1", "13911110028", "123456");
		login((String) other.get("id"));
		MyActivity account = myAccount();
		waitFor(() -> ((TextView) account.findViewById(R.id.name)).getText().toString().equals(other.get("truename")));
		click(account, R.id.change);
		ChangeNameActivity second = start(ChangeNameActivity.class, waitNext(account, ChangeNameActivity.class));
		click(second, R.id.save);
		waitFor(second::isFinishing);
		assertEquals("", other.get("touxiang"));
	}

	/** A document provider whose pictures have no file path. */
	public static class NoPathProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Returns one row whose columns are all null, so any path column the app asks for
			// comes back null.
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[p.length]);
			return c;
		}
		@Override public String getType(Uri u) { return "image/png"; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void j18AvatarNotTakenOrNotSavedUploadsNone() throws Exception {
		Map<String, Object> u = newUser("1", "13911110038", "123456");
		login((String) u.get("id"));
		MyActivity mine = myAccount();
		waitFor(() -> ((TextView) mine.findViewById(R.id.name)).getText().toString().equals(u.get("truename")));
		click(mine, R.id.change);
		ChangeNameActivity edit = start(ChangeNameActivity.class, waitNext(mine, ChangeNameActivity.class));
		// a picture from a provider without a file path
		Robolectric.setupContentProvider(NoPathProvider.class, "docs");
		click(edit, R.id.gallary);
		shadowOf(edit).receiveResult(next(edit), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/image/1")));
		// With no path, the screen shows a toast and starts no crop screen.
		assertEquals("没有获取到图片", ShadowToast.getTextOfLatestToast());
		assertNull(next(edit));
		// the crop screen closed without a result, then a crop that can't be saved
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Pointing external storage at a path under a regular file makes any save there fail.
		ShadowEnvironment.setExternalStorageDirectory(new File(picked, "missing").toPath());
		for (boolean sure : new boolean[] { false, true }) {
			click(edit, R.id.gallary);
			shadowOf(edit).receiveResult(next(edit), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
			Intent crop = waitNext(edit, HeadActivity.class);
			HeadActivity head = start(HeadActivity.class, crop);
			if (sure) {
				click(head, R.id.sure);
			} else {
				head.finish();
			}
			// In both rounds, whatever result code and intent the crop screen set are passed back
			// unchanged.
			shadowOf(edit).receiveResult(crop, shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());
		}
		// the camera cancelled
		click(edit, R.id.camear);
		// A cancelled camera comes back with no data intent.
		shadowOf(edit).receiveResult(next(edit), Activity.RESULT_CANCELED, null);
		click(edit, R.id.save);
		waitFor(edit::isFinishing);
		assertEquals("", u.get("touxiang"));
	}

	@Test
	public void j19ChangePasswordThenLoginWithNewOne() {
		Map<String, Object> u = newUser("1", "13911110019", "oldpass1");
		login((String) u.get("id"));
		MyActivity mine = myAccount();
		click(mine, R.id.changepassword);
		ChangePasswordActivity change = start(ChangePasswordActivity.class, waitNext(mine, ChangePasswordActivity.class));
		// The wrong current password is rejected by the server, and the new password mixes % and
		// +.
		type(change, R.id.password, "badpass");
		type(change, R.id.password0, "new%pass+1");
		type(change, R.id.password1, "new%pass+1");
		click(change, R.id.commit);
		waitForToast("原密码错误");
		type(change, R.id.password, "oldpass1");
		type(change, R.id.password1, "newpass2");
		click(change, R.id.commit);
		waitForToast("两次输入的新密码不一致");
		type(change, R.id.password1, "new%pass+1");
		click(change, R.id.commit);
		waitFor(change::isFinishing);

		// Afterwards only the new password logs in.
		loginScreen("13911110019", "oldpass1", false);
		waitForToast("密码错误");
		waitNext(loginScreen("13911110019", "new%pass+1", false), MainsActivity.class);
	}

	@Test
	public void j20SettingsHotlinePushTextsCacheAndUpdate() {
		MainsActivity main = start(MainsActivity.class, new Intent().putExtra("id", 2));
		fragment(main, MyFragment.class).getView().findViewById(R.id.my_setting).performClick();
		SetActivity set = start(SetActivity.class, waitNext(main, SetActivity.class));
		// The hotline number loads from the server and is dialled with ACTION_DIAL.
		waitFor(() -> "400-800-1234".equals(((TextView) set.findViewById(R.id.number)).getText().toString()));
		click(set, R.id.phone);
		Intent dial = next(set);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());

		click(set, R.id.tuisong);
		TSetActivity push = start(TSetActivity.class, next(set));
		CheckBox box = push.findViewById(R.id.push);
		// The push box starts checked, and toggling it stops and resumes push through
		// JPushInterface.
		assertTrue(box.isChecked());
		box.setChecked(false);
		assertTrue(JPushInterface.isPushStopped(context));
		box.setChecked(true);
		assertFalse(JPushInterface.isPushStopped(context));

		click(set, R.id.set_clearing);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("缓存已清理"));
		click(set, R.id.about_our);
		AboutsActivity about = start(AboutsActivity.class, next(set));
		waitFor(() -> ((TextView) about.findViewById(R.id.content)).getText().toString().contains("二居"));
		click(set, R.id.banquan);
		BanquanActivity banquan = start(BanquanActivity.class, next(set));
		assertTrue(((TextView) banquan.findViewById(R.id.content)).getText().toString().contains("版权所有"));
		click(set, R.id.ping);
		// The rate row opens the app's market page.
		assertEquals("market://details?id=com.lorvatix.erju", next(set).getDataString());

		click(set, R.id.update);
		Intent install = waitNext(set, null);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent carries no component, so waitNext gets null, and the downloaded
		// file must be non-empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void j20SettingsWithoutTheHotlineRowStillLoad() {
		server.store.table("settings").removeIf(r -> "1".equals(r.get("id")));
		SetActivity set = start(SetActivity.class, new Intent());
		click(set, R.id.banquan);
		assertTrue(next(set).getStringExtra("compy").contains("版权所有"));
	}

	@Test
	public void j21MessagesListPageDialDeleteAndOpen() {
		Map<String, Object> u = newUser("1", "13911110021", "123456");
		login((String) u.get("id"));
		String id = (String) u.get("id");
		// Eleven plain messages plus one appointment make twelve, so the first page of ten leaves
		// two for the second load.
		for (int i = 0; i < 11; i++) {
			server.store.message(id, "0", "", "房源消息" + i);
		}
		Map<String, Object> appointment = server.store.message(id, "1", "7", "您有新的约看");
		// The appointment gets a phone number and a contact name, which the popup's dial action
		// uses.
		appointment.put("content_tel", "13800000002");
		appointment.put("zsxm", "李顾问");

		MainsActivity main = start(MainsActivity.class, new Intent());
		click(main, R.id.main_message);
		MessageFragment messages = fragment(main, MessageFragment.class);
		ListView list = messages.getView().findViewById(R.id.recyclerView);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// a message the server writes itself names its sender
		assertEquals("FROM:系统消息", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText());
		messages.onLoadMore(false);
		waitFor(() -> list.getAdapter().getCount() == 12);
		messages.onLoadMore(false);
		waitForToast("已加载所有消息！");
		// Loading marks every one of the user's messages as read on the server.
		assertTrue(server.store.where("messages", "user_id", id).stream().allMatch(m -> "1".equals(m.get("read"))));

		// Position 0 is the appointment, which offers dial and detail in a popup.
		list.performItemClick(null, 0, 0);
		popup(R.id.tell).performClick();
		assertEquals("tel:13800000002", next(main).getDataString());
		list.performItemClick(null, 0, 0);
		popup(R.id.detail).performClick();
		Intent detail = next(main);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", detail.getStringExtra("id"));
		assertEquals("约看清单", detail.getStringExtra("title"));

		// Position 1 is a plain message, whose detail reports that the house no longer exists.
		list.performItemClick(null, 1, 1);
		popup(R.id.detail).performClick();
		assertEquals("该房源已不存在！", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 0, 0);
		// Deleting the appointment drops both the list and the server rows from 12 to 11.
		popup(R.id.delete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(11, server.store.where("messages", "user_id", id).size());
	}

	// ---- error branches of registration and login ----

	@Test
	public void registerRejectsWrongCodeDuplicatePhoneMismatchAndShortPassword() {
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		String code = sendCode(reg, "13911110030");
		type(reg, R.id.newpaswword, "pass1234");
		type(reg, R.id.surepassword, "pass1234");
		// Any six digits other than the real code trigger the wrong-code toast.
		type(reg, R.id.message_password, code.equals("111111") ? "222222" : "111111");
		click(reg, R.id.registers);
		waitForToast("验证码不正确");
		type(reg, R.id.message_password, code);
		type(reg, R.id.surepassword, "pass9999");
		click(reg, R.id.registers);
		waitForToast("两次输入的密码不一致");
		// A five-character password is rejected before any request, so the toast is read without
		// waiting.
		type(reg, R.id.newpaswword, "12345");
		click(reg, R.id.registers);
		assertEquals("请输入6~15位密码", ShadowToast.getTextOfLatestToast());

		RegisterActivity again = start(RegisterActivity.class, new Intent());
		// 13800000001 is already registered, so registration fails and no screen is started.
		code = sendCode(again, "13800000001");
		type(again, R.id.message_password, code);
		type(again, R.id.newpaswword, "pass1234");
		type(again, R.id.surepassword, "pass1234");
		click(again, R.id.registers);
		waitForToast("该手机号已注册");
		assertNull(next(again));

		// 13800000005 exists only as a marketer, so a member login reports an unknown user.
		loginScreen("13800000005", "123456", false);
		waitForToast("该用户不存在");
	}
}
