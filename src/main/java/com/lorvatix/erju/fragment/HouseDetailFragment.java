/*
 * Fragment showing a pull-to-refresh list of Message items through MessageAdapter. Refresh and
 * load-more both call volleyPost. It builds three Message objects with fixed time and text in
 * memory, appends them to list and hands list to the adapter, without any network request.
 * isRefreshOrLoad, set by the triggering callback, decides whether the header or the footer
 * indicator is stopped.
 */
package com.lorvatix.erju.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.lorvatix.erju.R;
import com.lorvatix.erju.adapter.MessageAdapter;
import com.lorvatix.erju.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class HouseDetailFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {
    private ListView listview;
    private XRefreshView outView;
    private MessageAdapter messageadapter;
    protected boolean isRefreshOrLoad = true;
    private int page = 1;// 访问数据的页数

    private List<Message> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        initView(view);
        setVp();
        // 自动刷新
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);
        return view;
    }

    private void setVp() {
        messageadapter = new MessageAdapter(getActivity());
        listview.setAdapter(messageadapter);
    }

    private void initView(View view) {
        outView = (XRefreshView) view.findViewById(R.id.xRefreshView);
        listview = (ListView) view.findViewById(R.id.recyclerView);
    }


    @Override
    public void onClick(View v) {

    }

    private void volleyPost() {
            // Each call adds three entries to the shared list. After a refresh followed by two
            // load-mores, the list holds 9.
            for (int i = 0; i < 3; i++) {
                Message message = new Message();
                message.setTime("2016-06-26");
                message.setContext("增值or进坑？让649位小伙伴的置业调查报告诉你，通州纤细内容在这里显示。。。");
                list.add(message);
            }
            messageadapter.setList(list);
        // The flag set in onRefresh or onLoadMore picks which indicator to stop, matching the
        // gesture that started this call.
        if (isRefreshOrLoad) {
            outView.stopRefresh();
        } else {
            outView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        page = 1;
        // Clearing before volleyPost makes a refresh restart at three items instead of appending
        // to the old ones.
        list.clear();
        volleyPost();
    }
    @Override
    public void onLoadMore(boolean isSlience) {
        isRefreshOrLoad = false;
        page++;
        volleyPost();
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }
}
