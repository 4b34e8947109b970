/*
 * Shows a list of records in rows built from jilu_item, each with a person's name, a role label,
 * two payment-status labels, a time, a remark and a reason. getView reuses rows through a holder
 * kept in the view's tag, and setList replaces the data and refreshes the list. Numeric code
 * strings from each record become readable labels, and empty text fields become a placeholder.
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
import com.lorvatix.erju.entity.Jilu;

import java.util.ArrayList;
import java.util.List;

public class JiluAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private List<Jilu> list;
	private Context context;
	private IndexHolder indexholder;

	public JiluAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Jilu>();
	}

	public List<Jilu> getList() {
		return list;
	}

	/**
	 * Stores the given list by reference and redraws, so a null list makes getCount throw.
	 */
	public void setList(List<Jilu> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.isEmpty() ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// null only for an empty list, while an out-of-range index on a non-empty one throws.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already holds its holder in its tag, so the layout is inflated and its
		// views looked up only for new rows.
		if (convertView == null) {
			indexholder = new IndexHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jilu_item, parent, false);
			indexholder.name = (TextView) convertView.findViewById(R.id.name);
			indexholder.jiaose = (TextView) convertView.findViewById(R.id.jiaose);
			indexholder.time = (TextView) convertView.findViewById(R.id.time);
			indexholder.ostatus = (TextView) convertView.findViewById(R.id.o_status);
			indexholder.cstatus = (TextView) convertView.findViewById(R.id.c_status);
			indexholder.beizhu = (TextView) convertView.findViewById(R.id.beizhu);
			indexholder.reason = (TextView) convertView.findViewById(R.id.reason);


			convertView.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) convertView.getTag();
		}

		Jilu jilu = list.get(position);

		indexholder.name.setText(jilu.getZsxm());
		// Only groupid "3" and "6" have labels, any other value leaves the role text as it was,
		// and a null groupid throws.
		if (jilu.getGroupid().equals("3")) {
			indexholder.jiaose.setText("置业经理");
		} else if(jilu.getGroupid().equals("6")) {
			indexholder.jiaose.setText("财务");
		}

		// change_status codes "0" through "4" map to five labels, and a code outside that range
		// sets no text.
		if(jilu.getChange_status().equals("0")) {
			indexholder.cstatus.setText("待支付");
		} else if(jilu.getChange_status().equals("1")) {
			indexholder.cstatus.setText("支付成功");
		} else if(jilu.getChange_status().equals("2")) {
			indexholder.cstatus.setText("申请退款");
		} else if(jilu.getChange_status().equals("3")) {
			indexholder.cstatus.setText("退款成功");
		} else if(jilu.getChange_status().equals("4")) {
			indexholder.cstatus.setText("申请退款被拒绝");
		}

		// status uses the same five-label table as change_status, so both show alike for the same
		// code.
		if(jilu.getStatus().equals("0")) {
			indexholder.ostatus.setText("待支付");
		} else if(jilu.getStatus().equals("1")) {
			indexholder.ostatus.setText("支付成功");
		}  else if(jilu.getStatus().equals("2")) {
			indexholder.ostatus.setText("申请退款");
		} else if(jilu.getStatus().equals("3")) {
			indexholder.ostatus.setText("退款成功");
		} else if(jilu.getStatus().equals("4")) {
			indexholder.ostatus.setText("申请退款被拒绝");
		}

		indexholder.time.setText(jilu.getTime());

		// Counts null, the literal text "null" and an empty string as absent and shows a
		// placeholder, so a JSON null turned into text is not shown as is.
		if (jilu.getCw_content() != null && !jilu.getCw_content().equals("null") && !jilu.getCw_content().equals("")) {
			indexholder.beizhu.setText(jilu.getCw_content());
		} else {
			indexholder.beizhu.setText("无");
		}

		// Uses the same absent-value test as the remark above.
		if (jilu.getReason() != null && !jilu.getReason().equals("null") && !jilu.getReason().equals("")) {
			indexholder.reason.setText(jilu.getReason());
		} else {
			indexholder.reason.setText("无");
		}

		return convertView;
	}

	class IndexHolder {
		private TextView time;
		private TextView jiaose;
		private TextView ostatus;
		private TextView name;
		private TextView cstatus;
		private TextView beizhu;
		private TextView reason;


	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
