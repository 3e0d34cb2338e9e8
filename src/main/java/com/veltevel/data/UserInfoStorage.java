/*
 * Keeps the user's token and current order id in a private preferences file behind one static
 * instance. init must run before instance(), which otherwise returns null, and each init call
 * replaces the instance. Getters return null for keys never stored, and setters write in the
 * background through apply().
 */
package com.veltevel.data;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoStorage {
    private Context mContext;
    private SharedPreferences mPreferences;

    private UserInfoStorage() {
    }

    private static UserInfoStorage mStorage;

    private void _init(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("userinfo_storage", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        mStorage = new UserInfoStorage();
        mStorage._init(context);
    }

    public static UserInfoStorage instance() {
        return mStorage;
    }

    public String getToken() {
        return mPreferences.getString("token", null);
    }

    public String getOrderId() {
        return mPreferences.getString("order_id", null);
    }
    public void setOrderId(String orderId){
        mPreferences.edit().putString("order_id",orderId).apply();
    }

    public void setToken(String token) {
        mPreferences.edit().putString("token", token).apply();
    }
}
