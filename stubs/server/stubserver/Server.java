// Stand-in for the app's web service (the /ajax/*.ashx hosts): a small HTTP server on this machine.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves every host the app names (they all point at http://127.0.0.1:8360). A request goes to
 * the op named by its last path segment and its "op" parameter, see {@link Ops}; parameters come
 * from the query and from a url-encoded or multipart body. Start it with {@link #start(int)} in
 * process, or run {@link #main(String[])}. System properties: stubserver.port (8360),
 * stubserver.store (a file that keeps the data between runs).
 */
public final class Server {
    public static final int DEFAULT_PORT = Integer.getInteger("stubserver.port", 8360);
    private static HttpServer http;
    private static ServerSocket front;
    static Store store;

    private Server() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    public static synchronized void start(int port) throws IOException {
        if (http != null) return;
        if (store == null) store = Store.open(System.getProperty("stubserver.store"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", Server::handle);
        http.start(); // no executor: one request at a time, so the store needs no further locking
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> accept(front, http.getAddress().getPort()), "stubserver-front");
        t.setDaemon(true);
        t.start();
        log("listening on http://127.0.0.1:" + port);
        Social.startChat(port + 1); // the chat socket (PushMsgService), app_chat_socket_host
    }

    public static synchronized void stop() {
        if (http == null) return;
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        http.stop(0);
        http = null;
        Social.stopChat();
        store.save();
    }

    static int port() {
        return http == null ? DEFAULT_PORT : front.getLocalPort();
    }

    /**
     * The app sends some characters raw in its queries (e.g. document's aids=[1|id], as its server takes them), and
     * the JDK server refuses such a request line (400): requests come in on this port, the request line of each is
     * percent-encoded where needed and handed on with its connection, one request a connection.
     */
    private static void accept(ServerSocket s, int inner) {
        while (!s.isClosed()) {
            try {
                Socket c = s.accept();
                Thread t = new Thread(() -> relay(c, inner), "stubserver-relay");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void relay(Socket c, int inner) {
        try (Socket b = new Socket(InetAddress.getLoopbackAddress(), inner); Socket client = c) {
            InputStream in = client.getInputStream();
            OutputStream out = b.getOutputStream();
            StringBuilder line = new StringBuilder();
            for (char ch : firstLine(in).toCharArray()) {
                line.append("[]|{}^`\\\"<>".indexOf(ch) >= 0 ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
            }
            out.write((line + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(out);
                } catch (IOException e) {
                    // the answer is done
                }
            }, "stubserver-relay-up");
            up.setDaemon(true);
            up.start();
            InputStream back = b.getInputStream();
            OutputStream down = client.getOutputStream();
            down.write((firstLine(back) + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            back.transferTo(down);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** One line of the HTTP head, without its line end (bytes as ISO-8859-1 chars). */
    private static String firstLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) != -1 && ch != '\n';) line.write(ch);
        return line.toString(StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
    }

    /** The last code sent to a mobile number, an e-mail address or a captcha id; null if none. */
    public static synchronized String lastCode(String to) {
        if (store == null) return null;
        Store.Row last = null;
        for (Store.Row r : store.find("codes", r -> r.s("to").equals(to))) last = r;
        return last == null ? null : last.s("code");
    }

    static void log(String s) {
        System.out.println("[stubserver] " + s);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        String path = ex.getRequestURI().getPath().toLowerCase();
        Req r = null;
        try {
            r = new Req(ex, path);
            Ops.Op op = Ops.TABLE.get(r.handler + ":" + r.op);
            if (op == null) {
                log("unknown op " + r.handler + ":" + r.op + " " + r.p);
                code = 404;
                out = "-2000";
            } else {
                out = op.run(r);
                if (out == null) {
                    code = 404;
                    out = "";
                }
                log(ex.getRequestMethod() + " " + r.handler + ":" + r.op + (r.uid() > 0 ? " uid=" + r.uid() : ""));
            }
        } catch (Exception e) {
            log("error in " + path + ": " + e);
            e.printStackTrace();
            code = 500;
            out = "-2000";
        }
        byte[] body;
        String type;
        if (out instanceof byte[]) {
            body = (byte[]) out;
            type = r != null && r.contentType != null ? r.contentType : "application/octet-stream";
        } else {
            body = (out instanceof String ? (String) out : Json.write(out)).getBytes(StandardCharsets.UTF_8);
            type = r != null && r.contentType != null ? r.contentType : "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        store.save();
    }

    /** One request: its handler, op and parameters (names compared without case). */
    static final class Req {
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final String path;
        final String handler;
        final String op;
        String contentType;
        boolean multipart;

        Req(HttpExchange ex, String path) throws IOException {
            this.path = path;
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                multipart = true;
                multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
            String last = path.substring(path.lastIndexOf('/') + 1);
            String[] seg = path.split("/");
            handler = seg.length == 3 && (seg[1].equals("files") || seg[1].equals("content")) ? seg[1]
                    : last.endsWith(".ashx") ? last.substring(0, last.length() - 5) : last;
            op = s("op").toLowerCase();
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        long l(String k, long def) {
            try {
                return Long.parseLong(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The signed-in user's id from userCode, or 0 for a guest or an unknown code. */
        long uid() {
            Long id = store.sessions.get(s("userCode"));
            return id == null ? 0 : id;
        }

        Store.Row user() {
            return store.get("users", uid());
        }

        private void form(String q) {
            if (q == null) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i <= 0) continue;
                String v = decode(kv.substring(i + 1));
                String k = decode(kv.substring(0, i));
                if (!v.isEmpty() || !p.containsKey(k)) p.put(k, v);
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                String data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                String name = attr(head, "name");
                String file = attr(head, "filename");
                if (name == null) continue;
                if (file != null) {
                    files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
                    p.put(name, file);
                } else {
                    p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String head, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
