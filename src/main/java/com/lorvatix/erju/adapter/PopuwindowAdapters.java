/*
 * Feeds a popup ListView with one text row per Are entry, showing each entry's Aname. The
 * constructor's Tag picks the row layout, and setList swaps the backing list by reference without
 * notifying, so callers refresh the view themselves.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.entity.Are;

import java.util.ArrayList;
import java.util.List;

public class PopuwindowAdapters extends BaseAdapter {
	private Context context;
	private List<Are> userList = new ArrayList<Are>();
	private UserHolder userHolder;
	/**
	 * 1 inflates text_item; any other value inflates text_item1.
	 */
	private int Tag;

	public PopuwindowAdapters(Context context, int Tag) {
		this.context = context;
		this.Tag = Tag;

	}

	public List<Are> getList() {
		return userList;
	}

	public void setList(List<Are> list) {
		this.userList = list;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the holder kept in their tag, so the title lookup only happens when
		// a row view is first inflated.
		if (convertView == null) {
			userHolder = new UserHolder();
			if (Tag == 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.text_item, parent, false);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.text_item1, parent, false);
			}
			userHolder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(userHolder);
		} else {
			userHolder = (UserHolder) convertView.getTag();
		}
		// Text is set on every bind, overwriting whatever a recycled row showed before.
		userHolder.title.setText(userList.get(position).getAname());
		
		return convertView;
	}

	class UserHolder {
		TextView title;

	}

}
