/*
 * Mutable bike record with a getter and setter for every field: ids, type, QR, device and bike
 * status codes, position, battery, spd, usage time and price, distance, and the user_id and
 * real_name of an associated person. Nothing here checks or links values, so each field can be set
 * on its own in any order.
 */
package com.veltevel.model;

public class NearBikeModel {

    /**
     * Every int field defaults to 0, so a value that was never set cannot be told apart from a
     * real zero.
     */
    private int bike_id;
    private int bike_type;
    private String bike_qr;
    private int device_id;
    /**
     * lng and lat default to 0.0, so an unset position reads as 0,0.
     */
    private double lng;
    private double lat;
    private int batt;
    private int device_status;
    private int spd;
    private int use_time;
    private int use_price;
    private int bike_status;
    private int user_id;
    /**
     * Null until setReal_name is called; bike_qr behaves the same way.
     */
    private String real_name;
    /**
     * distance is a whole int, so any fractional part is lost before it reaches this object.
     */
    private int distance;

    public int getBike_id() {
        return bike_id;
    }

    public void setBike_id(int bike_id) {
        this.bike_id = bike_id;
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

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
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

    public int getDevice_status() {
        return device_status;
    }

    public void setDevice_status(int device_status) {
        this.device_status = device_status;
    }

    public int getSpd() {
        return spd;
    }

    public void setSpd(int spd) {
        this.spd = spd;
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

    public int getBike_status() {
        return bike_status;
    }

    public void setBike_status(int bike_status) {
        this.bike_status = bike_status;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * With no toString override, printing this object shows only the class name and hash, not the
     * field values.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }
}
