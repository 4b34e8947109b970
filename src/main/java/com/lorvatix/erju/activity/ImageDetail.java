/*
 * Shows a full-screen pager of zoomable images, opened with a list of paths, a start position and
 * a type of "local" or "net". onCreate reads these extras, sets up the image loader options and
 * the pager, and keeps img_url and the counter text matched to the visible page; onPageSelected
 * updates both on every swipe. For network images a save button downloads the current img_url on a
 * background thread. Gif files are copied byte by byte and other images are saved as a decoded
 * bitmap. The thread then posts to handler so the success toast appears on the main thread.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.util.ImageTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片放大
 */
public class ImageDetail extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * 轮播图片地址
     */
    private ArrayList<String> path;
    /**
     * 类型
     */
    private String type;
    /**
     * 第几张
     */
    private int pos;
    /**
     * 返回
     */
    private ImageView back;
    /**
     * 保存
     */
    private TextView save;
    /**
     * 数量
     */
    private TextView count;
    /**
     * ViewPager
     */
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar and tint only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 使用颜色资源
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_image_detail);
        AppManager.getAppManager().addActivity(this);
        //得到传递的数据
        type = getIntent().getExtras().getString("type");
        pos = getIntent().getExtras().getInt("position");
        path = getIntent().getStringArrayListExtra("path");
        //初始化
        viewPager = (ViewPager) findViewById(R.id.image_viewpage);
        back = (ImageView) findViewById(R.id.back);
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        count = (TextView) findViewById(R.id.count);

        // Options for network images: RGB_565 uses two bytes per pixel instead of four, and one
        // placeholder covers loading, empty and failed states.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.zhan)          //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.zhan)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.zhan)       //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
                .build();                                   //构建完成


        // Save is shown only for "net"; any other type leaves the button as the layout defines it.
        switch (type) {
            case "local":
                save.setVisibility(View.GONE);
                break;
            case "net":
                save.setVisibility(View.VISIBLE);
                break;
        }
        mImageLoader = App.initImageLoader(this);
        BannerAdapter adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // Counter and img_url are also set directly below, since selecting the page that is
        // already current, such as pos 0, does not call onPageSelected.
        viewPager.setCurrentItem(pos);
        // The counter is 1-based: pos 2 of 5 images shows "3/5".
        count.setText((pos + 1) + "/" + path.size());
        img_url = path.get(pos);
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                //保存图片（判断jpg和gif图片）
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            url = new URL(App.rewrite(img_url));
                            InputStream is = url.openStream();
                            //转化为bitmap

                            bitmap = BitmapFactory.decodeStream(is);
                            // Files are named by the current time in milliseconds, so each save
                            // creates a new file.
                            String photoName = String.valueOf(System.currentTimeMillis());
                            // The branch is chosen by the last three characters of img_url:
                            // "a.gif" takes the raw-copy path, and any other ending is saved from
                            // the decoded bitmap.
                            if (img_url.substring(img_url.length() - 3, img_url.length()).equals("gif")) {
                                HttpURLConnection httpUrl = null;
                                BufferedInputStream bis = null;
                                FileOutputStream fos = null;
                                int BUFFER_SIZE = 1024;
                                int size;
                                byte[] buffer = new byte[BUFFER_SIZE];
                                try {
                                    // The gif is fetched again over a new connection and copied
                                    // unchanged, so all its frames are kept; BitmapFactory would
                                    // decode only the first.
                                    httpUrl = (HttpURLConnection) url.openConnection();
                                    httpUrl.connect();
                                    //创建文件
                                    File dirs = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lorvatix");
                                    if (!dirs.exists()) {
                                        dirs.mkdirs();
                                    }
                                    File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lorvatix", photoName + ".gif");
                                    //写数据
                                    bis = new BufferedInputStream(httpUrl.getInputStream());
                                    fos = new FileOutputStream(f);
                                    // Copies in 1024-byte chunks until read returns -1 at the end
                                    // of the stream.
                                    while ((size = bis.read(buffer)) != -1) {
                                        fos.write(buffer, 0, size);
                                    }
                                    fos.flush();
                                } catch (IOException e) {
                                    throw e;
                                } catch (ClassCastException e) {
                                } finally {
                                    // Closes the output file, the input stream and the connection;
                                    // IO and null-reference exceptions raised by this cleanup are
                                    // caught here.
                                    try {
                                        fos.close();
                                        bis.close();
                                        httpUrl.disconnect();
                                    } catch (IOException | NullPointerException e) {
                                    }
                                }
                            } else {
                                //非gif图片直接保存bitmap
                                if (!ImageTools.savePhotoToSDCard(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + "/lorvatix", photoName)) {
                                    throw new IOException("保存失败");
                                }
                            }
                            // Reached only when no exception was thrown; handler carries the
                            // success toast to the main thread.
                            handler.sendEmptyMessage(0);
                            is.close();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * 异步处理
     */
    Handler handler = new Handler() {
        // Every message shows the success toast; the message's contents are not read.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(ImageDetail.this, "保存成功", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        // Keeps the counter and img_url on the visible page, so save always acts on the image
        // being shown.
        count.setText((position + 1) + "/" + path.size());
        img_url = path.get(position);
        Log.e("position", position + "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Creates one PhotoView per page when it is needed and removes it when it is destroyed; the
     * view itself is the key object for its page.
     */
    class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return path.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(ImageDetail.this);
            // "net" paths are loaded by the image loader with the shared options; any other type
            // is decoded from a local path through ImageTools.
            if (type.equals("net")) {
                mImageLoader.displayImage(path.get(position), imageView, options, null);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                imageView.setImageBitmap(ImageTools.getBitmap(path.get(position)));
            }

            container.addView(imageView);
            return imageView;
        }
    }

    /**
     * imageLoader
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;    //DisplayImageOptions是用于设置图片显示的类
    /**
     * 图片url
     */
    private String img_url;
    /**
     * bitmap
     */
    private Bitmap bitmap;
    /**
     * url
     */
    private URL url;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
