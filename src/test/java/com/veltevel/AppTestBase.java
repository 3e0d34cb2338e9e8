package com.veltevel;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.veltevel.activity.MainActivity;
import com.veltevel.activity.MyReactActivity;
import com.veltevel.data.UserInfoStorage;
import com.veltevel.http.HttpUtils;
import com.veltevel.http.socket.WebSocketHelp;
import com.veltevel.http.socket.wsmanager.WsManager;
import com.veltevel.paramModule.IntentModule;
import com.veltevel.utils.eventBus.EventBusUtil;
import com.veltevel.utils.eventBus.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import stubs.server.BikeServer;
import stubs.start.StartApp;

import static org.robolectric.Shadows.shadowOf;

/** The app as it joins itself, against the stand-in server; one process for all tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String TOKEN = "rider-1";
    protected BikeServer server;

    @Before
    public void startClean() throws Exception {
        server = StartApp.server();
        server.reset();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity.status = 0;
        MainActivity.bike_qr = null;
    }

    @After
    public void stopSocket() {
        // 8: the socket service closes the socket, so that the next start opens it anew
        EventBusUtil.sendEvent(new MessageEvent(8));
    }

    protected boolean asked(String request) {
        return server.log.toString().contains(request);
    }

    protected void await(Callable<Boolean> condition) throws Exception {
        try {
            StartApp.await(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out; server log: " + server.log);
        }
    }

    /** The home screen of the signed-in rider, once its bike info is answered and its socket open. */
    protected MainActivity home() throws Exception {
        UserInfoStorage.instance().setToken(TOKEN);
        MainActivity home = (MainActivity) StartApp.launch();
        WsManager socket = (WsManager) field(WebSocketHelp.class, WebSocketHelp.getInstance(), "wsManager");
        await(() -> socket.isWsConnected() && asked("/bike/info") && answered());
        return home;
    }

    /** No REST call of the app is waiting for its reply. */
    protected static boolean answered() throws Exception {
        return ((OkHttpClient) field(HttpUtils.class, null, "client")).dispatcher().runningCallsCount() == 0;
    }

    protected static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected static MyReactActivity react(Intent intent) {
        return Robolectric.buildActivity(MyReactActivity.class, intent).setup().get();
    }

    /** IntentModule as JS reaches it. */
    protected static IntentModule js() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext().getNativeModule(IntentModule.class);
    }

    /** Riding VT1001, unlocked from the scan screen as JS does; the first status push shown. */
    protected MainActivity ride() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.view_unlock).performClick();
        react(shadowOf(home).getNextStartedActivity());
        js().unlockBike("VT1001");
        await(() -> text(home, R.id.tv_locate).equals("市民中心东门"));
        return home;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What was sent to JS, one line an event. */
    protected static String jsEvents() {
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            events.append(item.msg).append('\n');
        }
        return events.toString();
    }

    protected static int art(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
