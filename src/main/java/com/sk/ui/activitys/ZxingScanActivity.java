/*
 * Shows the activity_zxing_scan layout and adds no behaviour of its own.
 */
package com.sk.ui.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selsaria.skinfoplatformui.R;

public class ZxingScanActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_scan);
    }


}
