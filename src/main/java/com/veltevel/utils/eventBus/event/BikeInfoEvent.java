/*
 * Plain data holder for one bike: type, QR string, double lng and lat, int battery, use time and
 * use price, and a list of RpsBean entries. Each RpsBean holds a description, a GPS list string
 * and fence lat/lng strings. The class has only getters and setters, with no checks or derived
 * values.
 */
package com.veltevel.utils.eventBus.event;

import java.util.List;

public class BikeInfoEvent {

    /**
     * Unset ints read as 0 and unset strings and rps read as null, so a zero here cannot be told
     * from a missing value.
     */
    private int bike_type;
    private String bike_qr;
    private double lng;
    private double lat;
    private int batt;
    private int use_time;
    private int use_price;
    private List<RpsBean> rps;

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

    /**
     * Hands back the stored list itself, so changes made through it change this event.
     */
    public List<RpsBean> getRps() {
        return rps;
    }

    public void setRps(List<RpsBean> rps) {
        this.rps = rps;
    }

    public static class RpsBean {

        private String description;
        /**
         * Held as one unparsed String; splitting it into points is left to whoever reads it.
         */
        private String mars_gps_list;
        /**
         * Fence coordinates are strings, unlike the bike's double lng and lat, so they must be
         * parsed before any numeric use.
         */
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
