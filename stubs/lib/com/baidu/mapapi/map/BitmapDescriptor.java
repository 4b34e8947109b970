/* Stand-in for the Baidu map SDK (a marker image) written for this project: it holds either a
 * bitmap or a drawable resource id, which the MapView loads with its own context when drawing. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resId;
    private Drawable drawable;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    Drawable getDrawable(Context context) {
        if (drawable == null) {
            drawable = bitmap != null ? new BitmapDrawable(context.getResources(), bitmap)
                    : context.getDrawable(resId);
        }
        return drawable;
    }
}
