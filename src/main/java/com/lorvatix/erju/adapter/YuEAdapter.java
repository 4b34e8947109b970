/*
 * Lists YuE account records, each row showing Acc_state, Acc_money, Add_time and a computed total.
 * The total parses Money_history and Income_history as doubles, adds them and formats the sum with
 * two decimals, e.g. "12.5" and "3" give "15.50". setList swaps the data and redraws.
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
import com.lorvatix.erju.entity.YuE;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class YuEAdapter extends BaseAdapter implements
CompoundButton.OnCheckedChangeListener {
    private Context context;
    private IndexHolder indexholder;
    private List<YuE> list;

    public List<YuE> getList() {
	return list;
    }

    /**
     * Replaces the list by reference and redraws; a null list would make getCount throw.
     */
    public void setList(List<YuE> list) {
	this.list = list;
	notifyDataSetChanged();
    }

    public YuEAdapter(Context context) {
	this.context = context;
	list = new ArrayList<YuE>();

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
		    R.layout.yue_item, parent, false);
	    indexholder.type = (TextView) convertView.findViewById(R.id.type);
	    indexholder.addor = (TextView) convertView.findViewById(R.id.addor);
	    indexholder.time = (TextView) convertView.findViewById(R.id.time);
	    indexholder.count = (TextView)convertView.findViewById(R.id.count);
	    convertView.setTag(indexholder);
	} else {
	    indexholder = (IndexHolder) convertView.getTag();
	}
	YuE yue = list.get(position);
	// Built on every bind; DecimalFormat follows the default locale, so the decimal separator can
	// be a comma on some devices.
	DecimalFormat decimalFormat=new DecimalFormat("0.00");
	indexholder.type.setText(yue.getAcc_state());
	indexholder.addor.setText(yue.getAcc_money());
	indexholder.time.setText(yue.getAdd_time());
	// Both fields must be numeric strings: null throws NullPointerException and non-numeric text
	// throws NumberFormatException, either of which stops the row from being bound.
	double count = Double.parseDouble(yue.getMoney_history()) + Double.parseDouble(yue.getIncome_history());
	indexholder.count.setText(decimalFormat.format(count));
	return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    class IndexHolder {
	TextView type;
	TextView addor;
	TextView time;
	TextView count;
    }

}
