/*
 * Robolectric tests that walk MainActivity through a ride: scanning to unlock, returning,
 * temporary lock and the status shown while riding. Each test starts from the base class's
 * `home()` or `ride()` and acts by clicking views or calling `js()`. Socket and HTTP replies
 * arrive asynchronously, so each test waits with `await` before it asserts. The checks cover the
 * request lines the test server logs, the static `MainActivity.status`, the order id in
 * UserInfoStorage, and the views and map markers. The `asked` lines read as "WS <path> <json>" for
 * socket sends and "POST <path> <json>" for HTTP.
 */
package com.veltevel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.veltevel.activity.MainActivity;
import com.veltevel.data.UserInfoStorage;
import com.veltevel.utils.eventBus.EventBusUtil;
import com.veltevel.utils.eventBus.event.MessageEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.BikeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RideTest extends AppTestBase {

    /**
     * Reads the text of the first child of the content view of the latest dialog. It throws if no
     * dialog was shown or if that child is not a TextView.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void scanningUnlocksTheBikeAndSwitchesToRiding() throws Exception {
        MainActivity home = home();
        home.onWindowFocusChanged(true);
        home.findViewById(R.id.view_unlock).performClick();
        // Clicking unlock starts an activity for a result, and its intent carries "qr_scan" under
        // "data".
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("qr_scan", scan.getStringExtra("data"));
        react(scan);
        js().unlockBike("VT1001");
        // The status and the JS event can come from separate replies, so the test waits for both.
        await(() -> MainActivity.status == MainActivity.STATUS_USING_BIKE && jsEvents().contains("unlock_success"));
        assertTrue(asked("WS /socket/bike/use {\"bike_qr\":\"VT1001\"}"));
        assertTrue(UserInfoStorage.instance().getOrderId().startsWith("VT"));
        // The first unlock of this test emits param 1, and the second one below emits param 2.
        assertTrue(jsEvents().contains("emit [unlock_success, {param=1}]"));
        assertEquals(R.mipmap.ic_end, art(home.findViewById(R.id.view_unlock).getBackground()));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ll_box1).getVisibility());
        assertEquals("临时锁", text(home, R.id.tv_title1));
        // The stub's BitmapDescriptor compares by resource id, so a fresh `fromResource` matches
        // the cursor marker's icon. If no marker has that icon, nothing is asserted.
        for (Marker marker : ((MapView) home.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            if (BitmapDescriptorFactory.fromResource(R.mipmap.ic_cursor).equals(marker.getOptions().getIcon())) {
                assertFalse(marker.isVisible());
            }
        }
        js().unlockBike("VT1002");
        await(() -> jsEvents().contains("emit [unlock_success, {param=2}]"));
    }

    @Test
    public void returningEndsTheRideOverTheSocket() throws Exception {
        // `ride()` returns the activity already riding, and the order id is read before the click
        // because the return message must carry it.
        MainActivity home = ride();
        String order = UserInfoStorage.instance().getOrderId();
        home.findViewById(R.id.view_unlock).performClick();
        await(() -> MainActivity.status == MainActivity.STATUS_LOOKING_BIKE);
        assertTrue(asked("WS /socket/bike/return {\"order_id\":\"" + order + "\"}"));
        // A socket return that succeeds must not fall back to the HTTP force return.
        assertFalse(asked("/bike/forcereturn"));
        assertEquals(R.mipmap.ic_scan, art(home.findViewById(R.id.view_unlock).getBackground()));
        assertEquals(View.GONE, home.findViewById(R.id.rl_msg_box).getVisibility());
    }

    @Test
    public void aRefusedOrTimedOutReturnFallsBackToForceReturn() throws Exception {
        MainActivity home = ride();
        // An order id the server does not know makes the socket return fail, which sends the click
        // down the force-return path.
        UserInfoStorage.instance().setOrderId("unknown");
        // Reads BikeServer's private MockWebServer so that its dispatcher can be swapped.
        MockWebServer http = (MockWebServer) field(BikeServer.class, server, "server");
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Only force return answers 500; every other path still goes to the BikeServer
                // dispatcher.
                return request.getPath().equals("/bike/forcereturn") ? new MockResponse().setResponseCode(500) : server.dispatch(request);
            }
        });
        try {
            home.findViewById(R.id.view_unlock).performClick();
            await(() -> "还车失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
            // After both returns fail, the ride goes on.
            assertEquals(MainActivity.STATUS_USING_BIKE, MainActivity.status);
        } finally {
            // Restores BikeServer as the dispatcher even if the assertions above fail, so the
            // retry below and later tests see normal replies.
            http.setDispatcher(server);
        }
        home.findViewById(R.id.view_unlock).performClick();
        await(() -> "还车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(asked("POST /bike/forcereturn {\"token\":\"rider-1\"}"));
        assertEquals(MainActivity.STATUS_LOOKING_BIKE, MainActivity.status);
        assertEquals(R.mipmap.ic_scan, art(home.findViewById(R.id.view_unlock).getBackground()));

        js().unlockBike("VT1003");
        await(() -> MainActivity.status == MainActivity.STATUS_USING_BIKE);
        // Clears the old toast and request log so the checks below see only this second ride's
        // return.
        ShadowToast.reset();
        server.log.clear();
        // Event 8 closes the socket (see SocketTest), so this return goes straight to force return
        // with no socket message.
        EventBusUtil.sendEvent(new MessageEvent(8));
        home.findViewById(R.id.view_unlock).performClick();
        await(() -> "还车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(asked("/bike/forcereturn"));
        assertFalse(asked("/socket/bike/return"));
    }

    @Test
    public void theLockTogglesTemporaryLockWithALoadingDialog() throws Exception {
        MainActivity home = ride();
        home.findViewById(R.id.iv_lock).performClick();
        // The loading dialog appears at once on click, before any reply comes back.
        assertEquals("临时锁车中", dialogText());
        await(() -> MainActivity.status == MainActivity.STATUS_TEMP_LOCK);
        assertTrue(asked("WS /socket/bike/templock {\"bike_qr\":\"VT1001\"}"));
        assertEquals("成功", dialogText());
        assertEquals("解除临时锁", text(home, R.id.tv_title1));
        // The same ImageView is kept so its drawable can be checked after each toggle.
        ImageView lock = home.findViewById(R.id.iv_lock);
        assertEquals(R.mipmap.ic_temp_unlock, art(lock.getDrawable()));
        home.findViewById(R.id.iv_lock).performClick();
        await(() -> MainActivity.status == MainActivity.STATUS_USING_BIKE && !home.isLoading());
        assertEquals(R.mipmap.ic_temp_lock, art(lock.getDrawable()));

        // With the socket closed, the lock request fails. The loading state shows and then clears,
        // the dialog reads "失败", and the status stays unchanged.
        EventBusUtil.sendEvent(new MessageEvent(8));
        home.findViewById(R.id.iv_lock).performClick();
        assertTrue(home.isLoading());
        await(() -> !home.isLoading());
        assertEquals("失败", dialogText());
        assertEquals(MainActivity.STATUS_USING_BIKE, MainActivity.status);
    }

    @Test
    public void statusPushesFillTheRidePanelAndMoveTheBike() throws Exception {
        // The panel values and bike position come from the status the test server pushes during
        // `ride()`.
        MainActivity home = ride();
        assertEquals("VT1001", text(home, R.id.tv_bike_id));
        assertEquals("1", text(home, R.id.tv_cost));
        assertEquals("32", text(home, R.id.tv_total_distance));
        Marker mine = null;
        for (Marker marker : ((MapView) home.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            // If several markers use the chosen-car icon, the last one wins. If none does, `mine`
            // stays null and the test fails with a NullPointerException.
            if (BitmapDescriptorFactory.fromResource(R.mipmap.ic_choosed_car).equals(marker.getOptions().getIcon())) {
                mine = marker;
            }
        }
        assertEquals(22.5431, mine.getPosition().latitude, 1e-9);
        assertEquals(114.0579, mine.getPosition().longitude, 1e-9);
    }
}
