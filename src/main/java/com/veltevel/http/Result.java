/*
 * Wraps a server reply of the form {state, state_info, data} read from an okhttp Response and
 * exposes its state checks and the raw data string. The static createError helpers build the same
 * JSON shape for local failures, using the 1000xx codes and the Chinese descriptions from
 * getErrorDesc. A state of "00" means success, and server states are two-digit strings, which
 * keeps them apart from the six-digit local codes.
 */
package com.veltevel.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回类.
 */
public class Result implements Serializable {
    private static final long serialVersionUID = -884424767845144848L;
    public static final String TAG = "Result";
    /**
     * Local error codes are six-digit strings from 100001 to 100010, so they cannot collide with
     * the two-digit server states below.
     */
    public static final String ERROR_HTTP_HOST = "100002";
    public static final String ERROR_NETWORK = "100003";
    public static final String ERROR_JSON = "100005";
    public static final String ERROR_TIMEOUT = "100004";
    public static final String ERROR_PARAMS = "100007";
    public static final String ERROR_LOGIN = "100008";
    public static final String ERROR = "100009";
    public static final String ERROR_HTTPS = "100010";
    public static final String ERROR_DEFALUT = "100001";

    public static final String SUCCESS = "00";
    // token校验失败
    public static final String ERROR_INVALID_TOKEN = "06";
    // 手机号码已存在
    public static final String ERROR_PHONE_REGISTED = "02";
    // 需要图片验证码
    public static final String ERROR_NEED_PIC_VC = "91";
    // 抢token，被挤下去
    public static final String ERROR_OCCUPY_TOKEN = "64";

    /**
     * Defaults to 200; isHttpError and getHttpAndErrorCode branch on whether it still equals 200.
     */
    private int httpError = 200;
    private String state = null;
    private String state_info = null;
    private String data = null;
    private String cust_info = null;

    private int total = 0;
    private int subtotal = 0;


    public Result(Response response) {
        super();
        JSONObject resJobj = null;
        try {
            // The body can be read only once. The fields fill in order, so if "state_info" is
            // missing, state is set while state_info and data stay null. A body that is not JSON
            // leaves all three null, and success then returns false.
            resJobj = new JSONObject(response.body().string());
            state = resJobj.getString("state");
            state_info = resJobj.getString("state_info");
            data = resJobj.getString("data");
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否成功.
     */
    public boolean success(Context context) {
        // Calling equals on the constant means a null state gives false instead of throwing.
        return SUCCESS.equals(state);
    }

    // 对返回结果的基本处理
    public boolean deal(Context context) {
        return success(context);
    }

    public String getState() {
        return state;
    }

    public String getCustInfo() {
        return cust_info;
    }

    // 需要图片验证码
    public String getPicVcUrl() {
        String url = null;
        try {
            // Returns null when data is null, is not an object, or lacks picture_captcha.url,
            // because the broad catch swallows every one of these failures.
            JSONObject jobj = new JSONObject(data);
            url = jobj.getJSONObject("picture_captcha").getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    // 返回http错误码或错误码
    public int getHttpAndErrorCode() {
        if (httpError == 200) {
            // With httpError at 200, state "06" gives 6, while a null, empty or non-numeric state
            // such as "0a" gives 1.
            return (!TextUtils.isEmpty(state) && TextUtils.isDigitsOnly(state)) ? Integer.parseInt(state) : 1;
        } else {
            return httpError;
        }
    }

    public String getStateInfo() {
        return state_info;
    }

    public String getData() {
        return data;
    }

    public int getTotal() {
        return this.total;
    }

    public int getPageCount() {
        return this.subtotal;
    }

    /**
     * 是否HTTP返回错误.
     */
    public boolean isHttpError() {
        return httpError != 200;
    }

    /**
     * The JSON holds only state and state_info, so createError("100004") gives
     * {"state":"100004","state_info":"网络连接超时，请重试！"}.
     */
    public static String createError(String err_type, String err_info, int eh) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("state", err_type);
            jobj.put("state_info", err_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    public static String createError(String err_type, String err_info) {
        return createError(err_type, err_info, 200);
    }

    public static String createError(String err_type, int eh) {
        return createError(err_type, getErrorDesc(err_type), eh);
    }

    public static String createError(String err_type) {
        return createError(err_type, getErrorDesc(err_type), 200);
    }

    public static String getErrorDesc(String err_type) {
        // The network message is the default, so an unmatched code such as ERROR ("100009") also
        // gets it.
        String desc = "网络连接不上！";
        if (ERROR_NETWORK.equals(err_type)) {
            desc = "网络连接不上！";
        } else if (ERROR_JSON.equals(err_type)) {
            desc = "数据解析出错！";
        } else if (ERROR_TIMEOUT.equals(err_type)) {
            desc = "网络连接超时，请重试！";
        } else if (ERROR_HTTP_HOST.equals(err_type)) {
            desc = "url出错，请检查您输入的url是否正确！";
        } else if (ERROR_DEFALUT.equals(err_type)) {
            desc = "网络连接不上！";
        } else if (ERROR_PARAMS.equals(err_type)) {
            desc = "请求参数出错，请重新再试！";
        } else if (ERROR_LOGIN.equals(err_type)) {
            desc = "未登录，请登录后重试！";
        } else if (ERROR_HTTPS.equals(err_type)) {
            desc = "Https请求错误！";
        }
        return desc;
    }
}
