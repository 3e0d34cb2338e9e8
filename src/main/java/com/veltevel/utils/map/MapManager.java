/*
 * Drives an AMap view for finding bikes: the constructor sets up the location dot and registers
 * this object as the location, camera, click, marker and walk-route listener. Location fixes and
 * camera moves fetch nearby bikes over HTTP while MainActivity.status is looking or routing, and
 * the reply is redrawn on the main thread as markers keyed by bike id. Tapping a bike marker plans
 * a walking route from the cursor marker; the result is drawn as an overlay and posted on the bus
 * with code 2. setCursorMarker must run before any marker is tapped.
 */
package com.veltevel.utils.map;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltevel.R;
import com.veltevel.activity.MainActivity;
import com.veltevel.http.HttpMethods;
import com.veltevel.http.Result;
import com.veltevel.model.NearBikeModel;
import com.veltevel.utils.eventBus.EventBusUtil;
import com.veltevel.utils.eventBus.event.MessageEvent;
import com.veltevel.utils.eventBus.event.RouteBikeEvent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import overlay.WalkRouteOverlay;

public class MapManager implements AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener {

    private AMap mAMap;
    private Context mContext;
    private Marker mCursorMarker;
    private Marker myBikeMarker;
    private LatLng lastCursorLoc;
    /**
     * Cleared after the first camera move to a nonzero fix, so only one automatic recentring
     * happens.
     */
    private boolean isFirst = true;
    /**
     * Last screen pixels given to setCursorMarker, kept so that changeCursorStatus(false) can pin
     * the cursor there again.
     */
    private int mX, mY;

    //标记地图车辆的集合
    private SparseArray<Marker> mMarkerList;

    public MapManager(AMap mAMap, Context context) {
        this.mAMap = mAMap;
        this.mContext = context;
        // Keyed by the bike's int id, so one bike never has two markers in this map.
        mMarkerList = new SparseArray<Marker>();
        UiSettings mAUiSettings = mAMap.getUiSettings();
        mAUiSettings.setZoomControlsEnabled(false);
        mAMap.setOnMyLocationChangeListener(this);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Fixes arrive every 2000 ms, and each one calls onMyLocationChange.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(5);

        myLocationStyle.showMyLocation(true);
        // Alpha 0 in both colours hides the accuracy circle, leaving only the location dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);
        routeSearch = new RouteSearch(mContext);
        routeSearch.setRouteSearchListener(this);
        mAMap.setOnCameraChangeListener(this);
        mAMap.setOnMapClickListener(this);
        mAMap.setOnMarkerClickListener(this);
    }

    /**
     * 生成 標記
     *
     * @param nearBikeModels
     */
    public void creatMarkerList(List<NearBikeModel> nearBikeModels) {
        // Everything is cleared first, so the update branch in creatMarker runs only when one list
        // repeats a bike id. A null list just leaves the map empty.
        removeMarders();

        if (nearBikeModels != null) {
            for (int i = 0; i < nearBikeModels.size(); i++) {
                NearBikeModel model = nearBikeModels.get(i);
                creatMarker(model.getLat(), model.getLng(), model);
            }
        }
    }

    private void creatMarker(double lat, double lng, NearBikeModel bikeModel) {
        // For a repeated id the existing marker is moved and its object replaced, so the last
        // entry wins.
        Marker bike_marker = mMarkerList.get(bikeModel.getBike_id());
        if (bike_marker == null) {
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1f)
                    .position(new LatLng(lat, lng)).draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_unchoosed_car)));
            // The model stored on the marker is what onMarkerClick reads back to tell bike markers
            // from the others.
            marker.setObject(bikeModel);
            mMarkerList.put(bikeModel.getBike_id(), marker);
        } else {
            bike_marker.setPosition(new LatLng(lat, lng));
            bike_marker.setObject(bikeModel);
        }

    }

    /**
     * 清除標記
     */
    public void removeMarders() {
        if (mMarkerList != null) {
            // 倒序遍历，删除元素时不会跳过
            for (int i = mMarkerList.size() - 1; i >= 0; i--) {
                int key = mMarkerList.keyAt(i);
                Marker marker = mMarkerList.get(key);
                if (marker != null) {
                    // destroy takes the marker off the map; removing the key as well keeps the
                    // array from pointing at destroyed markers.
                    marker.destroy();
                    mMarkerList.remove(key);

                }
            }
        }
    }

    public void setCursorVisibility(boolean b) {
        if (mCursorMarker != null) {
            mCursorMarker.setVisible(b);
        }
    }

    /**
     * This chosen-bike marker is kept outside mMarkerList, so removeMarders never clears it; later
     * calls only move it.
     */
    public void creatOrUpdateBikeMarker(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        if (myBikeMarker == null) {
            myBikeMarker = mAMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1f)
                    .draggable(false)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_choosed_car)));
        } else {
            myBikeMarker.setPosition(latLng);
        }
    }

    public void setCursorMarker(int x, int y) {
        mX = x;
        mY = y;
        if (mCursorMarker == null) {
            mCursorMarker = mAMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1f)
                    .draggable(false).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_cursor)));
        }
        // Runs on every call, so a later call with new pixels moves the existing cursor rather
        // than adding another one.
        mCursorMarker.setPositionByPixels(mX, mY);
    }

    public void moveCamera(double latitude, double longitude) {
        // Zoom is three below the map's maximum, so a maximum of 20 gives 17. Map type and bearing
        // are kept, and the animation lasts 1000 ms with no callback.
        mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), mAMap.getMaxZoomLevel() - 3, mAMap.getMapType(), mAMap.getCameraPosition().bearing)), 1000, null);
    }

    /**
     * lastCursorLoc is null until the first location fix, so calling this earlier does nothing.
     */
    public void moveToLocate() {
        if (lastCursorLoc != null) {
            moveCamera(lastCursorLoc.latitude, lastCursorLoc.longitude);
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        double lng = location.getLongitude();
        double lat = location.getLatitude();
        // lastCursorLoc is set only here and only while null, so it keeps the first fix. That
        // first call then compares equal and does nothing, and each later fix that differs from it
        // may move the camera and fetch bikes.
        if (lastCursorLoc == null) {
            this.lastCursorLoc = new LatLng(lat, lng);
        }

        if (lastCursorLoc.latitude != lat || lastCursorLoc.longitude != lng) {
            // A fix with either coordinate at 0 is skipped for both the first camera move and the
            // fetch.
            if (isFirst && lng != 0 && lat != 0) {
                isFirst = false;
                moveCamera(lat, lng);
            }

            if (lng != 0 && lat != 0) {
                getNearBikes();
            }
        }
    }

    private void getNearBikes() {
        // Fetches only while looking for or routing to a bike.
        if (MainActivity.status == MainActivity.STATUS_LOOKING_BIKE || MainActivity.status == MainActivity.STATUS_ROUTE_BIKE) {
            // Searches around the current camera target, where the screen-pinned cursor points.
            HttpMethods.getHttpMethods(mContext).getNearBike(mAMap.getCameraPosition().target, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("MainActivity", call.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Result result = new Result(response);
                    // Markers are redrawn only when result.deal returns true; otherwise, as in
                    // onFailure, the current markers stay.
                    if (result.deal(mContext)) {

                        String data = result.getData();
                        Type type = new TypeToken<List<NearBikeModel>>() {
                        }.getType();
                        // The TypeToken keeps the List<NearBikeModel> element type for Gson. A
                        // null data string yields null, and creatMarkerList then only clears the
                        // markers.
                        final List<NearBikeModel> nearBikeModels = new Gson().fromJson(data, type);
                        // The reply comes on the HTTP thread; markers change on the main thread only.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                creatMarkerList(nearBikeModels);
                            }
                        });

                    }
                }
            });
        }
    }


    private WalkRouteOverlay walkRouteOverlay;

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        // Only code 1000 is handled; any other code leaves the overlay, the cursor and the status
        // as they were.
        if (i == 1000) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null
                    && walkRouteResult.getPaths().size() > 0) {
                // Only the first path is drawn and measured.
                WalkPath walkPath = walkRouteResult.getPaths().get(0);
                // The old overlay is removed first, so the map shows at most one walking route.
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                }
                walkRouteOverlay = new WalkRouteOverlay(
                        mContext, mAMap, walkPath,
                        walkRouteResult.getStartPos(),
                        walkRouteResult.getTargetPos());
                walkRouteOverlay.addToMap();
                // Re-setting the cursor to its own map position replaces the screen-pixel
                // placement, so it stays at the route start while the map moves; onMapClick
                // restores the pixel placement.
                changeCursorStatus(true);
                // Distance is truncated to whole metres, and the duration in seconds is rounded up
                // to minutes: 1234.7 m and 125 s give "1234" and "3".
                String distance = String.valueOf((int) walkPath.getDistance());
                String time = String.valueOf((int) Math.ceil(walkPath.getDuration() / 60.0));

                // Uses choosedBike as set by the latest marker tap. batteryLife is its distance
                // divided by 1000, so 2500 gives "2.5".
                RouteBikeEvent routeBikeEvent = new RouteBikeEvent(choosedBike.getBike_qr(), choosedBike.getBatt(), time, distance, String.valueOf(choosedBike.getDistance() / 1000.0), new LatLonPoint(choosedBike.getLat(), choosedBike.getLng()));
                MessageEvent<RouteBikeEvent> event = new MessageEvent<>(2, routeBikeEvent);
                // Set before posting, so subscribers already see the route status.
                MainActivity.status = MainActivity.STATUS_ROUTE_BIKE;

                EventBusUtil.sendEvent(event);
            }
        }
    }

    /**
     * Dereferences mCursorMarker, so setCursorMarker must have run before a route result arrives
     * or a map click finds an overlay.
     */
    private void changeCursorStatus(boolean b) {
        if (b) {
            LatLng position = mCursorMarker.getPosition();
            mCursorMarker.setPosition(position);
        } else {
            mCursorMarker.setPositionByPixels(mX, mY);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LatLng target = cameraPosition.target;
        // Distance is measured from the first location fix, not from where bikes were last
        // fetched. Once the target is 200 m or more from that fix, every further camera change in
        // a looking or routing status fetches again.
        float distance = AMapUtils.calculateLineDistance(lastCursorLoc, target);
        if (distance >= 200f
                && (MainActivity.status == MainActivity.STATUS_ROUTE_BIKE
                || MainActivity.status == MainActivity.STATUS_LOOKING_BIKE)) {
            getNearBikes();
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The overlay reference is not cleared, so each later map click removes it again and
        // re-pins the cursor to mX, mY.
        if (walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
            changeCursorStatus(false);
        }
    }

    private NearBikeModel choosedBike;
    RouteSearch routeSearch;

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers carrying a NearBikeModel plan a route; the cursor and chosen-bike markers
        // carry none and are skipped.
        if (marker.getObject() instanceof NearBikeModel) {
            choosedBike = (NearBikeModel) marker.getObject();
            //一个marker 就对应着一辆车

            //步行路线规划
            LatLng to = marker.getPosition();
            // The route starts at the cursor marker, so a tap before setCursorMarker has created
            // it throws a NullPointerException here.
            LatLng from = mCursorMarker.getPosition();
            LatLonPoint fromAndTo_form = new LatLonPoint(from.latitude, from.longitude);
            LatLonPoint fromAndTo_to = new LatLonPoint(to.latitude, to.longitude);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    fromAndTo_form, fromAndTo_to);
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            // The query runs asynchronously, and its result comes back through
            // onWalkRouteSearched.
            routeSearch.calculateWalkRouteAsyn(query);
        }

        // Returning true for every marker tells AMap the click is handled.
        return true;
    }
}
