/*
 * Contract for managing one WebSocket: connect, disconnect, read or set an int status, and send
 * text or bytes.
 */
package com.veltevel.http.socket.wsmanager;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Package-private, so only classes in wsmanager can refer to it.
 */
interface IWsManager {
    WebSocket getWebSocket();

    void startConnect();

    void stopConnect();

    boolean isWsConnected();

    int getCurrentStatus();

    void setCurrentStatus(int currentStatus);

    boolean sendMessage(String msg);

    boolean sendMessage(ByteString byteString);

}
