/* Stand-in for the GalleryFinal photo picker, written for this project: how the picker draws a local
 * photo; the app supplies it (picture.GlideImageLoader). */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

public interface ImageLoader {
	void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);
}
