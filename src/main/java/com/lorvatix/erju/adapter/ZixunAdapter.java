/*
 * Shows a list of Zixun items, each row with a title, an info text and an optional remote image
 * loaded through an ImageLoader. setList replaces the backing list and refreshes the view.
 * getCount limits the rows to three when Tag is 3, and getView reuses row views through an
 * IndexHolder kept in each view's tag.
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
import com.lorvatix.erju.entity.Zixun;

import java.util.ArrayList;
import java.util.List;

public class ZixunAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

	private List<Zixun> list;
	private Context context;
	/**
	 * Row-limit mode: 3 shows at most three items, and any other value shows the whole list.
	 */
	private int Tag;

	/**
	 * Holder for the row being bound right now; getView reassigns it on every call.
	 */
	private IndexHolder indexholder;
	private final ImageLoader mImageLoader;
	private DisplayImageOptions options;


	public ZixunAdapter(Context context,int Tag) {
		this.context=context;
		this.Tag=Tag;
		this.list = new ArrayList<Zixun>();
		// The same drawable is shown while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.zhan).showImageForEmptyUri(R.drawable.zhan)
				.showImageOnFail(R.drawable.zhan).cacheInMemory(true).cacheOnDisc(true).build();
		mImageLoader = App.initImageLoader(context);
	}


	public List<Zixun> getList() {
		return list;
	}


	/**
	 * Keeps the given list itself. It must not be null, because getCount calls isEmpty on it.
	 */
	public void setList(List<Zixun> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (list.isEmpty()) {
			return 0;
		}else if(Tag==3){
			// With Tag 3, five items give 3 rows and two items give 2.
			return list.size()<3?list.size():3;
		}else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (list.isEmpty()) {
			return null;
		} else {
			// An index outside the list throws from List.get.
			return list.get(position);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			indexholder = new IndexHolder();
			// Only a new row is inflated, and its holder goes into the tag so that reused rows
			// skip findViewById.
			view = LayoutInflater.from(context).inflate(R.layout.zixun_item, parent, false);

			indexholder.title=(TextView) view.findViewById(R.id.title);
			indexholder.context=(TextView) view.findViewById(R.id.context);
			indexholder.image=(ImageView) view.findViewById(R.id.image);
			view.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) view.getTag();
		}
		Zixun z=list.get(position);
		indexholder.title.setText(z.getTitle());
		indexholder.context.setText(z.getInfo());
		if(z.getImg()!=null){
			// The image shows only when "jpg" is found at index 2 or later, but the load below
			// starts for any non-null path.
			if(z.getImg().indexOf("jpg")>1){
				indexholder.image.setVisibility(View.VISIBLE);
			}else{
				indexholder.image.setVisibility(View.GONE);
			}
			mImageLoader.displayImage("http://www.app-server.example"+z.getImg(), indexholder.image, options, null);
		}else{
			indexholder.image.setVisibility(View.GONE);
		}
		return view;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	class IndexHolder {
		TextView title;
		TextView context;
		ImageView image;

	}


}
