/*
 * Stand-in for the app's server, which can't be had here: a small working replacement on
 * 127.0.0.1 that serves every call the app makes, at the same paths and with the same field
 * names. It keeps real state (app instances, PINs, users, devices, coupons, ratings, referrals)
 * and computes each answer from what it was sent. PINs go to its own output in place of the SMS.
 * Its coupons, stores, news and images come from stubs/data.
 */
package tfsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReplacementServer {

    static final long PIN_LIFETIME_MS = 10 * 60 * 1000;
    static final long RATING_LIFETIME_MS = 12 * 60 * 60 * 1000;
    static final String[] COUPON_LISTS = {"Coupons", "Loyalty", "Offers", "Rewards"};

    private final HttpServer http;
    private final PrintStream out;
    private final SecureRandom random = new SecureRandom();
    private final JSONObject couponData;
    private final JSONArray stores;
    private final JSONArray news;

    private int nextId = 1001;
    private int answered;
    private final Map<String, String> appByDevice = new HashMap<>();
    private final Map<String, Pin> pins = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> devices = new HashMap<>();
    private final Map<String, JSONObject> coupons = new HashMap<>();
    private final Map<String, List<Rating>> pendingRatings = new HashMap<>();
    private final Map<String, Integer> ratingsGiven = new HashMap<>();
    private final Map<String, List<Integer>> shopRatings = new HashMap<>();
    private final Map<String, List<String>> referrals = new HashMap<>();

    static class Pin {
        String pin, msn;
        long expires;
        boolean used;
    }

    static class Rating {
        String id, shopId, shopName;
        long expires;
    }

    /** A server on 127.0.0.1 at the given port (0: any free port), printing its PINs to out. */
    public ReplacementServer(int port, PrintStream out) throws IOException, JSONException {
        this.out = out;
        couponData = new JSONObject(resource("coupons.json"));
        stores = new JSONObject(resource("stores.json")).getJSONArray("Stores");
        news = new JSONObject(resource("news.json")).getJSONArray("message");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The address that Constant.baseUrl points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The address of the news that AboutActivity reads. */
    public String newsUrl() {
        return baseUrl() + "24seven/apis/get_news";
    }

    /** How many calls it has answered. */
    public synchronized int answered() {
        return answered;
    }

    /** The user's profile. */
    public synchronized JSONObject user(String userId) {
        return users.get(userId);
    }

    /** The device that the user registered last, as the app sent it. */
    public synchronized JSONObject device(String userId) {
        return devices.get(userId);
    }

    /** The user's coupons, loyalty cards, offers and rewards. */
    public synchronized JSONObject coupons(String userId) {
        return coupons.get(userId);
    }

    /** The numbers the user has referred. */
    public synchronized List<String> referrals(String userId) {
        return referrals.get(userId);
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer server = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, System.out);
        server.start();
        System.out.println("Replacement server at " + server.baseUrl());
        System.out.println("Point the app at it with -Dtfs.server=" + server.baseUrl() + " -Dtfs.news=" + server.newsUrl());
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) {
                throw new IOException("no stub data " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] body;
        String type = "application/json";
        try {
            // a path that starts with "//" (the app's coupon sharing) reads as an authority first
            URI uri = exchange.getRequestURI();
            List<String> path = new ArrayList<>();
            for (String part : ((uri.getRawAuthority() == null ? "" : uri.getRawAuthority()) + uri.getRawPath()).split("/")) {
                if (!part.isEmpty()) {
                    // each part decoded on its own, so an encoded "/" stays inside it
                    path.add(URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && path.size() == 2 && path.get(0).equals("images")) {
                InputStream in = ReplacementServer.class.getResourceAsStream("/stubdata/images/" + path.get(1));
                if (in == null) {
                    status = 404;
                    body = new byte[0];
                } else {
                    status = 200;
                    body = in.readAllBytes();
                    in.close();
                    type = "image/png";
                }
            } else {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject request = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
                Answer answer;
                synchronized (this) {
                    answer = route(method, path, request);
                }
                status = answer.status;
                body = answer.json == null ? null : absolute(answer.json).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            status = 400;
            body = ("{\"ResponseStatus\":{\"ErrorCode\":\"400\",\"Message\":"
                    + JSONObject.quote("Bad request: " + e.getMessage()) + "}}").getBytes(StandardCharsets.UTF_8);
        }
        synchronized (this) {
            answered++;
        }
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        exchange.close();
    }

    static class Answer {
        final int status;
        final JSONObject json;

        Answer(int status, JSONObject json) {
            this.status = status;
            this.json = json;
        }
    }

    private static Answer ok(JSONObject json) {
        return new Answer(200, json);
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("ResponseStatus", new JSONObject().put("ErrorCode", code).put("Message", message));
    }

    private static Answer fail(int status, String code, String message) throws JSONException {
        return new Answer(status, error(code, message));
    }

    private Answer route(String method, List<String> path, JSONObject request) throws JSONException {
        String first = path.isEmpty() ? "" : path.get(0);
        int size = path.size();
        if (method.equals("POST") && size == 1 && first.equals("app")) {
            return registerApp(request);
        } else if (method.equals("POST") && size == 1 && first.equals("pin")) {
            return sendPin(request);
        } else if (method.equals("POST") && size == 1 && first.equals("user")) {
            return registerUser(request);
        } else if (method.equals("PUT") && size == 1 && first.equals("user")) {
            return updateUser(request);
        } else if (method.equals("GET") && size == 2 && first.equals("user")) {
            return profile(path.get(1));
        } else if (method.equals("POST") && size == 1 && first.equals("device")) {
            return registerDevice(request);
        } else if (method.equals("GET") && size == 3 && first.equals("coupons")) {
            return userCoupons(path.get(1));
        } else if (method.equals("GET") && size == 3 && first.equals("RatingState")) {
            return ratingState(path.get(1));
        } else if (method.equals("POST") && size == 1 && first.equals("RateProduct")) {
            return rate(request);
        } else if (method.equals("GET") && size == 2 && first.equals("Stores")) {
            return storeList(path.get(1));
        } else if (method.equals("GET") && size == 5 && first.equals("StoreStats")) {
            return storeStats(path.get(3));
        } else if (method.equals("GET") && size == 3 && first.equals("ValidReferral")) {
            return validReferral(path.get(1), path.get(2));
        } else if (method.equals("POST") && size == 1 && first.equals("referral")) {
            return refer(request);
        } else if (method.equals("GET") && size == 5 && first.equals("coupon")) {
            return share(path.get(1), path.get(3), path.get(4));
        } else if (method.equals("GET") && size > 0 && path.get(size - 1).equals("get_news")) {
            return ok(new JSONObject().put("message", news));
        }
        return fail(404, "404", "No such call: " + method + " /" + String.join("/", path));
    }

    private Answer registerApp(JSONObject request) throws JSONException {
        String device = request.optString("UDID", "");
        String userId = appByDevice.get(device);
        if (userId == null) {
            userId = String.valueOf(nextId++);
            appByDevice.put(device, userId);
        }
        return ok(new JSONObject().put("UserId", userId));
    }

    private Answer sendPin(JSONObject request) throws JSONException {
        String userId = request.optString("UserID", "");
        String msn = request.optString("MSN", "");
        if (!appByDevice.containsValue(userId)) {
            return fail(400, "10", "This app is not registered. Please restart the app.");
        }
        if (!msn.matches("\\d{10,15}")) {
            return ok(error("11", "Invalid mobile number"));
        }
        JSONObject user = users.get(userId);
        if (user != null && !user.getString("Msn").equals(msn)) {
            return ok(new JSONObject().put("message", "App is registered with another number"));
        }
        Pin pin = new Pin();
        pin.pin = String.format(Locale.US, "%04d", random.nextInt(10000));
        pin.msn = msn;
        pin.expires = System.currentTimeMillis() + PIN_LIFETIME_MS;
        pins.put(userId, pin);
        out.println("PIN for +" + msn + ": " + pin.pin);
        out.flush();
        return ok(new JSONObject().put("Status", "PinSent"));
    }

    private Answer registerUser(JSONObject request) throws JSONException {
        String userId = request.optString("UserID", "");
        Pin pin = pins.get(userId);
        if (pin == null || pin.used || pin.expires < System.currentTimeMillis()) {
            return fail(400, "13", "The PIN has expired");
        }
        if (!pin.pin.equals(request.optString("PIN"))) {
            return ok(error("12", "Wrong PIN"));
        }
        pin.used = true;
        JSONObject user = users.get(userId);
        if (user == null) {
            user = new JSONObject().put("PostCode", "");
            users.put(userId, user);
            coupons.put(userId, new JSONObject(couponData.toString()));
            List<Rating> pending = new ArrayList<>();
            for (int i = 0; i < Math.min(2, stores.length()); i++) {
                JSONObject store = stores.getJSONObject(i);
                Rating rating = new Rating();
                rating.id = String.valueOf(nextId++);
                rating.shopId = String.valueOf(store.getInt("Id"));
                rating.shopName = store.getString("Name");
                rating.expires = System.currentTimeMillis() + RATING_LIFETIME_MS;
                pending.add(rating);
            }
            pendingRatings.put(userId, pending);
            ratingsGiven.put(userId, 0);
        }
        user.put("Msn", pin.msn)
                .put("Name", request.optString("Name"))
                .put("Email", request.optString("e-mail"))
                .put("DateOfBirth", request.optString("DateOfBirth"))
                .put("Gender", request.optString("Gender"))
                .put("City", request.optString("City").trim())
                .put("Address", request.optString("Address").trim());
        return ok(new JSONObject().put("UserId", userId));
    }

    private Answer unknownUser() throws JSONException {
        return fail(404, "20", "Unknown user");
    }

    private Answer updateUser(JSONObject request) throws JSONException {
        JSONObject user = users.get(request.optString("UserID"));
        if (user == null) {
            return unknownUser();
        }
        for (String key : new String[]{"Name", "Email", "City", "Address", "PostCode"}) {
            if (request.has(key)) {
                user.put(key, request.getString(key));
            }
        }
        return ok(new JSONObject());
    }

    private Answer profile(String userId) throws JSONException {
        JSONObject user = users.get(userId);
        return user == null ? unknownUser() : ok(user);
    }

    private Answer registerDevice(JSONObject request) throws JSONException {
        String userId = request.optString("UserID");
        if (!users.containsKey(userId)) {
            return unknownUser();
        }
        devices.put(userId, request);
        return ok(new JSONObject());
    }

    private Answer userCoupons(String userId) throws JSONException {
        JSONObject lists = coupons.get(userId);
        return lists == null ? unknownUser() : ok(lists);
    }

    private Answer ratingState(String userId) throws JSONException {
        List<Rating> pending = pendingRatings.get(userId);
        if (pending == null) {
            return unknownUser();
        }
        long now = System.currentTimeMillis();
        pending.removeIf(rating -> rating.expires < now);
        JSONObject state = new JSONObject()
                .put("Backlog", String.valueOf(pending.size()))
                .put("NoRatings", ratingsGiven.get(userId));
        if (pending.isEmpty()) {
            return ok(state.put("RatingId", "").put("ShopId", ""));
        }
        Rating next = pending.get(0);
        // seven digits of a second, as the app reads them
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", Locale.US).withZone(ZoneOffset.UTC);
        return ok(state.put("RatingId", next.id)
                .put("ShopId", next.shopId)
                .put("ShopName", next.shopName)
                .put("TimeToLive", format.format(Instant.ofEpochMilli(next.expires))));
    }

    private Answer rate(JSONObject request) throws JSONException {
        String userId = request.optString("UserID");
        List<Rating> pending = pendingRatings.get(userId);
        if (pending == null) {
            return unknownUser();
        }
        int value;
        try {
            value = Integer.parseInt(request.optString("Rating"));
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value < 1 || value > 5) {
            return fail(400, "31", "A rating is 1 to 5 stars");
        }
        Iterator<Rating> it = pending.iterator();
        while (it.hasNext()) {
            Rating rating = it.next();
            if (rating.id.equals(request.optString("RatingId")) && rating.expires >= System.currentTimeMillis()) {
                it.remove();
                ratingsGiven.put(userId, ratingsGiven.get(userId) + 1);
                shopRatings.computeIfAbsent(rating.shopId, k -> new ArrayList<>()).add(value);
                return ok(new JSONObject().put("Backlog", String.valueOf(pending.size())));
            }
        }
        return fail(400, "30", "Nothing to rate");
    }

    private Answer storeList(String userId) throws JSONException {
        if (!users.containsKey(userId)) {
            return unknownUser();
        }
        JSONArray list = new JSONArray(stores.toString());
        LocalDateTime now = LocalDateTime.now();
        for (int i = 0; i < list.length(); i++) {
            JSONObject store = list.getJSONObject(i);
            // OpeningHours holds Monday first, "HH:mm-HH:mm" or null for a closed day; hours that
            // close at or before they open run past midnight ("00:00-00:00": all day)
            Object today = store.getJSONArray("OpeningHours").get(now.getDayOfWeek().getValue() - 1);
            boolean open = false;
            if (today instanceof String) {
                String[] hours = ((String) today).split("-");
                LocalTime time = now.toLocalTime(), opens = LocalTime.parse(hours[0]), closes = LocalTime.parse(hours[1]);
                boolean afterOpening = !time.isBefore(opens), beforeClosing = time.isBefore(closes);
                open = closes.isAfter(opens) ? afterOpening && beforeClosing : afterOpening || beforeClosing;
            }
            store.put("CurrentState", open ? "Open" : "Closed");
        }
        return ok(new JSONObject().put("Stores", list));
    }

    private Answer storeStats(String shopId) throws JSONException {
        List<Integer> given = shopRatings.getOrDefault(shopId, new ArrayList<>());
        double sum = 0;
        for (int value : given) {
            sum += value;
        }
        double average = given.isEmpty() ? 0 : sum / given.size();
        return ok(new JSONObject()
                .put("AvRating", String.format(Locale.US, "%.1f", average))
                .put("TotRatings", given.size()));
    }

    private String userByMsn(String msn) throws JSONException {
        for (Map.Entry<String, JSONObject> user : users.entrySet()) {
            if (user.getValue().getString("Msn").equals(msn)) {
                return user.getKey();
            }
        }
        return null;
    }

    private Answer validReferral(String userId, String msn) throws JSONException {
        JSONObject user = users.get(userId);
        if (user == null) {
            return unknownUser();
        }
        if (userByMsn(msn) != null) {
            return new Answer(204, null);
        }
        return ok(new JSONObject().put("SmsTemplate", user.getString("Name")
                + " invites you to Twenty Four Seven! Sign up with your mobile number and get your welcome coupons."));
    }

    private Answer refer(JSONObject request) throws JSONException {
        String userId = request.optString("UserID");
        if (!users.containsKey(userId)) {
            return unknownUser();
        }
        referrals.computeIfAbsent(userId, k -> new ArrayList<>()).add(request.optString("MSN"));
        return ok(new JSONObject());
    }

    private Answer share(String userId, String couponId, String message) throws JSONException {
        JSONObject answer = new JSONObject();
        JSONObject sender = users.get(userId);
        if (sender == null) {
            return ok(answer.put("ResultCode", "CouldNotShare").put("ResultMessage", "Unknown sender"));
        }
        JSONObject lists = coupons.get(userId);
        for (String name : COUPON_LISTS) {
            JSONArray list = lists.getJSONArray(name);
            for (int i = 0; i < list.length(); i++) {
                JSONObject coupon = list.getJSONObject(i);
                if (!String.valueOf(coupon.optInt("CouponId")).equals(couponId)) {
                    continue;
                }
                if (!coupon.optString("Shareable").equalsIgnoreCase("true")) {
                    return ok(answer.put("ResultCode", "CouldNotShare").put("ResultMessage", "This coupon can not be shared"));
                }
                String msn = message.replace("+", "");
                String recipient = userByMsn(msn);
                if (recipient != null) {
                    list.remove(i);
                    coupons.get(recipient).getJSONArray("Coupons").put(coupon);
                    return ok(answer.put("ResultCode", "SharedByApp").put("ResultMessage", "The coupon was sent to +" + msn));
                }
                Object link = absolute(coupon.optString("TopCouponImageUrl", coupon.optString("Url")));
                return ok(answer.put("ResultCode", "SharedOnSms")
                        .put("ResultMessage", "+" + msn + " gets the coupon by SMS")
                        .put("Message", sender.getString("Name") + " shares a coupon with you: " + link));
            }
        }
        return ok(answer.put("ResultCode", "CouldNotShare").put("ResultMessage", "No such coupon"));
    }

    /** Image paths in the data ("images/...") become addresses on this server. */
    private Object absolute(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject copy = new JSONObject();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                copy.put(key, absolute(object.get(key)));
            }
            return copy;
        } else if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                copy.put(absolute(array.get(i)));
            }
            return copy;
        } else if (value instanceof String && ((String) value).startsWith("images/")) {
            return baseUrl() + value;
        }
        return value;
    }
}
