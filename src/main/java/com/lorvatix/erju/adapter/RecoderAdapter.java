/*
 * Binds Recoder orders into rows showing time, order number, buyer name and phone, payment status
 * and type, price and title. getView turns the status and type codes into labels and decides
 * whether the er button shows. It also attaches click handlers that dial the phone or open the
 * house detail, er or join-detail screens. setList swaps the data and redraws. The dial handler
 * uses the order captured at bind time, while the others look the row up by position when clicked,
 * so they read whatever list the adapter holds at that moment.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.activity.ErActivity;
import com.lorvatix.erju.activity.HuoseDetailActivity;
import com.lorvatix.erju.activity.JoinDetailActivity;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.entity.Recoder;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.List;

public class RecoderAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private Context context;
	private IndexHolder indexholder;
	private List<Recoder> list;
	private AlertDialog dialog;
	private ListView listView;
	private PopupWindow popup;
	private PopuwindowAdapter popuwindowAdapter;

	public List<Recoder> getList() {
		return list;
	}

	/**
	 * Swaps the list by reference and redraws; a null list makes getCount throw
	 * NullPointerException.
	 */
	public void setList(List<Recoder> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public RecoderAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Recoder>();

	}

	/**
	 * Same result as list.size(); an empty list gives 0.
	 */
	@Override
	public int getCount() {
		return list.isEmpty() ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Null for an empty list; any other out-of-range position throws
		// IndexOutOfBoundsException.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// View lookups happen once per inflated row and are cached in the holder, which is kept in
		// the view's tag for reuse.
		if (convertView == null) {
			indexholder = new IndexHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recoder_item, parent, false);
			indexholder.time = (TextView) convertView.findViewById(R.id.time);
			indexholder.paystatus = (TextView) convertView
					.findViewById(R.id.paystatus);
			indexholder.name = (TextView) convertView.findViewById(R.id.name);
			indexholder.number = (TextView) convertView
					.findViewById(R.id.number);
			indexholder.address = (TextView) convertView
					.findViewById(R.id.address);
			indexholder.payupdown = (TextView) convertView
					.findViewById(R.id.payupdown);
			indexholder.prices = (TextView) convertView
					.findViewById(R.id.prices);
			indexholder.llitem = (LinearLayout) convertView
					.findViewById(R.id.llitem);
			indexholder.bianhao = (TextView) convertView
					.findViewById(R.id.bianhao);
			indexholder.er = (Button) convertView.findViewById(R.id.er);
			convertView.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) convertView.getTag();
		}
		final Recoder order = list.get(position);
		indexholder.time.setText(order.getEnroll_time());
		indexholder.bianhao.setText(order.getOrder_num());
		// Status is a string code: a null code throws NullPointerException, and a code outside 0
		// to 4 leaves a recycled row's previous label and button visibility in place.
		switch (order.getPay_status()) {
		case "0":
			indexholder.paystatus.setText("待支付");
			indexholder.er.setVisibility(View.GONE);
			break;
		case "1":
			indexholder.paystatus.setText("支付成功");
			// For paid orders the button shows only when PreUtil returns "1" for groupId; any
			// other value hides it.
			if(PreUtil.getString(context, "groupId", "").equals("1")){
				indexholder.er.setVisibility(View.VISIBLE);
			}else{
				indexholder.er.setVisibility(View.GONE);
			}
			
			break;
		case "2":
			indexholder.paystatus.setText("申请退款");
			indexholder.er.setVisibility(View.VISIBLE);
			break;
		case "3":
			indexholder.paystatus.setText("退款成功");
			indexholder.er.setVisibility(View.VISIBLE);
			break;
		case "4":
			indexholder.paystatus.setText("申请退款被拒绝");
			indexholder.er.setVisibility(View.VISIBLE);
			break;
		}
		indexholder.name.setText(order.getTruename());
		indexholder.number.setText(order.getMobile());
		// Listeners are reassigned on every bind so a recycled row never keeps a handler bound to
		// the position it showed before.
		indexholder.number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call.
				intent.setData(Uri.parse("tel:" + order.getMobile()));
				context.startActivity(intent);

			}
		});
		// Codes "0" and "1" map to the two labels; any other code leaves a recycled row's text,
		// and a null code throws.
		switch (order.getPay_type()) {
		case "0":
			indexholder.payupdown.setText("线上支付");
			break;
		case "1":
			indexholder.payupdown.setText("线下支付");
			break;
		}
		// Prefixes a full-width yen sign, e.g. group_prefer "1200" is shown as "￥1200".
		indexholder.prices.setText("￥" + order.getGroup_prefer());
		indexholder.address.setText(order.getBiaoti());
		indexholder.address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a House from the order's Biaoti and Group_prefer and passes it with the
				// order id and the fixed Housetype label 优惠团购.
				House house = new House();
				house.setId(list.get(position).getBiaoti());
				house.setGroup_prefer(list.get(position).getGroup_prefer());
				Intent intent = new Intent(context, HuoseDetailActivity.class);
				intent.putExtra("house", house);
				intent.putExtra("id", list.get(position).getId());

				intent.putExtra("Housetype", "优惠团购");
				context.startActivity(intent);
			}
		});

		indexholder.er.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ErActivity.class);
				intent.putExtra("g_id", list.get(position).getG_id());
				context.startActivity(intent);

			}
		});
		// The whole row and the order number both open the join-detail screen with the same
		// extras: g_id, pay status, price and id.
		indexholder.llitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, JoinDetailActivity.class);
				intent.putExtra("g_id", list.get(position).getG_id());
				intent.putExtra("status", list.get(position).getPay_status());
				intent.putExtra("money", list.get(position).getGroup_prefer());
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		indexholder.bianhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, JoinDetailActivity.class);
				intent.putExtra("g_id", list.get(position).getG_id());
				intent.putExtra("status", list.get(position).getPay_status());
				intent.putExtra("money", list.get(position).getGroup_prefer());
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Row views cached per inflated row and kept in its tag.
	 */
	class IndexHolder {
		TextView time;
		TextView paystatus;
		TextView name;
		TextView number;
		TextView address;
		TextView payupdown;
		TextView prices;
		TextView bianhao;
		LinearLayout llitem;
		Button er;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

}
