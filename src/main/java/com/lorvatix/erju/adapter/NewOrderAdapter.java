/*
 * Lists viewing appointments, each row showing the appointment time, the listing title, the
 * visitor's name and phone, and a status label with its own color. Tapping the phone opens the
 * dialer, the title opens the house detail screen, and the name or time opens the order detail
 * screen. The status label also acts as a button: a pending appointment opens the cancel screen
 * and a cancelled one shows its reason in a dialog. Rows are reused through a holder kept in each
 * view's tag.
 */
package com.lorvatix.erju.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.activity.CancelActivity;
import com.lorvatix.erju.activity.HuoseDetailActivity;
import com.lorvatix.erju.activity.OrderDetailActivity;
import com.lorvatix.erju.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class NewOrderAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	private List<Order> list;
	private Context context;
	private IndexHolder indexholder;
	/**
	 * Picks the row layout when a row is first inflated.
	 */
	private int tag;

	public NewOrderAdapter(Context context,int tag) {
		this.context = context;
		this.tag = tag;
		list = new ArrayList<Order>();
	}

	public List<Order> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list by reference, and click handlers that read list at click time see
	 * any later change to it.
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
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			indexholder = new IndexHolder();
			// Only tag 0 inflates a layout, so with any other tag convertView stays null and the
			// lookups below throw, which makes 0 the only tag that works.
			switch (tag) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.order_item4, parent, false);
					break;
			}
			indexholder.time = (TextView) convertView.findViewById(R.id.time);
			indexholder.xiaoqu = (TextView) convertView.findViewById(R.id.xiaoqu);
			indexholder.name = (TextView) convertView.findViewById(R.id.name);
			indexholder.number = (TextView) convertView.findViewById(R.id.numbe);
			indexholder.caozuo = (TextView) convertView.findViewById(R.id.caozuo);

			convertView.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) convertView.getTag();
		}

		// Captured by the listeners below, so those handlers act on the order bound at this time.
		final Order order = list.get(position);
		indexholder.time.setText(order.getApp_time());
		indexholder.name.setText(order.getApp_name());
		indexholder.number.setText(order.getApp_tel());
		indexholder.xiaoqu.setText(order.getBiaoti());

		// ACTION_DIAL opens the dialer with the number filled in but places no call, so it needs
		// no call permission.
		indexholder.number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + order.getApp_tel()));
				context.startActivity(intent);
			}
		});

		indexholder.xiaoqu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, HuoseDetailActivity.class);
				intent.putExtra("id", order.getHouse_id());
				context.startActivity(intent);
			}
		});

		indexholder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, OrderDetailActivity.class);
				// Reads list again at click time rather than using the captured order, so a list
				// replaced since binding can give a different id.
				intent.putExtra("id", list.get(position).getApp_id());
				intent.putExtra("title", "约看");
				context.startActivity(intent);
			}
		});

		indexholder.time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, OrderDetailActivity.class);
				intent.putExtra("id", list.get(position).getApp_id());
				intent.putExtra("title", "约看");
				context.startActivity(intent);
			}
		});

		// For status "0", dispose "1" selects the processing label and any other dispose selects
		// the booked label, and both use the title color. Status "1" is red and statuses "2" to
		// "4" share great_like, while any other status sets neither text nor color.
		if (order.getStatus().equals("0")) {
			if (order.getDispose().equals("1")) {
				indexholder.caozuo.setText("处理中");
				indexholder.caozuo.setTextColor(context.getResources().getColor(R.color.titlecolor));
			} else {
				indexholder.caozuo.setText("预约中");
				indexholder.caozuo.setTextColor(context.getResources().getColor(R.color.titlecolor));
			}
		} else if (order.getStatus().equals("1")) {
			indexholder.caozuo.setText("已取消");
			indexholder.caozuo.setTextColor(context.getResources().getColor(R.color.red));
		} else if (order.getStatus().equals("2")) {
			indexholder.caozuo.setText("商家确认知晓");
			indexholder.caozuo.setTextColor(context.getResources().getColor(R.color.great_like));
		} else if (order.getStatus().equals("3")) {
			indexholder.caozuo.setText("已看房");
			indexholder.caozuo.setTextColor(context.getResources().getColor(R.color.great_like));
		} else if (order.getStatus().equals("4")) {
			indexholder.caozuo.setText("已生效");
			indexholder.caozuo.setTextColor(context.getResources().getColor(R.color.great_like));
		}

		indexholder.caozuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only statuses "0" and "1" react to a tap, so for any other status the click does
				// nothing.
				if (order.getStatus().equals("0")) {
					Intent intent = new Intent();
					intent.setClass(context, CancelActivity.class);
					intent.putExtra("app_id", order.getApp_id());
					context.startActivity(intent);
				} else if (order.getStatus().equals("1")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// A positive button with a null listener just dismisses the dialog.
					builder.setTitle("取消原因").setMessage(order.getReason()).setPositiveButton("关闭", null).show();
				}
			}
		});
		return convertView;
	}

	class IndexHolder {
		private TextView time;
		private TextView xiaoqu;
		private TextView name;
		private TextView number;
		private TextView caozuo;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
