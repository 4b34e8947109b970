/*
 * Lists QuYu entries for a popup, showing each entry's aname in a text_item row. setList replaces
 * the list without a refresh, so callers must notify the view themselves. Rows are recycled
 * through UserHolder, so each one is inflated only once.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.entity.QuYu;

import java.util.ArrayList;
import java.util.List;

public class PopuwindowAdapter21 extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so no rows show until setList supplies entries.
	 */
	private List<QuYu> userList= new ArrayList<QuYu>();
	private UserHolder userHolder;
	private int Tag;
	private int selectposition;

	public PopuwindowAdapter21(Context context ) {
		this.context = context;
	}
	
	public List<QuYu> getList() {
		return userList;
	}

	public void setList(List<QuYu> list) {
		// Stores the caller's list as-is and does not notify the view.
		this.userList = list;
	}


	@Override
	public int getCount() {
		return userList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its UserHolder in the view tag, so the title view is looked up only
		// at inflation.
		if (convertView == null) {
			userHolder = new UserHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.text_item, parent, false);
			userHolder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(userHolder);
		} else {
			userHolder = (UserHolder) convertView.getTag();
		}
		// The row text is the entry's aname.
		userHolder.title.setText(userList.get(position).getAname());
		return convertView;
	}

	class UserHolder {
		TextView title;
	}
}
