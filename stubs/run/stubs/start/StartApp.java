// The app's start under Robolectric, its host here: the stand-in bike server on 127.0.0.1, then
// MainApplication and the manifest's launcher activity as Android starts them, a signed-in rider
// (sign-in is not rebuilt) and two location fixes; prints what the home screen shows.
// Run: mvn -q test -Dtest=StartApp
package stubs.start;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.veltevel.R;
import com.veltevel.activity.MainActivity;
import com.veltevel.data.UserInfoStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BikeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The test calls server() before launch(), so the system properties naming the API, CDN and socket
 * addresses are set before the launcher activity is built. launch() then creates every service
 * queued for starting, polling until none remain. await() idles the main looper every 20 ms until
 * its condition holds or 15 seconds pass. fix() idles two seconds of looper time, then delivers a
 * timestamped GPS fix through the shadow LocationManager. print() walks the content view tree
 * depth first, one indented line per view.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The stand-in server, started once for the process; the app's settings point at it. */
    public static BikeServer server() throws Exception {
        if (server == null) {
            server = new BikeServer().start(0);
            System.setProperty("veltevel.api", server.url());
            System.setProperty("veltevel.cdn", server.url());
            System.setProperty("veltevel.socket", server.url().replace("http", "ws"));
        }
        return server;
    }

    private static BikeServer server;

    /** The launcher activity of the manifest, started and shown. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().windowFocusChanged(true).get();
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> serviceType = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(serviceType, service).create().startCommand(0, 1);
        }
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        BikeServer server = server();
        UserInfoStorage.instance().setToken("rider-1");
        Activity home = launch();
        await(() -> server.log.toString().contains("WS open rider-1") && server.log.toString().contains("/bike/info"));
        fix(22.5430, 114.0578);
        fix(22.5431, 114.0579);
        MapView map = home.findViewById(R.id.map);
        await(() -> map.getMap().getMapScreenMarkers().size() > 1);
        System.out.println("Server asked: " + server.log);
        System.out.println(home.getClass().getSimpleName() + ", status " + MainActivity.status + ", toast: " + ShadowToast.getTextOfLatestToast());
        print(home.getWindow().getDecorView().findViewById(android.R.id.content), "");
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            System.out.println("  marker at " + marker.getPosition() + (marker.isVisible() ? "" : " (hidden)")
                    + (marker.getObject() == null ? "" : " bike"));
        }
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
