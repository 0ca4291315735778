/*
 * ApiStubServer: a stand-in for the app's API server (api.example), for local runs and tests.
 * JDK only. Run:  java stubs/server/ApiStubServer.java <port> [folder]
 * It listens on 127.0.0.1 only; point the app at it with -Dsniffingmaster.api=http://127.0.0.1:<port>/
 *
 * - API: a GET or POST on a path of data.txt (beside this file, or in [folder]) answers with the record
 *   whose <param>=<value> matches the request's query or form parameters, as
 *   {"code":0,"error":"","data":...}; no matching record gives {"code":1,"error":"<text>","data":null}.
 *   "{base}" in a record becomes http://<Host header>/, so its URLs follow the port in use.
 * - Files: GET/HEAD /files/<name> serves files/<name> with Content-Type by extension and Content-Length.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiStubServer {
    /** One line of data.txt: path, parameter name, parameter value, data JSON. */
    record Rec(String path, String param, String value, String json) {}

    static final List<Rec> RECORDS = new ArrayList<>();
    static Path filesDir;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dir = args.length > 1 ? Paths.get(args[1]) : hereDir();
        filesDir = dir.resolve("files").toAbsolutePath().normalize();
        for (String line : Files.readAllLines(dir.resolve("data.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            int tab = line.indexOf('\t'), sp = line.indexOf(' '), eq = line.indexOf('=', sp);
            if (tab < 0 || sp < 0 || eq < 0 || eq > tab) throw new IllegalArgumentException("bad record: " + line);
            RECORDS.add(new Rec(line.substring(0, sp), line.substring(sp + 1, eq), line.substring(eq + 1, tab), line.substring(tab + 1)));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ApiStubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("ApiStubServer on http://127.0.0.1:" + server.getAddress().getPort() + "/ ("
                + RECORDS.size() + " records, files in " + filesDir + ")");
    }

    /** The folder of this source file (the source launcher's code source), else stubs/server. */
    static Path hereDir() {
        try {
            Path p = Paths.get(ApiStubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isRegularFile(p.getParent().resolve("data.txt"))) return p.getParent();
        } catch (Exception ignored) {
        }
        return Paths.get("stubs", "server");
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String want = null;
            for (Rec r : RECORDS) {
                if (!r.path.equals(path)) continue;
                want = r.param;
                if (r.value.equals(params.get(r.param))) {
                    String data = r.json.replace("{base}", "http://" + host + "/");
                    send(ex, 200, "application/json;charset=utf-8", ("{\"code\":0,\"error\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            String err = want != null ? "no record for " + want + "=" + params.get(want) : "unknown endpoint /" + path;
            send(ex, want != null ? 200 : 404, "application/json;charset=utf-8",
                    ("{\"code\":1,\"error\":\"" + esc(err) + "\",\"data\":null}").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    static void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = filesDir.resolve(name).normalize();
        if (name.isEmpty() || !f.startsWith(filesDir) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain;charset=utf-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type(name), Files.readAllBytes(f));
    }

    static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return switch (ext) {
            case "apk" -> "application/vnd.android.package-archive";
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "html", "htm" -> "text/html;charset=utf-8";
            case "mp3" -> "audio/mpeg";
            case "ogg" -> "audio/ogg";
            case "m4a" -> "audio/mp4";
            case "mp4" -> "video/mp4";
            case "json" -> "application/json;charset=utf-8";
            default -> "application/octet-stream";
        };
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Parses k=v&k=v (query or form), percent-decoded as UTF-8; "1=1" and the like are kept, harmless. */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }
}
