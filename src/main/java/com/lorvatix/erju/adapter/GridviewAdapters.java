/*
 * Shows the images of a list of Huxing records as grid cells. Each cell is loaded from the
 * thumbnail base address plus the record's path, through the shared ImageLoader. DiscussAdapter
 * creates one of these per row and refills it with setUserList followed by notifyDataSetChanged.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.Huxing;

import java.util.ArrayList;
import java.util.List;

public class GridviewAdapters extends BaseAdapter {
	private UserHolder userHolder;
	private List<Huxing> userList = new ArrayList<>();
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public GridviewAdapters(Context context) {
		this.context = context;
		// The zhan drawable shows while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk at 2 bytes per pixel.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.zhan).showImageForEmptyUri(R.drawable.zhan)
				.showImageOnFail(R.drawable.zhan).cacheInMemory(true).cacheOnDisc(true).build();
		// 实例化ImageLoader类
		mImageLoader = App.initImageLoader(context);
		userList = new ArrayList<>();
	}

	public List<Huxing> getUserList() {
		return userList;
	}

	public void setUserList(List<Huxing> userList) {
		// Only swaps the reference; the caller must notify for the grid to redraw.
		this.userList = userList;
	}

	@Override
	public int getCount() {
		return userList.isEmpty() ? 0 : userList.size();
	}

	@Override
	public Object getItem(int position) {
		// Has no empty-list guard, so an out-of-range position throws from List.get.
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			userHolder = new UserHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.image_picker_item, parent, false);
			userHolder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(userHolder);
		} else {
			userHolder = (UserHolder) convertView.getTag();
		}
		Huxing huxing = userList.get(position);
		// Logs the list size with the path appended as one string; for example, size 3 and path
		// "a.jpg" log "3a.jpg".
		Log.e("us", userList.size()+huxing.getPath());
		// A null path skips the load call entirely.
		if (huxing.getPath() != null) {
			mImageLoader.displayImage("http://www.house-app.example/data/thumb_img/" + huxing.getPath(), userHolder.image,
					options, null);
		}
		return convertView;
	}

	class UserHolder {
		ImageView image;

	}

}
