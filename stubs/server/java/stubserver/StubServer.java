/*
 * Stand-in for the app's REST back end, which is not in this repository. A small working
 * replacement: JDK HttpServer + Gson, listening on 127.0.0.1 only, answering every path of the
 * app's APIService from its own state (Store) and the seed data (resources/stubserver/seed.json).
 * Tests start it in their own JVM (StubServer.start(0)) and point the app at it through the system
 * property "trainer.baseUrl" (and, for the official push pages, "trainer.pushUrl"); main() runs it
 * alone.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * 描述：后台接口的替身服务（HTTP 层：启动、分发、静态文件、multipart 解析）
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Path mUploadDir;
    private final Store mStore;
    private final Map<String, Integer> mFailures = new ConcurrentHashMap<>();   // 路径 -> 下一次回答的状态码

    private StubServer(int port) throws IOException {
        mUploadDir = Files.createTempDirectory("stubserver-uploads");
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IllegalStateException("stubserver/seed.json is not on the class path");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            mStore = new Store(GSON.fromJson(reader, JsonObject.class), mUploadDir);
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** 启动服务，port 为 0 时选一个空闲端口 */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** 例如 http://127.0.0.1:8899/ ，即 trainer.baseUrl 的值 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** 最近一次发给该手机号、该模板（login / register）的验证码，没有则为 null */
    public String lastCode(String mobile, String tplName) {
        synchronized (mStore) {
            return mStore.lastCode(mobile, tplName);
        }
    }

    /** 测试用：该路径（如 "login"）的下一次请求以给定的 HTTP 状态码（401、500 等）回答 */
    public void failNext(String path, int code) {
        mFailures.put(path, code);
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
        try {
            Files.walk(mUploadDir).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int code = 200;
        Object out;
        try {
            if (path.startsWith("static/")) {
                serveStatic(ex, path.substring("static/".length()));
                return;
            }
            if (path.equals("mobile/push_detail.html")) {
                String page = mStore.pushDetail(new Req(ex, path).qi("id", 0));
                ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
                send(ex, page == null ? 404 : 200, (page == null ? "404" : page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(ex, path);
            Store.Route route = mStore.route(path);
            Integer failure = mFailures.remove(path);
            if (failure != null) {
                code = failure;
                out = Store.err("HTTP " + failure);
            } else if (route == null) {
                code = 404;
                out = Store.err("接口不存在: " + path);
            } else {
                synchronized (mStore) {
                    out = route.call(req);
                }
            }
        } catch (JsonParseException | IllegalArgumentException e) {
            code = 400;
            out = Store.err("请求参数错误: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = Store.err("服务器内部错误: " + e);
        }
        System.out.println("[stubserver] " + ex.getRequestMethod() + " /" + path + " -> " + code);
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        send(ex, code, bytes);
    }

    private void serveStatic(HttpExchange ex, String name) throws IOException {
        Path file = mUploadDir.resolve(name).normalize();
        byte[] bytes;
        String type;
        if (file.startsWith(mUploadDir) && Files.isRegularFile(file)) {
            bytes = Files.readAllBytes(file);
            String lower = name.toLowerCase();
            type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                    : lower.endsWith(".webp") ? "image/webp" : "image/jpeg";
        } else {
            // 未知的图片一律给一张生成的占位图
            bytes = placeholder();
            type = "image/png";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        send(ex, 200, bytes);
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] sPlaceholder;

    private static synchronized byte[] placeholder() throws IOException {
        if (sPlaceholder == null) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) image.setRGB(i % 16, i / 16, (i % 16 + i / 16) % 2 == 0 ? 0xC8C8E6 : 0x6264ED);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            sPlaceholder = out.toByteArray();
        }
        return sPlaceholder;
    }

    /**
     * 一次请求：路径、查询参数（数组参数重复出现）、请求头、请求体（JSON 或 multipart）
     */
    static final class Req {
        final String path;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final HttpExchange exchange;
        final byte[] body;

        Req(HttpExchange ex, String path) throws IOException {
            this.exchange = ex;
            this.path = path;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                    String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                    query.computeIfAbsent(k, key -> new ArrayList<>()).add(v);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = out.toByteArray();
        }

        /** 查询参数，没有则为 null */
        String q(String key) {
            return qa(key).isEmpty() ? null : qa(key).get(0);
        }

        List<String> qa(String key) {
            return query.getOrDefault(key, new ArrayList<>());
        }

        int qi(String key, int def) {
            String v = q(key);
            return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
        }

        String header(String key) {
            return exchange.getRequestHeaders().getFirst(key);
        }

        /** JSON 请求体，空体为空对象 */
        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject o = text.isEmpty() ? null : GSON.fromJson(text, JsonObject.class);
            return o == null ? new JsonObject() : o;
        }

        /** multipart/form-data 的各个部分（按边界切分） */
        List<Part> parts() {
            List<Part> parts = new ArrayList<>();
            String type = header("Content-Type");
            Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m == null || !m.find()) return parts;
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                part.name = param(head, "name");
                part.filename = param(head, "filename");
                part.data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                parts.add(part);
                pos = next;
            }
            return parts;
        }

        private static String param(String head, String key) {
            Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    static final class Part {
        String name;
        String filename;
        byte[] data;
    }
}
