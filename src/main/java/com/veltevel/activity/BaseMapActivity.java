/*
 * Base for the map screens. A subclass hands over its MapView and AMap, and the lifecycle
 * callbacks then pass resume, pause and destroy on to that view. It also posts toasts onto the UI
 * thread and keeps at most one loading dialog; isLoading reports whether that dialog's reference
 * is still held.
 */
package com.veltevel.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

/**
 * Base of the map screens: holds the map view and its map, shows toasts from any thread and one
 * loading dialog at a time.
 */
public class BaseMapActivity extends AppCompatActivity {
    protected MapView mMapView;
    protected AMap mAMap;
    private LoadingDialog ld;

    /**
     * Until a subclass calls this, mMapView stays null and the lifecycle overrides skip the map
     * view.
     */
    protected void initMapView(MapView mapView, AMap aMap) {
        mMapView = mapView;
        mAMap = aMap;
    }

    /**
     * Posted through runOnUiThread so that network and socket callbacks can call it from their own
     * threads.
     */
    public void setToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseMapActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing while a dialog is held, so a second call before dismissLoadingDialog keeps the
     * first dialog and its texts.
     */
    public void showLoadingDialog(String loading, String success, String failed) {
        if (!isLoading()) {
            ld = new LoadingDialog(this).setLoadingText(loading).setSuccessText(success).setFailedText(failed);
            ld.show();
        }
    }

    public void dismissLoadingDialog(boolean success) {
        if (isLoading()) {
            if (success) {
                ld.loadSuccess();
            } else {
                ld.loadFailed();
            }
            // Dropping the reference turns isLoading false, so the next show builds a new dialog.
            ld = null;
        }
    }

    public boolean isLoading() {
        return ld != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
