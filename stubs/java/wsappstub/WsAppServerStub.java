/*
 * Stand-in for the dispatch web service "WS app server" (WSAppServer-wsapp) and for the Google Maps
 * Distance Matrix / Static Maps services, which are not to be had here. A small JDK HTTP server on
 * 127.0.0.1 that answers the paths of eu.calvidor.m24wsapp.Constants (WS_PATH_*) from its own state
 * (users, jobs, per-user notifications), loaded from wsappstub/data.json on the class path, and takes
 * the dispatcher's side under /dispatch/... (add a job, send a free text, cancel a job, change a user).
 * Own code, written from the app's callers.
 */
package wsappstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class WsAppServerStub {

    public static final String BASE_PATH = "/WSAppServer-wsapp";
    /** Failed logins in a row after which every call answers TOO_MANY_LOGIN_ATTEMPTS. */
    public static final int MAX_FAILURES = 5;
    /** Speed of the distance matrix durations, in metres per second (60 km/h). */
    public static final double SPEED = 60 / 3.6;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private static class User {
        String login, hash, name, device;
        boolean active, passwordChangeNeeded;
        int failures;
        final List<JsonObject> notifications = new ArrayList<>();
        final List<JsonObject> appMessages = new ArrayList<>();
    }

    private static class Job {
        JsonObject json;
        final Set<String> users = new LinkedHashSet<>();
        String acceptedBy;
        final Map<String, byte[]> pictures = new LinkedHashMap<>();
    }

    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final Map<Long, Job> mJobs = new LinkedHashMap<>();
    private JsonObject mJobDefaults;
    private int mSequence;
    private int mFreeTextId;
    private long mNextJobId;
    private HttpServer mServer;
    private ExecutorService mExecutor;

    public static WsAppServerStub start(int port) throws IOException {
        WsAppServerStub stub = new WsAppServerStub();
        stub.load();
        stub.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "WsAppServerStub");
            t.setDaemon(true);
            return t;
        });
        stub.mServer.setExecutor(stub.mExecutor);
        stub.mServer.createContext("/", stub::handle);
        stub.mServer.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        WsAppServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("WS app server:   " + stub.getBaseUrl() + "   (-Dm24.wsapp.url)");
        System.out.println("maps service:    " + stub.getMapsUrl() + "   (-Dm24.maps.url)");
        System.out.println("dispatcher side: " + stub.getBaseUrl().replace(BASE_PATH, "/dispatch/"));
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + BASE_PATH;
    }

    public String getMapsUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/maps/api";
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void load() throws IOException {
        try (InputStream in = WsAppServerStub.class.getResourceAsStream("/wsappstub/data.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
            mJobDefaults = data.getAsJsonObject("jobDefaults");
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject();
                User u = new User();
                u.login = o.get("login").getAsString();
                u.hash = md5(u.login + ":" + o.get("password").getAsString());
                u.name = o.get("name").getAsString();
                u.active = o.get("active").getAsBoolean();
                u.passwordChangeNeeded = o.get("passwordChangeNeeded").getAsBoolean();
                u.device = str(o, "device");
                mUsers.put(u.login, u);
            }
            for (JsonElement e : data.getAsJsonArray("jobs")) {
                mNextJobId = Math.max(mNextJobId, e.getAsJsonObject().getAsJsonObject("job").get("Job_ikJob").getAsLong() + 100);
            }
            for (JsonElement e : data.getAsJsonArray("jobs")) {
                for (JsonElement login : e.getAsJsonObject().getAsJsonArray("users")) {
                    addJob(login.getAsString(), e.getAsJsonObject().getAsJsonObject("job"));
                }
            }
            for (JsonElement e : data.getAsJsonArray("texts")) {
                JsonObject o = e.getAsJsonObject();
                sendFreeText(o.get("login").getAsString(), o.get("job").getAsLong(), o.get("text").getAsString());
            }
            for (JsonElement e : data.getAsJsonArray("appMessages")) {
                JsonObject o = e.getAsJsonObject();
                takeAppMessage(mUsers.get(o.get("login").getAsString()), o.getAsJsonObject("message"));
            }
            for (JsonElement e : data.getAsJsonArray("pictures")) {
                JsonObject o = e.getAsJsonObject();
                mJobs.get(o.get("job").getAsLong()).pictures.put(o.get("name").getAsString(), png(320, 240, 0x3366CC, 0xFFCC00));
            }
        }
    }

    //region dispatcher side

    /** Queues a 270 for the user: the job's fields over data.json's jobDefaults. A known Job_ikJob is updated and also offered to this user. */
    public synchronized long addJob(String login, JsonObject job) {
        User u = user(login);
        long id = job.has("Job_ikJob") ? job.get("Job_ikJob").getAsLong() : mNextJobId;
        mNextJobId = Math.max(mNextJobId, id + 100);
        Job j = mJobs.get(id);
        if (j == null) {
            j = new Job();
            j.json = mJobDefaults.deepCopy();
            j.json.addProperty("Job_tsCreated", iso(new Date()));
            mJobs.put(id, j);
        }
        for (Map.Entry<String, JsonElement> e : job.entrySet()) {
            j.json.add(e.getKey(), e.getValue().deepCopy());
        }
        j.json.addProperty("Job_ikJob", id);
        j.users.add(login);
        JsonObject n = j.json.deepCopy();
        n.addProperty("vCode", "270");
        queue(u, n);
        return id;
    }

    /** Queues a 271 (dispatcher's free text) for the user. */
    public synchronized void sendFreeText(String login, long jobId, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("vCode", "271");
        n.addProperty("Job_ikJob", jobId);
        n.addProperty("iFreeTextId", ++mFreeTextId);
        n.addProperty("JobX_vFreeText", text);
        queue(user(login), n);
    }

    /** Queues a 272 (job cancelled, cancel code "304" = OTHER) for the user. */
    public synchronized void cancelJob(String login, long jobId) {
        JsonObject n = new JsonObject();
        n.addProperty("vCode", "272");
        n.addProperty("Job_ikJob", jobId);
        // The app reads these three keys with a trailing space.
        n.addProperty("JobX_vCancelCode ", "304");
        n.addProperty("JobX_vCancelCode_Caption ", "Other");
        n.addProperty("JobX_vFreeText ", "The job has been cancelled by the dispatcher.");
        queue(user(login), n);
    }

    /** Changes a user's state; a null argument leaves that part as it is ("" as device: none, bound again by the next call). */
    public synchronized void updateUser(String login, Boolean active, Boolean passwordChangeNeeded, String device) {
        User u = user(login);
        if (active != null) u.active = active;
        if (passwordChangeNeeded != null) u.passwordChangeNeeded = passwordChangeNeeded;
        if (device != null) u.device = device.isEmpty() ? null : device;
    }

    /** Every app message the server took (answered GENERAL, JOB_NOT_FOUND or OTHER_MECHANIC_IS_RESPONSIBLE_FOR_JOB), in order, as sent. */
    public synchronized List<JsonObject> getAppMessages(String login) {
        return new ArrayList<>(user(login).appMessages);
    }

    public synchronized List<String> getPictureNames(long jobId) {
        Job j = mJobs.get(jobId);
        return j == null ? new ArrayList<String>() : new ArrayList<>(j.pictures.keySet());
    }

    private User user(String login) {
        User u = mUsers.get(login);
        if (u == null) throw new IllegalArgumentException("unknown user " + login);
        return u;
    }

    private void queue(User u, JsonObject notification) {
        notification.addProperty("Sequence_id", ++mSequence);
        u.notifications.add(notification);
    }

    //endregion

    //region HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                if (path.startsWith(BASE_PATH + "/")) {
                    wsApp(ex, path.substring(BASE_PATH.length()), query, body);
                } else if (path.startsWith("/maps/api/distancematrix/")) {
                    // Any key or other parameter besides origins and destinations is ignored, and
                    // the answer is always HTTP 200. Google's Distance Matrix service answers
                    // REQUEST_DENIED to a request without a valid key.
                    send(ex, 200, distanceMatrix(query.get("origins"), query.get("destinations")));
                } else if (path.startsWith("/maps/api/staticmap")) {
                    // Every query parameter is ignored and the same 400x200 picture is always
                    // returned. Google's Static Maps service draws the requested centre, zoom,
                    // size and markers.
                    send(ex, 200, "image/png", png(400, 200, 0xB5D3A0, 0xD32F2F));
                } else if (path.startsWith("/dispatch/")) {
                    dispatch(ex, path.substring("/dispatch/".length()), query, new String(body, UTF8));
                } else {
                    text(ex, 404, "not found");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            text(ex, 500, String.valueOf(e));
        }
    }

    private void wsApp(HttpExchange ex, String path, Map<String, String> query, byte[] rawBody) throws IOException {
        String[] credentials = credentials(ex);
        User u = credentials == null ? null : mUsers.get(credentials[0]);
        boolean json = "POST".equals(ex.getRequestMethod()) && !path.startsWith("/file/");
        JsonObject body = json ? JsonParser.parseString(new String(rawBody, UTF8)).getAsJsonObject() : null;
        JsonObject r;
        if (path.equals("/login/password_forgot")) {
            User who = mUsers.get(str(body, "KnownUser_vkUser"));
            if (who != null) who.failures = 0;
            r = response(who == null ? "USER_NOT_FOUND" : who.active ? null : "USER_IS_DEACTIVATED", "GENERAL");
        } else if (path.equals("/login/auth")) {
            String code = check(u, credentials, body, true, false);
            if ("WRONG_DEVICE".equals(code) && u.passwordChangeNeeded) code = "WRONG_DEVICE_AND_PWD_CHANGE";
            r = response(code, u != null && u.passwordChangeNeeded ? "PASSWORD_CHANGE_NEEDED" : "GENERAL");
            r.addProperty("bPasswordChangeIsNeeded", code == null && u.passwordChangeNeeded);
            if (code == null) r.addProperty("KnownUser_vUsername", u.name);
        } else if (path.equals("/login/password_change")) {
            String code = check(u, credentials, body, true, false);
            if (code == null) {
                u.hash = str(body, "vAuthHash").toLowerCase(Locale.US);
                u.passwordChangeNeeded = false;
            }
            r = response(code, "GENERAL");
        } else if (path.equals("/device_switch/transfer")) {
            String code = check(u, credentials, body, false, false);
            r = response(code, "DEVICE_SWITCH_TRANSFER");
            if (code == null) {
                u.device = str(body, "vNewApplicationInstanceId");
                JsonArray messages = new JsonArray();
                JsonArray pictures = new JsonArray();
                for (JsonObject m : u.appMessages) {
                    Job j = mJobs.get(m.get("Job_ikJob").getAsLong());
                    if (j != null && j.users.contains(u.login)) messages.add(m);
                }
                for (Map.Entry<Long, Job> e : mJobs.entrySet()) {
                    if (!e.getValue().users.contains(u.login)) continue;
                    for (String name : e.getValue().pictures.keySet()) {
                        JsonObject p = new JsonObject();
                        p.addProperty("vCode", "219");
                        p.addProperty("Job_ikJob", e.getKey());
                        p.addProperty("vName", name);
                        pictures.add(p);
                    }
                }
                r.add("aSyntiaNotifications", new Gson().toJsonTree(u.notifications));
                r.add("aAppNotifications", messages);
                r.add("aImageTransmissions", pictures);
            }
        } else if (path.equals("/syntia_notification/get_all_new_notifications")) {
            String code = check(u, credentials, null, false, true);
            r = response(code, "GENERAL");
            if (code == null) {
                int last = query.containsKey("last_successful_id") ? Integer.parseInt(query.get("last_successful_id")) : 0;
                JsonArray list = new JsonArray();
                for (JsonObject n : u.notifications) {
                    if (n.get("Sequence_id").getAsInt() > last) list.add(n);
                }
                r.add("aSyntiaNotifications", list);
            }
        } else if (path.equals("/app_notification/create")) {
            String code = check(u, credentials, body, true, true);
            r = response(code, code == null ? takeAppMessage(u, body) : null);
        } else if (path.startsWith("/file/upload/")) {
            String code = check(u, credentials, null, false, true);
            Job j = job(u, path.substring("/file/upload/".length()).replace("/", ""));
            if (code == null && j != null) {
                String[] file = filePart(ex.getRequestHeaders().getFirst("Content-Type"), rawBody);
                if (file != null) j.pictures.put(file[0], file[1].getBytes(LATIN1));
            }
            r = response(code != null ? code : j == null ? "JOB_NOT_FOUND" : null, "GENERAL");
            send(ex, code != null ? 401 : j == null ? 404 : 200, r);
            return;
        } else if (path.startsWith("/file/download/")) {
            String[] parts = path.substring("/file/download/".length()).split("/", 2);
            Job j = parts.length == 2 ? job(u, parts[0]) : null;
            byte[] image = j == null ? null : j.pictures.get(parts[1]);
            if (check(u, credentials, null, false, false) != null) {
                text(ex, 401, "unauthorized");
            } else if (image == null) {
                text(ex, 404, "not found");
            } else {
                send(ex, 200, parts[1].toLowerCase(Locale.US).endsWith(".png") ? "image/png" : "image/jpeg", image);
            }
            return;
        } else {
            text(ex, 404, "not found");
            return;
        }
        send(ex, 200, r);
    }

    /** The ResponseCode name refusing the call, or null when the credentials and the account are in order. A user without a device is bound to the call's. */
    private String check(User u, String[] credentials, JsonObject body, boolean checkDevice, boolean checkPasswordChange) {
        if (u == null) return "WRONG_PASSWORD";
        if (u.failures >= MAX_FAILURES) return "TOO_MANY_LOGIN_ATTEMPTS";
        if (!u.hash.equalsIgnoreCase(credentials[1])) {
            return ++u.failures >= MAX_FAILURES ? "TOO_MANY_LOGIN_ATTEMPTS" : "WRONG_PASSWORD";
        }
        u.failures = 0;
        if (!u.active) return "USER_IS_DEACTIVATED";
        String device = str(body, "vApplicationInstanceId");
        if (checkDevice && device != null) {
            if (u.device == null) u.device = device;
            if (!u.device.equals(device)) return "WRONG_DEVICE";
        }
        return checkPasswordChange && u.passwordChangeNeeded ? "PASSWORD_CHANGE_NEEDED" : null;
    }

    /** Stores an app message of the user and gives its ResponseCode name; "999" (connection check) is always GENERAL. */
    private String takeAppMessage(User u, JsonObject message) {
        String code = str(message, "vCode");
        String answer = "GENERAL";
        if (!"999".equals(code)) {
            Job j = job(u, str(message, "Job_ikJob"));
            if (j == null) {
                answer = "JOB_NOT_FOUND";
            } else if ("203".equals(code)) {
                if (j.acceptedBy == null) j.acceptedBy = u.login;
                if (!j.acceptedBy.equals(u.login)) answer = "OTHER_MECHANIC_IS_RESPONSIBLE_FOR_JOB";
            }
        }
        u.appMessages.add(message);
        return answer;
    }

    private Job job(User u, String id) {
        Job j;
        try {
            j = mJobs.get(Long.parseLong(id));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
        return j != null && u != null && j.users.contains(u.login) ? j : null;
    }

    private static JsonObject response(String error, String successCode) {
        JsonObject r = new JsonObject();
        r.addProperty("bSuccess", error == null);
        r.addProperty("vResponseCode", error == null ? successCode : error);
        r.addProperty("vFreeText", error == null ? "" : error);
        return r;
    }

    private void dispatch(HttpExchange ex, String what, Map<String, String> q, String body) throws IOException {
        String login = q.get("login");
        JsonElement r = new JsonObject();
        if (what.equals("job")) {
            long id = addJob(login, body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
            r.getAsJsonObject().addProperty("Job_ikJob", id);
        } else if (what.equals("text")) {
            sendFreeText(login, Long.parseLong(q.get("job")), q.containsKey("text") ? q.get("text") : body);
        } else if (what.equals("cancel")) {
            cancelJob(login, Long.parseLong(q.get("job")));
        } else if (what.equals("user")) {
            updateUser(login, q.containsKey("active") ? Boolean.valueOf(q.get("active")) : null,
                    q.containsKey("passwordChangeNeeded") ? Boolean.valueOf(q.get("passwordChangeNeeded")) : null, q.get("device"));
        } else if (what.equals("messages")) {
            r = new Gson().toJsonTree(getAppMessages(login));
        } else if (what.equals("pictures")) {
            r = new Gson().toJsonTree(getPictureNames(Long.parseLong(q.get("job"))));
        } else {
            text(ex, 404, "not found");
            return;
        }
        send(ex, 200, r);
    }

    //endregion

    //region maps

    /** Google's Distance Matrix JSON shape: great-circle distance, duration at SPEED. */
    static JsonObject distanceMatrix(String origins, String destinations) {
        JsonObject r = new JsonObject();
        if (origins == null || destinations == null) {
            r.addProperty("status", "INVALID_REQUEST");
            return r;
        }
        JsonArray rows = new JsonArray();
        for (String origin : origins.split("\\|")) {
            JsonArray elements = new JsonArray();
            for (String destination : destinations.split("\\|")) {
                JsonObject element = new JsonObject();
                double[] a = latLng(origin), b = latLng(destination);
                // Only "lat,lng" pairs are understood here, so an address or place name gets
                // element status NOT_FOUND, whereas Google geocodes such strings.
                if (a == null || b == null) {
                    element.addProperty("status", "NOT_FOUND");
                } else {
                    double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]);
                    double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                            + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
                    // Gives the straight great-circle distance (haversine, Earth radius 6371 km)
                    // instead of the road route Google measures. For example, two points 0.1° of
                    // latitude apart give 6371000 × 0.0017453 ≈ 11119 m, shown as "11.1 km".
                    int metres = (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
                    // Duration is the distance at the fixed SPEED of about 16.67 m/s, with no
                    // roads or traffic. The 11119 m above gives round(667.1) = 667 s and the text
                    // "11 mins".
                    int seconds = (int) Math.round(metres / SPEED);
                    element.addProperty("status", "OK");
                    element.add("distance", valueText(metres, String.format(Locale.US, "%.1f km", metres / 1000.0)));
                    element.add("duration", valueText(seconds, (seconds / 60) + " mins"));
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        // The raw request strings are echoed, where Google returns the resolved formatted
        // addresses.
        r.add("origin_addresses", new Gson().toJsonTree(origins.split("\\|")));
        r.add("destination_addresses", new Gson().toJsonTree(destinations.split("\\|")));
        r.add("rows", rows);
        r.addProperty("status", "OK");
        return r;
    }

    private static double[] latLng(String s) {
        String[] p = s.trim().split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject valueText(int value, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("text", text);
        return o;
    }

    /** A w x h RGB PNG: plain background with a centred square of the second colour. */
    static byte[] png(int w, int h, int background, int square) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int c = Math.abs(x - w / 2) < h / 10 && Math.abs(y - h / 2) < h / 10 ? square : background;
                    raw.write(c >> 16);
                    raw.write(c >> 8);
                    raw.write(c);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(header);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(LATIN1));
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes(LATIN1));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    //endregion

    //region helpers

    /** {login, md5(login:password)} from "Authorization: Basic base64(login:hash)", or null. */
    private static String[] credentials(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) return null;
        String decoded;
        try {
            decoded = new String(Base64.getMimeDecoder().decode(header.substring(6).trim()), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
    }

    /** {file name, content as ISO-8859-1} of the multipart part named "file", or null. */
    private static String[] filePart(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, LATIN1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"file\"")) continue;
            String headers = part.substring(0, end);
            int f = headers.indexOf("filename=\"");
            String name = f < 0 ? "picture.png" : headers.substring(f + 10, headers.indexOf('"', f + 10));
            String content = part.substring(end + 4);
            return new String[]{name, content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content};
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", json.toString().getBytes(UTF8));
    }

    private static void text(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain", text.getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
        ex.close();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String iso(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    //endregion
}
