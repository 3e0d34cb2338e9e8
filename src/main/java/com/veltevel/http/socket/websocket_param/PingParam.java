/*
 * Carries a ping request with a fixed url and type plus a caller-chosen req.
 */
package com.veltevel.http.socket.websocket_param;

public class PingParam {
    private String url = "/socket/heart/ping";
    private int type = 3;
    private long req;

    public PingParam(long req) {
        this.req = req;
    }
}
