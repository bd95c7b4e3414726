/*
 * Stand-in for the app's backends (www.service.example, lender.example, loan.service.example,
 * b.upload.example): a small HTTP server on 127.0.0.1:80, and HTTPS on 443, that reads stubs/server/data.json
 * (path relative to the project folder), checks what the app sends, keeps users, codes and
 * uploads in memory / under -Dstub.dir (default target/stub-server) and answers from that.
 * The app's hosts reach it through stubs/hosts (-Djdk.net.hosts.file). Its TLS key is the key store
 * that the JVM trusts (-Djavax.net.ssl.trustStore, made by the build as target/stub-tls.p12, see the
 * pom). Tests and the start harness call StubServer.start(); on its own (as root, from the project
 * folder, after one `mvn test`):
 *   G=$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
 *   javac -d target/stub -cp $G stubs/server/stubserver/StubServer.java && java -cp target/stub:$G \
 *     -Djavax.net.ssl.trustStore=target/stub-tls.p12 -Djavax.net.ssl.trustStorePassword=stubpass stubserver.StubServer
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static class User { int id; String phone, avatar; }
    static class Group { String name; List<Map<String, String>> childlist; }
    static class Report { String reportNo, reportTime, notice; Map<String, List<Group>> records; transient Owner owner; }
    static class Owner { int userId, autoId, maritalStatus; String trueName, userName, credentialType, idCard; List<Report> reportList; }
    static class Platform { String name, tel; }
    static class Data { List<User> users; List<Owner> owners; List<Platform> platforms; }

    /** A request's text fields, and its uploaded files (bytes + file name). */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String scheme;
        String get(String k) { return p.get(k); }
    }

    static final String[] CATEGORIES = {"信用卡记录", "贷款记录", "公共记录", "查询记录"};
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    static final Gson GSON = new Gson();
    static final Map<String, String> codes = new HashMap<>();
    static final Random random = new Random();
    static Data data;
    static Path dir;
    static boolean started;
    static int uploads;

    public static void main(String[] args) {
        start();
    }

    public static synchronized void start() {
        if (started) return;
        started = true;
        try {
            data = GSON.fromJson(Files.readString(Paths.get("stubs/server/data.json")), Data.class);
            for (Owner o : data.owners) for (Report r : o.reportList) r.owner = o;
            dir = Paths.get(System.getProperty("stub.dir", "target/stub-server"));
            Files.createDirectories(dir.resolve("files"));
            Files.createDirectories(dir.resolve("avatar"));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            for (HttpServer s : new HttpServer[]{server, tls}) {
                s.createContext("/", StubServer::handle);
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
            }
            System.out.println("StubServer listening on 127.0.0.1:80 and :443, data in " + dir.toAbsolutePath());
        } catch (BindException e) {
            System.out.println("StubServer: port 80 or 443 is already bound, using the server running there");
        } catch (IOException | GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /** TLS with the key of the key store that the JVM trusts, so the app's https calls reach this server. */
    static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    static void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        try {
            Req q = parse(ex);
            Object out;
            synchronized (StubServer.class) {
                out = answer(host, path, q);
            }
            if (out == null) {
                serveFile(ex, host, path);
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer of an API call, or null when the path names no API. */
    static Object answer(String host, String path, Req q) throws Exception {
        switch (host + path) {
            case "lender.example/mobile/loan/phoneCheck.action": return phoneCheck(q.get("phone"));
            case "lender.example/mobile/loan/login.action": return login(q.get("phone"), q.get("code"));
            case "lender.example/mobile/loan/platforms.action": return platforms(q.get("page"));
            case "loan.service.example/mobile/loan/fullfillProfiles.action": return avatar(q);
            case "www.service.example/V3/chaorendaiGetappreportlist.ashx": return reportList(q);
            case "www.service.example/getold_creditreportsummary.ashx": return summary(q);
            case "www.service.example/getold_records.ashx": return records(q);
            case "www.service.example/zxbbs/sendEmailExportReport.action": return sendEmail(q);
            case "b.upload.example/res/upload.php": return upload(q);
            default: return null;
        }
    }

    static Object phoneCheck(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) return map("flag", false, "msg", "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // No SMS is sent here: the six-digit code (zero-padded, so a draw of 42 gives 000042) is
        // only printed to stdout and kept in codes, where login and lastCode read it. A later
        // check for the same phone replaces it.
        System.out.println("验证码 " + phone + ": " + code);
        return map("flag", true, "msg", "验证码已发送");
    }

    static Object login(String phone, String code) {
        if (code == null || !code.equals(lastCode(phone))) return map("flag", false, "msg", "验证码错误");
        User user = null;
        int max = 0;
        for (User u : data.users) {
            if (u.phone.equals(phone)) user = u;
            max = Math.max(max, u.id);
        }
        if (user == null) {
            user = new User();
            user.id = max + 1;
            user.phone = phone;
            user.avatar = "http://loan.service.example/avatar/" + user.id + ".png";
            data.users.add(user);
        }
        return map("flag", true, "msg", "登录成功", "data", user);
    }

    static Object platforms(String page) {
        int from = (Math.max(1, toInt(page)) - 1) * 10;
        List<Platform> rows = from < data.platforms.size()
                ? data.platforms.subList(from, Math.min(from + 10, data.platforms.size())) : Collections.emptyList();
        return map("flag", true, "msg", rows.isEmpty() ? "暂无数据" : "", "dataRows", rows);
    }

    static Object avatar(Req q) throws IOException {
        User user = null;
        for (User u : data.users) if (String.valueOf(u.id).equals(q.get("id"))) user = u;
        if (user == null) return map("flag", false, "msg", "用户不存在");
        byte[] pic = q.files.get("pic");
        if (pic == null) return map("flag", false, "msg", "请选择图片");
        Files.write(dir.resolve("avatar/" + user.id + ".png"), pic);
        user.avatar = "http://loan.service.example/avatar/" + user.id + ".png";
        return map("flag", true, "msg", "上传成功", "url", user.avatar);
    }

    static Object reportList(Req q) throws Exception {
        String userId = q.get("channelType");
        if (!md5(q.get("channels") + userId + q.get("stamp") + "YOUR_SIGN_SALT").toUpperCase().equals(q.get("sign"))) {
            return map("code", 1, "msg", "签名错误");
        }
        List<Object> content = new ArrayList<>();
        for (Owner o : data.owners) {
            if (!String.valueOf(o.userId).equals(userId)) continue;
            List<Object> reports = new ArrayList<>();
            for (Report r : o.reportList) reports.add(map("reportNo", r.reportNo, "reportTime", r.reportTime));
            content.add(map("trueName", o.trueName, "userName", o.userName, "autoId", o.autoId, "reportList", reports));
        }
        return map("code", 0, "msg", "", "userId", toInt(userId), "content", content);
    }

    /** The report with that number of that user (and of that owner when autoId is given), or null. */
    static Report report(String userId, String autoId, String reportNo) {
        for (Owner o : data.owners) {
            if (!String.valueOf(o.userId).equals(userId) || autoId != null && !String.valueOf(o.autoId).equals(autoId)) continue;
            for (Report r : o.reportList) if (r.reportNo.equals(reportNo)) return r;
        }
        return null;
    }

    static List<Group> groups(Report r, int type) {
        List<Group> groups = r.records.get(String.valueOf(type));
        return groups == null ? Collections.emptyList() : groups;
    }

    static Object summary(Req q) {
        Report r = report(q.get("user_id"), q.get("autoid"), q.get("reportno"));
        if (r == null) return map("code", 1, "msg", "报告不存在");
        List<Object> details = new ArrayList<>();
        for (int type = 1; type <= 4; type++) {
            List<Object> items = new ArrayList<>();
            for (Group g : groups(r, type)) items.add(map("name", g.name, "count", g.childlist.size()));
            details.add(map("name", CATEGORIES[type - 1], "type", type, "childlist", items));
        }
        Owner o = r.owner;
        Map<String, Object> out = map("userInfo", map("trueName", o.trueName, "credentialType", o.credentialType, "idCard", o.idCard,
                        "maritalStatus", o.maritalStatus, "reportNo", r.reportNo, "reportTime", r.reportTime),
                "content", map("reportno", r.reportNo, "reporttime", r.reportTime, "details", details));
        if (r.notice != null) out.put("notice", r.notice);
        return out;
    }

    static Object records(Req q) {
        Report r = report(q.get("user_id"), q.get("autoid"), q.get("reportno"));
        if (r == null) return map("code", 1, "msg", "报告不存在");
        return map("code", 0, "content", groups(r, toInt(q.get("type"))));
    }

    static Object sendEmail(Req q) throws IOException {
        String email = q.get("email"), reportNo = q.get("e.reportNo"), userId = q.get("e.appId");
        if (report(userId, null, reportNo) == null) return map("code", 1, "msg", "报告不存在");
        if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return map("code", 1, "msg", "邮箱地址不正确");
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\t" + userId + "\t" + reportNo + "\t" + email + "\n";
        // No mail goes out here: the request is only appended to outbox.txt under the data folder
        // as one tab-separated line (time, user id, report number, address), yet the answer still
        // says the report was sent.
        Files.writeString(dir.resolve("outbox.txt"), line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return map("code", 0, "msg", "报告已发送至" + email);
    }

    static Object upload(Req q) throws Exception {
        String sign = md5(q.get("yys_cid") + q.get("passport") + q.get("prefix") + q.get("timestamp") + "SIGN_SALT_PLACEHOLDER");
        if (!sign.equalsIgnoreCase(String.valueOf(q.get("sign")))) return map("e", "签名错误");
        byte[] file = q.files.get("file");
        if (file == null) return map("e", "没有上传文件");
        String name = ++uploads + "_" + q.fileNames.get("file").replaceAll("[^\\w.-]", "_");
        Files.write(dir.resolve("files/" + name), file);
        return map("url", q.scheme + "://b.upload.example/files/" + name);
    }

    /** GET of a stored avatar or upload; 404 for anything else. */
    static void serveFile(HttpExchange ex, String host, String path) throws IOException {
        String folder = host.equals("loan.service.example") ? "/avatar/" : host.equals("b.upload.example") ? "/files/" : null;
        if (folder != null && path.startsWith(folder) && path.indexOf('/', folder.length()) < 0) {
            Path file = dir.resolve(path.substring(1));
            if (Files.isRegularFile(file)) {
                String type = URLConnection.guessContentTypeFromName(file.toString());
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                return;
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", ("没有 " + host + path).getBytes(StandardCharsets.UTF_8));
    }

    /** Query, url-encoded form and multipart/form-data params (UTF-8). */
    static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.scheme = ex instanceof HttpsExchange ? "https" : "http";
        form(q, ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (type.startsWith("application/x-www-form-urlencoded")) form(q, body);
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!name.find()) continue;
                String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                Matcher file = FILENAME.matcher(part.substring(0, h));
                if (file.find()) {
                    q.files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                    q.fileNames.put(name.group(1), file.group(1));
                } else {
                    q.p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    static void form(Req q, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
