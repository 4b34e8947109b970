/*
 * Supplies list rows for Order records. Each row shows the order's text fields and a status label
 * chosen from its acc_state code. Rows are recycled through an IndexHolder stored as the view's
 * tag, so findViewById runs only when a row is first inflated. Orders in one of the four waiting
 * states get refuse and agree buttons, and each button carries its row position as its tag. Clicks
 * on them go to the Callback given at construction. All other states hide both buttons.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class BillAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<Order> list;
    private int tag;
    /**
     * Holder of the row bound most recently; every getView call overwrites it, so it is only
     * meaningful inside that call.
     */
    private IndexHolder indexholder;
    private Callback mCallback;

    public BillAdapter(Context context,  Callback callback) {
        this.context = context;
        mCallback = callback;
        // Starts empty so getCount works before setList is first called.
        list = new ArrayList<>();

    }

    public List<Order> getList() {
        return list;
    }

    public void setList(List<Order> list) {
        // Keeps the caller's list reference itself, so the caller and the adapter share one list.
        this.list = list;
        // Makes the attached list view call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.isEmpty() ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list gives null; on a non-empty list an out-of-range position throws from
        // List.get.
        return list.isEmpty() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids describe slots, not orders, and shift after
        // setList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            indexholder = new IndexHolder();
            // attachToRoot is false because the AdapterView adds the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item3, parent, false);
            indexholder.order = (TextView) convertView.findViewById(R.id.oredr);
            indexholder.name = (TextView) convertView.findViewById(R.id.name);
            indexholder.jiaose = (TextView) convertView.findViewById(R.id.jiaose);
            indexholder.time = (TextView) convertView.findViewById(R.id.time);
            indexholder.ostatus = (TextView) convertView.findViewById(R.id.o_status);
            indexholder.cstatus = (TextView) convertView.findViewById(R.id.c_status);
            indexholder.beizhu = (TextView) convertView.findViewById(R.id.beizhu);
            indexholder.reason = (TextView) convertView.findViewById(R.id.reason);
            indexholder.refuse = (Button) convertView.findViewById(R.id.refuse);
            indexholder.agree = (Button) convertView.findViewById(R.id.agree);
            // Stores the holder on the row so the else branch can reuse it when this view comes
            // back as convertView.
            convertView.setTag(indexholder);
        } else {
            indexholder = (IndexHolder) convertView.getTag();
        }
        Order order = list.get(position);
        indexholder.order.setText(order.getAcc_order());
        indexholder.time.setText(order.getAdd_time());
        indexholder.jiaose.setText(order.getAcc_zfzh());
        indexholder.name.setText(order.getMar_name());
        indexholder.ostatus.setText(order.getAcc_money());
        indexholder.cstatus.setText(order.getMoney_history());
        indexholder.beizhu.setText(order.getIncome_history());
        // Maps each state string "0" to "13" to a fixed label; getAcc_state must not be null,
        // since switching on a null String throws NullPointerException.
        switch (order.getAcc_state()) {
            case "0":
                indexholder.reason.setText("等待操作");
                break;
            case "1":
                indexholder.reason.setText("支付成功");
                break;
            case "2":
                indexholder.reason.setText("支付失败");
                break;
            case "3":
                indexholder.reason.setText("提现本金等待操作");
                break;
            case "4":
                indexholder.reason.setText("提现本金成功");
                break;
            case "5":
                indexholder.reason.setText("提现本金失败");
                break;
            case "6":
                indexholder.reason.setText("提现收益等待操作");
                break;
            case "7":
                indexholder.reason.setText("提现收益成功");
                break;
            case "8":
                indexholder.reason.setText("提现收益失败");
                break;
            case "9":
                indexholder.reason.setText("转入收益等待");
                break;
            case "10":
                indexholder.reason.setText("转入收益成功");
                break;
            case "11":
                indexholder.reason.setText("转入收益失败");
                break;
            case "12":
                indexholder.reason.setText("佣金转入成功");
                break;
            case "13":
                indexholder.reason.setText("年终奖转入成功");
                break;
        }
        //0:等待操作;1:支付成功;2:支付失败;3:提现本金等待操作;4:提现本金成功;5:提现本金失败;6:提现收益等待操作;
        //7:提现收益成功;8:提现收益失败;9:转入收益等待		10:转入收益成功		11:转入收益失败
        if (order.getAcc_state().equals("0") || order.getAcc_state().equals("3") || order.getAcc_state().equals("6")
                || order.getAcc_state().equals("9")) {
            // Reached only for the waiting states 0, 3, 6 and 9, the only states whose buttons are
            // shown.
            indexholder.refuse.setVisibility(View.VISIBLE);
            indexholder.refuse.setOnClickListener(this);
            // The position tag is set again on every bind because a recycled button may still hold
            // another row's position. With it, the Callback can map the clicked button back to its
            // order in getList().
            indexholder.refuse.setTag(position);
            indexholder.agree.setVisibility(View.VISIBLE);
            indexholder.agree.setOnClickListener(this);
            indexholder.agree.setTag(position);
        } else {
            // The buttons must be hidden here because a recycled row may have shown them. GONE
            // rather than INVISIBLE also frees their space.
            indexholder.refuse.setVisibility(View.GONE);
            indexholder.agree.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked refuse or agree button on unchanged; the receiver can tell them apart
        // by view id and read the position from the tag.
        mCallback.click(v);
    }

    /**
     * Caches one row's child views so they are looked up once per inflated row.
     */
    class IndexHolder {
        TextView order, name, jiaose, time, ostatus, cstatus, beizhu, reason;
        Button refuse, agree;
    }

    /**
     * Receives each click on a row's refuse or agree button.
     */
    public interface Callback {
        void click(View v);
    }


}
