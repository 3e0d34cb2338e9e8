/*
 * Mutable holder for one bike's state in socket messages: position, battery, usage time and price,
 * an order id, and a list of RpsBean entries. Every field has a plain getter and setter, so the
 * object can be filled one field at a time, and toString prints all of them in one line.
 */
package com.veltevel.http.socket.websocket_param;

import java.util.List;

public class WSBikeInfoModle {
    private int bike_type;//车辆子机型
    private String bike_qr;//车辆二维码
    /**
     * lng and lat are primitive doubles that default to 0.0, so a position that was never set
     * reads as 0,0 rather than as missing.
     */
    private double lng;//车辆当前位置经度
    private double lat;//车辆当前位置纬度
    /**
     * The int fields default to 0, so an unset battery, use time or price looks the same as a real
     * zero.
     */
    private int batt;//车辆当前电量
    private int use_time;//车辆使用时长
    private int use_price;//车辆使用费用
    private String order_id;
    /**
     * Null until setRps is called.
     */
    private List<RpsBean> rps;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getBike_type() {
        return bike_type;
    }

    public void setBike_type(int bike_type) {
        this.bike_type = bike_type;
    }

    public String getBike_qr() {
        return bike_qr;
    }

    public void setBike_qr(String bike_qr) {
        this.bike_qr = bike_qr;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getBatt() {
        return batt;
    }

    public void setBatt(int batt) {
        this.batt = batt;
    }

    public int getUse_time() {
        return use_time;
    }

    public void setUse_time(int use_time) {
        this.use_time = use_time;
    }

    public int getUse_price() {
        return use_price;
    }

    public void setUse_price(int use_price) {
        this.use_price = use_price;
    }

    public List<RpsBean> getRps() {
        return rps;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getRps.
     */
    public void setRps(List<RpsBean> rps) {
        this.rps = rps;
    }

    /**
     * rps is printed by the list's own toString; RpsBean has no toString of its own, so each entry
     * appears in the default Object form rather than as its fields.
     */
    @Override
    public String toString() {
        return "WSBikeInfoModle{" +
                "bike_type=" + bike_type +
                ", bike_qr='" + bike_qr + '\'' +
                ", lng=" + lng +
                ", lat=" + lat +
                ", batt=" + batt +
                ", use_time=" + use_time +
                ", use_price=" + use_price +
                ", order_id='" + order_id + '\'' +
                ", rps=" + rps +
                '}';
    }

    /**
     * Static nested, so an entry can be created without an enclosing WSBikeInfoModle. All four
     * fields are strings, coordinates included, so any numeric use needs parsing by the caller.
     */
    public static class RpsBean {
        private String description;
        /**
         * Held as one string; nothing in this class splits or checks it.
         */
        private String mars_gps_list;
        private String fence_mars_lat;
        private String fence_mars_lng;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMars_gps_list() {
            return mars_gps_list;
        }

        public void setMars_gps_list(String mars_gps_list) {
            this.mars_gps_list = mars_gps_list;
        }

        public String getFence_mars_lat() {
            return fence_mars_lat;
        }

        public void setFence_mars_lat(String fence_mars_lat) {
            this.fence_mars_lat = fence_mars_lat;
        }

        public String getFence_mars_lng() {
            return fence_mars_lng;
        }

        public void setFence_mars_lng(String fence_mars_lng) {
            this.fence_mars_lng = fence_mars_lng;
        }
    }
}
