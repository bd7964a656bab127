/*
 * Replacement for the app's shop server (the PHP service behind https://api.example/index.php/ComUtil/), which cannot be
 * had. This file is the HTTP side: it binds 127.0.0.1, reads form-encoded, multipart and empty POST bodies, routes
 * "Controller/action" without regard to case (with or without the /index.php/ComUtil/ prefix), wraps every reply in
 * {"head":{"code","mes"},"body"} with HTTP 200, and serves the images and the simple web pages the app opens.
 * State and the answers themselves are in Store and Handlers.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {

    public static final String PREFIX = "/index.php/ComUtil/";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Handlers handlers;

    private ShopServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.handlers = new Handlers(store);
    }

    /** Starts a server with fresh state on 127.0.0.1:port (0 = a free port) and sets the property ytb.baseUrl to it. */
    public static ShopServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newCachedThreadPool();
        final ShopServer server = new ShopServer(http, pool, Store.seeded());
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        System.setProperty("ytb.baseUrl", server.getBaseUrl());
        return server;
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ShopServer listening on " + server.getBaseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address to give the app, e.g. http://127.0.0.1:PORT/index.php/ComUtil/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** One request as the handlers see it: parameters (query, form or multipart text parts), uploaded files, host. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        String base;

        /** The parameter, or null when missing or empty (the app sends "name=" for empty strings). */
        String get(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        int getInt(String name, int def) {
            String v = get(name);
            if (v == null) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double getDouble(String name) {
            String v = get(name);
            if (v == null) return 0;
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static class Upload {
        String filename;
        String contentType;
        byte[] data;
    }

    /** A refusal: head.code (201 and up; 207 = log in again) with the message the app toasts. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String mes) {
            super(mes);
            this.code = code;
        }
    }

    /** A body with its own success message. */
    static class Reply {
        final String mes;
        final Object body;

        Reply(String mes, Object body) {
            this.mes = mes;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String rel = path;
            int p = rel.toLowerCase(Locale.ROOT).indexOf(PREFIX.toLowerCase(Locale.ROOT));
            rel = p >= 0 ? rel.substring(p + PREFIX.length()) : rel.replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + getPort();
            Req req = new Req();
            req.base = "http://" + host + PREFIX;
            parseQuery(ex.getRequestURI().getRawQuery(), req);
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] file;
                synchronized (store) {
                    file = store.file(rel);
                }
                if (file != null) {
                    send(ex, 200, "image/png", file);
                    return;
                }
                String html;
                synchronized (store) {
                    html = handlers.page(key(rel), req);
                }
                if (html == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    // The page's title (shown in the app's header) is its heading, if it has one.
                    String title = html.startsWith("<h3>") ? html.substring(4, html.indexOf("</h3>")) : "";
                    send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                            + "<title>" + title + "</title></head><body>" + html + "</body></html>")
                            .getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parseMultipart(body, type, req);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), req);
            }
            int code = 100;
            String mes = "操作成功";
            Object out;
            try {
                Object r;
                synchronized (store) {
                    r = handlers.call(key(rel), req);
                }
                if (r instanceof Reply) {
                    mes = ((Reply) r).mes;
                    out = ((Reply) r).body;
                } else {
                    out = r;
                }
            } catch (Refusal e) {
                code = e.code;
                mes = e.getMessage();
                out = null;
            }
            JsonObject head = new JsonObject();
            head.addProperty("code", code);
            head.addProperty("mes", mes);
            JsonObject all = new JsonObject();
            all.add("head", head);
            all.add("body", GSON.toJsonTree(out));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(all).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    "{\"head\":{\"code\":209,\"mes\":\"服务器错误\"},\"body\":null}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** "Controller/action" in lower case: the last two segments of the path. */
    private static String key(String rel) {
        String[] parts = rel.split("/");
        int n = parts.length;
        String k = n >= 2 ? parts[n - 2] + "/" + parts[n - 1] : rel;
        return k.toLowerCase(Locale.ROOT);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Req req) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            req.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Req req) {
        String boundary = null;
        for (String t : type.split(";")) {
            t = t.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = t.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = null;
            String filename = null;
            String partType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    Upload u = new Upload();
                    u.filename = filename;
                    u.contentType = partType;
                    u.data = data;
                    req.files.put(name, u);
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String line, String name) {
        for (String t : line.split(";")) {
            t = t.trim();
            if (t.startsWith(name + "=")) return t.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
