/*
 * Read-only bike snapshot: ids, type, QR, status codes, position, battery, distance and usage
 * figures.
 */
package com.veltevel.model;

public class BikeInfoModel {

    /**
     * No constructor or setter assigns any field, so every getter returns the Java default (0, 0.0
     * or null) unless the fields are filled reflectively.
     */
    private int bike_id;
    private int bike_type;
    private String bike_qr;
    private int use_status;
    private int device_id;
    private double lng;
    private double lat;
    private int batt;
    private int distance;
    private int use_time;
    private int use_price;
    private int bike_status;

    public int getBike_id() {
        return bike_id;
    }

    public int getBike_type() {
        return bike_type;
    }

    public String getBike_qr() {
        return bike_qr;
    }

    public int getUse_status() {
        return use_status;
    }

    public int getDevice_id() {
        return device_id;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public int getBatt() {
        return batt;
    }

    public int getDistance() {
        return distance;
    }

    public int getUse_time() {
        return use_time;
    }

    public int getUse_price() {
        return use_price;
    }

    public int getBike_status() {
        return bike_status;
    }
}
