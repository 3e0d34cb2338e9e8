/*
 * Callbacks WsManager makes from OkHttp's socket threads; onClosed, onFailure and onReconnect come
 * only for the current socket.
 */
package com.veltevel.http.socket.wsmanager.listener;

import okhttp3.Response;

import okio.ByteString;

/**
 * What WsManager tells about its socket.
 */
public interface WsStatusListener {
    void onOpen(Response response);

    void onMessage(String text);

    void onMessage(ByteString bytes);

    void onReconnect();

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable t, Response response);
}
