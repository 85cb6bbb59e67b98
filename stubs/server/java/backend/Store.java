// Stand-in for the app's own backend server: the in-memory state of one run, seeded from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every table is a list of JSON records. Tests may read and change them directly (for example set
 * an order's orderStatus to 1 to stand for a payment that only the billing side could confirm);
 * hold the store's monitor while doing so, as the server does for each request.
 */
public class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    // Ids go on across the servers of one run, as other services (IM) keep theirs.
    private static long seq = 100000;

    Store(String base) {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("seed.json missing from the class path", e);
        }
        // Times in the seed are written relative to the start of the run ("now-2h", "now+1d@10:00").
        Matcher m = Pattern.compile("\"(now(?:[+-]\\d+[dhm])*(?:@\\d\\d:\\d\\d)?)\"").matcher(text.replace("{base}", base));
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, "\"" + relTime(m.group(1)) + "\"");
        m.appendTail(sb);
        JsonObject seed = JsonParser.parseString(sb.toString()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
        }
        // The seed's pictures are served as small generated images under /files/.
        Matcher f = Pattern.compile("\\{base}/files/([^\"]+)\"").matcher(text);
        while (f.find()) {
            String name = f.group(1);
            if (first("files", x -> name.equals(J.s(x, "name"))) == null) {
                table("files").add(J.o("id", nextId(), "name", name, "contentType", "image/png", "createTime", now()));
            }
        }
    }

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** The record whose key equals id, or null. */
    public synchronized JsonObject find(String table, String key, long id) {
        for (JsonObject r : table(table)) if (J.l(r, key) == id && J.has(r, key)) return r;
        return null;
    }

    public synchronized JsonObject order(long orderId) {
        return find("orders", "orderId", orderId);
    }

    public synchronized JsonObject user(long userId) {
        return find("users", "userId", userId);
    }

    synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : table(table)) if (p.test(r)) out.add(r);
        return out;
    }

    synchronized JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject r : table(table)) if (p.test(r)) return r;
        return null;
    }

    synchronized long nextId() {
        return ++seq;
    }

    synchronized JsonObject add(String table, JsonObject r) {
        table(table).add(r);
        return r;
    }

    // ---- marks: likes, collects, follows, shares, reservations (kind, userId, target) ----

    synchronized boolean marked(String kind, long userId, long target) {
        return findMark(kind, userId, target) != null;
    }

    synchronized int count(String kind, long target) {
        int n = 0;
        for (JsonObject r : table("marks")) if (kind.equals(J.s(r, "kind")) && J.l(r, "target") == target) n++;
        return n;
    }

    /** Sets or clears a mark; on sets the extra pairs are kept with it. */
    synchronized void mark(String kind, long userId, long target, boolean on, Object... extra) {
        JsonObject r = findMark(kind, userId, target);
        if (on && r == null) {
            JsonObject m = J.o(extra);
            m.addProperty("kind", kind);
            m.addProperty("userId", userId);
            m.addProperty("target", target);
            m.addProperty("createTime", now());
            table("marks").add(m);
        } else if (!on && r != null) {
            table("marks").remove(r);
        }
    }

    private JsonObject findMark(String kind, long userId, long target) {
        for (JsonObject r : table("marks")) {
            if (kind.equals(J.s(r, "kind")) && J.l(r, "userId") == userId && J.l(r, "target") == target) return r;
        }
        return null;
    }

    // ---- time ----

    static final String FMT = "yyyy-MM-dd HH:mm:ss";

    static String now() {
        return fmt(System.currentTimeMillis());
    }

    static String fmt(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(FMT);
        f.setTimeZone(TimeZone.getDefault());
        return f.format(new Date(millis));
    }

    static long millis(String time) {
        if (time == null || time.isEmpty()) return 0;
        SimpleDateFormat f = new SimpleDateFormat(time.length() > 10 ? FMT : "yyyy-MM-dd");
        f.setTimeZone(TimeZone.getDefault());
        try {
            return f.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static boolean past(String time) {
        return !time.isEmpty() && millis(time) < System.currentTimeMillis();
    }

    private static String relTime(String spec) {
        long t = System.currentTimeMillis();
        Matcher m = Pattern.compile("([+-]\\d+)([dhm])").matcher(spec);
        while (m.find()) {
            long n = Long.parseLong(m.group(1));
            t += n * ("d".equals(m.group(2)) ? 86400000L : "h".equals(m.group(2)) ? 3600000L : 60000L);
        }
        String s = fmt(t);
        int at = spec.indexOf('@');
        return at < 0 ? s : s.substring(0, 11) + spec.substring(at + 1) + ":00";
    }

    // ---- geometry ----

    /** Metres between two points given as strings (degrees); -1 when either is missing. */
    static int distance(String lat1, String lon1, String lat2, String lon2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
            double dl = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
            double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
            return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** One page of rows: {totalPage, total, list}. */
    static JsonObject page(List<JsonObject> rows, int pageNum, int pageSize) {
        if (pageNum < 1) pageNum = 1;
        if (pageSize < 1) pageSize = 10;
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < rows.size() && i < pageNum * pageSize; i++) list.add(rows.get(i));
        return J.o("totalPage", (rows.size() + pageSize - 1) / pageSize, "total", rows.size(),
                "pageNum", pageNum, "pageSize", pageSize, "list", list);
    }
}
