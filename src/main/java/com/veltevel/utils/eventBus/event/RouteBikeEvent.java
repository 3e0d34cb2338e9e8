/*
 * Carries one bike's walking-route summary for the event bus: id, battery, time, distance and
 * riding range as ready-made strings, plus the bike's position as an AMap LatLonPoint. The
 * constructor sets every field, and setters allow later changes.
 */
package com.veltevel.utils.eventBus.event;

import com.amap.api.services.core.LatLonPoint;

public class RouteBikeEvent {
    private String bike_id;//车辆id
    private int batt;//电池电量
    private String time;//所需时间/分钟
    private String distance;//距离/米
    private String batteryLife;//骑行电量 /公里
    private LatLonPoint mLatLonPoint;

    /**
     * MapManager passes these strings already formatted, so no unit conversion happens here.
     */
    public RouteBikeEvent(String bike_id, int batt, String time, String distance, String batteryLife, LatLonPoint latLonPoint) {
        this.bike_id = bike_id;
        this.batt = batt;
        this.time = time;
        this.distance = distance;
        this.batteryLife = batteryLife;
        mLatLonPoint = latLonPoint;
    }

    public String getBike_id() {
        return bike_id;
    }

    public void setBike_id(String bike_id) {
        this.bike_id = bike_id;
    }

    public int getBatt() {
        return batt;
    }

    public void setBatt(int batt) {
        this.batt = batt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBatteryLife() {
        return batteryLife;
    }

    public void setBatteryLife(String batteryLife) {
        this.batteryLife = batteryLife;
    }

    /**
     * Returns the stored point, not a copy, so edits to it show up in this event.
     */
    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }

    public void setLatLonPoint(LatLonPoint latLonPoint) {
        mLatLonPoint = latLonPoint;
    }
}
