/*
 * Supplies rows for Huxing records. Each row shows text fields, an optional nested image grid and
 * an optional show or hide toggle. The constructor's Tag decides whether the house caption is
 * visible and title decides whether the toggle appears; both stay fixed for the adapter's life.
 * Each inflated row owns one GridviewAdapters that is refilled with the record's images on every
 * bind. Tapping a grid image starts ImageDetail with the record's image URLs and the tapped index.
 * Tapping the toggle forwards that view, tagged with its row position, to the Callbacks.
 */
package com.lorvatix.erju.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvatix.erju.R;
import com.lorvatix.erju.activity.ImageDetail;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.Huxing;
import com.lorvatix.erju.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class DiscussAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<Huxing> list;
    /**
     * Only the value 1 shows the house caption; any other value hides it.
     */
    private int Tag;
    /**
     * Must not be null, because getView calls title.equals on it for every row.
     */
    private String title;
    private IndexHolder indexholder;
    private DisplayImageOptions options;
    private final ImageLoader mImageLoader;
    private Callbacks mCallback;

    public DiscussAdapter(Context context, int Tag, String title, Callbacks callback) {
        this.title = title;
        this.context = context;
        this.Tag = Tag;
        mCallback = callback;
        // Starts empty so getCount works before setList is called; setList later keeps the
        // caller's reference.
        list = new ArrayList<>();
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.zhan).showImageForEmptyUri(R.drawable.zhan)
                .showImageOnFail(R.drawable.zhan).cacheInMemory(true).cacheOnDisc(true).build();
        // 实例化ImageLoader类
        mImageLoader = App.initImageLoader(context);
    }

    public List<Huxing> getList() {
        return list;
    }

    public void setList(List<Huxing> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.isEmpty() ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.isEmpty() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            indexholder = new IndexHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.huxing_item, parent, false);
            indexholder.title = (TextView) convertView.findViewById(R.id.title);
            indexholder.style = (TextView) convertView.findViewById(R.id.mianji);
            indexholder.price = (TextView) convertView.findViewById(R.id.address);
            indexholder.upgridview = (MyGridView) convertView.findViewById(R.id.up_gridView);
            indexholder.house = (TextView) convertView.findViewById(R.id.house_name);
            indexholder.see = (TextView) convertView.findViewById(R.id.see);
            // The inner grid adapter is created once per inflated row and survives recycling, so
            // each bind only replaces its list.
            indexholder.gridviewAdapter = new GridviewAdapters(context);
            indexholder.upgridview.setAdapter(indexholder.gridviewAdapter);

            convertView.setTag(indexholder);
        } else {
            indexholder = (IndexHolder) convertView.getTag();
        }

        if (Tag == 1) {
            indexholder.house.setVisibility(View.VISIBLE);
        } else {
            indexholder.house.setVisibility(View.GONE);
        }
        // The toggle appears only for the one management title. Its position tag lets the
        // Callbacks find the record in getList().
        if (title.equals("房源管理")) {
            indexholder.see.setVisibility(View.VISIBLE);
            indexholder.see.setOnClickListener(this);
            indexholder.see.setTag(position);
        } else {
            indexholder.see.setVisibility(View.GONE);
        }

        final Huxing huxing = list.get(position);
        indexholder.title.setText(huxing.getZsxm());
        indexholder.style.setText(huxing.getContent());
        indexholder.price.setText(huxing.getTime());
        indexholder.house.setText("房源：" + huxing.getBiaoti());
        // A null image list hides the grid. An empty but non-null list still shows it, with no
        // cells.
        if (huxing.getImage() != null) {
            indexholder.upgridview.setVisibility(View.VISIBLE);
            // setUserList only swaps the reference, so the explicit notify is what redraws the
            // grid with this row's images.
            indexholder.gridviewAdapter.setUserList(huxing.getImage());
            indexholder.gridviewAdapter.notifyDataSetChanged();
        } else {
            indexholder.upgridview.setVisibility(View.GONE);
        }

        // Status "1" labels the toggle with the hide action, and any other value with the show
        // action; a null status throws here.
        if (huxing.getStatus().equals("1")) {
            indexholder.see.setText("不显示");
        } else {
            indexholder.see.setText("显示");
        }

        // A new listener is attached on each bind so it captures this row's huxing. Its position
        // parameter shadows the row position and is the tapped image's index in the grid.
        indexholder.upgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> path = new ArrayList<>();
                // Prefixes each image path with the thumbnail base address, in grid order. For
                // example, tapping the third image passes index 2, which points at the third URL
                // in path.
                for (int i = 0; i < huxing.getImage().size(); i++) {
                    path.add("http://www.house-app.example/data/thumb_img/" + huxing.getImage().get(i).getPath());
                }
                // Sends the URL list, a network type marker and the tapped index to ImageDetail.
                Intent intent = new Intent(context, ImageDetail.class);
                intent.putExtra("path", path);
                intent.putExtra("type", "net");
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Forwards the tapped toggle, whose tag holds the row position.
        mCallback.click(v);
    }


    public interface Callbacks {
        void click(View v);
    }

    /**
     * Caches one row's views together with the row's own inner grid adapter.
     */
    class IndexHolder {
        TextView title;
        TextView style, price, house,see;
        MyGridView upgridview;
        GridviewAdapters gridviewAdapter;

    }
}
