// Stand-in for the AMap map SDK's map object (the real one renders through native libraries that
// do not load on the JVM): it keeps the markers, the camera and the listeners, and a my-location
// layer fed by Android's LocationManager.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    /** How far from a marker's point, in pixels, a tap still hits it. */
    private static final int TOUCH_SLOP = 30;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationListener locationListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** While enabled, each fix of the GPS provider, at the style's interval, reaches the listener. */
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager manager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (enabled && locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (onMyLocationChangeListener != null) {
                        onMyLocationChangeListener.onMyLocationChange(location);
                    }
                }
            };
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, myLocationStyle.getInterval(), 0,
                    locationListener, Looper.getMainLooper());
        } else if (!enabled && locationListener != null) {
            manager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    /** Every marker on the map, the earliest added first. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** Moves the camera at once and tells the camera listener, as the map does when it ends. */
    public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
        cameraPosition = update.cameraPosition;
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
            onCameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    public float getMaxZoomLevel() {
        return 19;
    }

    public int getMapType() {
        return MAP_TYPE_NORMAL;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    private double lngPerPixel() {
        return 360.0 / (256 * Math.pow(2, cameraPosition.zoom));
    }

    private double latPerPixel() {
        return lngPerPixel() * Math.cos(Math.toRadians(cameraPosition.target.latitude));
    }

    /** The point under a pixel of the map view, whose centre shows the camera target. */
    public LatLng fromScreenLocation(Point point) {
        LatLng target = cameraPosition.target;
        return new LatLng(target.latitude - (point.y - mapView.getHeight() / 2.0) * latPerPixel(),
                target.longitude + (point.x - mapView.getWidth() / 2.0) * lngPerPixel());
    }

    public Point toScreenLocation(LatLng latLng) {
        LatLng target = cameraPosition.target;
        return new Point((int) Math.round(mapView.getWidth() / 2.0 + (latLng.longitude - target.longitude) / lngPerPixel()),
                (int) Math.round(mapView.getHeight() / 2.0 - (latLng.latitude - target.latitude) / latPerPixel()));
    }

    /** A tap on the map view: the top visible marker under it, else the map itself. */
    void onTap(int x, int y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = marker.getPosition() == null ? null : toScreenLocation(marker.getPosition());
            if (marker.isVisible() && p != null && Math.hypot(p.x - x, p.y - y) <= TOUCH_SLOP) {
                if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreenLocation(new Point(x, y)));
        }
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
    }
}
