/*
 * React Native host screen for the VelteVel component, with a translucent status bar. It
 * subscribes to the event bus with sticky delivery and forwards unlock results (code 5) and token
 * updates (code 6) to JavaScript as device events named unlock_success and update_token. It also
 * offers a loading dialog that is shown at most once at a time and closed with a success or
 * failure state.
 */
package com.veltevel.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.veltevel.utils.eventBus.EventBusUtil;
import com.veltevel.utils.eventBus.event.MessageEvent;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public class MyReactActivity extends ReactActivity {
    public static final String TAG = "MyReactActivity";
    LoadingDialog ld;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.translucentStatusBar(this);
        // Because the subscriber is sticky, the last sticky MessageEvent posted before this screen
        // opened, such as MainActivity's token, is delivered when it registers.
        EventBusUtil.register(this);
    }

    @Override
    protected String getMainComponentName() {
        // Name of the JavaScript component to render; it must match the name registered on the
        // JavaScript side.
        return "VelteVel";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void sendEvent(String eventName, @Nullable WritableMap params) {
        ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // Before the React context exists the event is dropped, not queued.
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getCode()) {
            case 5: // unlock success
                // Code 5 must carry an Integer and code 6 a String; both are sent to JavaScript
                // under the key param.
                int result = ((Integer) event.getData()).intValue();
                WritableMap params = Arguments.createMap();
                params.putInt("param", result);
                sendEvent("unlock_success", params);
                break;
            case 6: // update token
                String token = (String) event.getData();
                WritableMap map = Arguments.createMap();
                map.putString("param", token);
                sendEvent("update_token", map);
                break;
        }
    }

    // 显示进度加载
    public void showLoadingDialog() {
        showLoadingDialog("加载中", "加载成功", "加载失败");
    }

    public void showLoadingDialog(String loding, String success, String faild) {
        // The isLoading guard keeps repeated calls from stacking dialogs; the flag is set only
        // after show().
        if (!isLoading()) {
            ld = new LoadingDialog(this);
            ld.setLoadingText(loding)
                    .setSuccessText(success)
                    .setFailedText(faild)
                    .setLoadSpeed(LoadingDialog.Speed.SPEED_TWO)
                    .setRepeatCount(0)
                    .show();
            isLoading = true;
        }
    }

    // 隐藏进度加载
    public void dismissLoadingDialog(boolean success) {
        // Does nothing when no dialog is showing; otherwise the dialog plays its success or
        // failure state and the flag is cleared so a new one can be shown.
        if (isLoading()) {
            if (success) {
                ld.loadSuccess();
            } else {
                ld.loadFailed();
            }
            isLoading = false;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }
}
