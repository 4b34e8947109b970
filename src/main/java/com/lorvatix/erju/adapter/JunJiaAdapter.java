/*
 * Shows Order records as read-only rows built from order_item2, with four text fields per row and
 * no click handling. getView reuses rows through a holder kept in the view's tag, and setList
 * swaps in new data and refreshes the list. The holder's field names do not match what they show:
 * time shows biaoti, xiaoqu shows the date, name shows the price and number shows area_price.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class JunJiaAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	private List<Order> list;
	private Context context;
	private IndexHolder indexholder;
	private int tag;

	public JunJiaAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Order>();
	}

	public List<Order> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list by reference, and the new rows appear after notifyDataSetChanged
	 * asks the list view to rebind.
	 */
	public void setList(List<Order> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.isEmpty() ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list, and a position past the end of a non-empty list
		// throws.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflation and view lookup happen only for new rows, while recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			indexholder = new IndexHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item2, parent, false);
			indexholder.time = (TextView) convertView.findViewById(R.id.time);
			indexholder.xiaoqu = (TextView) convertView.findViewById(R.id.xiaoqu);
			indexholder.name = (TextView) convertView.findViewById(R.id.name);
			indexholder.number =(TextView) convertView.findViewById(R.id.numbe) ;


			convertView.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) convertView.getTag();
		}

		final Order order =list.get(position);
		indexholder.time.setText(order.getBiaoti());
		indexholder.xiaoqu.setText(order.getDate());
		indexholder.name.setText(order.getPrice());
		indexholder.number.setText(order.getArea_price());

		return convertView;
	}

	class IndexHolder {
		private TextView time;
		private TextView xiaoqu;
		private TextView name;
		private TextView number;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
