/* Stand-in for the small-video recorder library (mabeijianxi.camera), written for this project: a
 * device stand-in with no camera. Started for a result (with the "media_recorder_config_key" extra),
 * it "records" by handing back the newest .mp4 in the folder named by the Java system property
 * "recorder.dir" (default: VCamera's cache path) as the result extra "video_uri" (the file path) with
 * RESULT_OK; with no such video it finishes with RESULT_CANCELED. */
package mabeijianxi.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.Locale;

public class MediaRecorderActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String dir = System.getProperty("recorder.dir");
		if (dir == null || dir.length() == 0) {
			dir = VCamera.getVideoCachePath();
		}
		File newest = null;
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")
						&& (newest == null || file.lastModified() > newest.lastModified())) {
					newest = file;
				}
			}
		}
		if (newest == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("video_uri", newest.getAbsolutePath()));
		}
		finish();
	}
}
