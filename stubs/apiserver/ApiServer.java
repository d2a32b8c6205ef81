/*
 * Stand-in for the app's API server (not the real one): a small in-memory replacement written
 * from the app's client code (HttpConfig, the activities and fragments, and the beans User,
 * TeacherIntroduiceBean, LineVedioBean and RotatePicBean). It answers /index.php?g=apps&m=..&a=..
 * with {"result":"<code>","data":...}, keeps teachers, courses and certification records in
 * memory, writes uploaded images under storeDir and serves them, and serves the shipped data
 * files (ads.json, channels.json, images/) from dataDir. proxyJvm() points the JVM's HTTP proxy
 * at it so requests for any host arrive here.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    /** Every field of bean/User.java, in its order; a stored teacher holds exactly these. */
    static final String[] USER_FIELDS = {"avatar", "birthday", "classid", "education", "education_auth",
            "goods", "id", "idcard_auth", "is_check", "last_login_time", "learn_long", "motto", "password",
            "school", "sex", "special", "special_auth", "stu_count", "t_desc", "teacher_auth", "tid",
            "time_long", "tname", "typeid", "userName", "realName", "teach_age", "status", "degree",
            "user_login", "user_email"};
    /** The fields of TeacherIntroduiceBean.Teacher and .Custom. */
    static final String[] INTRO_FIELDS = {"tid", "typeid", "classid", "motto", "stu_count", "t_desc",
            "avatar", "goods", "tname", "time_long"};
    static final String[] COURSE_FIELDS = {"d_id", "d_title", "d_date", "d_price"};
    static final String[] INFO_FIELDS = {"motto", "t_desc", "education", "special", "school", "birthday",
            "learn_long", "sex", "realName", "status"};
    static final String[] PROXY_PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    /** A reply: the result code and the data node. */
    static final class Reply {
        final String result;
        final Object data;
        Reply(String result, Object data) { this.result = result; this.data = data; }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path dataDir, storeDir;
    private final List<Map<String, String>> ads, channels;
    private final Map<String, Map<String, String>> teachers = new LinkedHashMap<>(); // by tid
    private final List<Map<String, String>> courses = new ArrayList<>();
    private final List<Map<String, String>> auths = new ArrayList<>();
    private int nextTid = 1, nextCourse = 1, nextUpload = 1;
    private HttpServer server;
    private ExecutorService pool;

    public ApiServer(File dataDir, File storeDir) {
        this.dataDir = dataDir.toPath().toAbsolutePath().normalize();
        this.storeDir = storeDir.toPath().toAbsolutePath().normalize();
        this.ads = load("ads.json");
        this.channels = load("channels.json");
    }

    private List<Map<String, String>> load(String name) {
        Path p = dataDir.resolve(name);
        if (!Files.isRegularFile(p)) return new ArrayList<>();
        try {
            List<Map<String, String>> list = gson.fromJson(Files.readString(p, StandardCharsets.UTF_8),
                    new TypeToken<List<Map<String, String>>>() {}.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public int port() { return server.getAddress().getPort(); }

    public void proxyJvm() {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        for (String p : PROXY_PROPS) System.clearProperty(p);
    }

    public synchronized Map<String, String> teacher(String tname) {
        Map<String, String> t = byName(tname);
        return t == null ? null : new LinkedHashMap<>(t);
    }

    public synchronized List<Map<String, String>> courses(String tid) { return copies(select(courses, "tid", tid)); }

    public synchronized List<Map<String, String>> auths(String tid) { return copies(select(auths, "tid", tid)); }

    private static List<Map<String, String>> copies(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) out.add(new LinkedHashMap<>(m));
        return out;
    }

    private Map<String, String> byName(String tname) {
        for (Map<String, String> t : teachers.values()) if (t.get("tname").equals(tname)) return t;
        return null;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("/index.php".equals(path)) {
                Map<String, String> params = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                Reply r = dispatch(params.getOrDefault("m", ""), params.getOrDefault("a", ""), params);
                if (r == null) send(ex, 404, "text/plain; charset=utf-8", "unknown endpoint\n".getBytes(StandardCharsets.UTF_8));
                else {
                    Map<String, Object> body = new LinkedHashMap<>();
                    body.put("result", r.result);
                    body.put("data", r.data);
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                Path f = "GET".equals(ex.getRequestMethod()) ? findFile(path) : null;
                if (f == null) send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(f), Files.readAllBytes(f));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Adds the pairs of an application/x-www-form-urlencoded string; later ones win. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The file for a URL path, from storeDir first and then dataDir, never outside them. */
    private Path findFile(String urlPath) {
        String rel = urlPath.replaceFirst("^/+", "");
        for (Path root : new Path[]{storeDir, dataDir}) {
            try {
                Path p = root.resolve(rel).normalize();
                if (p.startsWith(root) && Files.isRegularFile(p)) return p;
            } catch (RuntimeException ignored) { // InvalidPathException: treat as missing
            }
        }
        return null;
    }

    private static String contentType(Path f) {
        return f.toString().endsWith(".png") ? "image/png" : "image/jpeg";
    }

    // ---- endpoints ----

    synchronized Reply dispatch(String m, String a, Map<String, String> p) throws IOException {
        switch (m + "/" + a) {
            case "teacher/register": return register(p.getOrDefault("username", ""), p.getOrDefault("password", ""));
            case "teacher/login_android": return login(p.getOrDefault("username", ""), p.getOrDefault("password", ""));
            case "teacher/updatePwd": return updatePwd(p);
            case "teacher/updateInfo": return updateInfo(p);
            case "teacher/avatar": return avatar(p);
            case "teacher/getTeacherInfo": return teacherInfo(p);
            case "teacher/setTeacherSubject": return releaseCourse(p);
            case "teacher/setTeacherAuth": return certify(p, "identity");
            case "teacher/setTeachersAuth":
                return certify(p, p.getOrDefault("education", "").isEmpty() ? "teacher" : "degree");
            case "teacher/setSpecialAuth": return certify(p, "special");
            case "user/getPublicChannel": return new Reply("0", select(channels, "is_public", "1"));
            case "user/getchannel": return new Reply("0", select(channels, "is_public", "0"));
            case "index/getAd": return new Reply("205", select(ads, "status", "1"));
            default: return null;
        }
    }

    private static List<Map<String, String>> select(List<Map<String, String>> list, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) if (value.equals(m.get(key))) out.add(m);
        return out;
    }

    private Reply register(String name, String password) {
        if (!name.matches("[A-Za-z0-9_]+")) return new Reply("1001", "");
        if (byName(name) != null) return new Reply("1003", "");
        if (password.length() < 5) return new Reply("1004", "");
        Map<String, String> t = new LinkedHashMap<>();
        for (String f : USER_FIELDS) t.put(f, "");
        for (String f : new String[]{"stu_count", "goods", "time_long",
                "education_auth", "idcard_auth", "special_auth", "teacher_auth"}) t.put(f, "0");
        String tid = String.valueOf(nextTid++);
        t.put("tid", tid);
        t.put("id", tid);
        t.put("tname", name);
        t.put("user_login", name);
        t.put("password", password);
        teachers.put(tid, t);
        return new Reply("0", "");
    }

    private Reply login(String name, String password) {
        Map<String, String> t = byName(name);
        if (t == null) return new Reply("2001", "");
        if (!t.get("password").equals(password)) return new Reply("2002", "");
        t.put("last_login_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return new Reply("0", publicView(t));
    }

    /** The teacher as login returns it: every field but the password. */
    private static Map<String, String> publicView(Map<String, String> t) {
        Map<String, String> v = new LinkedHashMap<>(t);
        v.remove("password");
        return v;
    }

    private Reply updatePwd(Map<String, String> p) {
        Map<String, String> t = teachers.get(p.getOrDefault("teacherid", ""));
        if (t == null) return new Reply("204", "");
        if (!t.get("password").equals(p.getOrDefault("oldpwd", ""))) return new Reply("201", "");
        String pwd = p.getOrDefault("newpwd", "");
        if (!pwd.equals(p.getOrDefault("newrepwd", ""))) return new Reply("202", "");
        if (pwd.length() < 6 || pwd.length() > 20 || pwd.contains(" ")) return new Reply("203", "");
        t.put("password", pwd);
        return new Reply("0", "");
    }

    private Reply updateInfo(Map<String, String> p) {
        Map<String, String> t = teachers.get(p.getOrDefault("teacherid", ""));
        if (t == null) return new Reply("3011", "");
        for (String f : INFO_FIELDS) if (p.containsKey(f)) t.put(f, p.get(f));
        return new Reply("0", publicView(t));
    }

    private Reply avatar(Map<String, String> p) throws IOException {
        Map<String, String> t = teachers.get(p.getOrDefault("teacherid", ""));
        byte[] img = decodeImage(p.get("avatar"));
        if (t == null || img == null) return new Reply("3011", "");
        String url = saveUpload("avatar", t.get("tid"), img);
        t.put("avatar", url);
        return new Reply("0", url);
    }

    private Reply teacherInfo(Map<String, String> p) {
        Map<String, String> t = teachers.get(p.getOrDefault("teacherid", ""));
        if (t == null) return new Reply("3011", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("teacher", pick(t, INTRO_FIELDS));
        List<Map<String, String>> custom = new ArrayList<>();
        for (Map<String, String> c : select(courses, "tid", t.get("tid"))) custom.add(pick(c, COURSE_FIELDS));
        data.put("custom", custom);
        return new Reply("0", data);
    }

    private static Map<String, String> pick(Map<String, String> from, String[] fields) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String f : fields) out.put(f, from.getOrDefault(f, ""));
        return out;
    }

    private Reply releaseCourse(Map<String, String> p) {
        Map<String, String> t = teachers.get(p.getOrDefault("teacherid", ""));
        if (t == null || p.getOrDefault("d_title", "").trim().isEmpty()) return new Reply("401", "");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("d_id", String.valueOf(nextCourse++));
        c.put("tid", t.get("tid"));
        for (String f : new String[]{"d_title", "d_date", "d_style", "d_desc", "d_price", "d_address"})
            c.put(f, p.getOrDefault(f, ""));
        courses.add(c);
        return new Reply("0", new LinkedHashMap<>(c));
    }

    /** The three certification uploads: kind is identity, teacher, degree or special. */
    private Reply certify(Map<String, String> p, String kind) throws IOException {
        Map<String, String> t = teachers.get(p.getOrDefault("teacherid", ""));
        byte[] img = decodeImage(p.get("idcardauth"));
        if (t == null || img == null) return new Reply("3011", "");
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("kind", kind);
        rec.put("tid", t.get("tid"));
        switch (kind) {
            case "identity":
                for (String f : new String[]{"auth_type", "idname", "idcard"}) rec.put(f, p.getOrDefault(f, ""));
                t.put("idcard_auth", "1");
                break;
            case "teacher":
                t.put("teacher_auth", "1");
                break;
            case "degree":
                rec.put("education", p.get("education"));
                t.put("education_auth", "1");
                t.put("education", p.get("education"));
                break;
            default:
                t.put("special_auth", "1");
        }
        rec.put("image", saveUpload("auth", kind + "_" + t.get("tid"), img));
        auths.add(rec);
        return new Reply("0", "");
    }

    /**
     * Base64 text as the app sends it (line breaks every 76 characters). Returns null when
     * missing, empty or not valid base64.
     */
    static byte[] decodeImage(String s) {
        if (s == null) return null;
        String clean = s.replaceAll("[\\r\\n]", "");
        if (clean.isEmpty()) return null;
        try {
            byte[] b = Base64.getDecoder().decode(clean);
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Writes storeDir/uploads/<dir>/<prefix>_<n>.jpg and returns its URL path. */
    private String saveUpload(String dir, String prefix, byte[] img) throws IOException {
        String rel = "uploads/" + dir + "/" + prefix + "_" + (nextUpload++) + ".jpg";
        Path f = storeDir.resolve(rel);
        Files.createDirectories(f.getParent());
        Files.write(f, img);
        return "/" + rel;
    }
}
