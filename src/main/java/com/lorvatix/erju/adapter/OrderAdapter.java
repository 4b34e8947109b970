/*
 * Backs a list of appointment or listing rows, whose layout and bound fields depend on the tag
 * given to the constructor (0, 1 or 2) and on the stored groupId preference. setList replaces the
 * orders, seeds a selection flag per order and refreshes the list. getView then binds each row and
 * attaches dial, cancel, reason-dialog and detail-screen clicks. Delete mode is switched by
 * posting to the handler from getHandler. While it is on, rows show checkboxes whose changes
 * update isSelect and post the checked count to the handler passed to setHandler.
 */
package com.lorvatix.erju.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.activity.CancelActivity;
import com.lorvatix.erju.activity.HuoseDetailActivity;
import com.lorvatix.erju.activity.OrderDetailActivity;
import com.lorvatix.erju.activity.SecondHuoseDetailActivity;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约管理
 */
public class OrderAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Row mode: 0 binds appointment fields (time, names, contact, status), while 1 and 2 bind
	 * listing fields (time, type label, linkman, phone); it also picks the inflated layout.
	 */
	private int tag;
	private Context context;
	private List<Order> list;

	// 每一项的选中状态
	public List<Boolean> isSelect = new ArrayList<Boolean>();
	// 通过handler传递给外部activity一个值
	private Handler mhandler;

	/**
	 * Inserts one false flag at each index from 0 to list.size()-1, so getView and getTotal can
	 * read isSelect by row position. Flags already in isSelect are shifted behind the new ones,
	 * not removed.
	 */
	public void initData() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelect().add(i, false);
		}
	}

	public List<Boolean> getIsSelect() {
		return isSelect;
	}

	/**
	 * Bypasses initData, so the given list must have at least one entry per current order, or
	 * getView and getTotal fail on the missing index.
	 */
	public void setIsSelect(List<Boolean> isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Starts with an empty order list, so the adapter shows no rows until setList. The title is
	 * later compared against 置业顾问管理 and passed on to OrderDetailActivity.
	 */
	public OrderAdapter(Context context, int tag, String title) {
		this.context = context;
		this.tag = tag;
		this.gettitle = title;
		this.list = new ArrayList<Order>();
	}

	/**
	 * Returns the adapter's own delete-mode handler, not the one stored by setHandler. Callers
	 * post what=1 to it to show checkboxes and any other what to hide them.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Stores the caller's handler; onCheckedChanged sends the checked count to it, so it must be
	 * set before delete mode is used.
	 */
	public void setHandler(Handler handler) {
		this.mhandler = handler;
	}

	public List<Order> getList() {
		return list;
	}

	public void setList(List<Order> list) {
		this.list = list;
		// Flags are seeded before the refresh so that every position getView binds has an isSelect
		// entry.
		initData();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.isEmpty() ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; any other out-of-range position throws from
		// list.get.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String gettitle;
	/**
	 * 1 while delete mode shows checkboxes, 0 otherwise; only the internal handler changes it.
	 */
	private int del_state = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its IndexHolder in the view tag, so views are looked up once per
		// inflation.
		if (convertView == null) {
			indexholder = new IndexHolder();
			// Layout follows tag: 0 inflates order_item, while 1 and 2 share order_item1.
			switch (tag) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_item, parent, false);
				break;
			case 1:
			case 2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_item1, parent, false);
				break;
			}
			indexholder.time = (TextView) convertView.findViewById(R.id.time);
			indexholder.xiaoqu = (TextView) convertView
					.findViewById(R.id.xiaoqu);
			indexholder.name = (TextView) convertView.findViewById(R.id.name);
			indexholder.number = (TextView) convertView
					.findViewById(R.id.numbe);
			indexholder.caozuo = (TextView) convertView
					.findViewById(R.id.caozuo);
			indexholder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check);
			convertView.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) convertView.getTag();
		}
		// Final so the click listeners below can read this row's order.
		final Order order = list.get(position);
		// 删除
		if (del_state == 1) {
			// The checkbox's tag carries the row index, because onCheckedChanged receives only the
			// button and must find the flag to update.
			indexholder.checkBox.setVisibility(View.VISIBLE);
			indexholder.checkBox.setTag(Integer.valueOf(position));// 给checkBox添加选中的tag
			// The tag already holds this row's position when setChecked runs. A listener left from
			// an earlier binding therefore records any callback under this row, not the old one.
			indexholder.checkBox.setChecked(getIsSelect().get(position));
			indexholder.checkBox.setOnCheckedChangeListener(this);
		} else {
			// Leaving delete mode only hides the boxes; the isSelect flags keep their values.
			indexholder.checkBox.setVisibility(View.GONE);
		}
		switch (tag) {
		case 0:
			// A null or empty app_time shows as blank, clearing text left in a recycled row.
			if (order.getApp_time() != null && !order.getApp_time().equals("")) {
				indexholder.time.setText(order.getApp_time());
			} else {
				indexholder.time.setText("");
			}
			indexholder.xiaoqu.setText(order.getNames());

			// In group "1" the row shows the zsxm name and tel number; in other groups it shows
			// app_name and app_tel. Each dial listener uses the same number shown.
			if (!PreUtil.getString(context, "groupId", "").equals("1")) {
				indexholder.name.setText(order.getApp_name());
				indexholder.number.setText(order.getApp_tel());
				indexholder.number.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call itself.
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + order.getApp_tel()));
						context.startActivity(intent);
					}
				});
			} else {
				indexholder.name.setText(order.getZsxm());
				indexholder.number.setText(order.getTel());
				indexholder.number.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + order.getTel()));
						context.startActivity(intent);
					}
				});
			}

			// Status 0 reads 已处理 when dispose is "1", else 预约中. Status 1 is red 已取消, and 2 to 4
			// use great_like. Any other status leaves the recycled text and colour as they were.
			if (order.getStatus().equals("0")) {
				if (order.getDispose().equals("1")) {// 0预约中 1已取消 2商家确认
					indexholder.caozuo.setText("已处理");
					indexholder.caozuo.setTextColor(context.getResources()
							.getColor(R.color.titlecolor));
				} else {
					indexholder.caozuo.setText("预约中");

					indexholder.caozuo.setTextColor(context.getResources()
							.getColor(R.color.titlecolor));
				}
			} else if (order.getStatus().equals("1")) {
				indexholder.caozuo.setText("已取消");
				indexholder.caozuo.setTextColor(context.getResources()
						.getColor(R.color.red));
			} else if (order.getStatus().equals("2")) {
				indexholder.caozuo.setText("商家确认知晓");
				indexholder.caozuo.setTextColor(context.getResources()
						.getColor(R.color.great_like));
			} else if (order.getStatus().equals("3")) {
				indexholder.caozuo.setText("已看房");
				indexholder.caozuo.setTextColor(context.getResources()
						.getColor(R.color.great_like));
			} else if (order.getStatus().equals("4")) {
				indexholder.caozuo.setText("已生效");
				indexholder.caozuo.setTextColor(context.getResources()
						.getColor(R.color.great_like));
			}

			// Status 0 opens CancelActivity with the app_id, status 1 shows the stored cancel
			// reason, and other statuses do nothing. Both actions are skipped under the 置业顾问管理
			// title.
			indexholder.caozuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (order.getStatus().equals("0")) {
						// For example, status "0" with dispose "0" under another title opens
						// CancelActivity. Dispose "1" does nothing, since that row already reads
						// 已处理.
						if (!gettitle.equals("置业顾问管理")
								&& !order.getDispose().equals("1")) {
							Intent intent = new Intent();
							intent.setClass(context, CancelActivity.class);
							intent.putExtra("app_id", order.getApp_id());
							context.startActivity(intent);
						}
					} else if (order.getStatus().equals("1")) {
						if (!gettitle.equals("置业顾问管理")) {
							new AlertDialog.Builder(context)
									.setTitle("取消原因")
									.setMessage(order.getReason())
									.setPositiveButton("关闭", null).show();
						}
					}
				}
			});

			// Groups 1, 2 and 3 open a house detail screen chosen by house_attr. Every other group
			// opens OrderDetailActivity for this appointment.
			indexholder.xiaoqu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (PreUtil.getString(context, "groupId", "").equals("1")) {
						// "1" goes to HuoseDetailActivity. "2", "3" and "4" go to
						// SecondHuoseDetailActivity with a Housetype extra naming the kind. Any
						// other value starts nothing.
						switch (order.getHouse_attr()) {
						case "1":// 置业楼盘
							intent.setClass(context, HuoseDetailActivity.class);
							intent.putExtra("id", order.getHouse_id());
							context.startActivity(intent);
							break;
						case "2":// 二手房
							intent.setClass(context,
									SecondHuoseDetailActivity.class);
							intent.putExtra("id", order.getHouse_id());
							intent.putExtra("Housetype", "二手房");
							context.startActivity(intent);
							break;
						case "3":// 租房
							intent.setClass(context,
									SecondHuoseDetailActivity.class);
							intent.putExtra("id", order.getHouse_id());
							intent.putExtra("Housetype", "租房");
							context.startActivity(intent);
							break;
						case "4":// 特惠楼盘
							intent.setClass(context,
									SecondHuoseDetailActivity.class);
							intent.putExtra("id", order.getHouse_id());
							intent.putExtra("Housetype", "特惠楼盘");
							context.startActivity(intent);
							break;
						}
					} else if (PreUtil.getString(context, "groupId", "").equals(
							"2")
							|| PreUtil.getString(context, "groupId", "")
									.equals("3")) {
						switch (order.getHouse_attr()) {
						case "1":// 置业楼盘
							intent.setClass(context, HuoseDetailActivity.class);
							intent.putExtra("id", order.getHouse_id());
							context.startActivity(intent);
							break;
						case "2":// 二手房
							intent.setClass(context,
									SecondHuoseDetailActivity.class);
							intent.putExtra("id", order.getHouse_id());
							intent.putExtra("Housetype", "二手房");
							context.startActivity(intent);
							break;
						case "3":// 租房
							intent.setClass(context,
									SecondHuoseDetailActivity.class);
							intent.putExtra("id", order.getHouse_id());
							intent.putExtra("Housetype", "租房");
							context.startActivity(intent);
							break;
						case "4":// 特惠楼盘
							intent.setClass(context,
									SecondHuoseDetailActivity.class);
							intent.putExtra("id", order.getHouse_id());
							intent.putExtra("Housetype", "特惠楼盘");
							context.startActivity(intent);
							break;
						}
					} else {
						intent.setClass(context, OrderDetailActivity.class);
						intent.putExtra("title", gettitle);
						// The order is read from list at click time by position, so it follows
						// whatever list is current when tapped.
						intent.putExtra("id", list.get(position).getApp_id());
						context.startActivity(intent);
					}

				}
			});

			// 点击姓名或时间查看预约详情
			if (PreUtil.getString(context, "groupId", "").equals("1")
					|| PreUtil.getString(context, "groupId", "").equals("2")
					|| PreUtil.getString(context, "groupId", "").equals("3")) {
				// Only groups 1–3 get name and time clicks, because for them the names cell
				// already opens a house screen instead of the details.
				indexholder.name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, OrderDetailActivity.class);
						intent.putExtra("title", gettitle);
						intent.putExtra("id", list.get(position).getApp_id());
						context.startActivity(intent);
					}
				});

				indexholder.time.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, OrderDetailActivity.class);
						intent.putExtra("title", gettitle);
						intent.putExtra("id", list.get(position).getApp_id());
						context.startActivity(intent);
					}
				});
			}
			break;
		case 1:
			// Listing rows show the record time, and the type code maps to a label as commented
			// below.
			indexholder.time.setText(order.getTime());
			// Any unlisted type takes the last branch.
			if (order.getType().equals("1")) {// 1出售 2出租 3求租 其余求购
				indexholder.xiaoqu.setText("出售");
			} else if (order.getType().equals("2")) {
				indexholder.xiaoqu.setText("出租");
			} else if (order.getType().equals("3")) {
				indexholder.xiaoqu.setText("求租");
			} else {
				indexholder.xiaoqu.setText("求购");
			}
			indexholder.name.setText(order.getLinkman());
			indexholder.number.setText(order.getPhone());

			indexholder.number.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + order.getPhone()));
					context.startActivity(intent);
				}
			});

			// Dispose "1" shows red 已处理; any other value shows 待处理.
			if (order.getDispose().equals("1")) {
				indexholder.caozuo.setText("已处理");
				indexholder.caozuo.setTextColor(context.getResources().getColor(
						R.color.red));
			} else {
				indexholder.caozuo.setText("待处理");
				indexholder.caozuo.setTextColor(context.getResources().getColor(
						R.color.titlecolor));
			}
			break;
		case 2:
			// Same labels as tag 1; only the status cell differs by group.
			indexholder.time.setText(order.getTime());
			if (order.getType().equals("1")) {// 1出售 2出租 3求租 其余求购
				indexholder.xiaoqu.setText("出售");
			} else if (order.getType().equals("2")) {
				indexholder.xiaoqu.setText("出租");
			} else if (order.getType().equals("3")) {
				indexholder.xiaoqu.setText("求租");
			} else {
				indexholder.xiaoqu.setText("求购");
			}
			indexholder.name.setText(order.getLinkman());
			indexholder.number.setText(order.getPhone());
			indexholder.number.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + order.getPhone()));
					context.startActivity(intent);
				}
			});

			// In group 3, status "1" means assigned: it reads 已处理 once dispose is "1", else 已分配.
			// Any other status reads red 未分配.
			if (PreUtil.getString(context, "groupId", "").equals("3")) {
				if (order.getStatus().equals("1")) {
					if (order.getDispose().equals("1")) {
						indexholder.caozuo.setText("已处理");
						indexholder.caozuo.setTextColor(context.getResources()
								.getColor(R.color.base_red));
					} else {
						indexholder.caozuo.setText("已分配");
						indexholder.caozuo.setTextColor(context.getResources()
								.getColor(R.color.titlecolor));
					}
				} else {
					indexholder.caozuo.setText("未分配");
					indexholder.caozuo.setTextColor(context.getResources()
							.getColor(R.color.red));
				}
			} else if (PreUtil.getString(context, "groupId", "").equals("2")) {
				// Group 2 looks only at dispose. In other groups the status cell is not set, so a
				// recycled row keeps its earlier text.
				if (order.getDispose().equals("1")) {
					indexholder.caozuo.setText("已处理");
					indexholder.caozuo.setTextColor(context.getResources()
							.getColor(R.color.red));
				} else {
					indexholder.caozuo.setText("未处理");
					indexholder.caozuo.setTextColor(context.getResources()
							.getColor(R.color.titlecolor));
				}
			}

			break;
		}
		return convertView;
	}

	/**
	 * Shared holder reassigned on every getView call; it is only meaningful during the call that
	 * set it.
	 */
	private IndexHolder indexholder;

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that built the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what=1 turns delete mode on and any other value turns it off. Both redraw the rows
			// so the checkboxes appear or hide.
			if (msg.what == 1) {
				del_state = 1;
				notifyDataSetChanged();

			} else {
				del_state = 0;
				notifyDataSetChanged();
			}
		};
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The index comes from the tag set in getView.
		int pos = (Integer) buttonView.getTag();
		Log.e("position", String.valueOf(getIsSelect().get(pos)) + "," + pos);
		// After the flag is stored, the new checked count goes to the caller's handler as the
		// message obj with what=1.
		getIsSelect().set(pos, isChecked);
		// 用Handler通知调用者
		mhandler.sendMessage(mhandler.obtainMessage(1, getTotal()));
	}

	// 获取选中的数量
	private int getTotal() {
		// Counts true flags over the first list.size() entries. For example, flags [true, false,
		// true] give 2.
		int total = 0;
		for (int i = 0; i < list.size(); i++) {
			if (getIsSelect().get(i)) {
				total++;
			}
		}
		return total;
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	class IndexHolder {
		TextView time;
		TextView xiaoqu;
		TextView name;
		TextView number;
		TextView caozuo;
		CheckBox checkBox;
	}
}
