// Stand-in of the game's server (not the server): a loopback HTTP server on the port that
// assets/serverConf.json names. It serves appdata/version.json, the resource zips that list names
// (built from the plain files held here, honouring Range), the card images of the ids in cards
// (/img/c/<size>/<id>.png, a plain solid card), and answers POST /sgz/?cmd=N with the
// head {"ecode":0,"cmd":N+1,"seq":…,"current_time":…} and the data of that command in replies,
// keeping the body of the last request of each cmd.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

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
    /** The body of the last request of each cmd. */
    public final Map<Integer, String> requests = new HashMap<Integer, String>();
    /** The ids of the cards whose images are served. */
    public final Set<String> cards = new HashSet<String>(Set.of("1", "2"));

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
            // The MD5 is over the exact zip bytes served, so a download checked against
            // version.json matches.
            entry.put("MD5", md5(zips.get(zip.getKey())));
            appdata.add(entry);
        }
        env.put("UseCppVG", "0");
        env.put("useX5Bro", "0");
        env.put("memLess512UseX5Bro", "0");
        env.put("version_Android", "17");
        env.put("version", "1");
        env.put("start_html", "top_index.html");
        // The plain data of the commands the game's pages and jobs send.
        answer("{'user_info':{'pc':{'id':'p1','level':1}}}", 4101);
        answer("{'friends':{'friend_num':0,'friend_list':[],'friend_ids':[]}}", 4119, 4121, 4125);
        answer("{'helper':{'list':[]}}", 4176);
        answer("{'head':{'location':'quest_list.html'},'chapter_id':1,'sh_chapter_list':[{'chapter_id':1}],'sh_scenario_list':[{'scenario_id':1}],"
                + "'sh_quest_list':[{'quest_id':'101','request_ap':5}]}", 4192);
        answer("{'battle':{'my':[{'helper_id':'','card':{'id':1},'unit':{'id':1}}],'wave':[{'id':1}],'tuning_parameter':[],"
                + "'scenario':{'id':1,'clear_exp':10}},'reward_item':[]}", 4194);
        answer("{'level':2,'exp':10}", 4196);
        answer("{'result':{'result_cost':1,'value_before':1,'value_after':0,'result_name':'x'},'exchange':{}}", 4115);
        answer("{'pc':{'gacha_list':[{'id':1,'gra_id':[1]}]}}", 4272, 4274, 4276, 4278, 4280);
        answer("{'guild_request_flag':0,'guild_request_list':[]}", 4315);
        answer("{'mall':{'product':{'product':[{'exchange_id':1,'price':100}]},'report':{'report':[]},'adv':{'adv':[]}}}", 4349);
        answer("{'union':{'id':'u1','member_num':1},'union_mogi_schedule':{'all_battles':[]},'union_rank':{'current':{'union_level':1}}}",
                4357, 4359, 4361, 4363, 4365, 4367, 4369, 4371, 4373, 4375, 4377);
        answer("{'user_info':{'is_new_user':0,'pc':{'id':'p1','name':'player1','level':1,'deck':[{'value':[1,2]}],"
                + "'flag':{'item':[]},'hash_cards_idx':[],'item_info':[],'leader_card_info':{'atk':100,'def':50}},"
                + "'sh_guild_rec':{'id':'g1'},'tutorial':{}}}", 4099); // login/login: a plain existing player
        answer("{'head':{'location':'top_index.html'}}", 4286); // top/login: where the game goes
        answer("{'head':{'location':'top_index.html'}}", 4448); // cmd/4448: a payment made, back to the top
    }

    private void answer(String json, int... cmds) {
        for (int cmd : cmds) {
            replies.put(cmd, json.replace('\'', '"'));
        }
    }

    public GameServer start() throws IOException {
        // Binds only loopback at the fixed PORT, so a second server cannot start until the first
        // is stopped.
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
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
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
                // An empty end means the last byte: for a 200-byte zip, bytes=50- sends
                // Content-Range bytes 50-199/200 and the 150 bytes from index 50.
                int to = bounds[1].isEmpty() ? body.length - 1 : Integer.parseInt(bounds[1]);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                body = Arrays.copyOfRange(body, from, to + 1);
                status = 206;
            }
        } else if (path.startsWith("/img/c/") && cards.contains(name.replace(".png", ""))) {
            body = cardImage();
        } else if (path.equals("/sgz/") && exchange.getRequestMethod().equals("POST")) {
            int cmd = Integer.parseInt(exchange.getRequestURI().getQuery().replace("cmd=", ""));
            requests.put(cmd, request);
            body = utf8(reply(cmd));
        } else {
            status = 404;
        }
        // A length of -1 tells HttpExchange there is no body, so a 404 sends headers only.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized String reply(int cmd) {
        // A cmd with no entry in replies decodes {}, so its answer is the head alone; ecode is
        // fixed at 0 for every cmd.
        Map<String, Object> reply = JSON.decode(replies.getOrDefault(cmd, "{}"));
        Map<String, Object> head = new LinkedHashMap<String, Object>();
        head.put("ecode", 0);
        // The answer's cmd is the request's plus one, and seq counts all replies from 1: the first
        // request, cmd=4099, gets cmd 4100 and seq 1.
        head.put("cmd", cmd + 1);
        head.put("seq", ++seq);
        head.put("current_time", System.currentTimeMillis() / 1000);
        if (reply.get("head") != null) {
            // Head entries of a canned reply, such as location, go in after the fixed four and
            // replace any of the same name.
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

    /** A card: 172x240, solid green. */
    private static byte[] cardImage() throws IOException {
        BufferedImage card = new BufferedImage(172, 240, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[172 * 240];
        Arrays.fill(pixels, 0x2e7d32);
        card.setRGB(0, 0, 172, 240, pixels, 0, 172);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(card, "png", png);
        return png.toByteArray();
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
