/*
 * Keeps one OkHttp web socket to a fixed URL and reports its events to a WsStatusListener.
 * startConnect opens it only from the disconnected state. When the current socket closes or fails,
 * the status drops to DISCONNECTED; unless reconnects are off or stopConnect was called, a daemon
 * timer reconnects one second later. Callbacks from a socket that has since been replaced are
 * ignored, and sends succeed only while the status is CONNECTED. The listener must be set before
 * startConnect, since every callback calls it directly.
 */
package com.veltevel.http.socket.wsmanager;

import android.content.Context;

import com.veltevel.http.socket.wsmanager.listener.WsStatusListener;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * One web socket on an OkHttp client. After a drop that stopConnect did not ask for, it connects
 * again when needReconnect is set, telling onReconnect first.
 */
public class WsManager implements IWsManager {
    /**
     * Status values held in currentStatus; RECONNECT marks the wait between a drop and the timed
     * connect.
     */
    public static final int DISCONNECTED = -1;
    public static final int CONNECTING = 0;
    public static final int CONNECTED = 1;
    public static final int RECONNECT = 2;
    private static final long RECONNECT_DELAY = 1000;

    private final String wsUrl;
    private final boolean needReconnect;
    private final OkHttpClient client;
    private WebSocket mWebSocket;
    private WsStatusListener wsStatusListener;
    private int currentStatus = DISCONNECTED;
    /**
     * Set by stopConnect and cleared by startConnect; while it is set, tryReconnect does nothing.
     */
    private boolean isManualClose;

    private WsManager(Builder builder) {
        wsUrl = builder.wsUrl;
        needReconnect = builder.needReconnect;
        client = builder.client != null ? builder.client : new OkHttpClient();
    }

    public void setWsStatusListener(WsStatusListener wsStatusListener) {
        this.wsStatusListener = wsStatusListener;
    }

    private final WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            setCurrentStatus(CONNECTED);
            wsStatusListener.onOpen(response);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            wsStatusListener.onMessage(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            wsStatusListener.onMessage(bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the peer's close frame with the same code and reason, so the close finishes
            // and onClosed follows.
            webSocket.close(code, reason);
            wsStatusListener.onClosing(code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // A socket replaced by a later connect can still report here; its close must not reset
            // the status or start another reconnect for the live one.
            if (!isCurrent(webSocket)) {
                return;
            }
            setCurrentStatus(DISCONNECTED);
            wsStatusListener.onClosed(code, reason);
            tryReconnect();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (!isCurrent(webSocket)) {
                return;
            }
            setCurrentStatus(DISCONNECTED);
            wsStatusListener.onFailure(t, response);
            tryReconnect();
        }
    };

    private void tryReconnect() {
        // Example: after stopConnect, the socket's close comes back through onClosed with
        // isManualClose true, so no reconnect is scheduled.
        if (!needReconnect || isManualClose) {
            return;
        }
        setCurrentStatus(RECONNECT);
        wsStatusListener.onReconnect();
        // A daemon timer, so a pending reconnect does not keep the process alive; it is cancelled
        // after its one run so its thread ends.
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // If stopConnect set DISCONNECTED during the one-second wait, this check drops the
                // reconnect.
                if (getCurrentStatus() == RECONNECT) {
                    connect();
                }
                timer.cancel();
            }
        }, RECONNECT_DELAY);
    }

    private synchronized boolean isCurrent(WebSocket webSocket) {
        return webSocket == mWebSocket;
    }

    private synchronized void connect() {
        setCurrentStatus(CONNECTING);
        mWebSocket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), mWebSocketListener);
    }

    @Override
    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    @Override
    public synchronized void startConnect() {
        isManualClose = false;
        // In CONNECTING or CONNECTED this only clears isManualClose; in RECONNECT the pending
        // timer makes the connection.
        if (currentStatus == DISCONNECTED) {
            connect();
        }
    }

    @Override
    public synchronized void stopConnect() {
        isManualClose = true;
        // The status drops before the close, so a pending reconnect timer no longer finds
        // RECONNECT.
        setCurrentStatus(DISCONNECTED);
        if (mWebSocket != null) {
            mWebSocket.close(1000, "normal close");
        }
    }

    @Override
    public boolean isWsConnected() {
        return currentStatus == CONNECTED;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return currentStatus;
    }

    @Override
    public synchronized void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    @Override
    public boolean sendMessage(String msg) {
        // Returns false without touching mWebSocket when not connected, including before the first
        // connect.
        return isWsConnected() && mWebSocket.send(msg);
    }

    @Override
    public boolean sendMessage(ByteString byteString) {
        return isWsConnected() && mWebSocket.send(byteString);
    }

    public static final class Builder {
        private String wsUrl;
        /**
         * Reconnecting is on unless needReconnect(false) is called; a null client makes the
         * manager build its own.
         */
        private boolean needReconnect = true;
        private OkHttpClient client;

        public Builder(Context context) {
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
