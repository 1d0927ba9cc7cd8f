// Data side of the local stand-in API server: loads the JSON data file and computes every answer
// (latest values, averages, running averages, index entries) from the stored series.
package apiserver;

import com.google.gson.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

class ApiData {

    static final double MISSING = -9999;

    static class Mon {
        JsonObject json;
        int channelId, pollutantId, tb;
        double[] values;
        boolean active, index;   // index: computed channel: the station's worst index at each slot
        String agg;         // avg, sum or vector (wind direction)
        Sta station;
    }

    static class Sta {
        JsonObject json;
        int id, regionId, tb;
        double lat, lon;
        List<Mon> mons = new ArrayList<>();
    }

    static class Reg {
        JsonObject json;
        int id;
        List<Sta> stations = new ArrayList<>();
    }

    static class IndexDef {
        int pollutantId, tb;
        String name;
        JsonArray bands;
    }

    /** Aggregate of the slots of one window: value is NaN when no slot had a value. */
    static class Agg {
        double value = Double.NaN;
        int count, expected;

        int percent() { return expected == 0 ? 0 : count * 100 / expected; }
    }

    final JsonObject root;
    final ZoneOffset zone;
    final DateTimeFormatter iso;   // JSON dates; default +0200 style, see "dateFormat"
    final long now;       // epoch seconds
    final boolean repeat;
    final boolean higherIsWorse;
    final int indexType;
    final File kmlDir;
    final Map<Integer, Reg> regions = new LinkedHashMap<>();
    final Map<Integer, Sta> stations = new LinkedHashMap<>();
    final List<IndexDef> indexDefs = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();

    ApiData(File file) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(r).getAsJsonObject();
        }
        zone = ZoneOffset.of(str(root, "timeZone", "+00:00"));
        iso = DateTimeFormatter.ofPattern(str(root, "dateFormat", "yyyy-MM-dd'T'HH:mm:ssxx"));
        now = root.has("now") ? parse(root.get("now").getAsString()) : System.currentTimeMillis() / 1000;
        repeat = !root.has("repeat") || root.get("repeat").getAsBoolean();
        File dir = file.getAbsoluteFile().getParentFile();
        String kml = str(root, "kmlDir", "kml");
        kmlDir = new File(kml).isAbsolute() ? new File(kml) : new File(dir, kml);

        JsonObject index = root.has("index") ? root.getAsJsonObject("index") : new JsonObject();
        higherIsWorse = !index.has("higherIsWorse") || index.get("higherIsWorse").getAsBoolean();
        indexType = index.has("indexType") ? index.get("indexType").getAsInt() : 1;
        for (JsonElement e : arr(index, "pollutants")) {
            JsonObject o = e.getAsJsonObject();
            IndexDef d = new IndexDef();
            d.pollutantId = o.get("pollutantId").getAsInt();
            d.name = str(o, "name", "");
            d.tb = o.has("timebase") ? o.get("timebase").getAsInt() : 60;
            d.bands = arr(o, "bands");
            indexDefs.add(d);
        }

        for (JsonElement re : arr(root, "regions")) {
            Reg reg = new Reg();
            reg.json = re.getAsJsonObject().deepCopy();
            reg.id = reg.json.get("regionId").getAsInt();
            for (JsonElement se : arr(reg.json, "stations")) {
                Sta s = new Sta();
                s.json = se.getAsJsonObject().deepCopy();
                s.id = s.json.get("stationId").getAsInt();
                s.regionId = reg.id;
                s.tb = s.json.has("timebase") ? s.json.get("timebase").getAsInt() : 60;
                s.json.addProperty("regionId", reg.id);
                s.json.addProperty("timebase", s.tb);
                if (s.json.has("location")) {
                    s.lat = s.json.getAsJsonObject("location").get("latitude").getAsDouble();
                    s.lon = s.json.getAsJsonObject("location").get("longitude").getAsDouble();
                }
                for (JsonElement me : arr(s.json, "monitors")) {
                    JsonObject mj = me.getAsJsonObject();
                    Mon m = new Mon();
                    m.station = s;
                    m.channelId = mj.get("channelId").getAsInt();
                    m.pollutantId = mj.has("pollutantId") ? mj.get("pollutantId").getAsInt() : 0;
                    m.tb = s.tb;
                    m.active = !mj.has("active") || mj.get("active").getAsBoolean();
                    m.index = mj.has("index") && mj.remove("index").getAsBoolean();
                    m.agg = mj.has("aggregate") ? mj.remove("aggregate").getAsString() : (m.pollutantId == 20 ? "vector" : "avg");
                    JsonArray vals = mj.has("values") ? mj.remove("values").getAsJsonArray() : new JsonArray();
                    m.values = new double[vals.size()];
                    for (int i = 0; i < vals.size(); i++) m.values[i] = vals.get(i).isJsonNull() ? MISSING : vals.get(i).getAsDouble();
                    m.json = mj;
                    s.mons.add(m);
                }
                reg.stations.add(s);
                stations.put(s.id, s);
            }
            reg.json.remove("stations");
            regions.put(reg.id, reg);
        }
        for (JsonElement e : arr(root, "messages")) messages.add(e.getAsJsonObject().deepCopy());
    }

    // ---------------------------------------------------------------- helpers

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String str(JsonObject o, String key, String def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    String fmt(long t) { return OffsetDateTime.ofInstant(Instant.ofEpochSecond(t), zone).format(iso); }

    /** Parses an ISO date-time with offset, "+02:00" or "+0200" style. */
    static long parse(String s) {
        return OffsetDateTime.parse(s.trim().replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2")).toEpochSecond();
    }

    long epoch(LocalDateTime ldt) { return ldt.toEpochSecond(zone); }

    LocalDate today() { return LocalDateTime.ofEpochSecond(now, 0, zone).toLocalDate(); }

    /** Floors t to a multiple of tb minutes counted from local midnight. */
    long floor(long t, int tbMin) {
        long step = tbMin * 60L, local = t + zone.getTotalSeconds();
        return Math.floorDiv(local, step) * step - zone.getTotalSeconds();
    }

    /** The time of the last stored value of the station's series: the current slot. */
    long anchor(Sta s) { return floor(now, s.tb); }

    // ---------------------------------------------------------------- series

    /** Stored value at slot t (NaN when missing, in the future or outside the series). */
    double raw(Mon m, long t) {
        if (m.index) {
            JsonObject e = indexEntry(m.station, t, false);
            return e.get("index").getAsDouble() == MISSING ? Double.NaN : e.get("index").getAsDouble();
        }
        long a = anchor(m.station), step = m.tb * 60L;
        int n = m.values.length;
        if (n == 0 || t > a || (a - t) % step != 0) return Double.NaN;
        long back = (a - t) / step;
        if (back >= n && !repeat) return Double.NaN;
        double v = m.values[(int) (n - 1 - back % n)];
        return v == MISSING ? Double.NaN : v;
    }

    /** Aggregates the slots t with from < t <= to (the slot time marks the end of its period). */
    Agg agg(Mon m, long from, long to) {
        Agg a = new Agg();
        long step = m.tb * 60L;
        long t = floor(from, m.tb) + step;
        double sum = 0, sx = 0, sy = 0;
        for (; t <= to; t += step) {
            a.expected++;
            double v = raw(m, t);
            if (Double.isNaN(v)) continue;
            a.count++;
            sum += v;
            sx += Math.sin(Math.toRadians(v));
            sy += Math.cos(Math.toRadians(v));
        }
        if (a.count > 0) {
            if ("sum".equals(m.agg)) a.value = sum;
            else if ("vector".equals(m.agg)) a.value = (Math.toDegrees(Math.atan2(sx, sy)) + 360) % 360;
            else a.value = sum / a.count;
        }
        return a;
    }

    JsonObject monitorValue(Mon m, long t, Agg a, int minPercent) {
        JsonObject o = new JsonObject();
        boolean has = !Double.isNaN(a.value);
        boolean valid = has && a.percent() >= minPercent;
        o.addProperty("id", m.channelId);
        o.addProperty("datetime", fmt(t));
        o.addProperty("value", has ? round(a.value) : MISSING);
        o.addProperty("status", valid ? 1 : has ? 3 : 0);   // 1 Ok, 3 LessSample, 0 NoData
        o.addProperty("valid", valid);
        o.addProperty("validPercent", a.percent());
        return o;
    }

    /** Value of one slot, or the average over the last timebase minutes when that is longer. */
    JsonObject slotValue(Mon m, long t, int timebase) {
        int tb = Math.max(timebase, m.tb);
        return monitorValue(m, t, agg(m, t - tb * 60L, t), 75);
    }

    /** DateEntry of the newest slot within hoursBack at which any channel has a value (the
     *  current slot when none has), with every channel's value at that slot: the app stamps all
     *  channels with the entry's datetime, so a channel without a value there reads NoData. */
    JsonObject latestDateEntry(Sta s, int hoursBack, int timebase) {
        long a = anchor(s), stop = a - hoursBack * 3600L, t = a;
        search:
        for (; t > stop; t -= s.tb * 60L) for (Mon m : s.mons) if (!m.index && !Double.isNaN(raw(m, t))) break search;
        if (t <= stop) t = a;
        JsonArray ch = new JsonArray();
        for (Mon m : s.mons) ch.add(slotValue(m, t, timebase));
        return dateEntry(t, ch);
    }

    /**
     * Buckets of toTb minutes: the first starts at from - fromTb (so that the slot at from is the
     * first one counted), each bucket counts the slots in (start, end] that lie within [from, to].
     * Each entry is stamped with the bucket end, or the start when timeBeginning is set.
     */
    JsonArray buckets(Sta s, List<Mon> mons, long from, long to, int fromTb, int toTb, boolean timeBeginning) {
        JsonArray out = new JsonArray();
        long step = toTb * 60L;
        for (long start = from - fromTb * 60L; start < to && out.size() < 5000; start += step) {
            long end = start + step;
            JsonArray ch = new JsonArray();
            long stamp = timeBeginning ? start : end;
            for (Mon m : mons) {
                Agg a = agg(m, Math.max(start, from - 1), Math.min(end, to));
                ch.add(monitorValue(m, stamp, a, 75));
            }
            out.add(dateEntry(stamp, ch));
        }
        return out;
    }

    /** Running averages over windowMin minutes, one per step minutes from from to to. */
    JsonArray running(Mon m, long from, long to, int step, int windowMin, int minPercent, boolean backward, boolean timeBeginning) {
        JsonArray out = new JsonArray();
        long w = windowMin * 60L;
        for (long t = from; t <= to && out.size() < 5000; t += step * 60L) {
            Agg a = backward ? agg(m, t - w, t) : agg(m, t - step * 60L, t - step * 60L + w);
            JsonArray ch = new JsonArray();
            ch.add(monitorValue(m, timeBeginning ? t - step * 60L : t, a, minPercent));
            out.add(dateEntry(timeBeginning ? t - step * 60L : t, ch));
        }
        return out;
    }

    /** Daily averages (stamped with the day's midnight) for each day of the month up to today. */
    JsonArray monthly(Sta s, int year, int month) {
        JsonArray out = new JsonArray();
        for (LocalDate d = LocalDate.of(year, month, 1); d.getMonthValue() == month && !d.isAfter(today()); d = d.plusDays(1)) {
            long start = epoch(d.atStartOfDay());
            JsonArray ch = new JsonArray();
            for (Mon m : s.mons) ch.add(monitorValue(m, start, agg(m, start, start + 86400), 75));
            out.add(dateEntry(start, ch));
        }
        return out;
    }

    JsonObject dateEntry(long t, JsonArray channels) {
        JsonObject e = new JsonObject();
        e.addProperty("datetime", fmt(t));
        e.add("channels", channels);
        return e;
    }

    // ---------------------------------------------------------------- index

    /** Index of a value by linear interpolation inside its band; the band gives colour and text. */
    JsonObject indexValue(IndexDef d, Agg a) {
        JsonObject o = new JsonObject();
        boolean valid = !Double.isNaN(a.value) && a.percent() >= 75 && d.bands.size() > 0;
        JsonObject band = null;
        double index = MISSING;
        if (valid) {
            for (JsonElement b : d.bands) {
                band = b.getAsJsonObject();
                if (a.value < band.get("valueUpper").getAsDouble()) break;
            }
            double vl = band.get("valueLower").getAsDouble(), vu = band.get("valueUpper").getAsDouble();
            double il = band.get("indexLower").getAsDouble(), iu = band.get("indexUpper").getAsDouble();
            double f = vu > vl ? Math.max(0, Math.min(1, (a.value - vl) / (vu - vl))) : 0;
            index = round(il + f * (iu - il));
        }
        o.add("color", band == null ? JsonNull.INSTANCE : band.get("color"));
        o.add("description", band == null ? JsonNull.INSTANCE : band.get("Description"));
        o.addProperty("pollutant", d.name);
        o.addProperty("pollutantId", d.pollutantId);
        o.addProperty("value", valid ? round(a.value) : MISSING);
        o.addProperty("index", index);
        o.addProperty("PollutantTimeBase", d.tb);
        return o;
    }

    boolean worse(double a, double b) { return higherIsWorse ? a > b : a < b; }

    /** Index entry of a station at slot t: one value per defined pollutant it measures + worst. */
    JsonObject indexEntry(Sta s, long t, boolean withStation) {
        JsonArray indexes = new JsonArray();
        JsonObject worst = null;
        for (IndexDef d : indexDefs) {
            Mon m = null;
            for (Mon x : s.mons) if (x.pollutantId == d.pollutantId && x.active && !x.index) { m = x; break; }
            if (m == null) continue;
            JsonObject iv = indexValue(d, agg(m, t - d.tb * 60L, t));
            indexes.add(iv);
            double i = iv.get("index").getAsDouble();
            if (i != MISSING && (worst == null || worse(i, worst.get("index").getAsDouble()))) worst = iv;
        }
        return entry(t, worst, indexes, withStation ? s.id : null);
    }

    JsonObject entry(long t, JsonObject worst, JsonArray indexes, Integer stationId) {
        JsonObject e = new JsonObject();
        e.addProperty("datetime", fmt(t));
        if (stationId != null) e.addProperty("stationId", stationId);
        if (worst == null) {
            worst = new JsonObject();
            for (String k : new String[]{"color", "description", "pollutant", "pollutantId"}) worst.add(k, JsonNull.INSTANCE);
            worst.addProperty("value", MISSING);
            worst.addProperty("index", MISSING);
            worst.add("PollutantTimeBase", JsonNull.INSTANCE);
        }
        for (Map.Entry<String, JsonElement> k : worst.entrySet()) e.add(k.getKey(), k.getValue());
        e.add("indexes", indexes);
        return e;
    }

    /** Newest hourly index entry with a valid worst index within hoursBack, else the current hour. */
    JsonObject latestIndexEntry(Sta s, int hoursBack) {
        long a = floor(now, 60);
        for (long t = a; t > a - hoursBack * 3600L; t -= 3600) {
            JsonObject e = indexEntry(s, t, true);
            if (e.get("index").getAsDouble() != MISSING) return e;
        }
        return indexEntry(s, a, true);
    }

    /** Region index object: region id/name, the worst station entry's keys, per-pollutant worst
     *  values across the stations, and data = the stations' latest entries. */
    JsonObject regionIndex(Reg r, int hoursBack) {
        JsonArray data = new JsonArray();
        JsonObject worst = null;
        Map<Integer, JsonObject> perPollutant = new LinkedHashMap<>();
        long newest = Long.MIN_VALUE;
        for (Sta s : r.stations) {
            JsonObject e = latestIndexEntry(s, hoursBack);
            data.add(e);
            if (s.json.has("active") && !s.json.get("active").getAsBoolean()) continue;   // no say in the region
            double i = e.get("index").getAsDouble();
            if (i != MISSING && (worst == null || worse(i, worst.get("index").getAsDouble()))) worst = e;
            if (i != MISSING) newest = Math.max(newest, parse(e.get("datetime").getAsString()));
            for (JsonElement ie : e.getAsJsonArray("indexes")) {
                JsonObject iv = ie.getAsJsonObject();
                JsonObject cur = perPollutant.get(iv.get("pollutantId").getAsInt());
                double v = iv.get("index").getAsDouble();
                if (cur == null || (v != MISSING && (cur.get("index").getAsDouble() == MISSING || worse(v, cur.get("index").getAsDouble()))))
                    perPollutant.put(iv.get("pollutantId").getAsInt(), iv);
            }
        }
        JsonObject w = null;
        if (worst != null) {
            w = new JsonObject();
            for (String k : new String[]{"color", "description", "pollutant", "pollutantId", "value", "index", "PollutantTimeBase"}) w.add(k, worst.get(k));
        }
        JsonArray indexes = new JsonArray();
        for (JsonObject iv : perPollutant.values()) indexes.add(iv);
        JsonObject o = entry(newest != Long.MIN_VALUE ? newest : floor(now, 60), w, indexes, null);
        JsonObject out = new JsonObject();
        out.addProperty("regionId", r.id);
        out.add("name", r.json.get("name"));
        out.addProperty("indexType", String.valueOf(indexType));
        for (Map.Entry<String, JsonElement> k : o.entrySet()) out.add(k.getKey(), k.getValue());
        out.add("data", data);
        return out;
    }

    JsonObject indexDataSet(Integer stationId, JsonArray entries) {
        JsonObject o = new JsonObject();
        if (stationId != null) o.addProperty("stationId", stationId);
        o.addProperty("indexType", String.valueOf(indexType));
        o.add("data", entries);
        return o;
    }

    /** Factors: the index bands per pollutant, as FactorsRangesResponse. */
    JsonObject factors() {
        JsonArray data = new JsonArray();
        for (IndexDef d : indexDefs) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", d.pollutantId);
            o.addProperty("Name", d.name);
            o.addProperty("Timebase", d.tb);
            o.add("Factors", d.bands);
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("indexType", indexType);
        o.add("data", data);
        return o;
    }

    // ---------------------------------------------------------------- tree JSON

    JsonObject stationJson(Sta s) {
        JsonObject o = s.json.deepCopy();
        JsonArray ms = new JsonArray();
        for (Mon m : s.mons) ms.add(m.json.deepCopy());
        o.add("monitors", ms);
        return o;
    }

    JsonObject regionJson(Reg r, boolean linked) {
        JsonObject o = r.json.deepCopy();
        JsonArray st = new JsonArray();
        if (linked) for (Sta s : r.stations) st.add(stationJson(s));
        o.add("stations", st);
        return o;
    }
}
