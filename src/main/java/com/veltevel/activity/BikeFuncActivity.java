/*
 * Shows a screen holding only the activity_bike_func layout, with no behavior of its own beyond
 * inflating it.
 */
package com.veltevel.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.veltevel.R;

public class BikeFuncActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_func);
    }
}
