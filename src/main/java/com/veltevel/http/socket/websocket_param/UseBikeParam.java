/*
 * Builds a bike socket request from one of the four path constants, a sequence number, and a
 * nested body holding a bike QR and an order id.
 */
package com.veltevel.http.socket.websocket_param;

public class UseBikeParam {
    public final static String TYPE_USE_BIKE = "/socket/bike/use";
    public final static String TYPE_RETURN_BIKE = "/socket/bike/return";
    public final static String TYPE_TEMP_LOCK = "/socket/bike/templock";
    public final static String TYPE_TEMP_UNLOCK = "/socket/bike/tempunlock";

    private int type = 0; //类型
    private String url; //请求路径
    private long seq; //请求序列号
    private BikeCode data = new BikeCode(); //qr

    /**
     * The body starts empty, with both of its fields null, until setBikeQr or setOrderId fills it.
     */
    public UseBikeParam(long seq, String url) {
        this.seq = seq;
        this.url = url;
    }

    public UseBikeParam(String bike_qr, String url, long seq) {
        this.seq = seq;
        this.url = url;
        setBikeQr(bike_qr);
    }

    /**
     * Replaces the whole body, so any order id set earlier is lost; call setOrderId after this,
     * not before.
     */
    public void setBikeQr(String bike_qr) {
        data = new BikeCode(bike_qr);
    }
    /**
     * Writes into the current body, so it keeps a QR set earlier by the constructor or by
     * setBikeQr.
     */
    public void setOrderId(String order_id){
        data.order_id = order_id;
    }


    private class BikeCode{
        private String order_id;
        private String bike_qr;

        public BikeCode() {
        }

        public BikeCode(String bike_qr) {
            this.bike_qr = bike_qr;
        }
    }
}
