/*
 * Lets a user edit their profile (display name, sex, head image and, for groupId "1", birthday,
 * job and address) and upload it as a multipart POST. onCreate builds the views from the launching
 * intent's extras. A head image comes from the camera or the gallery, goes through HeadActivity
 * for cropping, and is written to a local file whose path is kept in the static path2. The save
 * click picks an endpoint and field names by the stored groupId and runs an AsyncTask that posts
 * the fields plus the image file. It then reacts to the reply by finishing, sending the user to
 * LoginActivity, or showing the server's message.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.Head.HeadActivity;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.task.HttpUtil;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.ImageTools;
import com.lorvatix.erju.util.PreUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class ChangeNameActivity extends Activity implements View.OnClickListener {
    private Button camear;
    private Button gallery;
    private ImageView head;
    private ProgressDialog pdialog;

    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private RadioButton secrity, nan, nv;
    private Button back, save;
    /**
     * Local path of the head image to upload; an empty string means no new image, so save sends no
     * file part. It is static and shared with every instance, which is why onCreate clears it.
     */
    public static String path2 = "";
    private EditText name, job, address;
    /**
     * Sex code sent on save, filled in from the radio buttons right before each upload.
     */
    private String gender = "";
    private TextView birth;
    private LinearLayout lladdress;
    private LinearLayout llbirth, lljob;
    /**
     * Output file for the camera capture; it is set in the camera branch of onClick and read back
     * when result code 1 arrives.
     */
    private static Uri imageUri;
    /**
     * Remote URL of the current head image taken from the "touxiang" extra; onActivityResult
     * redisplays it if cropping returns no bitmap.
     */
    private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_TRANSLUCENT_STATUS exists from API 19 on, so the tinted status bar is only set up
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);// 通知栏所需颜色
        }
        setContentView(R.layout.activity_change_name);
        // Clears any image path an earlier instance left in the static field, so a stale file is
        // not uploaded.
        path2 = "";

        // Registers with AppManager; onDestroy removes this activity again through finishActivity.
        AppManager.getAppManager().addActivity(this);

        // Any missing, empty or failing image URL shows the default head drawable; RGB_565 uses
        // half the memory of ARGB_8888.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.defalut_head)
                .showImageForEmptyUri(R.drawable.defalut_head).showImageOnFail(R.drawable.defalut_head).cacheInMemory(true)
                .cacheOnDisc(true).build();
        mImageLoader = App.initImageLoader(this);

        initView();

    }

    // Android 4.4+ （API 19）
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status bit and keeps every other window flag as it
        // is.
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
    protected void onResume() {
        super.onResume();
        // Shows a head image passed in as encoded bytes under the "bitmap" extra of the launching
        // intent, if there is one; bytes that do not decode are ignored.
        if (getIntent().getByteArrayExtra("bitmap") != null) {

            byte[] b = getIntent().getByteArrayExtra("bitmap");
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            if (bitmap != null) {
                head.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Binds the views and fills them from the intent extras. The intent must carry a "sex" extra,
     * because a switch on a null String throws NullPointerException.
     */
    private void initView() {
        head = (ImageView) findViewById(R.id.headset);
        camear = (Button) findViewById(R.id.camear);
        gallery = (Button) findViewById(R.id.gallary);
        secrity = (RadioButton) findViewById(R.id.inf_secrecy);
        nan = (RadioButton) findViewById(R.id.inf_nan);
        nv = (RadioButton) findViewById(R.id.inf_nv);
        gallery.setOnClickListener(this);
        camear.setOnClickListener(this);
        secrity.setOnClickListener(this);
        nan.setOnClickListener(this);
        lladdress = (LinearLayout) findViewById(R.id.lladdress);
        llbirth = (LinearLayout) findViewById(R.id.llbirth);
        lljob = (LinearLayout) findViewById(R.id.lljob);

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        birth = (TextView) findViewById(R.id.birth);
        job = (EditText) findViewById(R.id.job);
        address = (EditText) findViewById(R.id.address);
        name.setText(getIntent().getExtras().getString("name"));
        // Incoming codes: "-1" checks the secrecy button, "0" checks nv and "1" checks nan; any
        // other value leaves all three unchecked.
        switch (getIntent().getStringExtra("sex")) {
            case "-1":
                secrity.setChecked(true);
                break;
            case "0":
                nv.setChecked(true);
                break;
            case "1":
                nan.setChecked(true);
                break;
        }
        Log.e("sex", getIntent().getStringExtra("sex"));

        if (getIntent().getStringExtra("touxiang") != null) {
            // The literal text "null" is treated like an empty value, so neither one replaces the
            // default head image.
            if (!getIntent().getStringExtra("touxiang").equals("") && !getIntent().getStringExtra("touxiang").equals("null")) {
                mImageLoader.displayImage(getIntent().getStringExtra("touxiang"), head, options, null);
                path = getIntent().getStringExtra("touxiang");

            }
        }
        // Only groupId "1" shows and fills the birth, job and address rows; other groups hide
        // them.
        if (PreUtil.getString(ChangeNameActivity.this, "groupId", "").equals("1")) {
            llbirth.setVisibility(View.VISIBLE);
            lljob.setVisibility(View.VISIBLE);
            lladdress.setVisibility(View.VISIBLE);
            birth.setText(getIntent().getExtras().getString("birth"));
            job.setText(getIntent().getExtras().getString("job"));
            address.setText(getIntent().getExtras().getString("address"));
        } else {
            llbirth.setVisibility(View.GONE);
            lljob.setVisibility(View.GONE);
            lladdress.setVisibility(View.GONE);
        }

        // Tapping the birthday row opens the date picker; the row is hidden for groupIds other
        // than "1".
        llbirth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.llbirth:
                getDatePicker();
                break;
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.save:


                // Save sends "" for secrecy and "2" for nan. The else branch covers nv and also
                // the case where no button is checked, and both send "1".
                if (secrity.isChecked()) {
                    gender = "";
                } else if (nan.isChecked()) {
                    gender = "2";
                } else {
                    gender = "1";
                }


                //修改个人中心
                final String username = name.getText().toString().trim();

                // The file map holds at most the single "head_image" entry, added only when path2
                // names a file.
                final HashMap<String, File> imagemap = new HashMap<>(); //上传图片
                if (path2 != null && !path2.equals("")) {
                    imagemap.put("head_image", new File(path2));

                }
                Log.e("ima_head", imagemap.size() + String.valueOf(imagemap.get("head_image")) + "性别" + gender);
                // groupId "5" posts to the marketing endpoint with name, sex and token; every
                // other group posts nickname, birthday, domicile, job and sex to the user
                // endpoint. Hidden fields are sent with whatever text they hold.
                switch (PreUtil.getString(ChangeNameActivity.this, "groupId", "")) {
                  case "5":
                      final HashMap<String, String> maps = new HashMap<>();
                      maps.put("name", username);
                      maps.put("sex", gender);
                      maps.put("token", PreUtil.getString(ChangeNameActivity.this, "token", ""));
                      // The post runs off the UI thread. onPreExecute and onPostExecute run on the
                      // UI thread, so they can show the dialog, toasts and start activities.
                      new AsyncTask<Object, Integer, String>() {
                          @Override
                          protected void onPreExecute() {
                              super.onPreExecute();
                              // only the keys are logged so the token stays out of the log
                              Log.e("上传", maps.keySet().toString());
                              // pdialog is a shared field: it is created here and dismissed on
                              // every path through onPostExecute.
                              pdialog = new ProgressDialog(ChangeNameActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                              pdialog.setMessage("正在上传...");
                              pdialog.show();
                              // The compression toast depends only on EditerHouseActivity's static
                              // photo list being non-empty, not on this screen's image.
                              if (EditerHouseActivity.mPhotoList.size() > 0) {
                                  Toast.makeText(ChangeNameActivity.this, "图片过大，正在压缩...", Toast.LENGTH_SHORT).show();
                              }
                          }

                          @Override
                          protected String doInBackground(Object... params) {
                              String s = null;
                              try {
                                  // An IOException leaves s null, and onPostExecute reports that
                                  // null as a failed save.
                                  s = HttpUtil.doFilePost("https://www.app-server.example/api/marketing/datum", maps, imagemap);
                              } catch (IOException e) {
                                  e.printStackTrace();  //图片上传
                              }

                              return s;
                          }

                          @Override
                          protected void onPostExecute(String s) {
                              super.onPostExecute(s);
                              if (s == null) {
                                  pdialog.dismiss();
                                  Toast.makeText(ChangeNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                  return;
                              }
                              Log.e("结果", s);
                              pdialog.dismiss();
                              // A reply containing "error" is taken as a plain-text match and not
                              // parsed. It counts as a success only if it also contains
                              // "status":100, which finishes the screen.
                              if (s.indexOf("error") > -1) {
                                  if (s.indexOf("\"status\":100") > -1) {
                                      Toast.makeText(ChangeNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                      finish();
                                  } else {
                                      Toast.makeText(ChangeNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                  }

                              } else {
                                  JSONObject result = ConstantUtil.getJsonObject(s);
                                  // Status "0" shows the message and opens LoginActivity without
                                  // finishing this screen; "100" is a success; anything else only
                                  // shows msg.
                                  if (result.optString("status").equals("0")) {

                                      Toast.makeText(ChangeNameActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                                      Intent intent = new Intent(ChangeNameActivity.this, LoginActivity.class);

                                      startActivity(intent);
                                  } else if (result.optString("status").equals("100")) {
                                      Toast.makeText(ChangeNameActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();

                                      // On success the trimmed name is stored locally as
                                      // "truename" before the screen closes.
                                      PreUtil.putString(ChangeNameActivity.this, "truename", username);
                                      finish();
                                  } else {
                                      Toast.makeText(ChangeNameActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                                  }

                              }

                          }
                      }.execute();
                      break;
                    default:
                        // Builds the default-group form; the token comes from preferences and is
                        // "" when none is stored.
                        final HashMap<String, String> map = new HashMap<>();
                        map.put("token", PreUtil.getString(ChangeNameActivity.this, "token", ""));
                        map.put("nickname", username);
                        map.put("birthday", birth.getText().toString().trim());
                        map.put("domicile", address.getText().toString().trim());
                        map.put("job", job.getText().toString().trim());
                        map.put("sex", gender);

                        new AsyncTask<Object, Integer, String>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // only the keys are logged so the token stays out of the log
                                Log.e("上传", map.keySet().toString());
                                pdialog = new ProgressDialog(ChangeNameActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                pdialog.setMessage("正在上传...");
                                pdialog.show();
                                if (EditerHouseActivity.mPhotoList.size() > 0) {
                                    Toast.makeText(ChangeNameActivity.this, "图片过大，正在压缩...", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected String doInBackground(Object... params) {
                                String s = null;
                                try {
                                    s = HttpUtil.doFilePost("https://www.app-server.example/api/user/editUserinfo", map, imagemap);
                                } catch (IOException e) {
                                    e.printStackTrace();  //图片上传
                                }

                                return s;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                if (s == null) {
                                    pdialog.dismiss();
                                    Toast.makeText(ChangeNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Log.e("结果", s);
                                pdialog.dismiss();
                                if (s.indexOf("error") > -1) {
                                    // This branch uses the same flow as the marketing task, but
                                    // its success code is 1 instead of 100, both in the "error"
                                    // text match and in the parsed status below.
                                    if (s.indexOf("\"status\":1") > -1) {
                                        Toast.makeText(ChangeNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(ChangeNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    JSONObject result = ConstantUtil.getJsonObject(s);
                                    // Status "0" leads to LoginActivity and "1" stores "truename"
                                    // and finishes; any other status shows the server's msg.
                                    if (result.optString("status").equals("0")) {

                                        Toast.makeText(ChangeNameActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ChangeNameActivity.this, LoginActivity.class);

                                        startActivity(intent);
                                    } else if (result.optString("status").equals("1")) {
                                        Toast.makeText(ChangeNameActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();

                                        PreUtil.putString(ChangeNameActivity.this, "truename", username);
                                        finish();
                                    } else {
                                        Toast.makeText(ChangeNameActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                                    }

                                }

                            }
                        }.execute();

                        break;
                }


                break;
            case R.id.camear:
                // The camera writes straight to a timestamped file in external storage. For
                // example, time 1700 gives <storage>/1700.png, and that URI is kept in imageUri
                // for the result.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                String photoName = String.valueOf(System.currentTimeMillis());
                imageUri = Uri.fromFile(new File(path + "/" + photoName + ".png"));
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 1);
                break;
            case R.id.gallary:
                // Any image type may be picked; the result arrives with request code 2.
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");

                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the camera, 2 the gallery and 100 the return from HeadActivity. Codes 1 and 2
        // set path2, preview the image and forward the path to HeadActivity for cropping.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            path2 = imageUri.getPath();
            Log.e("图片路径", path2);

            head.setImageBitmap(ImageTools.getBitmap(path2));

            Intent intent = new Intent(ChangeNameActivity.this, HeadActivity.class);
            intent.putExtra("requestCode", 100);
            intent.putExtra("path", path2);
            startActivityForResult(intent, 100);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {

            // A missing Intent or data string means nothing was picked; path2 stays unchanged.
            if (data == null || data.getDataString() == null) {
                Toast.makeText(ChangeNameActivity.this, "没有获取到图片", Toast.LENGTH_LONG).show();
            } else {
                // Content URIs go through the media store to get a file path. A null result stops
                // here, so HeadActivity is not started.
                if (data.getDataString().contains("content://")) {
                    Uri originalUri = data.getData();

                    path2 = getRealPathFromURI(originalUri);
                    if (path2 == null) {
                        Toast.makeText(ChangeNameActivity.this, "没有获取到图片", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    String[] pa = data.getDataString().split("///");
                    path2 = "/" + pa[1];
                }
                Log.e("图片扩展名11", path2);
                head.setImageBitmap(ImageTools.getBitmap(path2));
                Intent intent = new Intent(ChangeNameActivity.this, HeadActivity.class);
                intent.putExtra("path", path2);
                intent.putExtra("requestCode", 100);
                startActivityForResult(intent, 100);
            }
        } else if (requestCode == 100) {
            // HeadActivity returns the cropped image as bytes under "bitmap"; a cancelled crop may
            // return no Intent at all.
            byte[] b = data == null ? null : data.getByteArrayExtra("bitmap");
            if (b == null) {
                Log.e("图片", path);
                mImageLoader.displayImage(path, head, options, null);
                // With no cropped bytes, the old remote image is shown again and path2 is cleared,
                // so save uploads no file.
                path2 = "";
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    String name = String.valueOf(System.currentTimeMillis());
                    // saveMyBitmap sets path2 to the new file, so the cropped image, not the raw
                    // pick, is what save uploads.
                    saveMyBitmap(bitmap, name);
                    head.setImageBitmap(bitmap);

                }
            }
        }
    }

    /**
     * Returns the DATA column of the first row, or null when the query finds no row; the caller
     * treats null as "no image".
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }


    private void getDatePicker() {
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDate = c.get(Calendar.DATE);
        // The picker opens on today's date, not on the date already shown in the birth field.
        new DatePickerDialog(ChangeNameActivity.this,
                DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added; parts are not zero-padded, so
                        // month index 2 and day 5 are written as "-3-5".
                        birth.setText(year + "-" + (monthOfYear + 1) + "-"
                                + dayOfMonth);
                    }
                }, curYear, curMonth, curDate).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with addActivity in onCreate, so AppManager no longer tracks this instance.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 保存方法
     */
    public void saveMyBitmap(Bitmap mBitmap, String name) {
        // path2 is set before the file is opened. If opening fails it goes back to "", so save
        // never points at a file that was not created.
        path2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".png";
        File f = new File(path2);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            path2 = "";
            return;
        }
        // The bitmap is written as JPEG at quality 100, even though the file name ends in .png.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
