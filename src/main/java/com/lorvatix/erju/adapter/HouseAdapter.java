/*
 * Binds House entities into house_item rows for a list view. Each row is set up by one of several
 * fill methods, chosen by the Housetype string given at construction, and its image is loaded
 * through the shared image loader. setList swaps the data and adds one false entry to isSelect per
 * house; these flags back the row checkboxes. The internal handler sets del_state, which shows or
 * hides the checkboxes on the next redraw. Checking a box updates isSelect and sends the count of
 * checked rows to the handler passed in through setHandler. getView and the fill methods share the
 * single indexholder field, so a fill call only works after getView has loaded the holder for the
 * same row.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.view.YouHuiDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for house rows. Housetype picks which fill method sets up a row. Tag 3 caps the row
 * count at three.
 */
public class HouseAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private Context context;
	private IndexHolder indexholder;
	private List<House> list;
	private DisplayImageOptions options;
	private PopupWindow popup;
	/**
	 * Besides the row cap, fillMapHouse uses this value: only Tag 0 makes it set the offer label's
	 * text and visibility.
	 */
	private int Tag;
	private String Housetype;
	private YouHuiDialog dialog;
	/**
	 * Holds one checked flag per list index. getView reads it by position and getTotal walks it up
	 * to list.size(), so it needs at least as many entries as the list.
	 */
	public List<Boolean> isSelect = new ArrayList<Boolean>();
	/**
	 * Receives the selection count from onCheckedChanged. It is a separate field from the internal
	 * handler, and it must be set through setHandler before any checkbox changes, because it is
	 * used directly.
	 */
	private Handler mhandler;
	private final ImageLoader mImageLoader;

	public List<Boolean> getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(List<Boolean> isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Returns the internal handler below, not mhandler. A message with what 1 turns checkbox mode
	 * on, and any other what turns it off.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.mhandler = handler;
	}

	public List<House> getList() {
		return list;
	}

	/**
	 * A value of 1 shows the row checkboxes and 0 hides them; only the internal handler changes
	 * it.
	 */
	private int del_state = 0;

	/**
	 * Each message redraws all rows through notifyDataSetChanged, so every visible row picks up
	 * the new del_state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				del_state = 1;
				notifyDataSetChanged();
			} else {
				del_state = 0;
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * Images are decoded as RGB_565 and cached in memory and on disc. The zhan drawable is shown
	 * while loading, for an empty URI and on failure.
	 */
	public HouseAdapter(Context context, int Tag, String Housetype) {
		this.context = context;
		this.Tag = Tag;
		this.Housetype = Housetype;
		list = new ArrayList<House>();
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.zhan)
				.showImageForEmptyUri(R.drawable.zhan)
				.showImageOnFail(R.drawable.zhan).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// 初始化图片加载器
		mImageLoader = App.initImageLoader(context);
	}

	/**
	 * Inserts false at each index from 0 to size-1, in front of any flags already stored. For
	 * example, a fresh adapter given three houses ends with [false, false, false].
	 */
	public void initData() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelect().add(i, false);
		}
	}

	/**
	 * initData runs before notifyDataSetChanged, so the flags exist by the time getView reads them
	 * by position.
	 */
	public void setList(List<House> list) {
		this.list = list;
		initData();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With Tag 3, five houses give 3 rows and two houses give 2; any other Tag shows every
		// house.
		if (list.isEmpty()) {
			return 0;
		} else if (Tag == 3) {
			return list.size() < 3 ? list.size() : 3;
		}else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; otherwise the position must be within list bounds.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and keeps its views in a holder stored as the view
		// tag. A recycled row takes back its holder from that tag.
		if (convertView == null) {
			indexholder = new IndexHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.house_item, parent, false);
			indexholder.title = (TextView) convertView.findViewById(R.id.title);
			indexholder.youhui = (TextView) convertView
					.findViewById(R.id.youhui);
			indexholder.mianji = (TextView) convertView
					.findViewById(R.id.mianji);
			indexholder.address = (TextView) convertView
					.findViewById(R.id.address);
			indexholder.price = (TextView) convertView.findViewById(R.id.price);
			indexholder.starttime = (TextView) convertView
					.findViewById(R.id.starttime);
			indexholder.image = (ImageView) convertView
					.findViewById(R.id.image);
			indexholder.danjia = (TextView) convertView
					.findViewById(R.id.danjia);
			indexholder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check);
			indexholder.see = (TextView) convertView.findViewById(R.id.see);
			indexholder.sales = (TextView) convertView.findViewById(R.id.saless);
			convertView.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) convertView.getTag();
		}
		// An unmatched Housetype runs no fill method, so the row keeps whatever text it held
		// before.
		House h = list.get(position);
		switch (Housetype) {
		case "优惠团购":
		case "热销楼盘":
		case "新房":
		case "最新楼盘":
			fillNewHouse(h);
			break;
		case "二手房":
		case "二手房s":
			fillSecondHand(h);
			break;
		case "租房":
			fillRent(h);
			break;
		case "浏览记录":
			fillBrowsed(h);
			break;
		case "特惠楼盘":
			fillSpecialOffer(h);
			break;
		case "主页":
			fillHomeNewHouse(h);
			break;
		case "我的收藏":
			fillFavourite(h);
			break;
		case "房源管理":
		case "置业顾问管理":
			fillManaged(h);
			break;
		case "地图":
			fillMapHouse(h);
			break;
		default:
			break;
		}

		// Any recycled box already carries this adapter as its listener, so setChecked may call
		// onCheckedChanged. The tag is updated first, so that callback writes to this row's index
		// the same value it just read.
		if (del_state == 1) {
			indexholder.checkBox.setVisibility(View.VISIBLE);
			indexholder.checkBox.setTag(position);
			indexholder.checkBox.setChecked(getIsSelect().get(position));
			indexholder.checkBox.setOnCheckedChangeListener(this);
		} else {
			indexholder.checkBox.setVisibility(View.GONE);
		}

		// Map rows load imgurl and all other rows load thumb_img, each appended to a fixed host
		// prefix. A null path skips the load.
		if (Housetype.equals("地图")) {
			if (h.getImgurl() != null)
				mImageLoader.displayImage("http://www.house-listings.example" + h.getImgurl(),
						indexholder.image, options, null);
		} else {
			if (h.getThumb_img() != null)
				mImageLoader.displayImage("http://www.house-listings.example" + h.getThumb_img(),
						indexholder.image, options, null);
		}
		return convertView;
	}

	/**
	 * An urgent_sale value of "1" shows the sales badge. The unit price line is made visible for
	 * this type.
	 */
	private void fillSecondHand(House h) {
		// 二手房
		if (h.getUrgent_sale().equals("1")) {
			indexholder.sales.setVisibility(View.VISIBLE);
		} else {
			indexholder.sales.setVisibility(View.GONE);
		}
		indexholder.danjia.setVisibility(View.VISIBLE);
		indexholder.danjia.setText(h.getO_price() + "元/平米");
		indexholder.title.setText(h.getBiaoti());
		indexholder.price.setText(h.getA_price());
		indexholder.starttime.setText(h.getU_name() + h.getAdd_time());
		indexholder.mianji.setText(h.getArea());
		indexholder.address.setText(h.getDizhi());
	}

	/**
	 * The offer label is hidden when group_prefer is null or equals the literal "0万抵0万". The price
	 * text is also coloured red.
	 */
	private void fillHomeNewHouse(House h) {
		// 新房主页
		if (h.getGroup_prefer() != null
				&& !h.getGroup_prefer().equals("0万抵0万")) {
			indexholder.youhui.setText(h.getGroup_prefer());
			indexholder.youhui.setVisibility(View.VISIBLE);
		} else {
			indexholder.youhui.setVisibility(View.GONE);
		}
		indexholder.youhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 优惠按钮的点击事件
				getPopWindow(v);

			}
		});
		indexholder.danjia.setVisibility(View.GONE);
		indexholder.title.setText(h.getTitle());
		indexholder.price.setTextColor(context.getResources().getColor(
				R.color.red));
		indexholder.price.setVisibility(View.VISIBLE);
		indexholder.price.setText(h.getAverage_price());
		indexholder.starttime.setText("开盘时间：" + h.getOpening_time());
		indexholder.mianji.setText(h.getLayout());
		indexholder.address.setText(h.getAddress());
	}

	/**
	 * When P1n is null only P2n is shown; otherwise both are joined as "P1n|P2n".
	 */
	private void fillFavourite(House h) {
		// 收藏
		indexholder.danjia.setVisibility(View.GONE);
		indexholder.price.setText(h.getPrice() + h.getJingedanwei());
		indexholder.title.setText(h.getBiaoti());
		indexholder.price.setVisibility(View.VISIBLE);
		indexholder.starttime.setText(h.getZsxm() + h.getAdd_time());
		if (h.getP1n() == null) {
			indexholder.mianji.setText(h.getP2n());
		} else {
			indexholder.mianji.setText(h.getP1n() + "|" + h.getP2n());
		}
		indexholder.address.setText(h.getDizhi());
	}

	/**
	 * The see label is shown only when shenhe is "1". The start line uses opening_time when
	 * add_time is null or empty. With no mianji, the area line falls back to the min/max range.
	 * For example, min 80, max 120, room 3, hall 2 gives "80-120平米 |3室2厅", and equal bounds give a
	 * single value.
	 */
	private void fillManaged(House h) {
		// 房源管理
		if (h.getShenhe().equals("1")) {
			indexholder.see.setVisibility(View.VISIBLE);
		} else {
			indexholder.see.setVisibility(View.GONE);
		}
		indexholder.danjia.setVisibility(View.GONE);
		indexholder.price.setText(h.getZujin_soujia() + h.getJingedanwei());
		indexholder.title.setText(h.getBiaoti());
		indexholder.price.setVisibility(View.VISIBLE);
		if (h.getAdd_time() == null || h.getAdd_time().equals("")) {
			indexholder.starttime.setText("开盘时间：" + h.getOpening_time());
		} else {
			indexholder.starttime.setText("开盘时间：" + h.getAdd_time());
		}

		if (h.getMianji() == null || h.getMianji().equals("")) {
			if (h.getMax().equals(h.getMin())) {
				indexholder.mianji.setText(h.getMax() + "平米 |" + h.getRoom()
						+ "室" + h.getHall() + "厅");
			} else {
				indexholder.mianji.setText(h.getMin() + "-" + h.getMax()
						+ "平米 |" + h.getRoom() + "室" + h.getHall() + "厅");
			}
		} else {
			indexholder.mianji.setText(h.getMianji() + "平米 |" + h.getRoom()
					+ "室" + h.getHall() + "厅");
		}

		indexholder.address.setText(h.getDizhi());
	}

	/**
	 * An urgent_rent value of "1" shows the sales badge with the rent-specific text; any other
	 * value hides it.
	 */
	private void fillRent(House h) {
		// 租房
		if (h.getUrgent_rent().equals("1")) {
			indexholder.sales.setVisibility(View.VISIBLE);
			indexholder.sales.setText("急租");
		} else {
			indexholder.sales.setVisibility(View.GONE);
		}
		indexholder.danjia.setVisibility(View.GONE);
		indexholder.title.setText(h.getBiaoti());
		indexholder.price.setText(h.getZujin_soujia() + "元/月");
		indexholder.starttime.setText(h.getU_name() + h.getAdd_time());
		indexholder.mianji.setText(h.getMianji() + "平米");
		indexholder.address.setText(h.getDizhi());
	}

	/**
	 * Uses the same offer-label rule and popup click as fillHomeNewHouse, but its title and
	 * address come from biaoti and dizhi.
	 */
	private void fillNewHouse(House h) {
		// 新房
		if (h.getGroup_prefer() != null
				&& !h.getGroup_prefer().equals("0万抵0万")) {
			indexholder.youhui.setText(h.getGroup_prefer());
			indexholder.youhui.setVisibility(View.VISIBLE);
		} else {
			indexholder.youhui.setVisibility(View.GONE);
		}
		indexholder.youhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 优惠按钮的点击事件
				getPopWindow(v);

			}
		});
		indexholder.danjia.setVisibility(View.GONE);
		indexholder.title.setText(h.getBiaoti());
		indexholder.price.setText(h.getZujin_soujia() + "元/平米");
		indexholder.starttime.setText("开盘时间：" + h.getOpening_time());
		indexholder.mianji.setText(h.getLayout() + "平米");
		indexholder.address.setText(h.getDizhi());
	}

	/**
	 * Both branches call initPopup, so every click builds and shows a new popup.
	 */
	private void getPopWindow(View v) {
		if (popup != null) {
			initPopup(v);
		} else {
			// 初始化PopupWindow的布局
			initPopup(v);
		}
	}

	/**
	 * measure(0, 0) passes unspecified specs to get the layout's natural size. The popup is then
	 * centred above v. For example, a button at x 100 with width 60 and a popup 200 wide gives x =
	 * 100 + 30 - 100 = 30, with y equal to the button's top minus the popup height.
	 */
	private void initPopup(View v) {
		View view = LayoutInflater.from(context).inflate(R.layout.yh, null);
		TextView xx = (TextView) view.findViewById(R.id.xx);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		view.measure(0, 0);
		int popupWidth = view.getMeasuredWidth(); // 获取测量后的宽度
		int popupHeight = view.getMeasuredHeight(); // 获取测量后的高度
		int[] location = new int[2];
		// 获得位置
		v.getLocationOnScreen(location);
		// 让popupWindow显示在按钮的上方,同时水平居中
		popup.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
				+ v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// 设置外部可点击
		popup.setOutsideTouchable(true);
		// Any touch on the popup content dismisses it. Returning false leaves the event to the
		// content's own handlers.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Unlike the other offer rows, a click here shows a YouHuiDialog, created once and reused by
	 * every later click. Its xx view closes it, and that close listener is set again on each show.
	 */
	private void fillMapHouse(final House h) {
		// 地图
		if (Tag == 0) {
			if (h.getGroup_prefer() != null
					&& !h.getGroup_prefer().equals("0万抵0万")
					&& !h.getGroup_prefer().equals("")) {
				indexholder.youhui.setText(h.getGroup_prefer());
				indexholder.youhui.setVisibility(View.VISIBLE);
			} else {
				indexholder.youhui.setVisibility(View.GONE);
			}
		}
		indexholder.youhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 优惠按钮的点击事件
				if (dialog == null) {
					dialog = new YouHuiDialog(context, R.style.MyDialog);
				}
				dialog.show();
				Window w = dialog.getWindow();
				View xx = w.findViewById(R.id.xx);
				xx.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		indexholder.danjia.setVisibility(View.GONE);
		indexholder.title.setText(h.getText());
		indexholder.price.setText(h.getPrice() + h.getPriceUnit());
		indexholder.starttime.setVisibility(View.GONE);
		indexholder.mianji.setText(h.getMianji() + "平米");
		indexholder.address.setText(h.getAddress());
	}

	/**
	 * Unlike the new-house rows, the offer label shows whenever group_prefer is non-null, with no
	 * "0万抵0万" check.
	 */
	private void fillBrowsed(House h) {
		// 浏览记录
		indexholder.danjia.setVisibility(View.GONE);
		if (h.getGroup_prefer() != null) {
			indexholder.youhui.setText(h.getGroup_prefer());
			indexholder.youhui.setVisibility(View.VISIBLE);
		} else {
			indexholder.youhui.setVisibility(View.GONE);
		}
		indexholder.title.setText(h.getBiaoti());
		indexholder.price.setText(h.getPrice());
		indexholder.starttime.setText("开盘时间：" + h.getAdd_time());
		indexholder.mianji.setText(h.getArea() + "平米");
		indexholder.address.setText(h.getDizhi());
	}

	/**
	 * A change_price of "0" shows the total price in 万元; any other value shows the unit price per
	 * square metre.
	 */
	private void fillSpecialOffer(House h) {
		// 特惠
		indexholder.youhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 优惠按钮的点击事件
				getPopWindow(v);

			}
		});
		indexholder.danjia.setVisibility(View.GONE);
		indexholder.title.setText(h.getBiaoti());
		if (h.getChange_price().equals("0")) {
			indexholder.price.setText(h.getA_price() + "万元");
		} else {
			indexholder.price.setText(h.getO_price() + "元/平米");
		}

		indexholder.starttime.setText("开盘时间：" + h.getAdd_time());
		indexholder.mianji.setText(h.getMianji() + "平米");
		indexholder.address.setText(h.getDizhi());
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class IndexHolder {
		TextView title;
		TextView youhui;
		TextView danjia;
		TextView mianji;
		TextView address;
		TextView price;
		TextView starttime;
		ImageView image;
		CheckBox checkBox;
		TextView see;
		TextView sales;
	}

	/**
	 * The box's tag holds its row position. The handler message uses what 1, with the new checked
	 * total as obj.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		int pos = (int) buttonView.getTag();
		Log.e("position", getIsSelect().get(pos) + "," + pos);
		getIsSelect().set(pos, isChecked);
		mhandler.sendMessage(mhandler.obtainMessage(1, getTotal()));
	}

	/**
	 * Counts true flags among the first list.size() entries; for example, [true, false, true]
	 * gives 2.
	 */
	private int getTotal() {
		int total = 0;
		for (int i = 0; i < list.size(); i++) {
			if (getIsSelect().get(i)) {
				total++;
			}
		}
		return total;
	}
}
