/*
 * Main map screen that keeps the rider's bike state in the static status field and redraws its
 * controls from it. onCreate registers for events, re-posts any stored token as a sticky event
 * (code 6), starts WSIntentService, builds the map and the top fragment, then asks the server for
 * the current bike so the screen starts in the right state. The unlock button either opens the
 * React scan screen or ends the ride over the WebSocket, with an HTTP forced return as fallback.
 * Bus events drive redraws (code 1), bike markers (code 3) and socket error toasts (code 4).
 */
package com.veltevel.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veltevel.R;
import com.veltevel.data.UserInfoStorage;
import com.veltevel.fragment.UsingBikeFragment;
import com.veltevel.http.HttpMethods;
import com.veltevel.http.Result;
import com.veltevel.http.socket.WebSocketHelp;
import com.veltevel.http.socket.WebSocketMethods;
import com.veltevel.http.socket.websocket_param.ResultModle;
import com.veltevel.http.socket.websocket_param.WSBikeInfoModle;
import com.veltevel.model.BikeInfoModel;
import com.veltevel.service.WSIntentService;
import com.veltevel.utils.eventBus.EventBusUtil;
import com.veltevel.utils.eventBus.event.ErrorEvent;
import com.veltevel.utils.eventBus.event.MessageEvent;
import com.veltevel.utils.map.MapManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMapActivity implements View.OnClickListener {

    /**
     * Request code sent with the scan screen started from the unlock button.
     */
    public static final int RQ_UNLOCK = 1;
    /**
     * The four values of status: looking and routing show the scan button and map cursor, using
     * and temporarily locked hide the cursor and show the end-ride button (see
     * changeViewsByStatus).
     */
    public static final int STATUS_LOOKING_BIKE = 0;
    public static final int STATUS_ROUTE_BIKE = 1;
    public static final int STATUS_USING_BIKE = 2;
    public static final int STATUS_TEMP_LOCK = 3;
    /**
     * Set from the server's bike info on each usable getBikeInfo reply; static, so it is shared by
     * every instance.
     */
    public static String bike_qr;
    /**
     * Written both from OkHttp callback threads and from the UI thread; volatile makes each write
     * visible to the main thread that reads it in changeViewsByStatus.
     */
    public static volatile int status = STATUS_LOOKING_BIKE;
    private FragmentTransaction transaction;
    private UsingBikeFragment mUsingBikeFragment;
    MapManager mapManager;

    private View view_unlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the socket service and requests below start, so a subscriber exists
        // when they post events; onDestroy unregisters.
        EventBusUtil.register(this);
        setContentView(R.layout.activity_main);

        checkToken();

        startWSService();
        initViews(savedInstanceState);

        // Runs after initViews because the reply calls changeViewsByStatus, which uses the
        // fragment, map manager and unlock view created there.
        getBikeInfo();

    }

    private void checkToken() {
        Log.d("MyReactActivity", "check1");
        // With no stored token nothing is posted. The sticky event stays on the bus, so
        // MyReactActivity, which subscribes with sticky = true, still receives it as code 6 when
        // it registers later.
        if (UserInfoStorage.instance().getToken() != null) {
            Log.d("MyReactActivity", "check");
            // 6: update token
           EventBusUtil.sendStickyEvent(new MessageEvent<String>(6, UserInfoStorage.instance().getToken()));
        }
    }


    private void startWSService() {
        startService(new Intent(this, WSIntentService.class));
    }

    private void getBikeInfo() {
        // The callback runs on an OkHttp background thread, so any view change is posted to the UI
        // thread with runOnUiThread.
        HttpMethods.getHttpMethods(this).getBikeInfo(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only logs; status keeps its current value, STATUS_LOOKING_BIKE
                // at start.
                Log.d("MainActivity", call.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Result result = new Result(response);
                // When Result.deal rejects the reply, status falls back to STATUS_LOOKING_BIKE
                // without a redraw.
                if (result.deal(MainActivity.this)) {
                    String data = result.getData();
                    final BikeInfoModel bikeInfoModel = new Gson().fromJson(data, BikeInfoModel.class);
                    bike_qr = bikeInfoModel.getBike_qr();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Maps the server's bike_status: 0 to looking, 1 to using, 2 to
                            // temporarily locked; any other value keeps the previous status but
                            // still redraws. STATUS_ROUTE_BIKE is never set here.
                            if (bikeInfoModel.getBike_status() == 0) {
                                MainActivity.status = STATUS_LOOKING_BIKE;
                            } else if (bikeInfoModel.getBike_status() == 1) {
                                MainActivity.status = STATUS_USING_BIKE;
                            } else if (bikeInfoModel.getBike_status() == 2) {
                                MainActivity.status = STATUS_TEMP_LOCK;
                            }
                            changeViewsByStatus();

                        }
                    });
                } else {
                    status = STATUS_LOOKING_BIKE;
                }

            }
        });
    }


    private void initViews(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.map);
        // The inherited mAMap is taken from the map view only while it is still null.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        // The map view gets onCreate with the saved state before initMapView configures it and
        // MapManager wraps the map.
        mMapView.onCreate(savedInstanceState);
        initMapView(mMapView, mAMap);
        mapManager = new MapManager(mAMap, this);

        findViewById(R.id.iv_repair).setOnClickListener(this);
        findViewById(R.id.iv_user).setOnClickListener(this);
        findViewById(R.id.iv_locate).setOnClickListener(this);
        findViewById(R.id.iv_service).setOnClickListener(this);
        view_unlock = findViewById(R.id.view_unlock);
        view_unlock.setOnClickListener(this);
        // The fragment is created once and kept in a field, because changeViewsByStatus calls
        // switchMode on it after each status change.
        mUsingBikeFragment = new UsingBikeFragment();
        transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_top_msg, mUsingBikeFragment).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_service:
                // Opens the dialer with the number from the service_call string resource;
                // ACTION_DIAL only fills in the number, it does not place the call.
                Uri uri = Uri.parse(getString(R.string.service_call));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.iv_repair:
                // Each launch of MyReactActivity names the wanted page in the data extra: repair
                // here, user and qr_scan below.
                Intent repairIntent = new Intent(MainActivity.this, MyReactActivity.class); //维修反馈
                repairIntent.putExtra("data", "repair");
                startActivity(repairIntent);
                break;
            case R.id.iv_locate:
                mapManager.moveToLocate();
                break;
            case R.id.iv_user:
                Intent userIntent = new Intent(MainActivity.this, MyReactActivity.class); //用户中心
                userIntent.putExtra("data", "user");
                startActivity(userIntent);
                break;
            case R.id.view_unlock:
                // Before a ride (looking or routing) the button starts the scan flow; during a
                // ride or a temporary lock it ends the ride instead.
                if (status == STATUS_LOOKING_BIKE || status == STATUS_ROUTE_BIKE) { //跳转到扫码界面
                    Intent qrScanIntent = new Intent(MainActivity.this, MyReactActivity.class); //扫码
                    qrScanIntent.putExtra("data", "qr_scan");
                    startActivityForResult(qrScanIntent, RQ_UNLOCK);
                } else { //提交订单
                    // Ending a ride first tries the WebSocket returnBike; a failed reply or a
                    // timeout both fall back to the HTTP forceReturnBike request.
                    WebSocketMethods.getInstance().returnBike(new WebSocketHelp.WebSocketCallback() {
                        @Override
                        public void responseMsg(ResultModle resultModle) {
                            // On success, status and the code 1 event are set on the UI thread,
                            // and onMessageEvent then redraws the views.
                            if (resultModle.isSuccese()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainActivity.status = MainActivity.STATUS_LOOKING_BIKE;
                                        // 1: bike returned
                                        EventBusUtil.sendEvent(new MessageEvent<String>(1));
                                    }
                                });
                            } else {
                                //还车失败
                                HttpMethods.getHttpMethods(MainActivity.this).forceReturnBike(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // The toast text says the return failed and asks the user
                                        // to retry; it shows when the forced return never reaches
                                        // the server.
                                        setToast( "还车失败，请重试");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // An HTTP error status fails like no reply; any other
                                        // response counts here as a finished return.
                                        response.close();
                                        if (!response.isSuccessful()) {
                                            setToast("还车失败，请重试");
                                            return;
                                        }
                                        // Here status is written on the OkHttp thread, unlike the
                                        // UI-thread write above; the code 1 event still redraws on
                                        // the main thread because its subscriber uses
                                        // ThreadMode.MAIN.
                                        MainActivity.status = MainActivity.STATUS_LOOKING_BIKE;
                                        EventBusUtil.sendEvent(new MessageEvent<String>(1));
                                        setToast("还车成功");
                                    }
                                });
                            }
                        }

                        @Override
                        public void timeout(boolean isTimeout) {
                            //还车失败
                            HttpMethods.getHttpMethods(MainActivity.this).forceReturnBike(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    setToast( "还车失败，请重试");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    response.close();
                                    if (!response.isSuccessful()) {
                                        setToast("还车失败，请重试");
                                        return;
                                    }
                                    // Same handling as the failed-reply path, except the success
                                    // toast comes before the status change.
                                    setToast("还车成功");
                                    MainActivity.status = MainActivity.STATUS_LOOKING_BIKE;
                                    EventBusUtil.sendEvent(new MessageEvent<String>(1));
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posted so the map view has been laid out and reports its real size; the cursor marker
        // goes to its center, e.g. a 1080 by 1920 view puts it at 540, 960.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                int mX = mMapView.getWidth() / 2;
                int mY = mMapView.getHeight() / 2;
                mapManager.setCursorMarker(mX, mY);
            }
        });
    }

    /**
     * Runs on the main thread; codes not listed, such as 5 and 6, are ignored by this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getCode()) {
            case 1: // bike returned
                changeViewsByStatus();
                break;
            case 3: // bike position update
                // Code 3 carries a WSBikeInfoModle whose latitude and longitude create or move the
                // bike marker.
                WSBikeInfoModle data = (WSBikeInfoModle) event.getData();
                mapManager.creatOrUpdateBikeMarker(data.getLat(), data.getLng());
                break;
            case 4: // socket error
                // Code 4 carries an ErrorEvent whose text is shown as a toast.
                String errorInfo = ((ErrorEvent) event.getData()).getErrorInfo();
                Toast.makeText(MainActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                break;
        }

    }


    public void changeViewsByStatus() {
        // The fragment is switched first on every call, whatever the status.
        mUsingBikeFragment.switchMode();
        switch (status) {
            case STATUS_LOOKING_BIKE:
            case STATUS_ROUTE_BIKE:
                view_unlock.setBackgroundResource(R.mipmap.ic_scan);
                mapManager.setCursorVisibility(true);

                break;

            // During a ride, bike markers are cleared and the cursor hidden; the end icon marks
            // the button that onClick treats as ending the ride.
            case STATUS_USING_BIKE:
            case STATUS_TEMP_LOCK:
                mapManager.removeMarders();
                mapManager.setCursorVisibility(false);
                view_unlock.setBackgroundResource(R.mipmap.ic_end);
                break;
        }
    }


}
