/*
 * Sends bike commands (use, return, temporary lock and unlock) as UseBikeParam JSON through
 * WebSocketHelp.sendMessage, and the reply or a timeout reaches the given callback. Each command
 * tags itself with a clock-derived seq. WebSocketHelp.start must have been called first.
 */
package com.veltevel.http.socket;

import com.google.gson.Gson;
import com.veltevel.data.UserInfoStorage;
import com.veltevel.http.socket.websocket_param.UseBikeParam;

public class WebSocketMethods {
    private WebSocketMethods() {
    }

    public static WebSocketMethods getInstance() {
        return ourInstance;
    }

    public static final WebSocketMethods ourInstance = new WebSocketMethods();

    public void useBike(String bike_code, WebSocketHelp.WebSocketCallback webSocketCallback){
        // seq is the current millisecond count mod 10000, so it ranges from 0 to 9999; for
        // example, 1700000123456 gives 3456. Two commands in the same millisecond, or exactly
        // 10000 ms apart, share a seq.
        int seq = (int)(System.currentTimeMillis() % 10000);
        UseBikeParam useBikeParam = new UseBikeParam(bike_code, UseBikeParam.TYPE_USE_BIKE, seq);
        String param = new Gson().toJson(useBikeParam);
        WebSocketHelp.getInstance().sendMessage(param, seq, webSocketCallback);
    }

    public void returnBike(WebSocketHelp.WebSocketCallback webSocketCallback){
        int seq = (int) (System.currentTimeMillis() % 10000);
        UseBikeParam useBikeParam = new UseBikeParam(seq, UseBikeParam.TYPE_RETURN_BIKE);
        // The order id comes from the one WebSocketHelp stored on a bike-status push, and it may
        // be null if no push has arrived yet.
        String orderId = UserInfoStorage.instance().getOrderId();
        useBikeParam.setOrderId(orderId);
        String param = new Gson().toJson(useBikeParam);
        WebSocketHelp.getInstance().sendMessage(param, seq, webSocketCallback);
    }

    public void tempLock(String bike_code, WebSocketHelp.WebSocketCallback webSocketCallback){
        int seq = (int) (System.currentTimeMillis() % 10000);
        UseBikeParam useBikeParam = new UseBikeParam(bike_code, UseBikeParam.TYPE_TEMP_LOCK, seq);
        String param = new Gson().toJson(useBikeParam);
        WebSocketHelp.getInstance().sendMessage(param, seq, webSocketCallback);

    }

    public void tempUnlock(String bike_code, WebSocketHelp.WebSocketCallback webSocketCallback){
        int seq = (int) (System.currentTimeMillis() % 10000);
        UseBikeParam useBikeParam = new UseBikeParam(bike_code, UseBikeParam.TYPE_TEMP_UNLOCK, seq);
        String param = new Gson().toJson(useBikeParam);
        WebSocketHelp.getInstance().sendMessage(param, seq, webSocketCallback);
    }


}
