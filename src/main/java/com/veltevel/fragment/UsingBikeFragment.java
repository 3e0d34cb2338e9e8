/*
 * Shows the ride status panel: its layout follows the shared MainActivity.status, its figures come
 * from event-bus messages, its address comes from AMap reverse geocoding, and an ad image is
 * downloaded on a worker thread. Tapping the lock icon sends a temporary lock or unlock request
 * over the web socket. responseMsg then updates the shared status, broadcasts event code 1 and
 * redraws the layout on the UI thread, while timeout closes the loading dialog as failed. The
 * fragment receives events only between onCreateView and onDestroyView.
 */
package com.veltevel.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.veltevel.R;
import com.veltevel.activity.MainActivity;
import com.veltevel.http.socket.WebSocketHelp;
import com.veltevel.http.socket.WebSocketMethods;
import com.veltevel.http.socket.websocket_param.ResultModle;
import com.veltevel.http.socket.websocket_param.UseBikeParam;
import com.veltevel.http.socket.websocket_param.WSBikeInfoModle;
import com.veltevel.utils.eventBus.EventBusUtil;
import com.veltevel.utils.eventBus.event.MessageEvent;
import com.veltevel.utils.eventBus.event.RouteBikeEvent;
import com.veltevel.view.BatteryView;
import com.veltevel.view.NoPaddingTextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UsingBikeFragment extends Fragment implements GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, WebSocketHelp.WebSocketCallback {
    private View mInflate;
    private TextView tv_bike_id;
    private BatteryView mBattView;
    private NoPaddingTextView tv_distance;
    private ImageView iv_lock;
    private TextView tv_locate;
    /**
     * The image host comes from the system property veltevel.cdn when it is set, or from the
     * default otherwise.
     */
    private String url = System.getProperty("veltevel.cdn", "https://cdn.example") + "/picture/ad_default.png";
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the decoded bitmap is applied on that thread rather than on the download thread.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bmp = (Bitmap) msg.obj;
                    // If the download failed, bmp is null and setImageBitmap(null) leaves the ad
                    // view empty.
                    iv_ad.setImageBitmap(bmp);
                    break;
            }
        }

    };
    private NoPaddingTextView tv_cost;
    private ImageView iv_ad;
    private RelativeLayout rl_msg_box;
    private TextView tv_title1;
    private TextView tv_title2;
    private TextView tv_unit2;
    private LinearLayout ll_box1;
    private NoPaddingTextView tv_total_distance;
    /**
     * These four values are compared against the static MainActivity.status, which switchMode,
     * onClick and responseMsg all read or write.
     */
    public static final int STATUS_LOOKING_BIKE = 0;
    public static final int STATUS_ROUTE_BIKE = 1;
    public static final int STATUS_USING_BIKE = 2;
    public static final int STATUS_TEMP_LOCK = 3;
    private TextView tv_lock_tip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView confines event delivery to the
        // lifetime of the views the handlers touch.
        EventBusUtil.register(this);
        mInflate = inflater.inflate(R.layout.fragment_using_bike, container, false);
        initViews();
        getImg();
        return mInflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(this);
    }

    private void getImg() {
        // The download runs off the calling thread, and its result reaches the views only through
        // the handler message with what = 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = getURLimage(url);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bmp;
                System.out.println("000");
                handle.sendMessage(msg);
            }
        }).start();
    }

    private void initViews() {
        iv_ad = mInflate.findViewById(R.id.iv_ad);
        rl_msg_box = mInflate.findViewById(R.id.rl_msg_box);
        mBattView = mInflate.findViewById(R.id.battView);
        tv_bike_id = mInflate.findViewById(R.id.tv_bike_id);
        ll_box1 = mInflate.findViewById(R.id.ll_box1);
        tv_distance = mInflate.findViewById(R.id.tv_distance);
        iv_lock = mInflate.findViewById(R.id.iv_lock);
        tv_title1 = mInflate.findViewById(R.id.tv_title1);
        tv_cost = mInflate.findViewById(R.id.tv_cost);
        tv_unit2 = mInflate.findViewById(R.id.tv_unit2);
        tv_title2 = mInflate.findViewById(R.id.tv_title2);
        tv_total_distance = mInflate.findViewById(R.id.tv_total_distance);
        tv_locate = mInflate.findViewById(R.id.tv_locate);
        tv_lock_tip = mInflate.findViewById(R.id.tv_lock_tip);
        iv_lock.setOnClickListener(this);
    }

    /**
     * Every case re-sets each view it relies on, because the previous mode may have hidden or
     * relabelled it. A status outside 0 to 3 leaves the panel unchanged.
     */
    public void switchMode() {
// 0无订单
// 1有订单,未开锁
// 2启动中
// 3.临时锁
        switch (MainActivity.status) {
            case STATUS_LOOKING_BIKE:
                rl_msg_box.setVisibility(View.GONE);
                break;
            case STATUS_ROUTE_BIKE:
                rl_msg_box.setVisibility(View.VISIBLE);
                iv_lock.setVisibility(View.GONE);
                tv_lock_tip.setVisibility(View.GONE);
                ll_box1.setVisibility(View.VISIBLE);
                tv_bike_id.setText(MainActivity.bike_qr);
                tv_unit2.setText("分钟");
                tv_title1.setText("距离起始位置");
                tv_title2.setText("预估步行时间");
                break;
            case STATUS_USING_BIKE:
                rl_msg_box.setVisibility(View.VISIBLE);
                // INVISIBLE is used instead of GONE, so the distance box keeps its space and the
                // layout does not shift between modes.
                ll_box1.setVisibility(View.INVISIBLE);
                iv_lock.setVisibility(View.VISIBLE);
                tv_lock_tip.setVisibility(View.VISIBLE);
                iv_lock.setImageResource(R.mipmap.ic_temp_lock);
                tv_bike_id.setText(MainActivity.bike_qr);
                tv_title1.setText("临时锁");
                tv_title2.setText("预估费用");
                tv_unit2.setText("元");
                break;
            case STATUS_TEMP_LOCK:
                rl_msg_box.setVisibility(View.VISIBLE);
                ll_box1.setVisibility(View.INVISIBLE);
                iv_lock.setVisibility(View.VISIBLE);
                tv_lock_tip.setVisibility(View.VISIBLE);
                tv_bike_id.setText(MainActivity.bike_qr);
                tv_title1.setText("解除临时锁");
                tv_title2.setText("预估费用");
                tv_unit2.setText("元");
                iv_lock.setImageResource(R.mipmap.ic_temp_unlock);
                break;
        }
    }

    //点击寻找车辆后调用
    public void updateView(RouteBikeEvent routeBikeEvent) {
        // switchMode runs first so that the bike id and figures set below overwrite the mode
        // defaults; for example, the event's bike id replaces MainActivity.bike_qr.
        switchMode();
        tv_bike_id.setText(routeBikeEvent.getBike_id());
        mBattView.setElectric(routeBikeEvent.getBatt());
        tv_distance.setText(routeBikeEvent.getDistance());
        tv_cost.setText(routeBikeEvent.getTime());
        tv_total_distance.setText(routeBikeEvent.getBatteryLife());
        latToAddress(routeBikeEvent.getLatLonPoint());
    }


    private void latToAddress(LatLonPoint latLonPoint) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);
        // 逆编码查询的query
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        // The result arrives later in onRegeocodeSearched, so tv_locate keeps its old text until
        // then.
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // 1000 is the AMap search success code; a failed search leaves the address as it was.
        if (i == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            tv_locate.setText(address);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    /**
     * Code 1 only redraws the layout for the current status, code 2 also fills in route figures,
     * and code 3 applies a pushed ride update. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        //更新车辆Item
        switch (event.getCode()) {
            case 1:
                //临时锁
                switchMode();
                break;
            case 2:
                //进行了寻找
                switchMode();
                RouteBikeEvent routeBikeEvent = (RouteBikeEvent) event.getData();
                updateView(routeBikeEvent);
                break;
            case 3:
                //接听到推送
                WSBikeInfoModle modle = (WSBikeInfoModle) event.getData();
                tv_bike_id.setText(modle.getBike_qr());
                // The pushed price is divided by 100 before it is shown next to the 元 unit label.
                tv_cost.setText(String.valueOf(modle.getUse_price() / 100));
                mBattView.setElectric(modle.getBatt());
                tv_locate.setText(modle.getRps().get(0).getDescription());
                // The range shown is 40 percent of the battery value; for example, batt 75 gives
                // 75 * 40 / 100 = 30.
                tv_total_distance.setText(String.valueOf(modle.getBatt() * 40 / 100));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lock:
                MainActivity activity = (MainActivity) getActivity();
                // The action depends on the shared status: in temp-lock mode a tap unlocks, while
                // riding a tap locks, and in any other status the tap does nothing. The loading
                // dialog is opened only if none is already showing.
                if (MainActivity.status == STATUS_TEMP_LOCK) {
                    //解锁
                    WebSocketMethods.getInstance().tempUnlock(MainActivity.bike_qr, this);
                    if (!activity.isLoading()) {
                        activity.showLoadingDialog("临时解锁中", "成功", "失败");
                    }
                } else if (MainActivity.status == STATUS_USING_BIKE) {
                    //上锁
                    WebSocketMethods.getInstance().tempLock(MainActivity.bike_qr, this);
                    if (!activity.isLoading()) {
                        activity.showLoadingDialog("临时锁车中", "成功", "失败");
                    }
                }
                break;
        }
    }

    //长链接成功，结束所有dialog
    @Override
    public void responseMsg(ResultModle resultModle) {
        MainActivity activity = (MainActivity) getActivity();
        if (resultModle.getUrl().equals(UseBikeParam.TYPE_TEMP_LOCK)) {
            //锁车
            MainActivity.status = STATUS_TEMP_LOCK;
        } else if (resultModle.getUrl().equals(UseBikeParam.TYPE_TEMP_UNLOCK)) {
            //解锁
            MainActivity.status = STATUS_USING_BIKE;
        }
        // Event code 1 also reaches this fragment's onMessageEvent on the main thread, which calls
        // switchMode again.
        EventBusUtil.sendEvent(new MessageEvent<Integer>(1));
        // View updates and closing the dialog are posted to the UI thread, because this callback
        // may be invoked from the socket's thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switchMode();
                if (activity.isLoading()) {
                    activity.dismissLoadingDialog(true);
                }
            }
        });
    }

    //超时，以失败结束加载框
    @Override
    public void timeout(boolean timeout) {
        MainActivity activity = (MainActivity) getActivity();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isLoading()) {
                    activity.dismissLoadingDialog(false);
                }
            }
        });
    }

    /**
     * The method returns null when the URL is malformed, the connection fails or times out after
     * 6000 ms, or the response cannot be decoded as an image. Exceptions are printed and not
     * rethrown.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);//设置超时时间为6000毫秒
            conn.setDoInput(true);
            // setUseCaches(false) makes each call fetch the image again instead of reusing a
            // cached response.
            conn.setUseCaches(false);//不缓存本地图片
            conn.connect();
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
