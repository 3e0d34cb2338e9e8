/*
 * Tests the socket layer against the test server: WSIntentService keeps a heartbeat, MessageEvent
 * 8 closes the socket and 7 reopens it, a failed send shows a toast and reconnects, and replies
 * reach the callback of their own request. Replies arrive asynchronously, so each check waits with
 * `await`.
 */
package com.veltevel.http.socket;

import android.app.IntentService;
import android.os.Looper;

import com.veltevel.AppTestBase;
import com.veltevel.data.UserInfoStorage;
import com.veltevel.http.socket.websocket_param.ResultModle;
import com.veltevel.model.OrderIdModel;
import com.veltevel.model.ReturnResultModel;
import com.veltevel.service.WSIntentService;
import com.veltevel.utils.eventBus.EventBusUtil;
import com.veltevel.utils.eventBus.event.MessageEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocketTest extends AppTestBase {

    /**
     * The callback adds each reply to the list and ignores timeouts. Callers pass synchronized
     * lists because replies may arrive on another thread.
     */
    private static WebSocketHelp.WebSocketCallback into(List<ResultModle> replies) {
        return new WebSocketHelp.WebSocketCallback() {
            @Override
            public void responseMsg(ResultModle resultModle) {
                replies.add(resultModle);
            }

            @Override
            public void timeout(boolean isTimeout) {
            }
        };
    }

    @Test
    public void heartbeatAndServiceEventsKeepTheSocket() throws Exception {
        home();
        WSIntentService service = Robolectric.buildService(WSIntentService.class).create().startCommand(0, 1).get();
        // Idles IntentService's private worker looper so the started command is handled before the
        // checks.
        shadowOf((Looper) field(IntentService.class, service, "mServiceLooper")).idle();
        assertFalse(shadowOf(service).isStoppedBySelf());
        await(() -> asked("WS /socket/heart/ping"));
        server.log.clear();
        // Clearing the log first makes the closed and open lines below come from these two events.
        EventBusUtil.sendEvent(new MessageEvent(8));
        await(() -> asked("WS closed " + TOKEN));
        EventBusUtil.sendEvent(new MessageEvent(7));
        await(() -> asked("WS open " + TOKEN));
    }

    @Test
    public void aFailedSocketIsShownAndReconnects() throws Exception {
        home();
        server.log.clear();
        // Sending text that is not JSON, with seq 1 and no callback, makes the connection fail;
        // the test expects a "连接失败" toast and then a new open with the token.
        WebSocketHelp.getInstance().sendMessage("not json", 1, null);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接失败"));
        await(() -> asked("WS open " + TOKEN));
    }

    @Test
    public void repliesReachTheirRequestByUrlAndSeq() throws Exception {
        home();
        List<ResultModle> used = Collections.synchronizedList(new ArrayList<>());
        List<ResultModle> locked = Collections.synchronizedList(new ArrayList<>());
        WebSocketMethods.getInstance().useBike("VT1002", into(used));
        // A short pause between the two sends; each reply must still reach only the callback of
        // its own request.
        Thread.sleep(5);
        WebSocketMethods.getInstance().tempLock("VT1002", into(locked));
        await(() -> used.size() == 1 && locked.size() == 1);
        assertTrue(asked("WS /socket/bike/use {\"bike_qr\":\"VT1002\"}"));
        // The use reply carries an OrderIdModel. The templock reply carries its URL, a success
        // flag and no data.
        String order = ((OrderIdModel) used.get(0).getData()).getOrder_id();
        assertEquals("/socket/bike/templock", locked.get(0).getUrl());
        assertTrue(locked.get(0).isSuccese());
        assertNull(locked.get(0).getData());
        // The order id reaches UserInfoStorage after the reply, so the test waits for it.
        await(() -> order.equals(UserInfoStorage.instance().getOrderId()));

        List<ResultModle> returned = Collections.synchronizedList(new ArrayList<>());
        // `returnBike` takes no bike id; the message carries the stored order id from the use
        // reply.
        WebSocketMethods.getInstance().returnBike(into(returned));
        await(() -> returned.size() == 1);
        assertTrue(asked("WS /socket/bike/return {\"order_id\":\"" + order + "\"}"));
        ReturnResultModel bill = (ReturnResultModel) returned.get(0).getData();
        assertEquals(order, bill.getOrder_id());
        assertEquals(100, bill.getPay());
        assertEquals(1, bill.getUsetime());
    }
}
