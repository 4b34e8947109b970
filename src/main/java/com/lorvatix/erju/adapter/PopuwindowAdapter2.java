/*
 * Lists House entries for a popup, showing each entry's biaoti in a text_item row. setList
 * replaces the list without a refresh, so callers must notify the view themselves. Rows are
 * recycled through UserHolder, so each one is inflated only once.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.entity.House;

import java.util.ArrayList;
import java.util.List;

public class PopuwindowAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so no rows show until setList supplies houses.
	 */
	private List<House> userList= new ArrayList<House>();
	private UserHolder userHolder;
	private int Tag;
	private int selectposition;

	public PopuwindowAdapter2(Context context ) {
		this.context = context;
	}
	
	public List<House> getList() {
		return userList;
	}

	public void setList(List<House> list) {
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
		// The row text is the house's biaoti.
		userHolder.title.setText(userList.get(position).getBiaoti());
		return convertView;
	}

	class UserHolder {
		TextView title;
	}
}
