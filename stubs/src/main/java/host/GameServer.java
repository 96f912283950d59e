// Stand-in of the game's server (not the server): a loopback HTTP server on the port that
// assets/serverConf.json names. It serves appdata/version.json, the resource zips that list names
// (built from the plain files held here, honouring Range), and answers POST /sgz/?cmd=N with the
// head {"ecode":0,"cmd":N+1,"seq":…,"current_time":…} and the data of that command in replies.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.arnx.jsonic.JSON;

public class GameServer {
    /** The fixed port that assets/serverConf.json names. */
    public static final int PORT = 24680;
    public static final String URL = "http://127.0.0.1:" + PORT + "/";

    /** The plain files of each zip that version.json lists: zip name, then path and text. */
    private static final Map<String, Map<String, String>> FILES = Map.of(
            "news_1.zip", Map.of("views/html/news.html", "<!DOCTYPE html>\n<html><body><p>お知らせ: サーバーを更新しました。</p></body></html>\n"));

    /** version.json's appdata.Android_test: {id, version, url, MD5} of each zip. */
    public final List<Map<String, Object>> appdata = new ArrayList<Map<String, Object>>();
    /** version.json's env. */
    public final Map<String, Object> env = new LinkedHashMap<String, Object>();
    /** The reply to each request cmd, a JSON object whose "head" entries join the head. */
    public final Map<Integer, String> replies = new HashMap<Integer, String>();

    private final Map<String, byte[]> zips = new HashMap<String, byte[]>();
    private HttpServer http;
    private int seq;

    public GameServer() {
        int id = 1;
        for (Map.Entry<String, Map<String, String>> zip : FILES.entrySet()) {
            zips.put(zip.getKey(), zip(zip.getValue()));
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("id", id++);
            entry.put("version", "1");
            entry.put("url", zip.getKey());
            entry.put("MD5", md5(zips.get(zip.getKey())));
            appdata.add(entry);
        }
        env.put("UseCppVG", "0");
        env.put("useX5Bro", "0");
        env.put("memLess512UseX5Bro", "0");
        env.put("version_Android", "17");
        env.put("version", "1");
        env.put("start_html", "top_index.html");
        // login/login (cmd 4099): a plain existing player; top/login (cmd 4286): where the game goes.
        replies.put(4099, "{\"user_info\":{\"is_new_user\":0,\"pc\":{\"id\":\"p1\",\"name\":\"player1\",\"level\":1,"
                + "\"deck\":[{\"value\":[1,2]}],\"flag\":{\"item\":[]},\"hash_cards_idx\":[],\"item_info\":[],"
                + "\"leader_card_info\":{\"atk\":100,\"def\":50}},\"sh_guild_rec\":{\"id\":\"g1\"},\"tutorial\":{}}}");
        replies.put(4286, "{\"head\":{\"location\":\"top_index.html\"}}");
    }

    public GameServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        exchange.getRequestBody().readAllBytes();
        byte[] body = new byte[0];
        int status = 200;
        if (path.equals("/appdata/version.json")) {
            Map<String, Object> server = Map.of("server_name", "127.0.0.1", "resource", URL, "server", URL,
                    "useful", "1", "encrypt", "", "key", "");
            body = utf8(JSON.encode(Map.of("appdata", Map.of("Android_test", appdata), "env", env,
                    "dir_config", Map.of("serverList", List.of(server)))));
        } else if (path.startsWith("/version_res/") && zips.containsKey(name)) {
            body = zips.get(name);
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) {
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                int from = Integer.parseInt(bounds[0]);
                int to = bounds[1].isEmpty() ? body.length - 1 : Integer.parseInt(bounds[1]);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                body = Arrays.copyOfRange(body, from, to + 1);
                status = 206;
            }
        } else if (path.equals("/sgz/") && exchange.getRequestMethod().equals("POST")) {
            body = utf8(reply(Integer.parseInt(exchange.getRequestURI().getQuery().replace("cmd=", ""))));
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized String reply(int cmd) {
        Map<String, Object> reply = JSON.decode(replies.getOrDefault(cmd, "{}"));
        Map<String, Object> head = new LinkedHashMap<String, Object>();
        head.put("ecode", 0);
        head.put("cmd", cmd + 1);
        head.put("seq", ++seq);
        head.put("current_time", System.currentTimeMillis() / 1000);
        if (reply.get("head") != null) {
            head.putAll((Map<String, Object>) reply.get("head"));
        }
        reply.put("head", head);
        return JSON.encode(reply);
    }

    private static byte[] zip(Map<String, String> files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(utf8(file.getValue()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
