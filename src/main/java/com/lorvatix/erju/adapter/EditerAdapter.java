/*
 * Shows a grid of PhotoInfo images, each loaded from the general image base address plus the
 * photo's path. The id given at construction is the house id. volley_delete sends that house id,
 * together with the photo id at a given position and the stored token, to the image delete
 * endpoint, then shows the server's msg as a toast. After a response it asks the grid to redraw.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditerAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount and getView work before setUserList is called.
	 */
	private List<PhotoInfo> userList = new ArrayList<>();
	private PictureHolder userHolder;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	/**
	 * House id sent as house_id with every delete request.
	 */
	private String id;

	public EditerAdapter(Context context,String id) {
		this.context = context;
		this.id=id;
		// The default photo drawable shows while loading, for an empty URI and on failure. Results
		// are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.ic_gf_default_photo).showImageForEmptyUri(R.drawable.ic_gf_default_photo)
				.showImageOnFail(R.drawable.ic_gf_default_photo).cacheInMemory(true).cacheOnDisc(true).build();
		mImageLoader = App.initImageLoader(context);

	}

	public List<PhotoInfo> getUserList() {
		return userList;
	}

	public void setUserList(List<PhotoInfo> userList) {
		// Does not notify; after replacing the list the caller must call notifyDataSetChanged for
		// the grid to redraw.
		this.userList = userList;
	}

	@Override
	public int getCount() {
		// Both branches give the size, so an empty list gives 0.
		return userList.size() == 0 ? 0 : userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.size() == 0 ? null : userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			userHolder = new PictureHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.editer_result, parent, false);
			userHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			userHolder.gou = (ImageView) convertView.findViewById(R.id.gou);
			userHolder.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(userHolder);
		} else {
			userHolder = (PictureHolder) convertView.getTag();
		}
		// Guards the get below; with a non-empty list the view shows the photo at this position.
		if (userList.size() != 0) {
			PhotoInfo photo = userList.get(position);
			// Loads asynchronously into this cell's ImageView, applying the placeholder and
			// caching options above.
			mImageLoader.displayImage("http://www.house-app.example/data/general_img/" + photo.getPhotoPath(),
					userHolder.imageView, options, null);
		}
		return convertView;
	}

	class PictureHolder {
		ImageView imageView, gou;
		TextView delete;
	}
	/*
	 * 删除图片
	 */
	private void volley_delete(final int position) {
		// POSTs through the app's shared Volley queue. getParams runs when Volley builds the
		// request body, so userList is read at send time, not when this method is called.
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://www.house-app.example/api/Public/imageDelete",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("shachu列表", s);
						// Only asks the grid to redraw; userList itself is not changed here.
						notifyDataSetChanged();
						JSONObject json = ConstantUtil.getJsonObject(s);
						Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Any Volley failure, network or server, gets the same generic toast.
						Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("house_id", id);
				// position must still index userList when the body is built; concatenating with an
				// empty string turns the photo id into a string.
				map.put("image_id", userList.get(position).getPhotoId()+"");
				map.put("token", PreUtil.getString(context, "token",""));
				return map;
			}
		};
		// The "news" tag lets the queue cancel this request through cancelAll with the same tag.
		mStringRequest.setTag("news");
		App.getHttpQueues().add(mStringRequest);
		App.getHttpQueues().start();
	}

}
