/*
 * Shows House listings as rows with a title, a price line and a thumbnail loaded through Universal
 * Image Loader. The housetype label fixed at construction decides both the price format and how
 * the image URL is built. Tag 3 caps the row count at three. The constructor builds the display
 * options and gets the loader once, getView reuses both for every row, and setList swaps the data
 * and redraws.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.House;

import java.util.ArrayList;
import java.util.List;

public class TuijianAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener {
	private Context context; // 上下文
	private IndexHolder indexholder;
	private List<House> list; // 存放房源数据
	private int Tag;
	private String housetype;

	/**
	 * 构造方法，初始化当前对象中的context，及集合类
	 * 
	 * @param context
	 */
	public TuijianAdapter(Context context, int Tag, String housetype) {
		this.context = context;
		this.Tag = Tag;
		this.housetype = housetype;
		list = new ArrayList<House>();
		// One options object serves all rows: RGB_565 uses 2 bytes per pixel instead of
		// ARGB_8888's 4, the zhan drawable is shown while loading, for an empty URI and on
		// failure, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.zhan)// 设置图片在加载期间显示的图片
				.showImageForEmptyUri(R.drawable.zhan)// 设置空Uri显示的图片
				.showImageOnFail(R.drawable.zhan)// 设置加载失败时显示的图片
				.cacheInMemory(true)// 设置是否内存缓存图片
				.cacheOnDisc(true)// 设置是否缓存到本地
				.build();
		// Set here because the field is final and must be assigned in the constructor.
		mImageLoader = App.initImageLoader(context);
	}

	public List<House> getList() {
		return list;
	}

	/**
	 * Replaces the list by reference; a null list makes getCount throw NullPointerException.
	 */
	public void setList(List<House> list) {
		this.list = list;
		notifyDataSetChanged();// 通知被适配的View数据已经改变，需要重新加载。
	}

	private final ImageLoader mImageLoader;
	private DisplayImageOptions options;

	/**
	 * 获得行数，Tag为3时最多显示3条
	 */
	@Override
	public int getCount() {
		// E.g. with Tag 3, five houses give 3 rows and two houses give 2; the starting 3 is
		// overwritten on every path.
		int size = 3;
		if (list.isEmpty()) {
			size = 0;
		} else {
			if (Tag == 3) {
				size = list.size() < 3 ? list.size() : 3;
			} else {
				size = list.size();
			}

		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Null only for an empty list; the Tag 3 cap is not applied here, so positions past it
		// still return items.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is created only for a newly inflated row and is then read back from the tag
		// on reuse.
		if (convertView == null) {
			indexholder = new IndexHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tuijian_item, parent, false);
			indexholder.title = (TextView) convertView.findViewById(R.id.title);
			indexholder.context = (TextView) convertView
					.findViewById(R.id.context);
			indexholder.image = (ImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) convertView.getTag();
		}
		House house = list.get(position);
		indexholder.title.setText(house.getBiaoti());
		// housetype must be non-null; a label matching no case leaves a recycled row's price text
		// and image unchanged.
		switch (housetype) {
		case "新房":
			indexholder.context.setText(house.getZujin_soujia() + "元/平米");
			// For this type the thumbnail path is appended straight to the host prefix, while 二手房
			// and 租房 insert a general_img folder; a null path skips loading and leaves the
			// ImageView untouched.
			if (house.getThumb_img() != null) {
				mImageLoader.displayImage("http://www.listings.example"
						+ house.getThumb_img(), indexholder.image, options,
						null);
			}
			break;
		case "二手房":
			indexholder.context.setText(house.getA_price() + "万");
			if (house.getThumb_img() != null) {
				mImageLoader.displayImage(
						"http://www.listings.example/data/general_img/"
								+ house.getThumb_img(), indexholder.image,
						options, null);
			}
			break;
		case "租房":
			indexholder.context.setText(house.getZujin_soujia() + "元/月");
			if (house.getThumb_img() != null) {
				mImageLoader.displayImage(
						"http://www.listings.example/data/general_img/"
								+ house.getThumb_img(), indexholder.image,
						options, null);
			}
			break;
		case "特惠楼盘":
			// change_price "1" shows O_price per square metre, any other value shows A_price in
			// 万元, and a null change_price throws NullPointerException.
			if (house.getChange_price().equals("1")) {
				indexholder.context.setText(house.getO_price() + "元/平米");
			} else {
				indexholder.context.setText(house.getA_price() + "万元");
			}

			if (house.getThumb_img() != null) {
				mImageLoader.displayImage("http://www.listings.example"
						+ house.getThumb_img(), indexholder.image, options,
						null);
			}
			break;
		}

		return convertView;
	}

	/**
	 * 实现OnCheckedChangeListener接口
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * 索引
	 */
	class IndexHolder {
		TextView title;
		TextView context;
		ImageView image;
	}
}
