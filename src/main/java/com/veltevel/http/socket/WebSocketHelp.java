/*
 * Runs a single WebSocket connection through WsManager and matches each reply to the request that
 * caused it. start builds the client and manager once and connects if not already connected;
 * onOpen then starts a 10-second ping timer. Incoming text goes to parseData: bike-status pushes
 * store the order id and are posted on the EventBus with code 3, and other messages are matched by
 * seq to callbacks that sendMessage registered. Each request also gets a one-shot 10-second
 * timeout, and the instance monitor makes sure that only one of the reply or the timeout reaches
 * the callback. Connection failures are posted with code 4.
 */
package com.veltevel.http.socket;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltevel.MainApplication;
import com.veltevel.data.UserInfoStorage;
import com.veltevel.http.socket.websocket_param.PingParam;
import com.veltevel.http.socket.websocket_param.ResultModle;
import com.veltevel.http.socket.websocket_param.UseBikeParam;
import com.veltevel.http.socket.websocket_param.WSBikeInfoModle;
import com.veltevel.http.socket.wsmanager.WsManager;
import com.veltevel.http.socket.wsmanager.listener.WsStatusListener;
import com.veltevel.model.OrderIdModel;
import com.veltevel.model.ReturnResultModel;
import com.veltevel.utils.eventBus.EventBusUtil;
import com.veltevel.utils.eventBus.event.ErrorEvent;
import com.veltevel.utils.eventBus.event.MessageEvent;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.ByteString;

public class WebSocketHelp {
    private static final WebSocketHelp ourInstance = new WebSocketHelp();

    private WebSocketHelp() {
    }

    public static WebSocketHelp getInstance() {
        return ourInstance;
    }

    OkHttpClient okHttpClient;
    /**
     * The host comes from the system property veltevel.socket, otherwise from a debug or release
     * default chosen when the singleton is created. The token is appended in start, so the
     * connection URL keeps whatever token existed on the first start call.
     */
    String baseUrl = System.getProperty("veltevel.socket", MainApplication.isDebug() ? "wss://wsstest.cycleco.example" : "wss://wss.cycleco.example") + "/socket/conn?token=";
    Timer timer;
    /**
     * Maps seq to its pending callback. SparseArray is not thread-safe, so every access here
     * happens while holding this instance's monitor.
     */
    private SparseArray<WebSocketCallback> callBackList = new SparseArray<>();

    private WsManager wsManager;


    public void start(Context context) {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient().newBuilder()
                    .retryOnConnectionFailure(true)
                    .build();
        }
        if (wsManager == null) {
            Log.d("WebSocketHelp", baseUrl);
            String url = baseUrl + UserInfoStorage.instance().getToken();
            wsManager = new WsManager.Builder(context).wsUrl(url).needReconnect(true).client(okHttpClient).build();
            wsManager.setWsStatusListener(wsStatusListener);
        }

        // A repeated start reuses the existing manager and only reconnects when it reports not
        // connected.
        if (!wsManager.isWsConnected()) {
            wsManager.startConnect();
        }
    }

    WsStatusListener wsStatusListener = new WsStatusListener() {
        @Override
        public void onOpen(Response response) {
            Log.d("WebSocketHelp", "onOpen________");
            if (wsManager.isWsConnected()) {
                // startTask creates its timer only once, so reconnects do not stack extra ping
                // timers.
                startTask();
            }

        }

        @Override
        public void onMessage(String text) {
            Log.d("WebSocketHelp", "onMessage________String");
            parseData(text);
        }

        @Override
        public void onMessage(ByteString bytes) {
            Log.d("WebSocketHelp", "onMessage________ByteString");
        }

        @Override
        public void onReconnect() {
            Log.d("WebSocketHelp", "onReconnect________");


        }

        @Override
        public void onClosing(int code, String reason) {
            Log.d("WebSocketHelp", "onClosing________");

        }

        @Override
        public void onClosed(int code, String reason) {
            Log.d("WebSocketHelp", "onClosed________");
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            Log.d("WebSocketHelp", "onFailure________");
            // 4: socket error
            EventBusUtil.sendEvent(new MessageEvent<>(4, new ErrorEvent("连接失败：" + t.getMessage())));
        }
    };

    private synchronized void parseData(String result) {
        Log.d("WebSocketHelp", result);
        // The payload type is picked by searching the raw text for a path. The status push is
        // checked first, and the data then deserializes into the matching model, with String as
        // the fallback.
        if (result.contains("/socket/bike/status/using")) {
            Type type = new TypeToken<ResultModle<WSBikeInfoModle>>(){}.getType();
            ResultModle resultModle = new Gson().fromJson(result, type);
            WSBikeInfoModle wsBikeInfoModle = (WSBikeInfoModle) resultModle.getData();
            MessageEvent<WSBikeInfoModle> messageEvent = new MessageEvent<>(3, wsBikeInfoModle);
            // The order id is stored before the event is posted, so listeners and a later
            // returnBike can already read it.
            UserInfoStorage.instance().setOrderId(wsBikeInfoModle.getOrder_id());
            EventBusUtil.sendEvent(messageEvent);
        } else if (result.contains(UseBikeParam.TYPE_USE_BIKE)){
            Type type = new TypeToken<ResultModle<OrderIdModel>>(){}.getType();
            ResultModle resultModle = new Gson().fromJson(result, type);
            int seq = resultModle.getSeq();
            WebSocketCallback webSocketCallback = callBackList.get(seq);
            if (webSocketCallback != null) {
                webSocketCallback.responseMsg(resultModle);
                // Removing the callback makes the pending timeout find nothing, so the caller is
                // not also told it timed out.
                callBackList.remove(seq);
            }
        }else if(result.contains(UseBikeParam.TYPE_RETURN_BIKE)){
            Type type = new TypeToken<ResultModle<ReturnResultModel>>(){}.getType();
            ResultModle resultModle = new Gson().fromJson(result, type);
            int seq = resultModle.getSeq();
            WebSocketCallback webSocketCallback = callBackList.get(seq);
            if (webSocketCallback != null) {
                webSocketCallback.responseMsg(resultModle);
                callBackList.remove(seq);
            }
        }else{
            Type type = new TypeToken<ResultModle<String>>(){}.getType();
            ResultModle resultModle = new Gson().fromJson(result, type);
            int seq = resultModle.getSeq();
            WebSocketCallback webSocketCallback = callBackList.get(seq);
            if (webSocketCallback != null) {
                webSocketCallback.responseMsg(resultModle);
                callBackList.remove(seq);
            }
        }
    }

    private void startTask() {
        // ping 保持心跳
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (wsManager != null && wsManager.isWsConnected()) {
                        PingParam pingParam = new PingParam(System.currentTimeMillis());
                        String param = new Gson().toJson(pingParam);
                        wsManager.sendMessage(param);
                    }
                }
            };
            // The first ping goes out at once and then every 10000 ms; a tick sends nothing while
            // the manager reports the socket disconnected.
            timer.schedule(timerTask, 0, 10000);
        }
    }

    synchronized void sendMessage(String body, int seq, WebSocketCallback webSocketCallback) {
        // The callback is registered before sending so a fast reply can find it. A duplicate seq
        // replaces the earlier callback, and that earlier callback then gets neither a reply nor a
        // timeout.
        callBackList.put(seq, webSocketCallback);
        wsManager.sendMessage(body);
        localTimeout(seq);
    }

    public void stopConnect() {
        // start must have run first, since wsManager is null until then.
        if (wsManager.isWsConnected()) {
            wsManager.stopConnect();
        }
    }

    private void localTimeout(final int seq) {
        final Timer t = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // This holds the same monitor as parseData and sendMessage, so a reply and its
                // timeout cannot both deliver for one seq.
                synchronized (WebSocketHelp.this) {
                    WebSocketCallback webSocketCallback = callBackList.get(seq);
                    if (webSocketCallback != null) {
                        webSocketCallback.timeout(true);
                        callBackList.remove(seq);
                    }
                }
                t.cancel();
            }
        };
        // Each request gets its own non-daemon Timer that fires once after 10000 ms and then ends
        // its thread. timeout(true) runs on that thread.
        t.schedule(timerTask, 10000);
    }

    /**
     * For each request, the caller gets either responseMsg with the parsed reply or timeout(true)
     * after 10 seconds, never both.
     */
    public interface WebSocketCallback {
        void responseMsg(ResultModle resultModle);

        void timeout(boolean isTimeout);
    }
}
