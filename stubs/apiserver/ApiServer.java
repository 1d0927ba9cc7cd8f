// Local stand-in for the app's remote API server (the real one cannot be reached here). It serves
// the endpoints of the app's API library from a JSON data file; see ApiData for the computations.
// Usage: java apiserver.ApiServer <data.json> [port]   (binds to localhost only)
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public class ApiServer {

    /** Thrown by handlers to answer with an HTTP error and a small JSON body. */
    static class HttpError extends RuntimeException {
        final int code;
        HttpError(int code, String message) { super(message); this.code = code; }
    }

    /** One parsed request: lower-case path segments after the prefix, and decoded query. */
    static class Req {
        String method, rawPath, auth;
        String[] seg;
        Map<String, String> q = new HashMap<>();
        JsonElement body;

        String seg(int i) { return i < seg.length ? seg[i] : ""; }

        int intQ(String key, int def) {
            try {
                return q.containsKey(key) ? (int) Double.parseDouble(q.get(key)) : def;
            } catch (NumberFormatException e) {
                throw new HttpError(400, "bad number for " + key);
            }
        }

        boolean boolQ(String key, boolean def) { return q.containsKey(key) ? Boolean.parseBoolean(q.get(key)) : def; }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final ApiData data;
    final HttpServer server;
    final ExecutorService pool;

    private ApiServer(File dataFile, int port) throws IOException {
        data = new ApiData(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts the server on localhost:port (0 picks a free port) with the given data file. */
    public static ApiServer start(File dataFile, int port) throws IOException {
        ApiServer s = new ApiServer(dataFile, port);
        s.server.start();
        return s;
    }

    public int getPort() { return server.getAddress().getPort(); }

    /** Base URL ending in "/", as the app's HostName expects. */
    public String getBaseUrl() { return "http://localhost:" + getPort() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ApiServer <data.json> [port]");
            System.exit(2);
        }
        ApiServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8088);
        System.out.println("ApiServer listening on " + s.getBaseUrl());
    }

    // ---------------------------------------------------------------- plumbing

    private void handle(HttpExchange ex) throws IOException {
        long t0 = System.currentTimeMillis();
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = parse(ex);
            Object res = route(r);
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = r.rawPath.endsWith(".png") ? "image/png" : "application/vnd.google-earth.kml+xml";
            } else if (res instanceof String) {
                out = ((String) res).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (res == null) {
                code = 204;
                out = null;
            } else {
                out = GSON.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            code = e.code;
            out = error(code, e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = error(code, String.valueOf(e));
            e.printStackTrace();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out == null ? -1 : out.length);
        if (out != null) try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + code + " " + (System.currentTimeMillis() - t0) + "ms");
    }

    private static byte[] error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("error", message);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath();
        r.rawPath = path;
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        List<String> segs = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) segs.add(s.toLowerCase());
        r.seg = segs.toArray(new String[0]);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i)).trim(), v = i < 0 ? "" : dec(kv.substring(i + 1));
            r.q.put(k, v);
        }
        if ("POST".equals(r.method)) {
            try (InputStreamReader rd = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                r.body = new JsonParser().parse(rd);
            } catch (RuntimeException e) {
                throw new HttpError(400, "body is not JSON");
            }
        }
        return r;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static int num(String s, String what) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new HttpError(400, "bad " + what + ": " + s);
        }
    }

    /** Parses yyyy/MM/dd'T'HH:mm (also with '-' and optional seconds) in the data file's zone. */
    private long time(Req r, String key) {
        String v = r.q.get(key);
        if (v == null) throw new HttpError(400, "missing " + key);
        try {
            String s = v.trim().replace('-', '/').replace(' ', 'T');
            if (s.length() > 16) s = s.substring(0, 16);
            return data.epoch(LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy/M/d'T'H:mm")));
        } catch (RuntimeException e) {
            throw new HttpError(400, "bad date for " + key + ": " + v);
        }
    }

    /** Date from path segments yyyy/M/d starting at index i. */
    private LocalDate day(Req r, int i) {
        try {
            return LocalDate.of(num(r.seg(i), "year"), num(r.seg(i + 1), "month"), num(r.seg(i + 2), "day"));
        } catch (java.time.DateTimeException e) {
            throw new HttpError(400, "bad date");
        }
    }

    private ApiData.Sta station(String id) {
        ApiData.Sta s = data.stations.get(num(id, "station id"));
        if (s == null) throw new HttpError(404, "station " + id + " not found");
        return s;
    }

    private ApiData.Reg region(String id) {
        ApiData.Reg g = data.regions.get(num(id, "region id"));
        if (g == null) throw new HttpError(404, "region " + id + " not found");
        return g;
    }

    private static ApiData.Mon channel(ApiData.Sta s, String id) {
        int ch = num(id, "channel id");
        for (ApiData.Mon m : s.mons) if (m.channelId == ch) return m;
        throw new HttpError(404, "channel " + id + " not found in station " + s.id);
    }

    private static JsonObject dataSet(Integer stationId, String key, JsonElement list) {
        JsonObject o = new JsonObject();
        if (stationId != null) o.addProperty("stationId", stationId);
        o.add(key, list);
        return o;
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) throws IOException {
        String[] s = r.seg;
        if (s.length >= 2 && s[0].equals("kml_mobile")) return kml(r);
        if (s.length < 2 || !s[0].equals("v1")) throw new HttpError(404, "no route " + r.rawPath);
        if (s[1].equals("time")) {
            JsonObject o = new JsonObject();
            o.addProperty("datetime", data.fmt(data.now));
            o.addProperty("systemdatetime", data.fmt(data.now));
            return o;
        }
        if (s[1].equals("auth")) return auth(r);
        if (!s[1].equals("envista") || s.length < 3) throw new HttpError(404, "no route " + r.rawPath);
        switch (s[2]) {
            case "regions":
                return regions(r);
            case "stations":
                return stations(r);
            case "advisory":
                return advisory(r);
            case "messages": {
                JsonArray a = new JsonArray();
                synchronized (data.messages) {
                    for (JsonObject m : data.messages) {
                        if (r.q.containsKey("status") && m.get("MessageStatus").getAsBoolean() != r.boolQ("status", true)) continue;
                        JsonObject o = m.deepCopy();
                        if (o.has("hoursAgo")) o.addProperty("MessageDate", data.fmt(data.floor(data.now, 60) - o.remove("hoursAgo").getAsLong() * 3600));
                        a.add(o);
                    }
                }
                return a;
            }
            case "floods":
                if (r.seg(3).equals("modeltime")) return modelTime(r);
                break;
            case "factors":
                return data.factors();
            case "kml":
                return pointForecast(r);
            case "notification":
                if (r.method.equals("POST")) return notification(r);
                break;
            case "forecast":
                if (r.seg(3).equals("publish")) return publish();
                break;
            case "data":
                if (r.seg(3).equals("units")) return ApiData.arr(data.root, "units");
                break;
            case "lut":
                return lut(r);
        }
        throw new HttpError(404, "no route " + r.rawPath);
    }

    private Object regions(Req r) {
        String[] s = r.seg;
        boolean linked = r.boolQ("linkedStations", true);
        if (s.length == 3) {
            JsonArray a = new JsonArray();
            for (ApiData.Reg g : data.regions.values()) a.add(data.regionJson(g, linked));
            return a;
        }
        ApiData.Reg g = region(s[3]);
        if (s.length == 4) return data.regionJson(g, linked);
        int hoursBack = r.intQ("hoursBack", 24);
        if (s.length == 6 && s[4].equals("data") && s[5].equals("latest")) {
            JsonArray a = new JsonArray();
            for (ApiData.Sta st : g.stations) a.add(dataSet(st.id, "regionData", data.latestDateEntry(st, hoursBack, r.intQ("timebase", 60))));
            return a;
        }
        if (s.length == 6 && s[4].startsWith("index") && s[5].equals("latest")) return data.regionIndex(g, hoursBack);
        throw new HttpError(404, "no route " + r.rawPath);
    }

    private Object stations(Req r) {
        String[] s = r.seg;
        if (s.length == 3) {
            JsonArray a = new JsonArray();
            for (ApiData.Sta st : data.stations.values()) a.add(data.stationJson(st));
            return a;
        }
        if (s.length == 5 && s[3].equals("index") && s[4].equals("latest")) {
            JsonArray a = new JsonArray();
            for (ApiData.Sta st : data.stations.values()) a.add(data.latestIndexEntry(st, r.intQ("hoursBack", 24)));
            return data.indexDataSet(null, a);
        }
        ApiData.Sta st = station(s[3]);
        if (s.length == 4) return data.stationJson(st);
        String what = s[4];
        int timebase = r.intQ("timebase", st.tb);
        if (what.equals("data")) {
            if (s.length == 6 && s[5].equals("latest")) {
                JsonArray a = new JsonArray();
                a.add(data.latestDateEntry(st, r.intQ("hoursBack", 24), timebase));
                return dataSet(st.id, "data", a);
            }
            if (s.length == 5) {   // custom range
                return dataSet(st.id, "data", data.buckets(st, st.mons, time(r, "from"), time(r, "to"), st.tb, timebase, false));
            }
            if (s.length == 9 && s[5].equals("daily")) {
                long start = data.epoch(day(r, 6).atStartOfDay());
                return dataSet(st.id, "data", data.buckets(st, st.mons, start + st.tb * 60L, start + 86400, st.tb, timebase, false));
            }
            if (s.length == 8 && s[5].equals("monthly")) {
                int month = num(s[7], "month");
                if (month < 1 || month > 12) throw new HttpError(400, "bad month");
                return dataSet(st.id, "data", data.monthly(st, num(s[6], "year"), month));
            }
        }
        if (what.startsWith("index") && s.length == 6 && s[5].equals("latest")) {
            JsonArray a = new JsonArray();
            a.add(data.latestIndexEntry(st, r.intQ("hoursBack", 24)));
            return data.indexDataSet(st.id, a);
        }
        if (what.startsWith("index") && s.length == 9 && s[5].equals("daily")) {
            long start = data.epoch(day(r, 6).atStartOfDay()), last = data.floor(data.now, 60);
            JsonArray a = new JsonArray();
            for (long t = start + 3600; t <= start + 86400 && t <= last; t += 3600) a.add(data.indexEntry(st, t, true));
            return data.indexDataSet(st.id, a);
        }
        if (what.equals("average") && (s.length == 5 || s.length == 6)) {
            List<ApiData.Mon> mons = s.length == 6 ? Arrays.asList(channel(st, s[5])) : st.mons;
            int fromTb = r.intQ("fromTimebase", st.tb), toTb = r.intQ("toTimebase", fromTb);
            if (toTb <= 0 || fromTb <= 0) throw new HttpError(400, "bad timebase");
            return dataSet(st.id, "data", data.buckets(st, mons, time(r, "from"), time(r, "to"), fromTb, toTb, r.boolQ("timeBeginning", false)));
        }
        if (what.equals("runningaverage") && s.length == 6) {
            ApiData.Mon m = channel(st, s[5]);
            int fromTb = r.intQ("fromTimebase", st.tb), window = r.intQ("toTimebase", 480);
            if (window <= 0 || fromTb <= 0) throw new HttpError(400, "bad timebase");
            return dataSet(st.id, "data", data.running(m, time(r, "from"), time(r, "to"), fromTb, window,
                    r.intQ("precentValid", 75), r.boolQ("useBackWard", true), r.boolQ("timeBeginning", false)));
        }
        throw new HttpError(404, "no route " + r.rawPath);
    }

    /** The advisories in force (at ?date, else now) from the file; times are given as hours relative to the current hour. */
    private Object advisory(Req r) {
        JsonArray a = new JsonArray();
        long hour = data.floor(data.now, 60), at = r.q.containsKey("date") ? time(r, "date") : data.now;
        for (JsonElement e : ApiData.arr(data.root, "advisories")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String table = ApiData.str(o, "siteTable", null);
            if (table != null && r.q.containsKey("siteTable") && !table.equalsIgnoreCase(r.q.get("siteTable"))) continue;
            long start = hour - (o.has("startHoursAgo") ? o.remove("startHoursAgo").getAsLong() : 0) * 3600;
            long end = start + (o.has("durationHours") ? o.remove("durationHours").getAsLong() : 24) * 3600;
            if (at < start || at >= end) continue;
            o.addProperty("StartDate", data.fmt(start));
            o.addProperty("EndDate", data.fmt(end));
            o.remove("siteTable");
            if (!o.has("Comments")) o.addProperty("Comments", "");
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("Advisory", a);
        return o;
    }

    /** Latest model run: runs every everyHours from local midnight, available delayHours later. */
    private Object modelTime(Req r) {
        String type = String.valueOf(r.intQ("modelType", 0));
        JsonObject runs = data.root.has("modelRuns") ? data.root.getAsJsonObject("modelRuns") : new JsonObject();
        if (!runs.has(type)) throw new HttpError(404, "modelType " + type + " not found");
        JsonObject m = runs.getAsJsonObject(type);
        long t = data.floor(data.now - m.get("delayHours").getAsLong() * 3600, m.get("everyHours").getAsInt() * 60);
        JsonObject o = new JsonObject();
        o.addProperty("datetime", data.fmt(t));
        return o;
    }

    /** Forecast at the nearest forecast point that has the target; series start at local midnight. */
    private Object pointForecast(Req r) {
        if (!r.q.containsKey("latitude") || !r.q.containsKey("longitude") || !r.q.containsKey("target"))
            throw new HttpError(400, "latitude, longitude and target are required");
        double lat, lon;
        try {
            lat = Double.parseDouble(r.q.get("latitude"));
            lon = Double.parseDouble(r.q.get("longitude"));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "bad latitude/longitude");
        }
        String target = r.q.get("target");
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : ApiData.arr(data.root, "pointForecasts")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.getAsJsonObject("targets").has(target)) continue;
            double d = Math.hypot(p.get("latitude").getAsDouble() - lat, (p.get("longitude").getAsDouble() - lon) * Math.cos(Math.toRadians(lat)));
            if (d < bestD) { bestD = d; best = p; }
        }
        if (best == null) return null;   // 204 No Content, as for a target without forecast
        int tb = best.has("timebase") ? best.get("timebase").getAsInt() : 180;
        long start = data.epoch(data.today().atStartOfDay());
        JsonArray vals = best.getAsJsonObject("targets").getAsJsonArray(target), out = new JsonArray();
        for (int i = 0; i < vals.size(); i++) {
            double v = vals.get(i).getAsDouble();
            JsonObject mv = new JsonObject();
            mv.addProperty("id", 0);
            mv.addProperty("datetime", data.fmt(start + i * tb * 60L));
            mv.addProperty("value", v);
            mv.addProperty("status", v == ApiData.MISSING ? 0 : 1);
            mv.addProperty("valid", v != ApiData.MISSING);
            out.add(mv);
        }
        return dataSet(null, "forecast", out);
    }

    /** Stores the pushed notification as a message (when InsertToDB); answers a JSON string. */
    private Object notification(Req r) {
        if (r.body == null || !r.body.isJsonObject()) throw new HttpError(400, "body must be an object");
        JsonObject b = r.body.getAsJsonObject();
        JsonObject fcm = b.has("FCMBody") && b.get("FCMBody").isJsonObject() ? b.getAsJsonObject("FCMBody") : new JsonObject();
        JsonObject n = fcm.has("notification") && fcm.get("notification").isJsonObject() ? fcm.getAsJsonObject("notification") : new JsonObject();
        int id;
        synchronized (data.messages) {
            id = 1;
            for (JsonObject m : data.messages) if (m.has("MessageId")) id = Math.max(id, m.get("MessageId").getAsInt() + 1);
            if (!b.has("InsertToDB") || b.get("InsertToDB").getAsBoolean()) {
                JsonObject m = new JsonObject();
                m.addProperty("MessageId", id);
                m.addProperty("MessageStatus", true);
                m.addProperty("MessageTitle", ApiData.str(n, "title", ""));
                m.addProperty("MessageDate", data.fmt(data.now));
                m.addProperty("Author", ApiData.str(b, "Author", ""));
                m.addProperty("MessageBody", ApiData.str(n, "body", ""));
                data.messages.add(m);
            }
        }
        return new com.google.gson.JsonPrimitive("sent to " + ApiData.str(fcm, "to", "") + " as message " + id);
    }

    /** Token for any Authorization header: the Basic user name with the expiry, Base64-encoded. */
    private Object auth(Req r) {
        long exp = data.now + (data.root.has("tokenValidHours") ? data.root.get("tokenValidHours").getAsLong() : 24) * 3600;
        String user = "anonymous";
        if (r.auth != null && r.auth.startsWith("Basic ")) {
            try {
                String up = new String(Base64.getDecoder().decode(r.auth.substring(6).trim()), StandardCharsets.UTF_8);
                user = up.contains(":") ? up.substring(0, up.indexOf(':')) : up;
            } catch (IllegalArgumentException e) {
                throw new HttpError(401, "bad Basic credentials");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("ApiToken", Base64.getEncoder().encodeToString((user + ":" + exp).getBytes(StandardCharsets.UTF_8)));
        o.addProperty("Expired", data.fmt(exp));
        return o;
    }

    /** The published forecast of the file, with its days computed from today. */
    private Object publish() {
        if (!data.root.has("forecastPublish")) throw new HttpError(404, "no forecast published");
        JsonObject f = data.root.getAsJsonObject("forecastPublish").deepCopy();
        LocalDate today = data.today();
        int createHour = f.has("createHour") ? f.remove("createHour").getAsInt() : 6;
        f.addProperty("CreateDate", data.fmt(data.epoch(today.atStartOfDay().plusHours(createHour))));
        JsonObject cfg = f.has("ForecastConfig") ? f.getAsJsonObject("ForecastConfig") : new JsonObject();
        if (f.has("ForecastPerDay")) {
            JsonObject pd = f.getAsJsonObject("ForecastPerDay");
            JsonArray desc = ApiData.arr(pd, "DaysDescriptions");
            pd.add("Days1", weekdays(today, days(cfg, "ForecastPerDay", desc.size())));
            for (int i = 0; i < desc.size(); i++) desc.get(i).getAsJsonObject().addProperty("Day", today.plusDays(i).getDayOfWeek().getValue() % 7);
        }
        if (f.has("ForecastTemp")) f.getAsJsonObject("ForecastTemp").add("Days", weekdays(today, days(cfg, "ForecastTemp", 3)));
        if (f.has("ForecastEvaporation")) {
            JsonArray dates = new JsonArray();
            for (int i = 0; i < days(cfg, "ForecastEvaporation", 4); i++) dates.add(data.fmt(data.epoch(today.plusDays(i).atStartOfDay())));
            f.getAsJsonObject("ForecastEvaporation").add("DaysDates", dates);
            for (JsonElement area : ApiData.arr(f.getAsJsonObject("ForecastEvaporation"), "Areas")) {
                JsonArray vals = ApiData.arr(area.getAsJsonObject(), "Values");
                for (int i = 0; i < vals.size() && i < dates.size(); i++) vals.get(i).getAsJsonObject().add("Day", dates.get(i));
            }
        }
        return f;
    }

    private static int days(JsonObject cfg, String key, int def) {
        return cfg.has(key) && cfg.getAsJsonObject(key).has("DaysNo") ? cfg.getAsJsonObject(key).get("DaysNo").getAsInt() : def;
    }

    /** Day-of-week numbers (0 = Sunday) of today and the following days. */
    private static JsonArray weekdays(LocalDate today, int n) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < n; i++) a.add(today.plusDays(i).getDayOfWeek().getValue() % 7);
        return a;
    }

    private Object lut(Req r) {
        JsonArray cities = ApiData.arr(data.root.has("lut") ? data.root.getAsJsonObject("lut") : null, "cities");
        JsonArray out = new JsonArray();
        if (r.seg(3).equals("lut_city")) {
            for (JsonElement e : cities) {
                JsonObject c = new JsonObject();
                c.add("ID", e.getAsJsonObject().get("ID"));
                c.add("Name", e.getAsJsonObject().get("Name"));
                out.add(c);
            }
            return out;
        }
        if (r.seg(3).equals("lut_street")) {
            String id = r.q.get("filterID");
            for (JsonElement e : cities)
                if (e.getAsJsonObject().get("ID").getAsString().equals(id)) return ApiData.arr(e.getAsJsonObject(), "streets");
            throw new HttpError(404, "city " + id + " not found");
        }
        throw new HttpError(404, "no route " + r.rawPath);
    }

    /** KML folder listing (HTML with hrefs relative to the host root) and the files themselves. */
    private Object kml(Req r) throws IOException {
        String[] raw = Arrays.stream(r.rawPath.split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
        File dir = null;
        File[] dirs = data.kmlDir.listFiles(File::isDirectory);
        if (dirs != null) for (File d : dirs) if (d.getName().equalsIgnoreCase(raw[1])) dir = d;
        if (dir == null || raw.length > 3) throw new HttpError(404, "no KML folder " + raw[1]);
        if (raw.length == 3) {
            File[] files = dir.listFiles((d, n) -> n.equalsIgnoreCase(raw[2]));
            if (files == null || files.length == 0 || !files[0].isFile()) throw new HttpError(404, "no file " + raw[2]);
            return Files.readAllBytes(files[0].toPath());
        }
        StringBuilder sb = new StringBuilder("<html><head><title>" + dir.getName() + "</title></head><body>\n");
        String[] names = dir.list();
        Arrays.sort(names);
        for (String n : names)
            sb.append("<a href=\"KML_MOBILE/").append(dir.getName()).append('/').append(n).append("\">").append(n).append("</a><br>\n");
        return sb.append("</body></html>\n").toString();
    }
}
