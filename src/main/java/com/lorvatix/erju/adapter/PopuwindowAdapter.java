/*
 * Shows an array of strings as single text rows for a popup list. A Tag of 1 inflates text_item
 * and any other value inflates text_item1. setList swaps the array without refreshing the list, so
 * callers notify the view themselves.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvatix.erju.R;

public class PopuwindowAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty array, so getCount is 0 until setList is called.
	 */
	private String[] userList=new String[]{};
	private UserHolder userHolder;
	private int Tag;

	public PopuwindowAdapter(Context context,int Tag) {
		this.context = context;
		this.Tag=Tag;
	}
	
	public String[] getList() {
		return userList;
	}

	public void setList(String[] list) {
		// No notifyDataSetChanged here; the caller refreshes after replacing the array.
		this.userList = list;
	}


	@Override
	public int getCount() {
		return userList.length ;
	}

	@Override
	public Object getItem(int position) {
		return userList[position] ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is chosen only when a row is first inflated, and recycled rows reuse it
		// through the holder.
		if (convertView == null) {
			userHolder = new UserHolder();
			if(Tag==1){
				convertView = LayoutInflater.from(context).inflate(R.layout.text_item, parent, false);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.text_item1, parent, false);
			}
			userHolder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(userHolder);
		} else {
			userHolder = (UserHolder) convertView.getTag();
		}
		userHolder.title.setText(userList[position]);
		return convertView;
	}

	class UserHolder {
		TextView title;
	}
}
