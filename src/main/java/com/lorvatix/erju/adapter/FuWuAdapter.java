/*
 * Binds a list of Order objects to fuwu_item rows, reusing each row's views through an IndexHolder
 * stored as the view's tag. The groupId preference decides which name and phone pair a row shows.
 * The status code picks both the label and its color.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务订单（我的服务 / 置业顾问的预约服务）：预约时间、服务项目、联系人、电话、状态
 */
public class FuWuAdapter extends BaseAdapter {
	private Context context;
	private List<Order> list;
	/**
	 * Shared across getView calls and reassigned at the start of each one, so it is only
	 * meaningful inside the current call.
	 */
	private IndexHolder indexholder;

	public FuWuAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<Order>();
	}

	public List<Order> getList() {
		return list;
	}

	/**
	 * Replaces the list without notifying, so callers must call notifyDataSetChanged afterwards.
	 * The list must not be null, because getCount reads its size.
	 */
	public void setList(List<Order> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			indexholder = new IndexHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fuwu_item, parent, false);
			indexholder.time = (TextView) convertView.findViewById(R.id.time);
			indexholder.xiaoqu = (TextView) convertView.findViewById(R.id.xiaoqu);
			indexholder.name = (TextView) convertView.findViewById(R.id.name);
			indexholder.number = (TextView) convertView.findViewById(R.id.numbe);
			indexholder.caozuo = (TextView) convertView.findViewById(R.id.caozuo);
			convertView.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) convertView.getTag();
		}
		final Order order = list.get(position);
		indexholder.time.setText(order.getApp_time());
		indexholder.xiaoqu.setText(order.getBiaoti());
		// 会员看到置业顾问，顾问和经理看到客户
		if (PreUtil.getString(context, "groupId", "").equals("1")) {
			indexholder.name.setText(order.getZsxm());
			indexholder.number.setText(order.getTel());
		} else {
			indexholder.name.setText(order.getApp_name());
			indexholder.number.setText(order.getApp_tel());
		}
		// 0待服务 1已服务 2已取消
		if ("1".equals(order.getStatus())) {
			indexholder.caozuo.setText("已服务");
			indexholder.caozuo.setTextColor(context.getResources().getColor(R.color.great_like));
		} else if ("2".equals(order.getStatus())) {
			indexholder.caozuo.setText("已取消");
			indexholder.caozuo.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			indexholder.caozuo.setText("待服务");
			indexholder.caozuo.setTextColor(context.getResources().getColor(R.color.titlecolor));
		}
		return convertView;
	}

	class IndexHolder {
		TextView time;
		TextView xiaoqu;
		TextView name;
		TextView number;
		TextView caozuo;
	}
}
