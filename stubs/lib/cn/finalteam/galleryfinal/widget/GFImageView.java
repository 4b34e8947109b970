/* Stand-in for the GalleryFinal photo picker, written for this project: the image view a photo
 * thumbnail is drawn into. */
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GFImageView extends ImageView {
	public GFImageView(Context context) {
		super(context);
	}

	public GFImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
