/*
 * Lists YouHui entries as rows showing Biaoti, Group_prefer, Pre_time and a status label. setList
 * swaps the data and redraws. getView fills a holder cached per row view and shows the status
 * label only for state "0".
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
import com.lorvatix.erju.entity.YouHui;

import java.util.ArrayList;
import java.util.List;

public class YouHuiAdapter extends BaseAdapter implements
CompoundButton.OnCheckedChangeListener {
    private Context context;
    private IndexHolder indexholder;
    private List<YouHui> list;

    public List<YouHui> getList() {
	return list;
    }

    /**
     * Replaces the list by reference and redraws; a null list would make getCount throw.
     */
    public void setList(List<YouHui> list) {
	this.list = list;
	notifyDataSetChanged();
    }

    public YouHuiAdapter(Context context) {
	this.context = context;
	list = new ArrayList<YouHui>();

    }

    @Override
    public int getCount() {
	return list.isEmpty() ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
	// Null only for an empty list; other out-of-range positions throw IndexOutOfBoundsException.
	return list.isEmpty() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// Lookups run once per inflated row; recycled rows take the holder back from their tag.
	if (convertView == null) {
	    indexholder = new IndexHolder();
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.youhui_item, parent, false);
	    indexholder.type = (TextView) convertView.findViewById(R.id.type);
	    indexholder.addor = (TextView) convertView.findViewById(R.id.addor);
	    indexholder.time = (TextView) convertView.findViewById(R.id.time);
	    indexholder.status = (TextView)convertView.findViewById(R.id.status);
	    convertView.setTag(indexholder);
	} else {
	    indexholder = (IndexHolder) convertView.getTag();
	}
	YouHui youHui = list.get(position);

	indexholder.type.setText(youHui.getBiaoti());
	indexholder.addor.setText(youHui.getGroup_prefer() );
	indexholder.time.setText(youHui.getPre_time());
	// State "0" shows 未使用 and any other state hides the label. Both branches set visibility, so a
	// recycled row never keeps the previous row's state. A null state throws NullPointerException.
	if(youHui.getState().equals("0")){
	    indexholder.status.setText("未使用");
	    indexholder.status.setVisibility(View.VISIBLE);
	}else{
	    indexholder.status.setVisibility(View.GONE);
	}
	return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Row views cached per inflated row and kept in its tag.
     */
    class IndexHolder {
	TextView type;
	TextView addor;
	TextView time;
	TextView status;
    }

}
