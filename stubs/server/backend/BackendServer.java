// Stand-in for the app's backend server: accounts, JWT sessions, series results, course
// progression, subscriptions and service status, over HTTP on 127.0.0.1 (JDK only).
// The feed, web pages and images are in WebContent; settings in stubs/server/data.
package backend;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer implements HttpHandler {
    /** Repository root: the folder holding stubs/server/data, searched upwards from the cwd. */
    static final File ROOT = findRoot();
    private static BackendServer current;
    /** JWT premium_from codes: premium from an in-app subscription, or set on the server. */
    public static final int PREMIUM_FROM_APP = 1, PREMIUM_FROM_SERVER = 2;

    final Properties conf = new Properties();
    final WebContent web;
    private HttpServer http;
    private ExecutorService pool;
    private String base;
    public volatile long jwtTtlSeconds;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();  // by lower-case email
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, Object[]> mailTokens = new HashMap<>();    // token -> {kind, account}
    private final Map<String, String> lastLinks = new HashMap<>();       // email -> last link mailed
    private final Map<String, Long> lastMails = new HashMap<>();         // endpoint+email -> ms
    private final Map<String, Deque<Long>> failures = new HashMap<>();   // email -> failed sign-ins
    private final Map<String, Account> purchases = new HashMap<>();      // purchase token -> owner
    private final Map<Integer, Account> qcmTakers = new HashMap<>();     // article -> last marker
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    static class Account {
        long id;
        String email, password, name, firstname, subscriptionId;
        boolean activated, premium;
        int premiumFrom;
        final TreeMap<Integer, int[]> series = new TreeMap<>();       // series -> {faults, percent}
        final TreeMap<Integer, Integer[]> courses = new TreeMap<>();  // article -> {read, qcm faults}
    }

    static class Reply {
        final int code;
        final String type, body;
        Reply(int code, String type, String body) { this.code = code; this.type = type; this.body = body; }
    }

    BackendServer() throws IOException {
        try (Reader r = Files.newBufferedReader(new File(ROOT, "stubs/server/data/server.properties").toPath(), StandardCharsets.UTF_8)) {
            conf.load(r);
        }
        jwtTtlSeconds = Long.parseLong(conf.getProperty("jwtTtlSeconds"));
        web = new WebContent(new File(ROOT, "stubs/server/data/feed.txt"));
    }

    /**
     * Starts a server with fresh state; port 0 takes the port of end_point_base_url in server.xml.
     * A server running in this JVM is stopped first; a port held by another process is waited for
     * (system property backend.bindWaitSeconds, default 60).
     */
    public static synchronized BackendServer start(int port) {
        if (current != null) current.stop();
        try {
            BackendServer s = new BackendServer();
            if (port == 0) port = configuredPort();
            long deadline = System.currentTimeMillis() + 1000 * Long.getLong("backend.bindWaitSeconds", 60);
            boolean waited = false;
            while (s.http == null) {
                try {
                    s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                } catch (BindException e) {
                    if (System.currentTimeMillis() > deadline) throw e;
                    if (!waited) log("port " + port + " busy, waiting for it");
                    waited = true;
                    Thread.sleep(250);
                }
            }
            s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-server"); t.setDaemon(true); return t; });
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s);
            s.http.start();
            s.base = s.web.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
            return current = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend server: " + e, e);
        }
    }

    /** The server running in this JVM, started on the configured port if none runs. */
    public static synchronized BackendServer shared() { return current != null ? current : start(0); }

    public void stop() {
        synchronized (BackendServer.class) {
            if (http == null) return;
            http.stop(0);
            pool.shutdownNow();
            http = null;
            if (current == this) current = null;
        }
    }

    public String baseUrl() { return base; }

    /** Forgets all accounts, tokens, results and rate-limit counts; settings stay. */
    public synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(accounts, refreshTokens, mailTokens, lastLinks, lastMails, failures, purchases, qcmTakers)) m.clear();
        requests.clear();
    }

    static int configuredPort() throws IOException {
        String xml = new String(Files.readAllBytes(new File(ROOT, "src/main/res/values/server.xml").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"end_point_base_url\"[^>]*>\\s*http://127\\.0\\.0\\.1:(\\d+)/").matcher(xml);
        if (!m.find()) throw new IOException("no end_point_base_url port in server.xml");
        return Integer.parseInt(m.group(1));
    }

    static File findRoot() {
        if (System.getProperty("backend.root") != null) return new File(System.getProperty("backend.root"));
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile())
            if (new File(d, "stubs/server/data").isDirectory()) return d;
        return new File("").getAbsoluteFile();
    }

    /** Options: --port N, --account email:password:name:firstname (repeatable). */
    public static void main(String[] args) throws Exception {
        int port = 0;
        List<String[]> extra = new ArrayList<>();
        for (int i = 0; i < args.length; i += 2) {
            if (i + 1 < args.length && args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (i + 1 < args.length && args[i].equals("--account") && args[i + 1].split(":", 4).length == 4) extra.add(args[i + 1].split(":", 4));
            else throw new IllegalArgumentException("usage: BackendServer [--port N] [--account email:password:name:firstname]...");
        }
        BackendServer s = start(port);
        for (String[] a : extra) {
            s.createActivatedAccount(a[0], a[1], a[2], a[3]);
            log("account " + a[0] + " created and activated");
        }
        log("listening on " + s.baseUrl());
        Thread.sleep(Long.MAX_VALUE);
    }

    static void log(String s) { System.out.println("[backend] " + s); }

    public synchronized void createActivatedAccount(String email, String password, String name, String firstname) {
        newAccount(email, password, name, firstname).activated = true;
    }

    public synchronized void setPremium(String email, boolean premium) {
        Account a = account(email);
        a.premium = premium;
        a.premiumFrom = premium ? PREMIUM_FROM_SERVER : 0;
    }

    public synchronized boolean isPremium(String email) { return account(email).premium; }

    /** The last verification or reset link "mailed" to this address, or null. */
    public synchronized String lastLink(String email) { return lastLinks.get(lc(email)); }

    /** series -> {last_nb_fautes_result, last_percent_result} */
    public synchronized Map<Integer, int[]> seriesResults(String email) { return new TreeMap<>(account(email).series); }

    /** article -> {is_readed 0/1, qcm_last_nb_fautes or null} */
    public synchronized Map<Integer, Integer[]> courseProgression(String email) { return new TreeMap<>(account(email).courses); }

    /** A signed JWT for the user expiring at exp (epoch seconds), e.g. one near expiry. */
    public synchronized String issueJwt(String email, long exp) { return jwt(account(email), exp); }

    /** What end_point_cep_status serves; level 0 or null means no service status. */
    public void setStatus(int requiredVersion, String versionMessage, Integer level, String title, String message) {
        conf.setProperty("requiredVersion", String.valueOf(requiredVersion));
        conf.setProperty("versionMessage", versionMessage == null ? "" : versionMessage);
        conf.setProperty("statusLevel", level == null ? "0" : String.valueOf(level));
        conf.setProperty("statusTitle", title == null ? "" : title);
        conf.setProperty("statusMessage", message == null ? "" : message);
    }

    /** Requests received so far, as "METHOD /path". */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    private Account account(String email) {
        Account a = accounts.get(lc(email));
        if (a == null) throw new IllegalArgumentException("no account " + email);
        return a;
    }

    private Account newAccount(String email, String password, String name, String firstname) {
        Account a = new Account();
        a.id = accounts.size() + 1;
        a.email = email.trim();
        a.password = password;
        a.name = name;
        a.firstname = firstname;
        accounts.put(lc(email), a);
        return a;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            requests.add(method + " " + path);
            Map<String, String> f = form(ex);
            synchronized (this) {
                if (path.startsWith("/api/"))
                    r = !method.equals("POST") ? text(405, "POST only")
                            : !conf.getProperty("apiKey").equals(ex.getRequestHeaders().getFirst("X-API-Key")) ? text(401, "Invalid API key")
                            : api(path.substring(5), f, ex.getRequestHeaders().getFirst("Authorization"));
                else if (path.equals("/status")) r = status();
                else if (path.startsWith("/verify/") || path.startsWith("/reset/")) r = mailLink(method, path, f);
                else if (path.startsWith("/qcm/") && method.equals("POST")) r = qcmResult(path, f);
                else r = web.get(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, "Internal error: " + e);
        }
        byte[] out = r.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type + "; charset=utf-8");
        ex.sendResponseHeaders(r.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** Query string, then a multipart/form-data or url-encoded body, as one map. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        urlDecode(ex.getRequestURI().getRawQuery(), m);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("^multipart/form-data.*boundary=\"?([^\";]+)").matcher(ct);
        if (bm.find()) {
            // ISO-8859-1 keeps one char per byte, so parts can be cut here and decoded as UTF-8.
            for (String part : new String(buf.toByteArray(), StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!nm.find()) continue;
                String v = part.substring(h + 4);
                if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
                m.put(nm.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (ct.startsWith("application/x-www-form-urlencoded")) urlDecode(buf.toString("UTF-8"), m);
        return m;
    }

    static void urlDecode(String q, Map<String, String> m) throws IOException {
        for (String kv : q == null ? new String[0] : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static Reply text(int code, String s) { return new Reply(code, "text/plain", s); }

    static Reply json(int code, String s) { return new Reply(code, "application/json", s); }

    /** The end_point_* requests: POST api/<ep>. */
    private Reply api(String ep, Map<String, String> f, String auth) {
        long now = System.currentTimeMillis();
        String email = lc(f.get("email")), pw = f.get("password");
        Account a = email == null ? null : accounts.get(email);
        switch (ep) {
            case "signup":
                if (!validEmail(email) || blank(f.get("name")) || blank(f.get("firstname")) || pw == null || pw.length() < 8)
                    return text(400, "Missing or invalid field");
                if (a != null) return text(409, "Duplicate entry '" + email + "' for key 'email'");
                a = newAccount(f.get("email"), pw, f.get("name").trim(), f.get("firstname").trim());
                mail("verify", a);
                return json(201, "{\"id\":" + a.id + "}");
            case "signin": {
                if (email == null || pw == null) return text(400, "Missing email or password");
                Deque<Long> fails = failures.computeIfAbsent(email, k -> new ArrayDeque<>());
                while (!fails.isEmpty() && fails.peekFirst() < now - 1000 * setting("signinWindowSeconds")) fails.removeFirst();
                if (fails.size() >= setting("signinMaxFailures")) return text(429, "Too many attempts");
                if (a == null || !a.password.equals(pw)) {
                    fails.addLast(now);
                    return text(403, "Wrong email or password");
                }
                if (!a.activated) return text(401, "Account not activated");
                fails.clear();
                String rt = token();
                refreshTokens.put(rt, a);
                return json(200, "{\"refreshToken\":" + q(rt) + ",\"jwt\":" + q(jwt(a)) + "}");
            }
            case "resend_verification_email":
            case "forgot_password": {
                if (!validEmail(email) || a == null) return text(400, "Unknown or invalid email");
                boolean verify = ep.startsWith("resend");
                if (verify && a.activated) return text(409, "Account already activated");
                if (!verify && !a.activated) return text(401, "Account not activated");
                Long last = lastMails.get(ep + " " + email);
                if (last != null && now - last < 1000 * setting("emailIntervalSeconds")) return text(429, "Email already sent, try later");
                lastMails.put(ep + " " + email, now);
                mail(verify ? "verify" : "reset", a);
                return json(200, "{\"sent\":true}");
            }
            case "refresh_jwt": {
                Account u = refreshTokens.get(f.get("refresh_token"));
                return u == null ? text(403, "Unknown or revoked refresh token") : json(200, "{\"jwt\":" + q(jwt(u)) + "}");
            }
            case "signout":
                return refreshTokens.remove(String.valueOf(f.get("refresh_token"))) == null
                        ? text(403, "Unknown or revoked refresh token") : json(200, "{\"revoked\":true}");
        }
        // The rest needs "Authorization: Bearer <jwt>" and, but for the subscription, its userId.
        Account u = bearer(auth);
        if (u == null) return text(401, "Missing, invalid or expired JWT");
        String uid = f.get("userId");
        if (uid == null && !ep.equals("new_academy_subscription")) return text(400, "Missing userId");
        if (uid != null && !uid.trim().equals(String.valueOf(u.id))) return text(403, "userId does not match the JWT");
        StringBuilder sb = new StringBuilder("[");
        switch (ep) {
            case "get_series_result":
                for (Map.Entry<Integer, int[]> e : u.series.entrySet())
                    sb.append(sb.length() > 1 ? "," : "").append("{\"series_fk\":").append(e.getKey()).append(",\"last_nb_fautes_result\":")
                            .append(e.getValue()[0]).append(",\"last_percent_result\":").append(e.getValue()[1]).append('}');
                return json(200, sb.append(']').toString());
            case "save_series_result": {
                Integer s = num(f.get("series_fk")), n = num(f.get("nb_fautes")), p = num(f.get("percent"));
                if (s == null || n == null || p == null || n < 0 || p < 0 || p > 100)
                    return text(400, "series_fk, nb_fautes and percent (0-100) are required");
                u.series.put(s, new int[]{n, p});
                return json(200, "{\"saved\":true}");
            }
            case "get_course_progression":
                for (Map.Entry<Integer, Integer[]> e : u.courses.entrySet())
                    sb.append(sb.length() > 1 ? "," : "").append("{\"article_fk\":").append(e.getKey()).append(",\"is_readed\":")
                            .append(e.getValue()[0]).append(",\"qcm_last_nb_fautes\":").append(e.getValue()[1]).append('}');
                return json(200, sb.append(']').toString());
            case "mark_article": {
                Integer id = num(f.get("article_fk")), read = num(f.get("is_readed"));
                if (id == null || read == null || read < 0 || read > 1) return text(400, "article_fk and is_readed (0/1) are required");
                u.courses.computeIfAbsent(id, k -> new Integer[]{0, null})[0] = read;
                qcmTakers.put(id, u);
                return json(200, "{\"saved\":true}");
            }
            case "new_academy_subscription": {
                String sid = f.get("subscriptionId"), pt = f.get("purchaseToken");
                if (blank(sid) || blank(pt) || pt.equals("null")) return text(400, "Missing subscriptionId or purchaseToken");
                if (purchases.containsKey(pt) && purchases.get(pt) != u) return text(409, "Purchase linked to another account");
                purchases.put(pt, u);
                u.subscriptionId = sid;
                u.premium = true;
                u.premiumFrom = PREMIUM_FROM_APP;
                log("purchase " + sid + " linked to " + u.email + ", now premium");
                return json(200, "{\"premium\":true}");
            }
            case "update_account": {
                String np = f.get("new_password");
                if (pw == null || !pw.equals(u.password)) return text(401, "Wrong password");
                if (!blank(np) && np.length() < 8) return text(400, "New password too short");
                if (!blank(f.get("name"))) u.name = f.get("name").trim();
                if (!blank(f.get("firstname"))) u.firstname = f.get("firstname").trim();
                if (!blank(np)) u.password = np;
                return json(200, "{\"jwt\":" + q(jwt(u)) + "}");
            }
        }
        return text(404, "Unknown endpoint " + ep);
    }

    private long setting(String key) { return Long.parseLong(conf.getProperty(key)); }

    private Reply status() {
        return json(200, "{\"android_app_version\":{\"requiredVersion\":" + setting("requiredVersion") + ",\"message\":"
                + q(conf.getProperty("versionMessage")) + "},\"cep_status\":{\"level\":" + setting("statusLevel") + ",\"title\":"
                + q(conf.getProperty("statusTitle")) + ",\"message\":" + q(conf.getProperty("statusMessage")) + "}}");
    }

    /** "Mails" a verification or reset link: written to the log and kept for lastLink. */
    private void mail(String kind, Account a) {
        String t = token(), link = base + kind + "/" + t;
        mailTokens.put(t, new Object[]{kind, a});
        lastLinks.put(lc(a.email), link);
        log("mail to " + a.email + ": " + (kind.equals("verify") ? "activate your account: " : "reset your password: ") + link);
    }

    /** GET verify/<token> activates; reset/<token> shows a form whose POST sets the password. */
    private Reply mailLink(String method, String path, Map<String, String> f) {
        String[] p = path.split("/");
        Object[] t = p.length == 3 ? mailTokens.get(p[2]) : null;
        if (t == null || !p[1].equals(t[0])) return WebContent.page(404, "Lien invalide", "<p>Ce lien n'est pas ou plus valide.</p>");
        Account a = (Account) t[1];
        String np = f.get("new_password");
        if (t[0].equals("verify")) {
            a.activated = true;
            mailTokens.remove(p[2]);
            return WebContent.page(200, "Compte activé", "<p>Le compte " + WebContent.esc(a.email) + " est activé.</p>");
        } else if (method.equals("POST") && np != null && np.length() >= 8) {
            a.password = np;
            mailTokens.remove(p[2]);
            refreshTokens.values().removeIf(x -> x == a);
            return WebContent.page(200, "Mot de passe modifié", "<p>Votre nouveau mot de passe est enregistré.</p>");
        }
        return WebContent.page(method.equals("POST") ? 400 : 200, "Nouveau mot de passe", "<form method=\"post\"><p>Nouveau mot de passe"
                + " (8 caractères minimum) :</p><input type=\"password\" name=\"new_password\"><button type=\"submit\">Valider</button></form>");
    }

    /** A QCM page's answers: the faults are stored for userId if given, else for who last marked the course. */
    private Reply qcmResult(String path, Map<String, String> f) {
        Integer id = num(path.substring(5)), faults = web.qcmFaults(id, f);
        if (faults == null) return web.get(path);
        Account u = qcmTakers.get(id);
        for (Account x : accounts.values()) if (String.valueOf(x.id).equals(f.get("userId"))) u = x;
        if (u != null) u.courses.put(id, new Integer[]{1, faults});
        return WebContent.page(200, "Résultat du QCM", "<p>" + faults + " faute(s).</p>" + (u == null ? "<p>Résultat non enregistré.</p>" : "")
                + "<p><a href=\"" + base + "app/retour\">Retour</a></p>");
    }

    private String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return b64(b);
    }

    String jwt(Account a) { return jwt(a, System.currentTimeMillis() / 1000 + jwtTtlSeconds); }

    /** HS256 JWT (base64url, no padding) whose payload is what the app's UserSession reads. */
    String jwt(Account a, long exp) {
        String payload = "{\"exp\":" + exp + ",\"iat\":" + System.currentTimeMillis() / 1000 + ",\"data\":{\"id\":" + a.id
                + ",\"email\":" + q(a.email) + ",\"name\":" + q(a.name) + ",\"firstname\":" + q(a.firstname) + ",\"premium\":"
                + a.premium + ",\"premium_from\":" + (a.premium ? String.valueOf(a.premiumFrom) : "null") + "}}";
        String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "." + b64(payload.getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64(hmac(signed));
    }

    /** The account of a valid, unexpired "Bearer <jwt>", else null. */
    private Account bearer(String auth) {
        String[] p = auth == null || !auth.startsWith("Bearer ") ? new String[0] : auth.substring(7).trim().split("\\.");
        if (p.length != 3 || !MessageDigest.isEqual(b64(hmac(p[0] + "." + p[1])).getBytes(), p[2].getBytes())) return null;
        String payload = new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8);
        Matcher exp = Pattern.compile("\"exp\":(\\d+)").matcher(payload), id = Pattern.compile("\"id\":(\\d+)").matcher(payload);
        if (!exp.find() || !id.find() || Long.parseLong(exp.group(1)) < System.currentTimeMillis() / 1000) return null;
        for (Account a : accounts.values())  // the email must match too: ids restart with each run
            if (a.id == Long.parseLong(id.group(1)) && payload.contains("\"email\":" + q(a.email) + ",")) return a;
        return null;
    }

    private byte[] hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(conf.getProperty("jwtSecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    /** JSON string literal; null or empty gives null. */
    static String q(String s) {
        if (s == null || s.isEmpty()) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray())
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return sb.append('"').toString();
    }

    static String lc(String s) { return s == null ? null : s.trim().toLowerCase(Locale.ROOT); }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static boolean validEmail(String s) { return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    static Integer num(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
