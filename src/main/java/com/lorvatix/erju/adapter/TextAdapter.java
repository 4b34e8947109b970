/*
 * Serves name suggestions for a text field. allList holds every candidate, list holds the current
 * matches shown as item_village rows, and the Filter replaces list on each query. Matching runs
 * off the UI thread in performFiltering, and publishResults installs the result on the UI thread.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.entity.ShaiXuan;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区名称自动补全：列出名称含输入文字的小区，条目的 title 显示名称，tag 为小区ID
 */
public class TextAdapter extends BaseAdapter implements Filterable {
	private List<ShaiXuan> allList;
	/**
	 * Starts empty, so no rows appear until the first filter pass publishes results.
	 */
	private List<ShaiXuan> list = new ArrayList<ShaiXuan>();
	private Context context;
	private Filter filter;

	public TextAdapter(List<ShaiXuan> list, Context context) {
		// Keeps the caller's list itself, so later changes to it affect future filter passes.
		this.allList = list == null ? new ArrayList<ShaiXuan>() : list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_village, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(list.get(position).getNames());
		// The row's id travels in the title view's tag, so a click handler can read it without
		// going through the adapter.
		title.setTag(list.get(position).getId());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					String key = constraint == null ? "" : constraint.toString().trim();
					List<ShaiXuan> found = new ArrayList<ShaiXuan>();
					// Iterates over a copy taken on the worker thread. Matching is case-sensitive,
					// and a null or blank query matches every item that has a name.
					for (ShaiXuan item : new ArrayList<ShaiXuan>(allList)) {
						if (item.getNames() != null && item.getNames().contains(key)) {
							found.add(item);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					list = (List<ShaiXuan>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					// An AutoCompleteTextView writes this string into the field when a suggestion
					// is picked, so the name is inserted, not the id.
					return ((ShaiXuan) resultValue).getNames();
				}
			};
		}
		return filter;
	}
}
