/* Stand-in for the small-video recorder library (mabeijianxi.camera), written for this project: its
 * set-up. The cache path is where recordings are kept; the stand-in recorder takes its video from there. */
package mabeijianxi.camera;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class VCamera {
	private static String videoCachePath;
	private static boolean debugMode;

	public static void setVideoCachePath(String path) {
		videoCachePath = path;
	}

	static String getVideoCachePath() {
		return videoCachePath;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void initialize(Context context) {
		if (videoCachePath != null) {
			new File(videoCachePath).mkdirs();
		}
		if (debugMode) {
			Log.d("VCamera", "video cache: " + videoCachePath);
		}
	}
}
