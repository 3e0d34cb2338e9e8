// Stand-in for the AMap SDK's marker: a point on the map, or pinned to pixels of the map view so
// that it reports the point under them wherever the camera goes.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private LatLng position;
    private Point pixels;
    private Object object;
    private boolean visible = true;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return pixels != null ? map.fromScreenLocation(pixels) : position;
    }

    /** Anchors the marker to this point of the map. */
    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void destroy() {
        map.removeMarker(this);
    }
}
