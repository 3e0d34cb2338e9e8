/*
 * Robolectric tests of the home screen against the BikeServer the base class starts. They cover
 * restoring a ride at launch, fetching nearby bikes on location fixes, planning a walk to a tapped
 * bike, the buttons, and leaving the event bus on destroy. Location fixes come from StartApp.fix,
 * and the server log shows which requests the app made.
 */
package com.veltevel;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.veltevel.activity.MainActivity;
import com.veltevel.activity.MyReactActivity;
import com.veltevel.model.NearBikeModel;
import com.veltevel.utils.eventBus.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.start.StartApp.fix;

public class HomeScreenTest extends AppTestBase {

    private static AMap map(MainActivity home) {
        return ((MapView) home.findViewById(R.id.map)).getMap();
    }

    /**
     * Matches on the icon descriptor built from the resource; returns null when no screen marker
     * uses it.
     */
    private static Marker marker(MainActivity home, int icon) {
        for (Marker marker : map(home).getMapScreenMarkers()) {
            if (BitmapDescriptorFactory.fromResource(icon).equals(marker.getOptions().getIcon())) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so a log holding the path twice splits
     * into three pieces and gives 2, even when the log ends with the path.
     */
    private int nearBikeAsks() {
        return server.log.toString().split("/map/nearbike", -1).length - 1;
    }

    @Test
    public void launchRestoresTheRideFromBikeInfoAndHandsTheSavedTokenToJs() throws Exception {
        // The first ride leaves VT1001 in use on the server. The socket is closed and the static
        // status and the log are reset, so the second launch can learn the ride only from
        // /bike/info.
        ride();
        stopSocket();
        MainActivity.status = MainActivity.STATUS_LOOKING_BIKE;
        server.log.clear();
        MainActivity home = home();
        assertTrue(asked("POST /bike/info {\"token\":\"rider-1\"}"));
        assertTrue(asked("WS open " + TOKEN));
        assertEquals(MainActivity.STATUS_USING_BIKE, MainActivity.status);
        assertEquals("VT1001", MainActivity.bike_qr);
        assertEquals(R.mipmap.ic_end, art(home.findViewById(R.id.view_unlock).getBackground()));
        assertEquals("临时锁", text(home, R.id.tv_title1));
        // The saved token reaches JS as the sticky bus event's data.
        assertEquals(TOKEN, EventBus.getDefault().getStickyEvent(MessageEvent.class).getData());
    }

    @Test
    public void locationFixesFetchNearbyBikesOneMarkerEach() throws Exception {
        MainActivity home = home();
        // The first fix asks for nothing; only the second makes a /map/nearbike request.
        fix(22.5420, 114.0570);
        assertEquals(0, nearBikeAsks());
        fix(22.5421, 114.0571);
        // Waits up to 15 s for the reply without failing, to show that the bike markers arrive
        // after the REST call completes.
        for (long end = System.currentTimeMillis() + 15000; !answered() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(1, map(home).getMapScreenMarkers().size());
        await(() -> map(home).getMapScreenMarkers().size() == 7);
        assertTrue(asked("POST /map/nearbike {\"lng\":114.0571,\"lat\":22.5421,\"limit\":20}"));
        Set<Integer> ids = new HashSet<>();
        for (Marker marker : map(home).getMapScreenMarkers()) {
            if (marker.getObject() instanceof NearBikeModel) {
                ids.add(((NearBikeModel) marker.getObject()).getBike_id());
            }
        }
        assertEquals(6, ids.size());
        // A third fix asks again and the count stays 7, so old bike markers are replaced, not
        // added to.
        fix(22.5422, 114.0572);
        await(() -> nearBikeAsks() == 2 && answered());
        assertEquals(7, map(home).getMapScreenMarkers().size());
    }

    @Test
    public void fetchesFollowStatusAndCameraMovesOf200Metres() throws Exception {
        home();
        fix(22.5420, 114.0570);
        // About 333 m north of the first fix; both requests go to the new point. The trailing
        // comma keeps 22.542 from matching a longer number such as 22.5425.
        fix(22.5450, 114.0570);
        await(() -> nearBikeAsks() == 2);
        assertTrue(asked("POST /map/nearbike {\"lng\":114.057,\"lat\":22.545,\"limit\":20}"));
        assertFalse(asked("\"lat\":22.542,"));
        server.log.clear();
        // With a bike in use, a fix brings no request within 300 ms.
        MainActivity.status = MainActivity.STATUS_USING_BIKE;
        fix(22.5460, 114.0570);
        Thread.sleep(300);
        assertEquals(0, nearBikeAsks());
    }

    @Test
    public void tappingABikePlansTheWalkAndFillsThePanel() throws Exception {
        MainActivity home = home();
        fix(22.5424, 114.0569);
        fix(22.5425, 114.0570);
        await(() -> map(home).getMapScreenMarkers().size() == 7);
        Marker bike = null;
        for (Marker marker : map(home).getMapScreenMarkers()) {
            if (marker.getObject() instanceof NearBikeModel && ((NearBikeModel) marker.getObject()).getBike_qr().equals("VT1001")) {
                bike = marker;
            }
        }
        // The panel then shows a walk of 100 to 130 m; the straight line from the last fix to the
        // shown point is about 114 m. The map gains two markers.
        tap(home, map(home).toScreenLocation(bike.getPosition()));
        await(() -> text(home, R.id.tv_locate).length() > 0);
        assertEquals(MainActivity.STATUS_ROUTE_BIKE, MainActivity.status);
        assertEquals(9, map(home).getMapScreenMarkers().size());
        assertEquals("VT1001", text(home, R.id.tv_bike_id));
        assertEquals("32.0", text(home, R.id.tv_total_distance));
        assertEquals("22.54310, 114.05790", text(home, R.id.tv_locate));
        int metres = Integer.parseInt(text(home, R.id.tv_distance));
        assertTrue(metres > 100 && metres < 130);
        assertEquals("2", text(home, R.id.tv_cost));
        assertEquals("预估步行时间", text(home, R.id.tv_title2));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_msg_box).getVisibility());
        // A tap away from any marker drops the two added markers and keeps the cursor at the last
        // fix.
        tap(home, new Point(300, 20));
        assertEquals(7, map(home).getMapScreenMarkers().size());
        assertEquals(22.5425, marker(home, R.mipmap.ic_cursor).getPosition().latitude, 1e-4);
    }

    private static void tap(MainActivity home, Point at) {
        View map = home.findViewById(R.id.map);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // Idling the main looper runs what the tap posted before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void locateMovesTheCameraToTheFirstFix() throws Exception {
        MainActivity home = home();
        // Before any fix, locate leaves the camera on the map's starting target.
        home.findViewById(R.id.iv_locate).performClick();
        assertEquals(39.90923, map(home).getCameraPosition().target.latitude, 1e-9);
        fix(22.5420, 114.0570);
        fix(22.5440, 114.0590);
        // The camera follows each fix, yet locate returns to the first fix, not the latest.
        assertEquals(22.5440, map(home).getCameraPosition().target.latitude, 1e-9);
        home.findViewById(R.id.iv_locate).performClick();
        LatLng target = map(home).getCameraPosition().target;
        assertEquals(22.5420, target.latitude, 1e-9);
        assertEquals(114.0570, target.longitude, 1e-9);
    }

    @Test
    public void aDestroyedHomeScreenAndItsPanelLeaveTheBus() throws Exception {
        // Both the panel fragment in frame_top_msg and the activity register on the bus;
        // destroying the activity must unregister both.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment panel = screen.get().getFragmentManager().findFragmentById(R.id.frame_top_msg);
        assertTrue(EventBus.getDefault().isRegistered(panel));
        screen.destroy();
        assertFalse(EventBus.getDefault().isRegistered(panel));
        assertFalse(EventBus.getDefault().isRegistered(screen.get()));
    }

    @Test
    public void serviceDialsTheServiceNumber() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.iv_service).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(home.getString(R.string.service_call), dial.getDataString());
    }

    @Test
    public void repairAndUserOpenTheJsScreens() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.iv_repair).performClick();
        Intent repair = shadowOf(home).getNextStartedActivity();
        assertEquals(MyReactActivity.class.getName(), repair.getComponent().getClassName());
        // Each button opens MyReactActivity and names the JS screen in the data extra.
        assertEquals("repair", repair.getStringExtra("data"));
        home.findViewById(R.id.iv_user).performClick();
        assertEquals("user", shadowOf(home).getNextStartedActivity().getStringExtra("data"));
    }
}
