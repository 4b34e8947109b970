/*
 * Feeds a popup ListView with one text row per ShaiXuan entry, inflating one of two row layouts
 * chosen by the constructor's Tag. The type label fixed at construction decides, for the adapter's
 * whole life, which getter fills each row and whether the selected row is recoloured. Callers
 * supply rows through setList and the highlighted index through setSelectedPosition. Neither call
 * notifies the list, so the caller must refresh the view for a change to show.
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
import com.lorvatix.erju.entity.ShaiXuan;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list adapter over ShaiXuan rows. The type label picks which getter supplies each row's
 * text. For the last three labels, the row at selectposition is also recoloured.
 */
public class PopuwindowAdapterList extends BaseAdapter {
	private Context context;
	private List<ShaiXuan> userList = new ArrayList<ShaiXuan>();
	private List<House> listchoose = new ArrayList<House>();
	/**
	 * Scratch reference that each getView call overwrites with the holder of the row being bound,
	 * so it only points at the latest row.
	 */
	private UserHolder userHolder;
	/**
	 * 1 inflates text_item; any other value inflates text_item1.
	 */
	private int Tag;
	private String type;
	/**
	 * Starts at 0, so under the three recolouring labels the first row is highlighted until
	 * setSelectedPosition is called.
	 */
	private int selectposition;

	public PopuwindowAdapterList(Context context, int Tag, String type) {
		this.context = context;
		this.Tag = Tag;
		this.type = type;
	}

	/**
	 * Stores the index only; call notifyDataSetChanged afterwards or rows already on screen keep
	 * their old colours.
	 */
	public void setSelectedPosition(int position) {
		selectposition = position;
	}

	public List<ShaiXuan> getList() {
		return userList;
	}

	/**
	 * Replaces the backing list by reference without notifying; a null list makes getCount throw
	 * NullPointerException.
	 */
	public void setList(List<ShaiXuan> list) {
		this.userList = list;
	}

	public List<House> getListchoose() {
		return listchoose;
	}

	public void setListchoose(List<House> listchoose) {
		this.listchoose = listchoose;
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
		// Inflate only when the ListView offers no recycled row; the holder caches the title
		// lookup so findViewById runs once per row view.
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
		// A String switch throws NullPointerException on a null type. A label matching no case
		// leaves a recycled row's old text.
		switch (type) {
		case "地区":
			userHolder.title.setText(userList.get(position).getPname());
			break;
		case "楼盘":
			userHolder.title.setText(userList.get(position).getBiaoti());
			break;
		case "顾问":
			userHolder.title.setText(userList.get(position).getAname());
			break;
		case "筛选":
			// Rows without a Pname fall back to getNames, e.g. an entry with Pname null and Names
			// set shows the Names value.
			if (userList.get(position).getPname() == null) {
				userHolder.title.setText(userList.get(position).getNames());
			}else{
				userHolder.title.setText(userList.get(position).getPname());
			}

			
			// Both branches set a colour because a recycled row may still carry the highlight of
			// the row it showed before; e.g. with selectposition 2, row 2 is drawn in titlecolor
			// and every other bound row is reset to black.
			if(selectposition == position){
				userHolder.title.setTextColor(context.getResources().getColor(R.color.titlecolor));
			}else{
				userHolder.title.setTextColor(context.getResources().getColor(android.R.color.black));
			}
			break;
		case "排序":
			userHolder.title.setText(userList.get(position).getName());
			// Same highlight rule as the 筛选 case, applied to rows whose text comes from getName.
			if(selectposition == position){
				userHolder.title.setTextColor(context.getResources().getColor(R.color.titlecolor));
			}else{
				userHolder.title.setTextColor(context.getResources().getColor(android.R.color.black));
			}
			break;
		case "区域":
			
			userHolder.title.setText(userList.get(position).getName());
			if(selectposition == position){
				userHolder.title.setTextColor(context.getResources().getColor(R.color.titlecolor));
			}else{
				userHolder.title.setTextColor(context.getResources().getColor(android.R.color.black));
			}
			break;
		}
	
		return convertView;
	}



	/**
	 * Stored in the row view's tag so a recycled row can skip its findViewById lookup.
	 */
	class UserHolder {
		TextView title;

	}

}
