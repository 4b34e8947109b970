/*
 * Shows Order records as radio-button grid cells, with the label chosen by the tag mode. Mode 1
 * shows getPname. Any other mode shows getZsxm, and when an order's select is "1" it checks the
 * button and records that order's id in map under its position. Because map is filled only as
 * cells are bound, it holds the preselected ids of displayed cells only; callers read it through
 * getMap.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridviewAdapter extends BaseAdapter {
    private UserHolder userHolder;
    private List<Order> userList = new ArrayList<>();
    private Context context;
    private int tag;
    private String[] items = null;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    /**
     * Keys are positions written as strings ("0", "1", ...) and values are Order ids. getView adds
     * entries and never removes them.
     */
    private Map<String, String> map;

    public GridviewAdapter(Context context, int tag) {
        this.context = context;
        this.tag = tag;
        map = new HashMap<>();
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.zhan).showImageForEmptyUri(R.drawable.zhan)
                .showImageOnFail(R.drawable.zhan).cacheInMemory(true).cacheOnDisc(true).build();
        // 实例化ImageLoader类
        mImageLoader = App.initImageLoader(context);
        userList = new ArrayList<>();
    }

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public List<Order> getUserList() {
        return userList;
    }

    public void setUserList(List<Order> userList) {
        // Does not notify; the caller must call notifyDataSetChanged after replacing the list.
        this.userList = userList;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    @Override
    public int getCount() {
        return userList.isEmpty() ? 0 : userList.size();
    }

    @Override
    public Object getItem(int position) {
        // No empty-list guard, so any position outside the list throws from List.get.
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            userHolder = new UserHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.text_item2, parent, false);
            userHolder.tv = (RadioButton) convertView.findViewById(R.id.title);
            convertView.setTag(userHolder);
        } else {
            userHolder = (UserHolder) convertView.getTag();
        }
        if (tag == 1) {
            userHolder.tv.setText(userList.get(position).getPname());
            // The position is stored on the button so click handling can map a cell back to its
            // order.
            userHolder.tv.setTag(position);
        } else {
            userHolder.tv.setText(userList.get(position).getZsxm());
            userHolder.tv.setTag(position);
            // Select "1" checks the button and records the order; any other non-null value
            // unchecks it.
            if (userList.get(position).getSelect() != null) {
                if (userList.get(position).getSelect().equals("1")) {
                    userHolder.tv.setChecked(true);
                    // For example, select "1" at position 2 stores the key "2" with that order's
                    // id; binding the same cell again overwrites the same key.
                    map.put(position+"", userList.get(position).getId());
                } else {
                    userHolder.tv.setChecked(false);
                }
            }

        }
        return convertView;
    }

    class UserHolder {
        RadioButton tv;

    }
}
