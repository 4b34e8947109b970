/*
 * Binds Order entries to gu_wen_item rows that show only the zsxm and tel values. An IndexHolder
 * kept in each row's tag avoids repeating the view lookups.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 置业顾问列表：姓名、电话
 */
public class GuWenAdapter extends BaseAdapter {
    private Context context;
    private List<Order> list;
    private IndexHolder indexholder;

    public GuWenAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public List<Order> getList() {
        return list;
    }

    public void setList(List<Order> list) {
        this.list = list;
        // Refreshes attached views right after replacing the list. The list must not be null,
        // because getCount and getItem call isEmpty on it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.isEmpty() ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position while the list is empty instead of throwing. A non-empty
        // list still throws for an out-of-range position.
        return list.isEmpty() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            indexholder = new IndexHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gu_wen_item, parent, false);
            indexholder.name = (TextView) convertView.findViewById(R.id.name);
            indexholder.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(indexholder);
        } else {
            indexholder = (IndexHolder) convertView.getTag();
        }
        Order order = list.get(position);
        indexholder.name.setText(order.getZsxm());
        indexholder.number.setText(order.getTel());
        return convertView;
    }

    class IndexHolder {
        TextView name, number;
    }
}
