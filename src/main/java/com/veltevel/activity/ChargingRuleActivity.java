package com.veltevel.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.veltevel.R;

/**
 * Shows how a ride is charged; opened from DeviceLocActivity.
 */
public class ChargingRuleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_rule);
    }
}
