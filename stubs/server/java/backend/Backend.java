// Stand-in for the app's own backend server (ConstNetAPI.IP), for the Aliyun OSS bucket its uploads go to and for WeChat's OAuth code-for-token exchange: core (routing, token check, JSON, log, upload over https).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves every path the app calls on loopback. State lives in {@link #store()} for the run; every
 * request and notable event (SMS codes, uploads) goes to {@link #log()} and to stdout.
 */
public class Backend {
    static final int SUCCESS = 20000, TOKEN_FAILD = 50101;
    private static final String KEYSTORE = "/backend-tls.p12";
    private static final char[] KEYPASS = "backend".toCharArray();

    /** A handler answers data for code 20000, or returns a {@link Reply}, or throws a {@link Fail}. */
    interface Handler {
        Object handle(Req r);
    }

    static final class Reply {
        final int code;
        final String message;
        final Object data;
        final JsonObject top = new JsonObject();

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        /** A key to put beside code, message and data. */
        Reply top(String key, JsonElement value) {
            top.add(key, value);
            return this;
        }
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: GET query parameters, or the POST JSON body (its keys are also readable with p()). */
    static final class Req {
        final String method, path, token;
        final Map<String, String> params = new HashMap<>();
        JsonObject body = new JsonObject();
        JsonObject user;

        Req(String method, String path, String token) {
            this.method = method;
            this.path = path;
            this.token = token;
        }

        String p(String k) {
            String v = params.get(k);
            return v == null ? (J.has(body, k) ? J.s(body, k) : "") : v;
        }

        long l(String k) {
            String v = p(k).trim();
            if (v.isEmpty() || "null".equals(v)) return 0;
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Fail(50113, "参数错误：" + k);
            }
        }

        int i(String k, int def) {
            return p(k).trim().isEmpty() ? def : (int) l(k);
        }

        long uid() {
            return user == null ? 0 : J.l(user, "userId");
        }
    }

    private static final class Route {
        final String method;
        final boolean needsUser;
        final Handler handler;

        Route(String method, boolean needsUser, Handler handler) {
            this.method = method;
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store;
    private final String base;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;

    private Backend(int port) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(lo, port), 50);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        store = new Store(base);
        Api.register(this);
        http.createContext("/", this::serveApi);
        https.createContext("/", this::serveOss);
        http.setExecutor(pool);
        https.setExecutor(pool);
        http.start();
        https.start();
        log("started on " + base + ", upload endpoint https://" + ossEndpoint());
    }

    /** Starts the server on a loopback port (0 picks a free one). */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    public Store store() {
        return store;
    }

    /** What the server did, one line per request or event, in order. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Port from the URL in system property zjc.server (the one ConstNetAPI.IP reads), else 18686. */
    public static void main(String[] args) throws IOException {
        int port = URI.create(System.getProperty("zjc.server", "http://127.0.0.1:18686")).getPort();
        start(port < 0 ? 18686 : port);
    }

    String base() {
        return base;
    }

    /** A host name, not an IP: the OSS SDK refuses "https://<ip>" endpoints. */
    String ossEndpoint() {
        return "localhost:" + https.getAddress().getPort();
    }

    void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    void get(String path, boolean needsUser, Handler h) {
        routes.put(path, new Route("GET", needsUser, h));
    }

    void post(String path, boolean needsUser, Handler h) {
        routes.put(path, new Route("POST", needsUser, h));
    }

    // ---- API over http ----

    private void serveApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if ("/shopkeeper/upload/aliyun/oss/callback".equals(path)) {
                ossCallback(ex);
                return;
            }
            if ("/sns/oauth2/access_token".equals(path)) {
                wechatAccessToken(ex);
                return;
            }
            Route route = routes.get(path);
            if (route == null || !route.method.equals(ex.getRequestMethod())) {
                log(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(route.method, path, ex.getRequestHeaders().getFirst("zc_token"));
            query(ex.getRequestURI().getRawQuery(), r.params);
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if ("POST".equals(route.method) && !text.trim().isEmpty()) {
                JsonElement b = JsonParser.parseString(text);
                if (b.isJsonObject()) r.body = b.getAsJsonObject();
            }
            int code = SUCCESS;
            String message = "成功";
            Object data = null;
            JsonObject top = new JsonObject();
            synchronized (store) {
                try {
                    r.user = userOf(r.token);
                    if (route.needsUser && r.user == null) throw new Fail(TOKEN_FAILD, "token失效，请重新登录");
                    Object out = route.handler.handle(r);
                    if (out instanceof Reply) {
                        code = ((Reply) out).code;
                        message = ((Reply) out).message;
                        data = ((Reply) out).data;
                        top = ((Reply) out).top;
                    } else {
                        data = out;
                    }
                } catch (Fail f) {
                    code = f.code;
                    message = f.getMessage();
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            answer.addProperty("message", message);
            answer.add("data", J.el(data));
            for (Map.Entry<String, JsonElement> e : top.entrySet()) answer.add(e.getKey(), e.getValue());
            log(route.method + " " + path + " " + (r.params.isEmpty() ? "" : r.params + " ")
                    + (text.isEmpty() ? "" : text + " ") + "user=" + r.uid() + " -> " + code
                    + (code == SUCCESS ? "" : " " + message));
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject userOf(String token) {
        if (token == null || token.isEmpty()) return null;
        JsonObject t = store.first("tokens", x -> token.equals(J.s(x, "token")));
        return t == null ? null : store.user(J.l(t, "userId"));
    }

    // ---- files and the OSS bucket (PUT over https, with the upload callback) ----

    private void serveFile(HttpExchange ex, String name) throws IOException {
        JsonObject f = store.first("files", x -> name.equals(J.s(x, "name")));
        if (f == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            byte[] bytes = f.has("data") ? Base64.getDecoder().decode(J.s(f, "data")) : placeholder(name);
            send(ex, 200, J.s(f, "contentType").isEmpty() ? "image/png" : J.s(f, "contentType"), bytes);
        }
        ex.close();
    }

    /** A small plain picture for the seed's image names, coloured by the name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private void serveOss(HttpExchange ex) throws IOException {
        try {
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            String sts = ex.getRequestHeaders().getFirst("x-oss-security-token");
            // Only the AccessKeyId before the colon in the Authorization header and the STS token
            // are compared with a stored credential. The signature after the colon and the
            // credential's expiry are not checked, whereas OSS verifies both.
            JsonObject cred = store.first("stsCredentials", c -> J.s(c, "SecurityToken").equals(sts)
                    && auth.startsWith("OSS " + J.s(c, "AccessKeyId") + ":"));
            // With a host-name endpoint the SDK puts the object key straight under "/" (the host
            // stands for the bucket); a path-style "/<bucket>/<key>" is taken as well.
            String object = ex.getRequestURI().getPath().substring(1);
            String bucket = cred == null ? "" : J.s(cred, "bucketName");
            if (object.startsWith(bucket + "/")) object = object.substring(bucket.length() + 1);
            // Any method other than PUT gets 405 here. Real OSS also serves GET, HEAD, DELETE and
            // other object requests on the same paths.
            if (!"PUT".equals(ex.getRequestMethod()) || object.isEmpty()) {
                ossError(ex, 405, "MethodNotAllowed", "only PUT object is served");
                return;
            }
            if (cred == null) {
                log("PUT oss /" + object + " -> 403");
                ossError(ex, 403, "InvalidAccessKeyId", "The security token you provided is not known");
                return;
            }
            byte[] data = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject file = J.o("id", store.nextId(), "name", object, "bucket", bucket, "size", data.length,
                    "contentType", type == null ? "application/octet-stream" : type, "userId", J.l(cred, "userId"),
                    "createTime", Store.now(), "data", Base64.getEncoder().encodeToString(data));
            store.add("files", file);
            log("PUT oss /" + bucket + "/" + object + " " + data.length + " bytes by user " + J.l(cred, "userId"));
            // This ETag is the uppercase hex of Arrays.hashCode over the uploaded bytes. OSS
            // instead returns the MD5 of the content for a simple PUT, so this value never matches
            // a locally computed MD5.
            String etag = "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)).toUpperCase() + "\"";
            ex.getResponseHeaders().set("ETag", etag);
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
            String cb = ex.getRequestHeaders().getFirst("x-oss-callback");
            if (cb == null) {
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            JsonObject callback = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(cb), StandardCharsets.UTF_8)).getAsJsonObject();
            String varsHeader = ex.getRequestHeaders().getFirst("x-oss-callback-var");
            JsonObject vars = varsHeader == null ? new JsonObject()
                    : JsonParser.parseString(new String(Base64.getMimeDecoder().decode(varsHeader), StandardCharsets.UTF_8)).getAsJsonObject();
            // Only the system variables ${object}, ${size}, ${bucket}, ${etag} and ${mimeType} are
            // filled in. OSS fills further ones, such as ${imageInfo.height}, which stay here as
            // literal text in the body.
            String body = J.s(callback, "callbackBody").replace("${object}", object).replace("${size}", "" + data.length)
                    .replace("${bucket}", bucket).replace("${etag}", etag.replace("\"", "")).replace("${mimeType}", J.s(file, "contentType"));
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$\\{(x:[^}]*)}").matcher(body);
            StringBuffer sb = new StringBuffer();
            while (m.find()) m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(J.s(vars, m.group(1))));
            m.appendTail(sb);
            byte[] answer;
            try {
                // The body is always posted as a form, whatever callbackBodyType the callback asks
                // for. It also goes without the Authorization and x-oss-pub-key-url headers with
                // which OSS signs its callback request.
                answer = postForm(J.s(callback, "callbackUrl"), sb.toString());
            } catch (IOException e) {
                log("oss callback to " + J.s(callback, "callbackUrl") + " failed: " + e);
                ossError(ex, 203, "CallbackFailed", "Error status : -1. " + e.getMessage());
                return;
            }
            send(ex, 200, "application/json", answer);
        } finally {
            ex.close();
        }
    }

    private static byte[] postForm(String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new IOException("callback answered " + c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return readAll(in);
        }
    }

    /** The callback that the bucket makes after an upload: answers the stored file's id and URL. */
    private void ossCallback(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
        String name = form.get("filename");
        JsonObject f = store.first("files", x -> J.s(x, "name").equals(name));
        if (f == null) {
            log("POST oss callback " + form + " -> 404");
            send(ex, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else {
            JsonObject out = J.o("id", J.l(f, "id"), "path", base + "/files/" + name);
            log("POST oss callback " + form + " -> " + out);
            send(ex, 200, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
        ex.close();
    }

    /**
     * WeChat's sns/oauth2/access_token: trades a code that the WeChat app issued to this appid
     * (table wxAuthCodes: appid, code, openid) for an access token, once; any other code is refused
     * as WeChat refuses it.
     */
    private void wechatAccessToken(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        query(ex.getRequestURI().getRawQuery(), q);
        JsonObject out;
        synchronized (store) {
            // The secret query parameter is never read, so any secret is accepted. WeChat checks
            // it together with the appid before it exchanges a code.
            JsonObject c = store.first("wxAuthCodes", x -> J.s(x, "code").equals(q.get("code"))
                    && J.s(x, "appid").equals(q.get("appid")));
            if (c == null || !"authorization_code".equals(q.get("grant_type"))) {
                out = J.o("errcode", 40029, "errmsg", "invalid code");
            } else {
                store.table("wxAuthCodes").remove(c);
                out = J.o("access_token", UUID.randomUUID().toString().replace("-", ""), "expires_in", 7200,
                        "refresh_token", UUID.randomUUID().toString().replace("-", ""), "openid", J.s(c, "openid"),
                        "scope", "snsapi_userinfo");
                store.add("wxAccessTokens", J.o("access_token", J.s(out, "access_token"), "openid", J.s(c, "openid"),
                        "appid", J.s(c, "appid"), "createTime", Store.now()));
            }
        }
        log("GET wechat access_token " + q.get("code") + " -> " + out);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.close();
    }

    private static void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID().toString().replace("-", "") + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- TLS ----

    private static KeyStore keyStore() {
        try (InputStream in = Backend.class.getResourceAsStream(KEYSTORE)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, KEYPASS);
            return ks;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + KEYSTORE, e);
        }
    }

    private static SSLContext serverContext() {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(), KEYPASS);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes this JVM trust the upload endpoint's certificate, as the OSS SDK needs: writes a trust
     * store holding the JDK's anchors plus that certificate and names it in javax.net.ssl.trustStore
     * (call this before the first https request of the JVM), sets it as the default SSLContext, and
     * installs a default HostnameVerifier that accepts a loopback host presenting that certificate
     * (the SDK delegates its host check to HttpsURLConnection's default verifier). Returns the
     * context, whose socket factory can also be handed to an OkHttpClient.
     */
    public static synchronized SSLContext trust() {
        try {
            final Certificate cert = keyStore().getCertificate("backend");
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, null);
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (cacerts.isFile()) {
                KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = new FileInputStream(cacerts)) {
                    jdk.load(in, null);
                }
                for (String alias : Collections.list(jdk.aliases())) ts.setCertificateEntry(alias, jdk.getCertificate(alias));
            }
            ts.setCertificateEntry("zjc-backend", cert);
            File f = File.createTempFile("zjc-backend-trust", ".p12");
            f.deleteOnExit();
            try (OutputStream out = new FileOutputStream(f)) {
                ts.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", f.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ts);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(ctx);
            final HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
                try {
                    if (("127.0.0.1".equals(host) || "localhost".equals(host)) && cert.equals(session.getPeerCertificates()[0])) {
                        return true;
                    }
                } catch (Exception ignored) {
                }
                return previous.verify(host, session);
            });
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- plumbing ----

    private static void query(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        try {
            for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
                into.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
