// Stand-in for the app's backend server: accounts, JWT sessions, series results, course
// progression, subscriptions and service status, over HTTP on 127.0.0.1 (JDK only).
// The feed, web pages and images are in WebContent; settings in stubs/server/data.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer implements HttpHandler {
    /** Repository root: the folder holding stubs/server/data, searched upwards from the cwd. */
    static final File ROOT = findRoot();
    static final String SERVER_XML = "src/main/res/values/server.xml";
    private static BackendServer current;

    /** Code put in the JWT's premium_from when the premium comes from an in-app subscription. */
    public static final int PREMIUM_FROM_APP = 1, PREMIUM_FROM_SERVER = 2;

    final Properties conf = new Properties();
    final WebContent web;
    private HttpServer http;
    private ExecutorService pool;
    private String base;
    public volatile long jwtTtlSeconds;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by lower-case email
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, Object[]> mailTokens = new HashMap<>();     // token -> {kind, account}
    private final Map<String, String> lastLinks = new HashMap<>();        // email -> last link mailed
    private final Map<String, Long> lastMails = new HashMap<>();          // endpoint+email -> ms
    private final Map<String, Deque<Long>> failures = new HashMap<>();    // email -> failure times
    private final Map<String, Account> purchases = new HashMap<>();       // purchase token -> owner
    private final Map<Integer, Account> qcmTakers = new HashMap<>();      // article -> last marker
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    static class Account {
        long id;
        String email, password, name, firstname, subscriptionId;
        boolean activated, premium;
        int premiumFrom;
        final TreeMap<Integer, int[]> series = new TreeMap<>();       // series -> {faults, percent}
        final TreeMap<Integer, Integer[]> courses = new TreeMap<>();  // article -> {read, qcm faults}
    }

    /** One HTTP answer. */
    static class Reply {
        final int code;
        final String type, body;

        Reply(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    BackendServer() throws IOException {
        try (Reader r = Files.newBufferedReader(new File(ROOT, "stubs/server/data/server.properties").toPath(),
                StandardCharsets.UTF_8)) {
            conf.load(r);
        }
        jwtTtlSeconds = Long.parseLong(conf.getProperty("jwtTtlSeconds", "3600"));
        web = new WebContent(new File(ROOT, "stubs/server/data/feed.txt"));
    }

    // ---- life cycle -------------------------------------------------------------------------

    /**
     * Starts a server with fresh state. Port 0 takes the port of end_point_base_url in server.xml.
     * A server already running in this JVM is stopped first; a port held by another process is
     * waited for (up to backend.bindWaitSeconds, default 60).
     */
    public static synchronized BackendServer start(int port) {
        if (current != null) current.stop();
        try {
            BackendServer s = new BackendServer();
            if (port == 0) port = configuredPort();
            long deadline = System.currentTimeMillis() + 1000 * Long.getLong("backend.bindWaitSeconds", 60);
            while (true) {
                try {
                    s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                    break;
                } catch (BindException e) {
                    if (System.currentTimeMillis() > deadline) throw e;
                    Thread.sleep(250);
                }
            }
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s);
            s.http.start();
            s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
            s.web.base = s.base;
            current = s;
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend server: " + e, e);
        }
    }

    /** The running server of this JVM, started on the configured port if none runs. */
    public static synchronized BackendServer shared() {
        return current != null ? current : start(0);
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
        synchronized (BackendServer.class) {
            if (current == this) current = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    /** Forgets every account, token, result and rate-limit count; settings are kept. */
    public synchronized void reset() {
        accounts.clear(); refreshTokens.clear(); mailTokens.clear(); lastLinks.clear();
        lastMails.clear(); failures.clear(); purchases.clear(); qcmTakers.clear(); requests.clear();
    }

    static int configuredPort() throws IOException {
        String xml = new String(Files.readAllBytes(new File(ROOT, SERVER_XML).toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"end_point_base_url\"[^>]*>\\s*http://127\\.0\\.0\\.1:(\\d+)/").matcher(xml);
        if (!m.find()) throw new IOException("no end_point_base_url port in " + SERVER_XML);
        return Integer.parseInt(m.group(1));
    }

    static File findRoot() {
        String p = System.getProperty("backend.root");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile())
            if (new File(d, "stubs/server/data").isDirectory()) return d;
        return new File("").getAbsoluteFile();
    }

    /** Usage: BackendServer [--port N] [--account email:password:name:firstname]... */
    public static void main(String[] args) throws Exception {
        int port = 0;
        List<String[]> extra = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--account")) extra.add(args[i + 1].split(":", 4));
            else throw new IllegalArgumentException("unknown option " + args[i]);
        }
        BackendServer s = start(port);
        for (String[] a : extra) {
            if (a.length != 4) throw new IllegalArgumentException("--account email:password:name:firstname");
            s.createActivatedAccount(a[0], a[1], a[2], a[3]);
            log("account " + a[0] + " created and activated");
        }
        log("backend stand-in listening on " + s.baseUrl());
        Thread.sleep(Long.MAX_VALUE);
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    // ---- helpers for tests ------------------------------------------------------------------

    public synchronized void createActivatedAccount(String email, String password, String name, String firstname) {
        newAccount(email, password, name, firstname).activated = true;
    }

    public synchronized void setPremium(String email, boolean premium) {
        Account a = account(email);
        a.premium = premium;
        a.premiumFrom = premium ? PREMIUM_FROM_SERVER : 0;
    }

    public synchronized boolean isPremium(String email) {
        return account(email).premium;
    }

    public synchronized boolean checkPassword(String email, String password) {
        return account(email).password.equals(password);
    }

    /** The last verification or reset link mailed to this address, or null. */
    public synchronized String lastLink(String email) {
        return lastLinks.get(lc(email));
    }

    /** Stored results of the user: series -> {last_nb_fautes_result, last_percent_result}. */
    public synchronized Map<Integer, int[]> seriesResults(String email) {
        return new TreeMap<>(account(email).series);
    }

    /** Stored course progression: article -> {is_readed (0/1), qcm_last_nb_fautes or null}. */
    public synchronized Map<Integer, Integer[]> courseProgression(String email) {
        return new TreeMap<>(account(email).courses);
    }

    /** A signed JWT for the user with the given exp (epoch seconds), e.g. one near expiry. */
    public synchronized String issueJwt(String email, long exp) {
        return jwt(account(email), exp);
    }

    /** A new refresh token for the user, as sign-in would give. */
    public synchronized String issueRefreshToken(String email) {
        String t = token();
        refreshTokens.put(t, account(email));
        return t;
    }

    /** Service status served by end_point_cep_status; level 0 (or null) means none. */
    public synchronized void setStatus(int requiredVersion, String versionMessage, Integer level, String title,
                                       String message) {
        conf.setProperty("requiredVersion", String.valueOf(requiredVersion));
        conf.setProperty("versionMessage", versionMessage == null ? "" : versionMessage);
        conf.setProperty("statusLevel", level == null ? "0" : String.valueOf(level));
        conf.setProperty("statusTitle", title == null ? "" : title);
        conf.setProperty("statusMessage", message == null ? "" : message);
    }

    /** Requests received so far, as "METHOD /path". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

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

    // ---- HTTP -------------------------------------------------------------------------------

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            requests.add(method + " " + path);
            Map<String, String> f = form(ex);
            if (path.startsWith("/api/")) {
                if (!method.equals("POST")) r = text(405, "POST only");
                else if (!conf.getProperty("apiKey").equals(ex.getRequestHeaders().getFirst("X-API-Key")))
                    r = text(401, "Invalid API key");
                else synchronized (this) {
                    r = api(path.substring(5), f, ex.getRequestHeaders().getFirst("Authorization"));
                }
            } else if (path.equals("/status")) {
                r = status();
            } else if (path.startsWith("/verify/") || path.startsWith("/reset/")) {
                synchronized (this) {
                    r = mailLink(method, path, f);
                }
            } else if (path.startsWith("/qcm/") && method.equals("POST")) {
                synchronized (this) {
                    r = qcmResult(path, f);
                }
            } else {
                r = web.get(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, "Internal error: " + e);
        }
        byte[] out = r.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type + "; charset=utf-8");
        ex.sendResponseHeaders(r.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Query string, then a multipart/form-data or url-encoded body, as one map. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        urlDecode(ex.getRequestURI().getRawQuery(), m);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null) return m;
        if (ct.startsWith("multipart/form-data")) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (!bm.find()) return m;
            // ISO-8859-1 keeps bytes as chars, so parts can be cut and re-decoded as UTF-8.
            String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + bm.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, h));
                if (!nm.find()) continue;
                String v = part.substring(h + 4);
                if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
                m.put(nm.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            urlDecode(buf.toString("UTF-8"), m);
        }
        return m;
    }

    static void urlDecode(String q, Map<String, String> m) throws IOException {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static Reply text(int code, String s) {
        return new Reply(code, "text/plain", s);
    }

    static Reply json(int code, String s) {
        return new Reply(code, "application/json", s);
    }

    // ---- API --------------------------------------------------------------------------------

    private Reply api(String ep, Map<String, String> f, String auth) {
        long now = System.currentTimeMillis();
        String email = lc(f.get("email")), pw = f.get("password");
        Account a = email == null ? null : accounts.get(email);
        switch (ep) {
            case "signup": {
                if (!validEmail(email) || blank(f.get("name")) || blank(f.get("firstname")) || pw == null || pw.length() < 8)
                    return text(400, "Missing or invalid field");
                if (a != null) return text(409, "Duplicate entry '" + email + "' for key 'email'");
                a = newAccount(f.get("email"), pw, f.get("name").trim(), f.get("firstname").trim());
                mail("verify", a);
                return json(201, "{\"id\":" + a.id + "}");
            }
            case "signin": {
                if (email == null || pw == null) return text(400, "Missing email or password");
                Deque<Long> fails = failures.computeIfAbsent(email, k -> new ArrayDeque<>());
                long window = 1000 * Long.parseLong(conf.getProperty("signinWindowSeconds"));
                while (!fails.isEmpty() && fails.peekFirst() < now - window) fails.removeFirst();
                if (fails.size() >= Integer.parseInt(conf.getProperty("signinMaxFailures")))
                    return text(429, "Too many attempts");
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
                if (last != null && now - last < 1000 * Long.parseLong(conf.getProperty("emailIntervalSeconds")))
                    return text(429, "Email already sent, try again later");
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
        Account u = bearer(auth);
        if (u == null) return text(401, "Missing, invalid or expired JWT");
        String uid = f.get("userId");
        if (uid == null && !ep.equals("new_academy_subscription")) return text(400, "Missing userId");
        if (uid != null && !uid.trim().equals(String.valueOf(u.id))) return text(403, "userId does not match the JWT");
        switch (ep) {
            case "get_series_result": {
                StringBuilder sb = new StringBuilder("[");
                for (Map.Entry<Integer, int[]> e : u.series.entrySet())
                    sb.append(sb.length() > 1 ? "," : "").append("{\"series_fk\":").append(e.getKey())
                            .append(",\"last_nb_fautes_result\":").append(e.getValue()[0])
                            .append(",\"last_percent_result\":").append(e.getValue()[1]).append('}');
                return json(200, sb.append(']').toString());
            }
            case "save_series_result": {
                Integer s = num(f.get("series_fk")), n = num(f.get("nb_fautes")), p = num(f.get("percent"));
                if (s == null || n == null || p == null || n < 0 || p < 0 || p > 100)
                    return text(400, "series_fk, nb_fautes and percent (0-100) are required");
                u.series.put(s, new int[]{n, p});
                return json(200, "{\"saved\":true}");
            }
            case "get_course_progression": {
                StringBuilder sb = new StringBuilder("[");
                for (Map.Entry<Integer, Integer[]> e : u.courses.entrySet())
                    sb.append(sb.length() > 1 ? "," : "").append("{\"article_fk\":").append(e.getKey())
                            .append(",\"is_readed\":").append(e.getValue()[0])
                            .append(",\"qcm_last_nb_fautes\":").append(e.getValue()[1]).append('}');
                return json(200, sb.append(']').toString());
            }
            case "mark_article": {
                Integer id = num(f.get("article_fk")), read = num(f.get("is_readed"));
                if (id == null || read == null || (read != 0 && read != 1))
                    return text(400, "article_fk and is_readed (0/1) are required");
                Integer[] c = u.courses.computeIfAbsent(id, k -> new Integer[]{0, null});
                c[0] = read;
                qcmTakers.put(id, u);
                return json(200, "{\"saved\":true}");
            }
            case "new_academy_subscription": {
                String sid = f.get("subscriptionId"), pt = f.get("purchaseToken");
                if (blank(sid) || blank(pt) || pt.equals("null")) return text(400, "Missing subscriptionId or purchaseToken");
                Account owner = purchases.get(pt);
                if (owner != null && owner != u) return text(409, "Purchase already linked to another account");
                purchases.put(pt, u);
                u.subscriptionId = sid;
                u.premium = true;
                u.premiumFrom = PREMIUM_FROM_APP;
                log("purchase " + sid + " linked to " + u.email + ", now premium");
                return json(200, "{\"premium\":true}");
            }
            case "update_account": {
                if (pw == null || !pw.equals(u.password)) return text(401, "Wrong password");
                String np = f.get("new_password");
                if (!blank(np) && np.length() < 8) return text(400, "New password too short");
                if (!blank(f.get("name"))) u.name = f.get("name").trim();
                if (!blank(f.get("firstname"))) u.firstname = f.get("firstname").trim();
                if (!blank(np)) u.password = np;
                return json(200, "{\"jwt\":" + q(jwt(u)) + "}");
            }
            default:
                return text(404, "Unknown endpoint " + ep);
        }
    }

    private Reply status() {
        return json(200, "{\"android_app_version\":{\"requiredVersion\":" + conf.getProperty("requiredVersion")
                + ",\"message\":" + q(conf.getProperty("versionMessage")) + "},\"cep_status\":{\"level\":"
                + conf.getProperty("statusLevel") + ",\"title\":" + q(conf.getProperty("statusTitle"))
                + ",\"message\":" + q(conf.getProperty("statusMessage")) + "}}");
    }

    /** "Mails" a verification or reset link: written to the log and kept for lastLink. */
    private void mail(String kind, Account a) {
        String t = token();
        mailTokens.put(t, new Object[]{kind, a});
        String link = base + kind + "/" + t;
        lastLinks.put(lc(a.email), link);
        log("mail to " + a.email + ": " + (kind.equals("verify") ? "activate your account: " : "reset your password: ") + link);
    }

    private Reply mailLink(String method, String path, Map<String, String> f) {
        String[] p = path.split("/");
        Object[] t = p.length == 3 ? mailTokens.get(p[2]) : null;
        if (t == null || !path.startsWith("/" + t[0] + "/"))
            return WebContent.page(404, "Lien invalide", "<p>Ce lien n'est pas ou plus valide.</p>");
        Account a = (Account) t[1];
        if (t[0].equals("verify")) {
            a.activated = true;
            mailTokens.remove(p[2]);
            return WebContent.page(200, "Compte activé", "<p>Le compte " + WebContent.esc(a.email) + " est activé.</p>");
        }
        String np = f.get("new_password");
        if (method.equals("POST") && np != null && np.length() >= 8) {
            a.password = np;
            mailTokens.remove(p[2]);
            refreshTokens.values().removeIf(x -> x == a);
            return WebContent.page(200, "Mot de passe modifié", "<p>Votre nouveau mot de passe est enregistré.</p>");
        }
        return WebContent.page(method.equals("POST") ? 400 : 200, "Nouveau mot de passe",
                "<form method=\"post\"><p>Nouveau mot de passe (8 caractères minimum) :</p>"
                        + "<input type=\"password\" name=\"new_password\"><button type=\"submit\">Valider</button></form>");
    }

    /** A QCM page's answers: faults are stored for userId, else for who last marked the course. */
    private Reply qcmResult(String path, Map<String, String> f) {
        Integer id = num(path.substring(5));
        Integer faults = web.qcmFaults(id, f);
        if (faults == null) return web.get(path);
        Account u = null;
        for (Account x : accounts.values()) if (String.valueOf(x.id).equals(f.get("userId"))) u = x;
        if (u == null) u = qcmTakers.get(id);
        if (u != null) u.courses.put(id, new Integer[]{1, faults});
        return WebContent.page(200, "Résultat du QCM", "<p>" + faults + " faute(s).</p>"
                + (u == null ? "<p>Résultat non enregistré.</p>" : "") + "<p><a href=\"" + base + "app/retour\">Retour</a></p>");
    }

    // ---- tokens -----------------------------------------------------------------------------

    private String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return b64(b);
    }

    String jwt(Account a) {
        return jwt(a, System.currentTimeMillis() / 1000 + jwtTtlSeconds);
    }

    /** HS256 JWT; the payload is what the app's UserSession reads. */
    String jwt(Account a, long exp) {
        String payload = "{\"exp\":" + exp + ",\"iat\":" + System.currentTimeMillis() / 1000 + ",\"data\":{\"id\":" + a.id
                + ",\"email\":" + q(a.email) + ",\"name\":" + q(a.name) + ",\"firstname\":" + q(a.firstname)
                + ",\"premium\":" + a.premium + ",\"premium_from\":" + (a.premium ? String.valueOf(a.premiumFrom) : "null") + "}}";
        String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(payload.getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64(hmac(signed));
    }

    /** The account of a valid, unexpired "Bearer <jwt>", else null. */
    private Account bearer(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String[] p = auth.substring(7).trim().split("\\.");
        if (p.length != 3 || !MessageDigest.isEqual(b64(hmac(p[0] + "." + p[1])).getBytes(), p[2].getBytes())) return null;
        String payload = new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8);
        Matcher exp = Pattern.compile("\"exp\":(\\d+)").matcher(payload), id = Pattern.compile("\"id\":(\\d+)").matcher(payload);
        if (!exp.find() || !id.find() || Long.parseLong(exp.group(1)) < System.currentTimeMillis() / 1000) return null;
        for (Account a : accounts.values()) if (a.id == Long.parseLong(id.group(1))) return a;
        return null;
    }

    private byte[] hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(conf.getProperty("jwtSecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- small utilities --------------------------------------------------------------------

    /** JSON string literal, or null for null/empty. */
    static String q(String s) {
        if (s == null || s.isEmpty()) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static String lc(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean validEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static Integer num(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
