/*
 * Screen with a map view and a few order text fields. It inflates the layout, makes the status bar
 * translucent, binds the views, then forwards each lifecycle step to the map view. The order_id
 * extra from the launching intent is only shown in a short toast. The back arrow closes the screen
 * and the charging-rule link opens ChargingRuleActivity.
 */
package com.veltevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.TextureMapView;
import com.veltevel.R;

import qiu.niorgai.StatusBarCompat;

public class DeviceLocActivity extends AppCompatActivity implements View.OnClickListener {
    private TextureMapView tmap;
    private TextView tv_bike_qr, tv_hour, tv_minute, tv_expend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_loc);
        StatusBarCompat.translucentStatusBar(this);
        initVies();
        // The map view gets onCreate only after initVies has found it, since tmap is still null
        // before that; onResume, onPause and onDestroy below mirror the activity's own steps.
        tmap.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tmap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tmap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tmap.onDestroy();
    }

    private void initData() {
        // Reads the order id the caller passed under the key order_id.
        String order_id = getIntent().getStringExtra("order_id");
        Toast.makeText(this, order_id, Toast.LENGTH_SHORT).show();


    }

    private void initVies() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_charging_rule).setOnClickListener(this);

        tv_bike_qr = findViewById(R.id.tv_bike_qr);
        tv_expend = findViewById(R.id.tv_expend);
        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);

        tmap = findViewById(R.id.tmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_charging_rule:
                startActivity(new Intent(DeviceLocActivity.this, ChargingRuleActivity.class));
                break;
        }
    }
}
