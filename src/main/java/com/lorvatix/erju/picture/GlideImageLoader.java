/*
 * Implements the picker library's image loading by having Glide decode a local file into the
 * picker's view, showing one drawable while loading and again on failure.
 */
package com.lorvatix.erju.picture;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * GalleryFinal的图片加载：用Glide把本地照片显示到选择器的图片控件里
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        // override makes Glide decode at the requested width and height rather than the file's
        // full size, which keeps memory use down for large photos.
        Glide.with(activity)
                .load(new File(path))
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE) // 本地照片不再缓存到磁盘
                .into(imageView);
    }
}
