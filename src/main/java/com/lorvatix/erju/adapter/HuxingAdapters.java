/*
 * Shows the layouts listed for one house, with an image, room counts, price, sale status and
 * orientation in each row, and lets the user delete a layout through a server request. setList
 * swaps in the data and refreshes the list, and getView reuses rows through a holder stored in
 * each view's tag. delete sends the house id given to the constructor, the layout id at the
 * clicked position and the stored token as form parameters, then shows the server's msg field or a
 * generic error as a toast.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.Huxing;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HuxingAdapters extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private List<Huxing> list;
	private Context context;
	/**
	 * Sent as house_id with every delete request, and fixed for the adapter's lifetime.
	 */
	private String houseid;
	/**
	 * Scratch field that getView overwrites on every call, so once getView returns it refers to
	 * the last row bound, not to any particular position.
	 */
	private IndexHolder indexholder;
	private final ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public HuxingAdapters(Context context, String houseid) {
		this.context = context;
		this.houseid = houseid;
		list = new ArrayList<Huxing>();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and one placeholder drawable
		// covers loading, empty URI and failure, with caching in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.zhan)
				.showImageForEmptyUri(R.drawable.zhan)
				.showImageOnFail(R.drawable.zhan).cacheInMemory(true)
				.cacheOnDisc(true).build();
		mImageLoader = App.initImageLoader(context);
	}

	public List<Huxing> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list by reference, so later edits to it reach the screen only after
	 * another notifyDataSetChanged.
	 */
	public void setList(List<Huxing> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Gives the same value as size() alone, and a list set to null makes this throw.
		return list.isEmpty() ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list, while an out-of-range position on a non-empty list
		// throws.
		return list.isEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when setList changes the
		// order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			indexholder = new IndexHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.test,
					parent, false);

			indexholder.image = (ImageView) convertView
					.findViewById(R.id.llhuxingimg2);
			indexholder.huxing = (EditText) convertView
					.findViewById(R.id.huxing22);
			indexholder.mianji = (EditText) convertView
					.findViewById(R.id.mianji22);
			indexholder.status = (TextView) convertView
					.findViewById(R.id.salestatus2);

			indexholder.chaoxiang = (TextView) convertView
					.findViewById(R.id.chaoxiang2);
			indexholder.zhuanxiu = (TextView) convertView
					.findViewById(R.id.chaoxiang2);
			indexholder.price = (EditText) convertView
					.findViewById(R.id.countprice2);
			indexholder.delete=(TextView) convertView
					.findViewById(R.id.delete22);

			convertView.setTag(indexholder);
		} else {
			indexholder = (IndexHolder) convertView.getTag();
		}
		// position is final so the delete listener created below can capture it.
		final Huxing huxing = list.get(position);
		// The URL is a fixed base path plus the entry's img name, and no load is requested when
		// img is null.
		if (huxing.getImg() != null) {
			mImageLoader.displayImage("http://www.house-service.example/data/general_img/"
					+ huxing.getImg(), indexholder.image, options, null);
		}
		indexholder.price.setText(huxing.getPrice());
		indexholder.status.setText(huxing.getSale_status());
		indexholder.zhuanxiu.setText(huxing.getOrientation());
		indexholder.chaoxiang.setText(huxing.getOrientation());
		// Joins the room, hall and toilet counts with a unit character after each, so room 3, hall
		// 2, toilet 1 gives "3室2厅1卫".
		indexholder.huxing.setText(huxing.getRoom() + "室" + huxing.getHall() + "厅"
				+ huxing.getToilet() + "卫");
		// A new listener replaces the old one on every bind, so a recycled row deletes the
		// position it currently shows.
		indexholder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delete(position);
			}
		});
		return convertView;
	}
	/**
	 * Volley delivers both callbacks on the main thread, so the toasts can be shown directly, and
	 * list is not changed here.
	 */
	private void delete(final int position) {
		StringRequest request=new StringRequest(Request.Method.POST,"https://www.house-service.example/api/Public/layoutDelete",new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				Log.e("户型shanc列表", s);
				JSONObject object = ConstantUtil.getJsonObject(s);
				Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
				// Runs for any Volley failure, including timeouts and error status codes.
				Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}){
			// Called when Volley builds the request body, not when delete runs, so layout_id is
			// read from whatever list holds at that position then.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("house_id", houseid);
				hashMap.put("layout_id", list.get(position).getLayout_id()+"");
				// Falls back to an empty token when none is stored.
				hashMap.put("token",
						PreUtil.getString(context, "token", ""));

				return hashMap;

			}
		};
		// The "news" tag lets cancelAll with that tag drop this request together with others that
		// share it.
		request.setTag("news");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
		
	}

	/**
	 * Caches the looked-up child views so findViewById runs once per inflated row rather than on
	 * every bind.
	 */
	class IndexHolder {
		private ImageView image;
		private EditText huxing;
		private TextView chaoxiang;
		private EditText price;
		private EditText mianji;
		private TextView status;
		private TextView zhuanxiu;
		private TextView delete;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
