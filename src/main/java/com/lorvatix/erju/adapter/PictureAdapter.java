/*
 * Fills a photo grid with the chosen images, each loaded from its file path through Universal
 * Image Loader. While fewer than nine are present, a trailing add-photo tile follows them.
 * setUserList swaps the photos without refreshing the grid. setTitle decides whether the first
 * photo carries the gou marker.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择列表的adapter
 */
public class PictureAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	private List<PhotoInfo> userList = new ArrayList<PhotoInfo>();
	private PictureHolder userHolder;

	private String title = "";

	public void setTitle(String title) {
		this.title = title;
	}

	public PictureAdapter(Context context) {
		this.context = context;
		// RGB_565 uses two bytes per pixel instead of four. The default photo drawable stands in
		// while loading, for empty URIs and on failure, and results are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.ic_gf_default_photo)
				.showImageForEmptyUri(R.drawable.ic_gf_default_photo)
				.showImageOnFail(R.drawable.ic_gf_default_photo)
				.cacheInMemory(true).cacheOnDisc(true).build();
		mImageLoader = App.initImageLoader(context);
	}

	public List<PhotoInfo> getUserList() {
		return userList;
	}

	public void setUserList(List<PhotoInfo> userList) {
		this.userList = userList;
	}

	@Override
	public int getCount() {
		// One extra cell holds the add tile until there are nine photos. For example, 3 photos
		// give 4 cells, while 9 photos give 9 cells and no add tile.
		return userList.size() != 9 ? userList.size() + 1 : 9;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when there are no photos.
		return userList.size() == 0 ? null : userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			userHolder = new PictureHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_result, parent, false);
			userHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			userHolder.gou = (ImageView) convertView.findViewById(R.id.gou);
			convertView.setTag(userHolder);
		} else {
			userHolder = (PictureHolder) convertView.getTag();
		}
		// The cell just after the last photo is the add tile, so it never shows the marker.
		if (position == userList.size()) {
			userHolder.gou.setVisibility(View.GONE);
			Log.e("ssss1", position + "," + "," + "," + "," + userList.size());
			mImageLoader.displayImage("drawable://" + R.drawable.add_photo,
					userHolder.imageView, options, null);
			if (position == 9) {
				userHolder.imageView.setVisibility(View.GONE);
			}
		} else {
			Log.e("ssss2", position + "," + "," + "," + "," + userList.size());
			PhotoInfo photo = userList.get(position);
			mImageLoader.displayImage("file:///" + photo.getPhotoPath(),
					userHolder.imageView, options, null);

			// Under the 选择照片 title no cell shows the marker; otherwise only the first photo does.
			if (title.equals("选择照片")) {
				userHolder.gou.setVisibility(View.GONE);
			} else {
				if (position == 0) {
					userHolder.gou.setVisibility(View.VISIBLE);
				} else {
					userHolder.gou.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	class PictureHolder {
		ImageView imageView;
		ImageView gou;
	}
}
