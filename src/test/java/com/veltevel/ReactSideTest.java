/*
 * Robolectric tests of the native side that JS calls. They drive IntentModule through js() while a
 * MyReactActivity screen is up, then check the activities those calls open and the bus events that
 * reach JS, read back from the ReactNativeJS log.
 */
package com.veltevel;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veltevel.activity.BikeFuncActivity;
import com.veltevel.activity.ChargingRuleActivity;
import com.veltevel.activity.DeviceLocActivity;
import com.veltevel.activity.MyReactActivity;
import com.veltevel.data.UserInfoStorage;
import com.veltevel.utils.eventBus.EventBusUtil;
import com.veltevel.utils.eventBus.event.MessageEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReactSideTest extends AppTestBase {

    /**
     * The data extra names which JS screen the activity shows.
     */
    private static Intent screen(String data) {
        return new Intent(RuntimeEnvironment.getApplication(), MyReactActivity.class).putExtra("data", data);
    }

    /**
     * Reads the text of the first view in the dialog's content.
     */
    private static String shown(android.app.Dialog dialog) {
        return ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void rideDetailOpensTheOrderAndItsChargingRule() throws Exception {
        MyReactActivity user = react(screen("user"));
        WritableMap info = Arguments.createMap();
        info.putString("info", "VT42");
        // The intent the user screen starts is built as DeviceLocActivity, which toasts the info
        // it was given.
        js().receiveRNData("rideDetail", info);
        Intent detail = shadowOf(user).getNextStartedActivity();
        DeviceLocActivity loc = Robolectric.buildActivity(DeviceLocActivity.class, detail).setup().get();
        assertEquals("VT42", ShadowToast.getTextOfLatestToast());
        // The charging-rule link opens ChargingRuleActivity, whose layout text begins with the
        // rule heading; back then finishes the ride screen.
        loc.findViewById(R.id.tv_charging_rule).performClick();
        Intent rule = shadowOf(loc).getNextStartedActivity();
        assertEquals(ChargingRuleActivity.class.getName(), rule.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(ChargingRuleActivity.class, rule).setup().get().findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("计费规则"));
        loc.findViewById(R.id.iv_back).performClick();
        assertTrue(loc.isFinishing());
    }

    @Test
    public void bikeFunctionsScreenShowsItsLayout() {
        BikeFuncActivity functions = Robolectric.buildActivity(BikeFuncActivity.class).setup().get();
        ViewGroup content = functions.findViewById(android.R.id.content);
        assertEquals("车辆功能", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void dataToJsHandsTheScreenItsDataOrThePlaceholder() {
        List<Object> data = new ArrayList<>();
        List<Object> errors = new ArrayList<>();
        react(screen("repair"));
        // The resumed repair screen resolves with its extra; a screen with no extra resolves with
        // the placeholder text instead.
        js().dataToJS(args -> data.add(args[0]), args -> errors.add(args[0]));
        ActivityController<MyReactActivity> empty = Robolectric.buildActivity(MyReactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyReactActivity.class)).setup();
        js().dataToJS(args -> data.add(args[0]), args -> errors.add(args[0]));
        assertEquals("[repair, 没有数据]", data.toString());
        // After the latest screen pauses, the call goes once to the error callback and resolves
        // nothing.
        empty.pause();
        js().dataToJS(args -> data.add(args[0]), args -> errors.add(args[0]));
        assertEquals(2, data.size());
        assertEquals(1, errors.size());
    }

    @Test
    public void finishingClosesTheJsScreenWithItsResult() {
        MyReactActivity scan = react(screen("qr_scan"));
        // The string and code become the scanning screen's result extra and result code before it
        // finishes.
        js().finishActivityWithResult("VT1001", 1);
        assertTrue(scan.isFinishing());
        assertEquals(1, shadowOf(scan).getResultCode());
        assertEquals("VT1001", shadowOf(scan).getResultIntent().getStringExtra("result"));
        MyReactActivity user = react(screen("user"));
        js().finishActivity();
        assertTrue(user.isFinishing());
    }

    @Test
    public void receiveRNDataRunsTheDialogAndSavesTheLogin() {
        MyReactActivity user = react(screen("user"));
        // show_dialog opens the loading dialog; the result flag of dismiss_dialog picks the
        // success or failed text and clears isLoading.
        js().receiveRNData("show_dialog", null);
        assertEquals("加载中", shown(ShadowDialog.getLatestDialog()));
        WritableMap result = Arguments.createMap();
        result.putBoolean("result", true);
        js().receiveRNData("dismiss_dialog", result);
        assertEquals("加载成功", shown(ShadowDialog.getLatestDialog()));
        assertFalse(user.isLoading());
        js().receiveRNData("show_dialog", null);
        result.putBoolean("result", false);
        js().receiveRNData("dismiss_dialog", result);
        assertEquals("加载失败", shown(ShadowDialog.getLatestDialog()));
        WritableMap login = Arguments.createMap();
        login.putString("data", "token-2");
        // login stores the data string as the token in UserInfoStorage.
        js().receiveRNData("login", login);
        assertEquals("token-2", UserInfoStorage.instance().getToken());
    }

    @Test
    public void receiveRNDataWithBlockResolvesThePromise() {
        react(screen("user"));
        List<Object> resolved = new ArrayList<>();
        // The promise resolves once, with a map holding asf, though an empty map was sent.
        js().receiveRNDataWithBlock("user", Arguments.createMap(), resolved::add);
        assertEquals("[{asf=123}]", resolved.toString());
    }

    @Test
    public void busEventsReachJs() throws Exception {
        home();
        react(screen("qr_scan"));
        // Opening a JS screen after the home screen has the token emits update_token carrying it.
        assertTrue(jsEvents().contains("emit [update_token, {param=" + TOKEN + "}]"));
        // Bus code 5 goes on to JS as unlock_success, with its data as param.
        EventBusUtil.sendEvent(new MessageEvent<>(5, 2));
        assertTrue(jsEvents().contains("emit [unlock_success, {param=2}]"));
    }
}
