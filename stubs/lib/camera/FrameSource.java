/* Stand-in for the device camera, written for this project: a frame source that hands the scanner preview
 * frames in the camera's NV21 preview format (the luminance plane first, then the chroma plane). There is no
 * camera under Robolectric, so the picture in front of the lens is the PNG file named by the Java system property
 * "camera.frame", read afresh for every frame; without it the camera sees nothing and delivers no frames.
 * Frames arrive on the main thread: the first one at once, then one every 100 ms until stop(). */
package camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class FrameSource {

    /** Receives each preview frame. */
    public interface FrameCallback {
        void onFrame(byte[] nv21, int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameCallback callback;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (callback == null) {
                return;
            }
            FrameCallback cb = callback;
            handler.postDelayed(this, 100);
            deliver(cb);
        }
    };

    private FrameSource() {
    }

    /** Opens the camera. */
    public static FrameSource open(Context context) {
        return new FrameSource();
    }

    /** Starts the preview: frames go to the callback until stop(). */
    public void start(FrameCallback cb) {
        callback = cb;
        handler.removeCallbacks(next);
        handler.post(next);
    }

    public void stop() {
        callback = null;
        handler.removeCallbacks(next);
    }

    private static void deliver(FrameCallback cb) {
        String path = System.getProperty("camera.frame");
        if (path == null || !new File(path).isFile()) {
            return;
        }
        BufferedImage img;
        try {
            img = ImageIO.read(new File(path));
        } catch (Exception e) {
            return;
        }
        if (img == null) {
            return;
        }
        int w = img.getWidth(), h = img.getHeight();
        byte[] nv21 = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                int lum = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                nv21[y * w + x] = (byte) lum;
            }
        }
        for (int i = w * h; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        cb.onFrame(nv21, w, h);
    }
}
