/*
 * Creates one full-size, center-cropped image page per list entry. Each picture loads through the
 * shared image loader, with a placeholder for loading, empty and failed images. The type chosen at
 * construction picks which image field of each entry is used.
 */
package com.lorvatix.erju.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.Zixun;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的适配器：每页一张图片。type 决定图片取自哪个字段：主页、新房详情用 img，
 * 特惠楼盘用 thumb_img，二手房、租房用 general_img（与各详情页封面取的字段一致）。
 */
public class AutoScrollViewpagerAdapter extends PagerAdapter {

	private Context context;
	private String type;
	private List<Zixun> list = new ArrayList<Zixun>();
	private final ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public AutoScrollViewpagerAdapter(Context context, String type) {
		this.context = context;
		this.type = type;
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.zhan)
				.showImageForEmptyUri(R.drawable.zhan).showImageOnFail(R.drawable.zhan).cacheInMemory(true)
				.cacheOnDisc(true).build();
		mImageLoader = App.initImageLoader(context);
	}

	/** 换上新的图片列表并刷新轮播 */
	public void setList(List<Zixun> list) {
		// The given list is kept as is and must not be null, since getCount calls size on it.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page on
		// notifyDataSetChanged, so new pictures show at once.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		String path = getPath(list.get(position));
		// An entry without a path keeps a blank image view. Otherwise the path is appended to the
		// fixed site address.
		if (path != null) {
			mImageLoader.displayImage("http://www.house-portal.example" + path, image, options, null);
		}
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private String getPath(Zixun z) {
		// type must not be null, because a switch on a null string throws NullPointerException.
		// Any unlisted type falls through to general_img.
		switch (type) {
			case "主页":
			case "新房详情":
				return z.getImg();
			case "特惠楼盘":
				return z.getThumb_img();
			default:
				return z.getGeneral_img();
		}
	}
}
