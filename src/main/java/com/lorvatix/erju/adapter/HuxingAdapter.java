/*
 * Binds Huxing floor-plan entities into huxing_item1 rows. Each row shows a room/hall/toilet and
 * area title, a line with pname, renovation and floor, the total price, the sale status and an
 * image loaded through the shared loader. setList swaps the list and redraws, and Tag 3 limits the
 * rows to three.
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
import com.lorvatix.erju.entity.Huxing;

import java.util.ArrayList;
import java.util.List;

public class HuxingAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{
	private Context context;
	private IndexHolder indexholder;
	private List<Huxing> list;
	private DisplayImageOptions options;
	private int Tag;
	private final ImageLoader mImageLoader;
	public List<Huxing> getList() {
		return list;
	}

	/**
	 * Image options match those of the house rows: RGB_565 decoding, the zhan placeholder for
	 * stub, empty and failed loads, and memory and disc caching.
	 */
	public HuxingAdapter(Context context,int Tag) {
		this.context = context;
		this.Tag = Tag;
		list = new ArrayList<Huxing>();
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.zhan)
				.showImageForEmptyUri(R.drawable.zhan)
				.showImageOnFail(R.drawable.zhan).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// 初始化图片加载器
		mImageLoader = App.initImageLoader(context);
	}
	public void setList(List<Huxing> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (list.isEmpty()) {
			return 0;
		} else if (Tag == 3) {
			return list.size() < 3 ? list.size() : 3;
		}else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder fields style, price and status are mapped onto the layout's mianji, address
		// and starttime views.
		if (convertView == null) {
			indexholder = new IndexHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.huxing_item1, parent, false);
			indexholder.title = (TextView) convertView.findViewById(R.id.title);
			indexholder.style = (TextView) convertView
					.findViewById(R.id.mianji);
			indexholder.price = (TextView) convertView
					.findViewById(R.id.address);
			indexholder.status = (TextView) convertView
					.findViewById(R.id.starttime);
			indexholder.image = (ImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) convertView.getTag();
		}
		Huxing h = list.get(position);
		// For example, room 3, hall 2, toilet 1 and area 89 give "3室2厅1卫  89平米".
		indexholder.title.setText(h.getRoom() + "室" + h.getHall() + "厅"
				+ h.getToilet() + "卫" + "  " + h.getArea() + "平米");
		indexholder.style.setText(h.getPname() + "|" + h.getRenovat() + "|"
				+ h.getFloor() + "层");
		indexholder.price.setText("参考总价：" + h.getTotal() + "万元");
		indexholder.status.setText("状态：" + h.getSale_status());
		// A null img skips the load; otherwise the path is appended to a fixed host prefix.
		if (h.getImg() != null)
			mImageLoader.displayImage("http://www.house-listings.example" + h.getImg(),
					indexholder.image, options, null);
		return convertView;
	}

	class IndexHolder {
		TextView title;
		TextView style;
		TextView status;
		TextView price;
		ImageView image;
	}

	/**
	 * The body is empty, and getView binds no checkbox to this listener.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		
	}
}
