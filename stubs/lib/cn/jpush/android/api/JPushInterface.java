/* Stand-in for the JPush Android SDK (cn.jpush.android.api), written for this project: the push
 * service is outside the project, so this keeps its state in memory. The registration id is made once
 * (from the device's ANDROID_ID, or a random UUID where there is none) and kept in SharedPreferences;
 * the alias and tags last set are kept in memory. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {
	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_STOPPED = "push_stopped";
	private static String alias;
	private static Set<String> tags;

	/** Registers the device: makes its registration id if it has none. */
	public static void init(Context context) {
		getRegistrationID(context);
	}

	/** Turns push back on; a device that was never registered is registered. */
	public static void resumePush(Context context) {
		getRegistrationID(context);
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, false).apply();
	}

	/** Turns push off until resumePush. */
	public static void stopPush(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, true).apply();
	}

	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
			}
			prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
		}
		return id;
	}

	/** Sets the alias and the tags; null leaves that one as it was. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		if (alias != null) {
			JPushInterface.alias = alias;
		}
		if (tags != null) {
			JPushInterface.tags = tags;
		}
	}
}
