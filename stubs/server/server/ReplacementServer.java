// Stand-in replacement for the app's web server (AppUtils.baseUrl): own code, written from the calls the app makes.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the *.asp calls of the app from an embedded H2 store (one in-memory database per instance).
 * Parameters come from the query string (lenient decoding) and, for multipart or form posts, from the body.
 * The properties file holds the control parameters (getCtrlParam.asp); "{baseUrl}" in a value becomes this
 * server's base URL, and files/&lt;name&gt; serves a file from the properties file's directory.
 */
public final class ReplacementServer {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final String[] SCHEMA = {
        "create table DataCount (ID bigint auto_increment primary key, Query varchar, UID varchar, Data varchar,"
            + " Created timestamp default current_timestamp)",
        "create table CtrlParam (Name varchar primary key, ParamValue varchar)",
        "create table MessageBoard (ID bigint auto_increment primary key, Message varchar, PhotoUrl varchar,"
            + " PhotoData blob, Label varchar, Location varchar, UID varchar, Created timestamp default current_timestamp)",
        "create table DonateRecord (ID bigint auto_increment primary key, UserID varchar, AppVersion int, Score int,"
            + " Label varchar, Remark varchar, Location varchar, UID varchar, Created timestamp default current_timestamp)"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final Connection db;
    private final File filesDir;

    private ReplacementServer(HttpServer http, Connection db, File filesDir) {
        this.http = http;
        this.db = db;
        this.filesDir = filesDir;
        this.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ReplacementServer"); t.setDaemon(true); return t; });
    }

    public static ReplacementServer start(int port, File paramsFile) throws IOException, SQLException {
        // Registered from this class loader too: each Robolectric sandbox loads its own copy of the driver.
        org.h2.Driver.load();
        Connection db = DriverManager.getConnection("jdbc:h2:mem:replacement" + COUNT.incrementAndGet() + "_"
            + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
        try (Statement st = db.createStatement()) {
            for (String sql : SCHEMA) st.execute(sql);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        File dir = paramsFile == null ? null : paramsFile.getAbsoluteFile().getParentFile();
        ReplacementServer server = new ReplacementServer(http, db, dir);
        if (paramsFile != null) {
            Properties props = new Properties();
            try (Reader in = Files.newBufferedReader(paramsFile.toPath(), StandardCharsets.UTF_8)) { props.load(in); }
            for (String name : props.stringPropertyNames())
                server.update("insert into CtrlParam (Name, ParamValue) values (?, ?)", name,
                    props.getProperty(name).replace("{baseUrl}", server.baseUrl()));
        }
        http.createContext("/", server::handle);
        http.setExecutor(server.pool);
        http.start();
        return server;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public Connection db() { return db; }

    /** Runs a query on the store; each row maps column name (any case) to value. */
    public synchronized List<Map<String, Object>> query(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    row.put(md.getColumnLabel(i), v instanceof Blob ? rs.getBytes(i) : v);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (Statement st = db.createStatement()) { st.execute("shutdown"); } catch (SQLException ignored) { }
        try { db.close(); } catch (SQLException ignored) { }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ReplacementServer server = start(port, args.length > 1 ? new File(args[1]) : null);
        System.out.println(server.baseUrl());
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String rawQuery = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            Map<String, String> p = parseQuery(rawQuery, new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) file = parseMultipart(body, type, p);
            else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
                parseQuery(new String(body, StandardCharsets.UTF_8), p);
            String uid = p.getOrDefault("UID", "");
            synchronized (this) {
                route(ex, path, rawQuery, p, uid, file);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, String rawQuery, Map<String, String> p, String uid, byte[] file)
            throws SQLException, IOException {
        switch (path.toLowerCase()) {
            case "datacount.asp": {
                update("insert into DataCount (Query, UID, Data) values (?, ?, ?)", decode(rawQuery), uid, p.get("Data"));
                boolean reported = p.containsKey("UserLocation") && !query(
                    "select ID from DataCount where UID = ? and Data is not null", uid).isEmpty();
                text(ex, p.containsKey("UserLocation") && !reported ? "Upload" : "");
                return;
            }
            case "getctrlparam.asp": {
                String name = p.get("CtrlName");
                List<Map<String, Object>> rows = name == null ? List.of()
                    : query("select ParamValue from CtrlParam where Name = ?", name);
                text(ex, rows.isEmpty() ? "" : String.valueOf(rows.get(0).get("ParamValue")));
                return;
            }
            case "getparamvalue.asp": {
                String name = p.getOrDefault("Param", "");
                List<Map<String, Object>> rows = name.equalsIgnoreCase("MsgCount")
                    ? query("select count(*) as ParamValue from MessageBoard")
                    : query("select ParamValue from CtrlParam where Name = ?", name);
                text(ex, rows.isEmpty() ? "" : String.valueOf(rows.get(0).get("ParamValue")));
                return;
            }
            case "sendmessage.asp":
                update("insert into MessageBoard (Message, Label, Location, UID) values (?, ?, ?, ?)",
                    p.getOrDefault("Message", ""), p.get("Label"), p.get("UserLocation"), uid);
                text(ex, "OK");
                return;
            case "photomsg.asp": {
                if (file == null) { send(ex, 400, "text/plain; charset=utf-8", "no file1".getBytes(StandardCharsets.UTF_8)); return; }
                long id;
                try (PreparedStatement ps = db.prepareStatement(
                        "insert into MessageBoard (PhotoData, Label, Location, UID) values (?, ?, ?, ?)",
                        Statement.RETURN_GENERATED_KEYS)) {
                    ps.setBytes(1, file);
                    ps.setString(2, p.get("Label"));
                    ps.setString(3, p.get("UserLocation"));
                    ps.setString(4, uid);
                    ps.executeUpdate();
                    try (ResultSet keys = ps.getGeneratedKeys()) { keys.next(); id = keys.getLong(1); }
                }
                update("update MessageBoard set PhotoUrl = ? where ID = ?", "photo?id=" + id, id);
                text(ex, String.valueOf(id)); // digits only: the app parses the reply without trimming
                return;
            }
            case "sql.asp": {
                // The values of the statement's ? marks come as p1, p2, ...
                List<Object> args = new ArrayList<>();
                for (int i = 1; p.containsKey("p" + i); i++) args.add(p.get("p" + i));
                try (PreparedStatement st = prepare(p.getOrDefault("sql", ""), args.toArray())) {
                    text(ex, st.execute() ? rowsAsText(st.getResultSet()) : String.valueOf(st.getUpdateCount()));
                }
                return;
            }
            case "donaterecord.asp":
                update("insert into DonateRecord (UserID, AppVersion, Score, Label, Remark, Location, UID)"
                        + " values (?, ?, ?, ?, ?, ?, ?)", p.get("UserID"), toInt(p.get("AppVersion")),
                    toInt(p.get("Score")), p.get("Label"), p.get("Remark"), p.get("UserLocation"), uid);
                text(ex, "OK");
                return;
            case "getmessage.asp":
                html(ex, "留言板", query("select ID, Message, PhotoUrl, Label, Location, Created from MessageBoard order by ID desc"));
                return;
            case "posts/goodposts.asp":
                html(ex, "手写留言", query("select ID, Message, PhotoUrl, Label, Location, Created from MessageBoard"
                    + " where PhotoUrl is not null order by ID desc"));
                return;
            case "photo": {
                List<Map<String, Object>> rows = query("select PhotoData from MessageBoard where ID = ? and PhotoData is not null",
                    toInt(p.get("id")));
                if (rows.isEmpty()) { notFound(ex); return; }
                byte[] img = (byte[]) rows.get(0).get("PhotoData");
                String type = img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
                send(ex, 200, type, img);
                return;
            }
            default:
                if (path.startsWith("files/") && filesDir != null) {
                    File f = new File(filesDir, path.substring("files/".length()));
                    if (f.isFile() && f.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
                        String type = f.getName().endsWith(".apk") ? "application/vnd.android.package-archive"
                            : URLConnection.guessContentTypeFromName(f.getName());
                        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                        return;
                    }
                }
                notFound(ex);
        }
    }

    // ---- helpers ----

    private synchronized void update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) { ps.executeUpdate(); }
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }

    private static String rowsAsText(ResultSet rs) throws SQLException {
        StringBuilder sb = new StringBuilder();
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            for (int i = 1; i <= n; i++) sb.append(i > 1 ? "\t" : "").append(rs.getString(i));
            sb.append('\n');
        }
        return sb.toString();
    }

    private void html(HttpExchange ex, String title, List<Map<String, Object>> rows) throws IOException {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
            .append(title).append("</title></head><body>\n");
        for (Map<String, Object> r : rows) {
            sb.append("<div class=\"msg\" id=\"msg").append(r.get("ID")).append("\">");
            Object photo = r.get("PhotoUrl");
            if (photo != null) {
                String src = photo.toString().startsWith("http") ? photo.toString() : "/" + photo;
                sb.append("<img src=\"").append(escape(src)).append("\">");
            } else {
                // the app turns line breaks into <br> before sending; keep those as breaks
                sb.append("<p>").append(escape(String.valueOf(r.get("Message"))).replace("&lt;br&gt;", "<br>")).append("</p>");
            }
            sb.append("<div class=\"info\"><span class=\"label\">").append(escape(str(r.get("Label"))))
                .append("</span> <span class=\"location\">").append(escape(str(r.get("Location"))))
                .append("</span> <span class=\"time\">").append(escape(str(r.get("Created")))).append("</span></div></div>\n");
        }
        send(ex, 200, "text/html; charset=utf-8", sb.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** Splits on & and the first =; a part without = becomes a key with an empty value. */
    static Map<String, String> parseQuery(String raw, Map<String, String> into) {
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            into.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return into;
    }

    /** URL-decodes as UTF-8; text that is not validly encoded is kept as it came. */
    static String decode(String s) {
        if (s.chars().anyMatch(c -> c >= 0x80) && s.chars().allMatch(c -> c <= 0xff)) // raw UTF-8 bytes read as Latin-1
            s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Reads the parts of a multipart body: text fields go into params, the first part with a filename is returned. */
    static byte[] parseMultipart(byte[] body, String contentType, Map<String, String> params) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return null;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            if (head.contains("filename=")) { if (file == null) file = data; }
            else if (name.find()) params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            pos = end + 2;
        }
        return file;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Integer toInt(String s) {
        try { return s == null ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static String str(Object o) { return o == null ? "" : o.toString(); }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
