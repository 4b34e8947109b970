/*
 * Reuses the appointment form with the house type fixed to "3" and its own heading.
 */
package com.lorvatix.erju.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorvatix.erju.R;

/**
 * 预约服务（租房，普通会员）：和预约看房一样填写姓名、电话、看房日期后提交，房源类型为租房
 */
public class AppoActivity extends AppointActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which reads the attr extra into its field.
        getIntent().putExtra("attr", "3");
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("预约服务");
    }
}
