// Stand-in for the bike server (it commands bike locks, so it is not rebuilt): REST and the web
// socket on 127.0.0.1, answered from the requests and its own state in memory. Bikes come from
// stubs/data/bikes.json; any non-empty token is a rider. Run alone: mvn -q test-compile exec:java
package stubs.server;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Answers the app's REST calls and socket messages from bikes and rides kept in memory: dispatch
 * routes each HTTP path, Rider handles each socket message, and both hold this server's lock while
 * they read or change the shared lists. A ride is current while its end is zero. Starting one over
 * the socket takes its bike out of the nearby results, and a return or a forced return stamps the
 * end so the ride shows in trips.
 */
public class BikeServer extends Dispatcher {
    static final String USING = "/socket/bike/status/using";
    /** Fen for each started half hour of a ride. */
    static final int PRICE = 100;
    /** Metres of range for each percent of battery. */
    static final int RANGE_PER_PERCENT = 400;

    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    /** What the server was asked, one line a request: "POST /bike/info {...}", "WS /socket/bike/use {...}". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private List<Bike> bikes;
    private List<Ride> rides;
    private int orders;

    static class Bike {
        int bike_id, bike_type, device_id, batt;
        String bike_qr, place;
        double lng, lat;
    }

    static class Ride {
        String token, order_id;
        Bike bike;
        long start, end;
        boolean locked;

        boolean riding() {
            return end == 0;
        }
    }

    public BikeServer start(int port) throws IOException {
        reset();
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    /** The bikes of the data file, free; no rides. */
    public synchronized void reset() throws IOException {
        bikes = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/bikes.json")), "UTF-8"),
                new TypeToken<List<Bike>>() {}.getType());
        rides = new ArrayList<>();
        log.clear();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/picture/ad_default.png")) {
            try {
                return new MockResponse().setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/data/ad_default.png"))));
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
        }
        if (path.equals("/socket/conn")) {
            String token = request.getRequestUrl().queryParameter("token");
            log.add("WS open " + token);
            return new MockResponse().withWebSocketUpgrade(new Rider(token));
        }
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        log.add(request.getMethod() + " " + path + " " + body);
        String token = body.has("token") ? body.get("token").getAsString() : "";
        if (path.equals("/map/nearbike")) {
            return reply(nearBikes(body.get("lat").getAsDouble(), body.get("lng").getAsDouble(), body.get("limit").getAsInt()));
        }
        // Only nearbike works without a token; an empty or missing token gets state 06 on every
        // other path.
        if (token.isEmpty()) {
            return new MockResponse().setBody(envelope("06", "token校验失败", null).toString());
        }
        Ride ride = current(token);
        switch (path) {
            case "/bike/info":
                JsonObject info = ride == null ? new JsonObject() : bikeInfo(ride);
                info.addProperty("bike_status", ride == null ? 0 : ride.locked ? 2 : 1);
                return reply(info);
            case "/bike/forcereturn":
                return ride == null ? refuse("无进行中的订单") : reply(finish(ride));
            case "/map/deviceloca":
                String orderId = body.get("order_id").getAsString();
                Ride order = find(r -> r.token.equals(token) && r.order_id.equals(orderId));
                return order == null ? refuse("订单不存在") : reply(bikeInfo(order));
            case "/user/trip":
                return reply(trips(token, body.has("order_id") ? body.get("order_id").getAsString() : "",
                        body.get("page").getAsInt(), body.get("size").getAsInt()));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private JsonArray nearBikes(double lat, double lng, int limit) {
        List<Bike> free = new ArrayList<>();
        for (Bike bike : bikes) {
            if (rideOf(bike) == null) {
                free.add(bike);
            }
        }
        LatLng here = new LatLng(lat, lng);
        free.sort(Comparator.comparingDouble(b -> AMapUtils.calculateLineDistance(here, new LatLng(b.lat, b.lng))));
        JsonArray list = new JsonArray();
        for (Bike bike : free.subList(0, Math.min(limit, free.size()))) {
            JsonObject near = gson.toJsonTree(bike).getAsJsonObject();
            near.addProperty("bike_status", 0);
            // The distance given is the battery's range, not the distance from the asked point: 50
            // percent gives 20 000 metres.
            near.addProperty("distance", bike.batt * RANGE_PER_PERCENT);
            list.add(near);
        }
        return list;
    }

    private JsonObject bikeInfo(Ride ride) {
        JsonObject info = gson.toJsonTree(ride.bike).getAsJsonObject();
        info.addProperty("order_id", ride.order_id);
        info.addProperty("distance", ride.bike.batt * RANGE_PER_PERCENT);
        info.addProperty("use_time", minutes(ride));
        info.addProperty("use_price", pay(ride));
        return info;
    }

    private JsonArray trips(String token, String orderId, int page, int size) {
        List<JsonObject> done = new ArrayList<>();
        for (Ride ride : rides) {
            if (ride.token.equals(token) && !ride.riding() && (orderId.isEmpty() || orderId.equals(ride.order_id))) {
                done.add(returnResult(ride));
            }
        }
        JsonArray list = new JsonArray();
        // Pages count from 1: page 2 of size 10 takes indices 10 to 19, clipped to the finished
        // rides there are. Page 0 or below gives an empty list.
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(done.size(), page * size); i++) {
            list.add(done.get(i));
        }
        return list;
    }

    private Ride find(Predicate<Ride> which) {
        for (Ride ride : rides) {
            if (which.test(ride)) {
                return ride;
            }
        }
        return null;
    }

    private Ride current(String token) {
        return find(ride -> ride.riding() && ride.token.equals(token));
    }

    private Ride rideOf(Bike bike) {
        return find(ride -> ride.riding() && ride.bike == bike);
    }

    private static long minutes(Ride ride) {
        // Rounds the elapsed milliseconds up to whole minutes: 61 000 ms gives (61 000 + 59 999) /
        // 60 000 = 2.
        return ((ride.riding() ? System.currentTimeMillis() : ride.end) - ride.start + 59999) / 60000;
    }

    private static long pay(Ride ride) {
        // Charges PRICE for each started half hour, and at least once: 0 minutes gives 100, and 31
        // minutes gives (31 + 29) / 30 = 2 units, so 200.
        return PRICE * Math.max(1, (minutes(ride) + 29) / 30);
    }

    private JsonObject finish(Ride ride) {
        ride.end = System.currentTimeMillis();
        return returnResult(ride);
    }

    private JsonObject returnResult(Ride ride) {
        JsonObject result = new JsonObject();
        result.addProperty("order_id", ride.order_id);
        result.addProperty("usetime", minutes(ride));
        result.addProperty("pay", pay(ride));
        return result;
    }

    private JsonObject envelope(String state, String info, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("state", state);
        envelope.addProperty("state_info", info);
        envelope.add("data", data == null ? new JsonObject() : data);
        return envelope;
    }

    private MockResponse reply(JsonElement data) {
        return new MockResponse().setBody(envelope("00", "成功", data).toString());
    }

    private MockResponse refuse(String info) {
        return new MockResponse().setBody(envelope("01", info, null).toString());
    }

    /** One rider's socket. */
    class Rider extends WebSocketListener {
        private final String token;

        Rider(String token) {
            this.token = token;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (BikeServer.this) {
                JsonObject request;
                String url;
                try {
                    request = JsonParser.parseString(text).getAsJsonObject();
                    url = request.get("url").getAsString();
                } catch (RuntimeException e) {
                    // a message the server can't read ends the connection
                    log.add("WS unreadable " + text);
                    webSocket.cancel();
                    return;
                }
                JsonObject data = request.has("data") ? request.getAsJsonObject("data") : new JsonObject();
                log.add("WS " + url + " " + data);
                if (url.equals("/socket/heart/ping")) {
                    return;
                }
                Ride ride = current(token);
                JsonObject answer = envelope("00", "成功", null);
                switch (url) {
                    case "/socket/bike/use":
                        Bike bike = null;
                        for (Bike b : bikes) {
                            if (data.has("bike_qr") && b.bike_qr.equals(data.get("bike_qr").getAsString())) {
                                bike = b;
                            }
                        }
                        if (token.isEmpty() || ride != null || bike == null || rideOf(bike) != null) {
                            answer = envelope("01", "车辆不可用", null);
                            break;
                        }
                        ride = new Ride();
                        ride.token = token;
                        ride.bike = bike;
                        ride.order_id = "VT" + System.currentTimeMillis() + (++orders);
                        ride.start = System.currentTimeMillis();
                        rides.add(ride);
                        JsonObject orderId = new JsonObject();
                        orderId.addProperty("order_id", ride.order_id);
                        answer.add("data", orderId);
                        break;
                    case "/socket/bike/return":
                        if (ride == null || !data.has("order_id") || !ride.order_id.equals(data.get("order_id").getAsString())) {
                            answer = envelope("01", "订单不存在", null);
                        } else {
                            answer.add("data", finish(ride));
                        }
                        break;
                    case "/socket/bike/templock":
                    case "/socket/bike/tempunlock":
                        if (ride == null || !data.has("bike_qr") || !ride.bike.bike_qr.equals(data.get("bike_qr").getAsString())) {
                            answer = envelope("01", "无进行中的订单", null);
                        } else {
                            ride.locked = url.endsWith("/templock");
                            answer.remove("data");
                        }
                        break;
                    default:
                        answer = envelope("02", "未知请求", null);
                }
                answer.addProperty("url", url);
                answer.add("seq", request.get("seq"));
                webSocket.send(answer.toString());
                // Any successful message during a ride is followed by a USING push on the same
                // socket, so a new ride, a templock and a tempunlock each get one. A returned ride
                // has an end and gets none.
                if (ride != null && ride.riding() && answer.get("state").getAsString().equals("00")) {
                    push(webSocket, ride);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            log.add("WS closed " + token);
            webSocket.close(code, reason);
        }
    }

    /** The rider's bike as it is now, pushed while the ride goes on. */
    private void push(WebSocket webSocket, Ride ride) {
        JsonObject data = bikeInfo(ride);
        JsonArray rps = new JsonArray();
        JsonObject rp = new JsonObject();
        rp.addProperty("description", ride.bike.place);
        rps.add(rp);
        data.add("rps", rps);
        JsonObject push = envelope("00", "成功", data);
        push.addProperty("url", USING);
        webSocket.send(push.toString());
    }

    public static void main(String[] args) throws Exception {
        BikeServer server = new BikeServer().start(Integer.parseInt(System.getProperty("port", "8380")));
        System.out.println("Bike server at " + server.url() + " (socket ws://127.0.0.1:" + server.server.getPort() + "/socket/conn?token=...)");
        Thread.currentThread().join();
    }
}
