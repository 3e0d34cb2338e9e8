/*
 * React Native native module, registered as IntentModule, that lets JavaScript read the launching
 * Intent's "data" extra, close the current Activity with or without a result, start a bike unlock
 * over the socket, and pass named commands to the current activity or to user storage. Every
 * method acts on getCurrentActivity(), so the outcome depends on which Activity is in front when
 * JavaScript calls. The unlock path writes MainActivity's static status and bike_qr and the stored
 * order id, then posts two EventBus events.
 */
package com.veltevel.paramModule;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.veltevel.activity.DeviceLocActivity;
import com.veltevel.activity.MainActivity;
import com.veltevel.activity.MyReactActivity;
import com.veltevel.data.UserInfoStorage;
import com.veltevel.http.socket.WebSocketHelp;
import com.veltevel.http.socket.WebSocketMethods;
import com.veltevel.http.socket.websocket_param.ResultModle;
import com.veltevel.model.OrderIdModel;
import com.veltevel.utils.eventBus.EventBusUtil;
import com.veltevel.utils.eventBus.event.MessageEvent;

public class IntentModule extends ReactContextBaseJavaModule {
    public static final int RESULT_CODE_UNLOCK = 1;
    public IntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "IntentModule";
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @ReactMethod
    public void dataToJS(Callback successBack, Callback errorBack) {
        try {
            Activity currentActivity = getCurrentActivity();
            // With no current Activity, getIntent throws, and the catch passes the exception
            // message to errorBack.
            String result =  currentActivity.getIntent().getStringExtra("data");

            // Both a null and an empty extra fall back to the fixed placeholder text, so
            // successBack always receives a non-empty string.
            if (TextUtils.isEmpty(result)) {
                result = "没有数据";
            }

            successBack.invoke(result);
        } catch (Exception e) {
            errorBack.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void finishActivityWithResult(String result, int resultCode) {
        Activity currentActivity = getCurrentActivity();
        Intent intent = new Intent();
        intent.putExtra("result",result);
        // setResult comes before finish so the calling Activity's onActivityResult receives
        // resultCode and the "result" extra.
        currentActivity.setResult(resultCode, intent);
        currentActivity.finish();
    }

    @ReactMethod
    public void finishActivity() {
        Activity currentActivity = getCurrentActivity();
        currentActivity.finish();
    }

    @ReactMethod
    public void unlockBike(String bike_qr) {
        WebSocketMethods.getInstance().useBike(bike_qr, new WebSocketHelp.WebSocketCallback() {
            @Override
            public void responseMsg(ResultModle resultModle) {
                // The result code is 1 on success and 2 otherwise; for example, a reply with state
                // "01" fails isSuccese and posts MessageEvent(5, 2).
                int result = RESULT_CODE_UNLOCK;
                if (resultModle.isSuccese()) {
                    MainActivity.status = MainActivity.STATUS_USING_BIKE;
                    MainActivity.bike_qr = bike_qr;
                    // The cast expects the reply payload to have been built as an OrderIdModel;
                    // any other payload type throws ClassCastException inside this callback.
                    String order_id = ((OrderIdModel) resultModle.getData()).getOrder_id();
                    UserInfoStorage.instance().setOrderId(order_id);
                }else{
                    result = RESULT_CODE_UNLOCK + 1;
                }
                // Both events are posted on success and on failure alike, with the numbered result
                // event sent first.
                EventBusUtil.sendEvent(new MessageEvent(5 , result));
                EventBusUtil.sendEvent(new MessageEvent(1));
            }

            @Override
            public void timeout(boolean b) {

            }
        });
    }

    @ReactMethod
    public void receiveRNData(String name, ReadableMap result) {
        MyReactActivity activity = (MyReactActivity)getCurrentActivity();
        // Any name not matched by a case falls through and does nothing.
        switch (name) {
            case "show_dialog":
                activity.showLoadingDialog();
                break;
            case "dismiss_dialog":
                // dismiss_dialog reads a boolean under "result", login reads the token from
                // "data", and rideDetail reads the order id from "info".
                activity.dismissLoadingDialog(result.getBoolean("result"));
                break;
            case "login":
                String token = result.getString("data");
                UserInfoStorage.instance().setToken(token);
                break;
            case "rideDetail":
                String order_id = result.getString("info");
                if(activity != null) {
                    // Passes the order id to DeviceLocActivity as the "order_id" extra.
                    Intent intent = new Intent(activity, DeviceLocActivity.class);
                    intent.putExtra("order_id", order_id);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    @ReactMethod
    public void receiveRNDataWithBlock(String name, ReadableMap result, Promise promise) {
        // Resolves the promise with a fixed one-entry map and does not read name or result.
        WritableMap map = Arguments.createMap();
        map.putInt("asf",123);
        promise.resolve(map);
    }
}
