package stub.server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.*;
import org.json.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's server (TaxiServer) and the brand API, for tests and the start command.
 * HTTPS on 127.0.0.1:443 with keystore target/stub.jks; every answer is computed from stubs/data.json
 * and the request. State lives in static fields; the System properties below make start() and
 * dropSessions() work even when the class is loaded by several class loaders in one JVM.
 */
public final class StubServer {
    private static final String FLAG = "stubserver.started", EPOCH = "stubserver.sessionEpoch";
    private static final String BRAND = "/brand-api/v1/passenger-app/";
    private static final char[] PASS = "stubpass".toCharArray();
    private static final Set<String> SERVICES = Set.of("Places", "Client", "Live", "Booker");
    private static final Set<String> NEEDS_SESSION = Set.of("Client.logout", "Client.vouchers",
            "Client.recents", "Client.cards", "Booker.getactivejob");
    private static final SecureRandom RND = new SecureRandom();
    private static final Map<String, String> sessions = new HashMap<>();   // sid -> e-mail
    private static final Map<String, String> resetCodes = new HashMap<>(); // e-mail -> code
    private static final JSONArray suggestions = new JSONArray();
    private static JSONObject data;
    private static String seenEpoch = "";

    private StubServer() {}

    /** Starts the server once per JVM (no-op if already started by any class loader). */
    public static synchronized void start() {
        synchronized (System.getProperties()) { // one lock shared by all class loaders
            if (System.getProperty(FLAG) != null) return;
            try {
                String text = new String(Files.readAllBytes(Paths.get("stubs/data.json")), UTF_8);
                data = new JSONObject(text.replaceAll("(?m)^\\s*//.*$", ""));
                KeyStore ks = KeyStore.getInstance("JKS");
                try (InputStream in = new FileInputStream("target/stub.jks")) { ks.load(in, PASS); }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                kmf.init(ks, PASS);
                SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 32);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                s.createContext("/", StubServer::handle);
                s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                seenEpoch = System.getProperty(EPOCH, "");
                s.start();
                System.setProperty(FLAG, "true");
            } catch (Exception e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
    }

    /** Forgets every login session (also those held by a copy of this class in another class loader). */
    public static void dropSessions() {
        synchronized (StubServer.class) {
            sessions.clear();
            System.setProperty(EPOCH, System.nanoTime() + "-" + RND.nextInt(1 << 30));
        }
    }

    private record Reply(Object body, String sid) {}

    private static final class Http extends RuntimeException {
        final int code;
        Http(int code) { super(null, null, false, false); this.code = code; }
    }

    private static void handle(HttpExchange x) throws IOException {
        int status = 200;
        Reply r = null;
        try {
            String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
            r = answer(x.getRequestMethod(), x.getRequestURI(), body, sid(x));
        } catch (Http e) {
            status = e.code;
        } catch (JSONException | IllegalArgumentException e) { // malformed request
            status = 400;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
        }
        byte[] b = r == null ? new byte[0] : r.body().toString().getBytes(UTF_8);
        if (r != null && r.sid() != null) x.getResponseHeaders().add("Set-Cookie", "sid=" + r.sid() + "; Path=/");
        if (r != null) x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    private static String sid(HttpExchange x) {
        for (String h : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : h.split(";")) {
                String t = c.trim();
                if (t.startsWith("sid=")) return t.substring(4);
            }
        return null;
    }

    private static synchronized Reply answer(String verb, URI uri, String body, String sid) throws JSONException {
        String epoch = System.getProperty(EPOCH, "");
        if (!epoch.equals(seenEpoch)) { sessions.clear(); seenEpoch = epoch; }
        String p = uri.getPath();
        if (verb.equals("GET") && p.startsWith(BRAND) && p.endsWith("/config")) {
            JSONObject app = data.getJSONObject("apps").optJSONObject(p.substring(BRAND.length(), p.length() - 7));
            if (app == null) throw new Http(404);
            return ok(app);
        }
        if (verb.equals("GET") && p.equals("/TaxiServer/Places")) {
            Map<String, String> q = new HashMap<>();
            String raw = uri.getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
            String dj = q.getOrDefault("data", "");
            JSONObject d = dj.isEmpty() ? new JSONObject() : new JSONObject(dj);
            return ok(o("data", o("places", places(q.get("get"), d))));
        }
        String svc = p.startsWith("/TaxiServer/") ? p.substring(12) : "";
        if (!verb.equals("POST") || !SERVICES.contains(svc)) throw new Http(404);
        JSONObject req = new JSONObject(body);
        String key = svc + "." + req.getString("method");
        JSONObject d = req.optJSONObject("data") != null ? req.optJSONObject("data") : new JSONObject();
        JSONObject me = sid == null ? null : user(sessions.get(sid));
        if (NEEDS_SESSION.contains(key) && me == null) return err(2);
        switch (key) {
            case "Places.suggestplace": {
                JSONObject s = d.getJSONObject("placesuggestion");
                int id = 9001 + suggestions.length();
                suggestions.put(s.put("id", id));
                return ok(o("data", o("id", id)));
            }
            case "Client.login": {
                JSONObject u = user(d.optString("email", null));
                return pwdOk(u, d) ? login(u) : err(1);
            }
            case "Client.loginfacebook": {
                String token = d.optString("token", "");
                for (JSONObject u : list("users"))
                    if (!token.isEmpty() && token.equals(u.optString("facebook_token", null))) return login(u);
                JSONObject u = user(d.optString("email", null));
                if (token.isEmpty() || !pwdOk(u, d)) return err(1);
                return login(u.put("facebook_token", token));
            }
            case "Client.linkfacebook": {
                String token = d.optString("token", "");
                JSONObject id = data.getJSONObject("facebook").optJSONObject(token);
                JSONObject u = id == null ? null : user(id.getString("email"));
                if (!pwdOk(u, d)) return err(1);
                return login(u.put("facebook_token", token));
            }
            case "Client.facebookclientstub": {
                JSONObject id = data.getJSONObject("facebook").optJSONObject(d.optString("token", ""));
                if (id == null) return err(1);
                return ok(o("stub", pick(id, "email", "first_name", "last_name")));
            }
            case "Client.requestpwdresetcode": {
                JSONObject u = user(d.optString("email", null));
                if (u == null) return err(1);
                resetCodes.put(u.getString("email"), String.format("%06d", RND.nextInt(1_000_000)));
                return ok(o("sent", true));
            }
            case "Client.logout":
                sessions.remove(sid);
                return ok(new JSONObject());
            case "Client.vouchers":
                return ok(o("vouchers", arr(me, "vouchers")));
            case "Client.cards":
                return ok(o("cards", arr(me, "cards")));
            case "Client.recents":
                return ok(o("recents", placesById(arr(me, "recents"))));
            case "Live.getvehiclelocations": {
                JSONArray mn = d.getJSONArray("min"), mx = d.getJSONArray("max"), vl = new JSONArray();
                long x0 = mn.getLong(0), y0 = mn.getLong(1), x1 = mx.getLong(0), y1 = mx.getLong(1);
                for (JSONObject v : list("vehicles")) {
                    long lon = e6(v.getDouble("lon")), lat = e6(v.getDouble("lat"));
                    if (lon >= x0 && lon <= x1 && lat >= y0 && lat <= y1)
                        vl.put(a(v.get("cid"), v.get("vid"), lon - x0, lat - y0));
                }
                return ok(o("ts", System.currentTimeMillis(), "base", a(x0, y0), "vlocs", vl));
            }
            case "Live.getvehicleinfos":
            case "Booker.getassignedvehicleinfos": {
                JSONObject uids = d.getJSONObject("uids");
                JSONArray vs = new JSONArray(), cs = new JSONArray();
                for (Iterator<String> it = uids.keys(); it.hasNext(); ) {
                    String k = it.next();
                    int cid = Integer.parseInt(k.trim());
                    for (JSONObject c : list("companies"))
                        if (c.getInt("cid") == cid) cs.put(pick(c, "cid", "name"));
                    JSONArray ids = uids.getJSONArray(k);
                    for (int i = 0; i < ids.length(); i++) {
                        JSONObject v = vehicle(cid, ids.getInt(i));
                        if (v != null) vs.put(pick(v, "cid", "vid", "num", "callsign", "pidx")
                                .put("tags", pick(v, "type", "color")));
                    }
                }
                return ok(o("vehicles", vs, "companies", cs));
            }
            case "Booker.getactivejob": {
                long jobid = d.getLong("jobid");
                JSONObject res = o("ts", System.currentTimeMillis());
                for (JSONObject j : list("jobs")) {
                    if (j.getLong("id") != jobid || !j.getString("user").equalsIgnoreCase(me.getString("email"))
                            || "finished".equals(j.getString("state"))) continue;
                    JSONObject active = o("job", pick(j, "id", "state", "cid", "vid"));
                    JSONObject v = vehicle(j.optInt("cid", -1), j.optInt("vid", -1));
                    if (v != null) active.put("vloc", a(v.get("cid"), v.get("vid"),
                            e6(v.getDouble("lon")), e6(v.getDouble("lat"))));
                    res.put("active", active);
                }
                return ok(res);
            }
            default:
                throw new Http(404);
        }
    }

    private static JSONArray places(String method, JSONObject q) throws JSONException {
        String flag = "query".equals(method) ? "" : "popular".equals(method) ? "popular"
                : "populardest".equals(method) ? "popular_dest" : null;
        if (flag == null) throw new Http(404);
        String t = q.isNull("text") ? "" : q.getString("text").trim().toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        for (JSONObject pl : list("places")) {
            if (!flag.isEmpty() && !pl.optBoolean(flag)) continue;
            if (t.isEmpty() || pl.getString("name").toLowerCase(Locale.ROOT).contains(t)
                    || pl.getString("address").toLowerCase(Locale.ROOT).contains(t)) out.put(place(pl));
        }
        return out;
    }

    private static Reply login(JSONObject u) throws JSONException {
        JSONArray accs = new JSONArray();
        for (int i = 0; i < arr(u, "accounts").length(); i++)
            accs.put(pick(arr(u, "accounts").getJSONObject(i), "id", "cid", "name"));
        JSONObject r = o("username", u.getString("username"), "ts", System.currentTimeMillis(),
                "csession", pick(u, "id"), "profile", pick(u, "first_name", "last_name", "email"),
                "accs", accs, "favorites", o("places", placesById(arr(u, "favorites"))));
        JSONObject c = u.optJSONObject("referral_campaign");
        if (c != null) r.put("referral_campaign", pick(c, "id", "label", "message"));
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.getString("email"));
        return new Reply(r, sid);
    }

    private static JSONArray placesById(JSONArray ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++)
            for (JSONObject pl : list("places")) if (pl.getLong("id") == ids.getLong(i)) out.put(place(pl));
        return out;
    }

    private static JSONObject place(JSONObject pl) throws JSONException {
        return pick(pl, "id", "name", "address", "lat", "lon");
    }

    private static boolean pwdOk(JSONObject u, JSONObject d) throws JSONException {
        return u != null && u.getString("pwd").equals(d.optString("pwd", null));
    }

    private static JSONObject user(String email) throws JSONException {
        if (email != null) for (JSONObject u : list("users"))
            if (u.getString("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static JSONObject vehicle(int cid, int vid) throws JSONException {
        for (JSONObject v : list("vehicles")) if (v.getInt("cid") == cid && v.getInt("vid") == vid) return v;
        return null;
    }

    private static List<JSONObject> list(String name) throws JSONException {
        JSONArray a = data.getJSONArray(name);
        JSONObject[] out = new JSONObject[a.length()];
        for (int i = 0; i < out.length; i++) out[i] = a.getJSONObject(i);
        return List.of(out);
    }

    private static JSONArray arr(JSONObject o, String name) {
        return o.optJSONArray(name) != null ? o.optJSONArray(name) : new JSONArray();
    }

    private static long e6(double deg) { return Math.round(deg * 1E6); }

    private static Reply ok(Object body) { return new Reply(body, null); }

    private static Reply err(int code) throws JSONException { return ok(o("error", code)); }

    /** Object from key/value pairs. */
    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject r = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** Copy of the given keys of src (missing ones left out). */
    private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys) r.putOpt(k, src.opt(k));
        return r;
    }

    private static JSONArray a(Object... items) {
        JSONArray r = new JSONArray();
        for (Object x : items) r.put(x);
        return r;
    }
}
