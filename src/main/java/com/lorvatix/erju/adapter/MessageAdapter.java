/*
 * Shows messages as rows built from messsage_item, each with the message time, its text and a
 * sender line. Rows are reused through a holder kept in each view's tag, and setList replaces the
 * data and refreshes the list. The sender line depends on the groupId kept in preferences, which
 * is read again for every row bound.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.Message;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private List<Message> list;
	private Context context;
	private IndexHolder indexholder;

	private final ImageLoader mImageLoader;
	private DisplayImageOptions options;

	/**
	 * Builds image options and a loader, but getView shows no image.
	 */
	public MessageAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Message>();
		// One placeholder drawable covers loading, empty URI and failure, with RGB_565 at 2 bytes
		// per pixel and caching in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.zhan)
				.showImageForEmptyUri(R.drawable.zhan)
				.showImageOnFail(R.drawable.zhan).cacheInMemory(true)
				.cacheOnDisc(true).build();
		mImageLoader = App.initImageLoader(context);
	}

	public List<Message> getList() {
		return list;
	}

	/**
	 * The caller's list is kept by reference, and a null list makes getCount throw.
	 */
	public void setList(List<Message> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.isEmpty() ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// null only when the list is empty, and out-of-range positions on a non-empty list throw.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			indexholder = new IndexHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.messsage_item, parent, false);

			indexholder.title = (TextView) convertView.findViewById(R.id.title);
			// The holder's context field is a TextView and has nothing to do with the adapter's
			// Context field.
			indexholder.context = (TextView) convertView.findViewById(R.id.context);
			indexholder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) convertView.getTag();
		}

		Message message = list.get(position);
		// The title view shows the message time, not a title field.
		indexholder.title.setText(message.getTime());
		indexholder.context.setText(message.getMessage());

		// Groups "1" through "4" all get "FROM:" plus the sender's name, and any other value,
		// including the empty default, sets no text, so the line keeps what it held before.
		switch (PreUtil.getString(context, "groupId", "")) {
			case "1":
				indexholder.name.setText("FROM:" + message.getZsxm());
				break;
			case "2":
				indexholder.name.setText("FROM:" + message.getZsxm());
				break;
			case "3":
				indexholder.name.setText("FROM:" + message.getZsxm());
				break;
			case "4":
				indexholder.name.setText("FROM:" + message.getZsxm());
				break;
		}

		return convertView;
	}

	class IndexHolder {

		private TextView name;
		private TextView context;
		private TextView title;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
