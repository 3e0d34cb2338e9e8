/*
 * Builds JSON request bodies for a bike-sharing REST API and posts each one through
 * HttpUtils.doPost, passing the caller's okhttp Callback straight through so the caller handles
 * the response. Instances come from a lazily created static singleton. Each token-bearing request
 * reads the token fresh from UserInfoStorage through getToken. If building the JSON throws, the
 * exception is only printed, doPost is not reached and the callback is never handed to the HTTP
 * layer.
 */
package com.veltevel.http;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.veltevel.MainApplication;
import com.veltevel.data.UserInfoStorage;

import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMethods {
    protected static HttpMethods mHttpMethods;
    protected Context mContext;
    protected MainApplication mApplication;

    // 服务器授权码
    protected String mToken;


    class api_url {
        /**
         * The host is read from the system property veltevel.api when the class initializes, with
         * a fixed test host as the fallback, so setting the property afterwards does not change
         * these URLs.
         */
        private static final String BASE_URL = System.getProperty("veltevel.api", "https://apitest.cycleco.example");

        public static final String NEARBIKE = BASE_URL + "/map/nearbike"; //lng/lat/limit
        public static final String BIKE_INFO = BASE_URL + "/bike/info";

        public static final String FORCE_RETURN = BASE_URL + "/bike/forcereturn";
        public static final String DEVICE_LOC = BASE_URL + "/map/deviceloca";
        public static final String TRIP = BASE_URL + "/user/trip";
    }

    class socket_url{
        private static final String base_url = "wss://wsstest.cycleco.example";
    }

    /**
     * The cast requires the application context to be a MainApplication, otherwise construction
     * throws ClassCastException; mToken is only a snapshot of the token at construction time.
     */
    protected HttpMethods(Context context) {
        mContext = context;
        mApplication = (MainApplication) mContext.getApplicationContext();

        mToken = UserInfoStorage.instance().getToken();
    }

    /**
     * Lazy creation without synchronization: the first caller's context is kept, and context
     * arguments on later calls are ignored.
     */
    public static HttpMethods getHttpMethods(Context context) {
        if (mHttpMethods == null) {
            mHttpMethods = new HttpMethods(context);
        }
        return mHttpMethods;
    }

    //获取附近车辆
    public void getNearBike(LatLng location, Callback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("lng", location.longitude);
            object.put("lat", location.latitude);
            // The result count is fixed at 20 here and cannot be set by the caller.
            object.put("limit", 20);

            String params = object.toString();
            Log.d("HttpMethods",params);
            HttpUtils.doPost(api_url.NEARBIKE, params, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //获取车辆信息
    public void getBikeInfo(Callback callback) {
        JSONObject object = new JSONObject();
        try {
            // Uses getToken rather than mToken so a token saved after this singleton was built is
            // still sent.
            object.put("token", getToken());
            String params = object.toString();
            HttpUtils.doPost(api_url.BIKE_INFO, params, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void forceReturnBike(Callback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", getToken());
            String params = object.toString();
            HttpUtils.doPost(api_url.FORCE_RETURN, params, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads storage on every call, so requests follow the current login even though mToken stays
     * at its constructor value.
     */
    private String getToken(){
        return UserInfoStorage.instance().getToken();
    }

    public void getDeviceLoc(String order_id, Callback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", getToken());
            object.put("order_id", order_id);
            String params = object.toString();
            HttpUtils.doPost(api_url.DEVICE_LOC, params, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void getTrip(String order_id,int page, Callback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", getToken());
            object.put("order_id", order_id);
            // page comes from the caller while size is fixed at 20, so page 2 asks for the third
            // set of 20 only if the server pages from 0.
            object.put("page", page);
            object.put("size",20);
            String params = object.toString();
            HttpUtils.doPost(api_url.TRIP, params, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
