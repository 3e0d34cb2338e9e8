/*
 * Checks app pieces one at a time: HttpMethods builds the logged request bodies, Result parses
 * replies and judges success, error codes map to texts, UserInfoStorage survives
 * re-initialisation, and two custom views behave as expected. HTTP calls go to the test server and
 * are checked through its request log; Result is fed fake responses built in memory.
 */
package com.veltevel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.veltevel.activity.MainActivity;
import com.veltevel.data.UserInfoStorage;
import com.veltevel.http.HttpMethods;
import com.veltevel.http.Result;
import com.veltevel.view.BatteryView;
import com.veltevel.view.NoPaddingTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestBase {

    /**
     * Wraps a JSON string in a fake 200 response; the URL is never contacted.
     */
    private static Result result(String body) {
        return new Result(new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build());
    }

    @Test
    public void httpMethodsPostTheirBodiesWithTheSavedToken() throws Exception {
        UserInfoStorage.instance().setToken(TOKEN);
        HttpMethods http = HttpMethods.getHttpMethods(RuntimeEnvironment.getApplication());
        // The replies themselves are ignored; only what reaches the server log is checked.
        Callback ignore = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        };
        http.getNearBike(new LatLng(22.5, 114.1), ignore);
        http.getBikeInfo(ignore);
        http.forceReturnBike(ignore);
        http.getDeviceLoc("VT9", ignore);
        http.getTrip("VT9", 2, ignore);
        // The five calls are asynchronous, so the test waits until all five are logged. The
        // expected strings below also fix each body's key order, for example lng before lat with a
        // limit of 20 for nearby bikes, and page 2 with size 20 for trips.
        await(() -> server.log.size() == 5);
        assertTrue(asked("POST /map/nearbike {\"lng\":114.1,\"lat\":22.5,\"limit\":20}"));
        assertTrue(asked("POST /bike/info {\"token\":\"rider-1\"}"));
        assertTrue(asked("POST /bike/forcereturn {\"token\":\"rider-1\"}"));
        assertTrue(asked("POST /map/deviceloca {\"token\":\"rider-1\",\"order_id\":\"VT9\"}"));
        assertTrue(asked("POST /user/trip {\"token\":\"rider-1\",\"order_id\":\"VT9\",\"page\":2,\"size\":20}"));
    }

    @Test
    public void resultParsesTheReplyAndItsSuccessRule() {
        Result ok = result("{\"state\":\"00\",\"state_info\":\"成功\",\"data\":{\"picture_captcha\":{\"url\":\"http://vc/1.png\"}}}");
        // State "00" counts as success, with error code 0 and the picture URL read from
        // data.picture_captcha.url.
        assertTrue(ok.deal(null));
        assertEquals("成功", ok.getStateInfo());
        assertEquals(0, ok.getHttpAndErrorCode());
        assertEquals("http://vc/1.png", ok.getPicVcUrl());
        Result refused = result("{\"state\":\"06\",\"state_info\":\"token校验失败\"}");
        assertFalse(refused.deal(null));
        // State "06" fails with code 6, and there is no data or picture URL.
        assertEquals(6, refused.getHttpAndErrorCode());
        assertNull(refused.getData());
        assertNull(refused.getPicVcUrl());
        Result unreadable = result("<html>");
        assertFalse(unreadable.deal(null));
        // A body that is not JSON fails with code 1.
        assertEquals(1, unreadable.getHttpAndErrorCode());
        // State "0", rather than "00", is not counted as success.
        assertFalse(result("{\"state\":\"0\",\"state_info\":\"\",\"data\":\"\"}").deal(null));
    }

    @Test
    public void errorTextsAndCreatedErrors() throws Exception {
        assertEquals("网络连接超时，请重试！", Result.getErrorDesc(Result.ERROR_TIMEOUT));
        assertEquals("数据解析出错！", Result.getErrorDesc(Result.ERROR_JSON));
        assertEquals("网络连接不上！", Result.getErrorDesc(Result.ERROR));
        // `createError` builds a reply JSON whose state is the given code and whose state_info is
        // that code's default text, with no data. A second argument replaces the text.
        JSONObject error = new JSONObject(Result.createError(Result.ERROR_LOGIN));
        assertEquals(Result.ERROR_LOGIN, error.getString("state"));
        assertEquals("未登录，请登录后重试！", error.getString("state_info"));
        assertFalse(error.has("data"));
        assertEquals("bad", new JSONObject(Result.createError(Result.ERROR_PARAMS, "bad")).getString("state_info"));
    }

    @Test
    public void storageKeepsTokenAndOrderAcrossRestarts() {
        UserInfoStorage.instance().setToken("token-3");
        UserInfoStorage.instance().setOrderId("VT77");
        // Calling init again stands in for an app restart; the token and order set before it must
        // still be read after it.
        UserInfoStorage.init(RuntimeEnvironment.getApplication());
        assertEquals("token-3", UserInfoStorage.instance().getToken());
        assertEquals("VT77", UserInfoStorage.instance().getOrderId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void batteryShowsItsLevelAndPanelTextHasNoFontPadding() throws Exception {
        BatteryView battery = new BatteryView(RuntimeEnvironment.getApplication(), null);
        battery.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        battery.layout(0, 0, 100, 40);
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        battery.setElectric(80);
        battery.draw(new Canvas(bitmap));
        // At level 80 in a 100 by 40 view, the pixel at x 60 is green and the pixel at x 80 is
        // fully transparent.
        assertTrue(Color.green(bitmap.getPixel(60, 20)) > 100);
        assertEquals(0, bitmap.getPixel(80, 20));
        MainActivity home = home();
        // The ride panel's cost field is a NoPaddingTextView with font padding turned off.
        assertFalse(((NoPaddingTextView) home.findViewById(R.id.tv_cost)).getIncludeFontPadding());
    }
}
