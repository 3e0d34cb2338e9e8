/*
 * Ties a websocket connection to this service's lifetime. onCreate joins the event bus and starts
 * the shared WebSocketHelp connection, bus events restart or stop it on the main thread, and
 * onDestroy leaves the bus. Since onStartCommand does not call super, onHandleIntent is never
 * reached.
 */
package com.veltevel.service;

import android.app.IntentService;
import android.content.Intent;

import com.veltevel.http.socket.WebSocketHelp;
import com.veltevel.utils.eventBus.EventBusUtil;
import com.veltevel.utils.eventBus.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WSIntentService extends IntentService {

    public WSIntentService() {
        super("WSIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Starts are not handed to the worker, which would stop the service once it had handled them.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusUtil.register(this);
        WebSocketHelp.getInstance().start(WSIntentService.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        // Code 7 starts the connection again with this service and code 8 stops it; any other code
        // is ignored.
        switch (event.getCode()){
            case 7:
                WebSocketHelp.getInstance().start(WSIntentService.this);
                break;
            case 8:
                WebSocketHelp.getInstance().stopConnect();
                break;
        }
    }
}
