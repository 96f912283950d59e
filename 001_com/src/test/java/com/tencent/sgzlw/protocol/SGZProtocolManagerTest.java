/*
 * Exercises SGZProtocolManager in both directions. A request URL under /protocol/ maps to a
 * ProtocolConvertNode whose address is the server's /sgz/?cmd= URL and whose content is a JSON
 * body, and a reply string is converted into a map that TDDataPool merges under "dp". Set-up signs
 * in a QQ user and seeds the pool with a guild, card lists and a pc, which some handlers read when
 * they fill request bodies. Most tests feed inputs, walk a dotted path into the result and compare
 * its JSON text. Two tests make a full round trip through TDNetConnection against the local
 * GameServer.
 */
package com.tencent.sgzlw.protocol;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;
import com.tencent.sgzlw.protocol.handler.SGZGlobalProtocol;
import com.valvirio.sangokushi_rumble.GameHost;
import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.valvirio.sangokushi_rumble.connection.TDNetConnection;

import host.GameServer;
import host.NativeHost;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.bellatix.utils.VGUtils;

import net.arnx.jsonic.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Requests and replies of the protocol layer: through TDNetConnection, then the manager's rules. */
@RunWith(RobolectricTestRunner.class)
public class SGZProtocolManagerTest {
    /**
     * Expected addresses keep this same host, so the manager only swaps the path and query, as in
     * /protocol/union/battle becoming /sgz/?cmd=4357.
     */
    private static final String BASE = "http://127.0.0.1:8080";
    private final SGZProtocolManager manager = SGZProtocolManager.getInstance();
    /**
     * The pool is a singleton that every test shares, so the set-up resets it.
     */
    private final TDDataPool pool = TDDataPool.sharedInstance();
    private final GameServer server = new GameServer();
    private WebViewActivity activity;

    @Before
    public void signedInWithPool() throws Exception {
        // Created and started but never resumed; it serves as the context for the connection and
        // for choosing the server.
        activity = Robolectric.buildActivity(WebViewActivity.class).create().start().get();
        UserInfo user = UserInfo.getInstance();
        user.setLoginType(GlobalConsts.LoginType.LoginTypeQQ);
        user.setAccToken("tok");
        user.setOpenID("oid");
        user.setPayToken("pt");
        // Reset before seeding, so data merged by an earlier test cannot reach the handlers that
        // read the pool.
        pool.reset();
        // guild.id g9 becomes guild_id in guild requests, cards, box, gone and bag are what the
        // oper-code merge test changes, and getHelperList reads the pc.
        pool.mergeData(j("{'guild':{'id':'g9'},'cards':[{'id':1,'hp':10},{'id':2,'hp':5}],'box':[{'id':1}],"
                + "'gone':[{'id':1}],'bag':{'a':1,'b':2},'pc':{'level':5,'leader_card_info':{'atk':120,'def':80}}}"), "dp");
    }

    private static String j(String quoted) {
        // Every single quote becomes a double quote, so the JSON written here cannot hold an
        // apostrophe inside a value.
        return quoted.replace('\'', '"');
    }

    /** A value as JSON, so that 5 and "5" differ. */
    private static String js(Object value) {
        // Wrapping the value in a one-element list lets JSON.encode take nulls and bare strings;
        // cutting off the brackets leaves the value's own JSON, so 5 gives 5, the string "5" gives
        // "5" with its quotes, and null gives null.
        String list = JSON.encode(Collections.singletonList(value));
        return list.substring(1, list.length() - 1);
    }

    private static Object at(Object root, String path) {
        // Each dot-separated key picks a list element by number or a map entry by name, so
        // "cards.0.hp" on the seeded pool gives 10. A missing key gives null, and any further key
        // after that throws a NullPointerException.
        for (String key : path.split("\\.")) {
            root = root instanceof List ? ((List<?>) root).get(Integer.parseInt(key)) : ((Map<?, ?>) root).get(key);
        }
        return root;
    }

    private Map<String, Object> body(String url) {
        // A URL with no route gives no node, and body then returns null.
        ProtocolConvertNode node = manager.requestNodeFromUrlString(BASE + url);
        return node == null ? null : VGUtils.jsonDecode(node.getContent());
    }

    private Map<String, Object> reply(String quoted) {
        return manager.convertedResponseFromResponseString(j(quoted));
    }

    /** Rows of {input, path, expected JSON}; the input is a request URL or a reply. */
    private void check(boolean request, String[][] rows) {
        for (String[] row : rows) {
            // The input and the path go into the assertion message, so a failure names its row.
            Map<String, Object> out = request ? body(row[0]) : reply(row[0]);
            assertEquals(row[0] + " " + row[1], row[2], js(at(out, row[1])));
        }
    }

    /** The game's call of a protocol method: TDNetConnection against the server stand-in. */
    private void send(String method) throws Exception {
        // Starts the server and points the game at it, then clears NativeHost so that only this
        // connection's native callbacks are counted.
        server.start();
        GameHost.chooseServer(activity);
        NativeHost.clear();
        TDNetConnection conn = new TDNetConnection();
        conn.initWithDelegate(activity, conn.getDelegateJni()).connectWithMethod(method);
        // The connection answers on another thread, so the test polls until a native call appears;
        // exactly one finish callback must have been made.
        await(() -> !NativeHost.calls().isEmpty());
        assertEquals("[TDNetConnection.netConnectionFinishedJni]", NativeHost.calls().toString());
    }

    @After
    public void tearDown() {
        server.stop();
        NativeHost.clear();
    }

    @Test
    public void requestJob() throws Exception {
        // getFriendList goes out as cmd 4125, page=2 arrives as the number 2, the non-ASCII msg
        // survives the query decoding, and the head carries the user's access token.
        send("friend/getFriendList?page=2&msg=你好");
        Map<String, Object> content = VGUtils.jsonDecode(server.requests.get(4125));
        assertEquals("2 你好", js(content.get("page")) + " " + content.get("msg"));
        assertEquals("\"tok\"", js(at(content, "head.acc_token")));
    }

    @Test
    public void replyJob() throws Exception {
        // The server's reply is converted and merged into the pool, which then holds its location
        // and the quest and scenario lists keyed by id.
        send("quest/getQuestList");
        assertEquals("quest_list.html", pool.data().get("location"));
        assertEquals("5", js(at(pool.data(), "pc.quest_list.101.request_ap")));
        assertEquals("1", js(at(pool.data(), "pc.scenario_list.1.scenario_id")));
    }

    @Test
    public void routeTable() {
        // Covers a query, a trailing slash, a union path, a /protocol/cmd/<n> route that passes
        // its number through unchanged, an unknown path and a misspelled prefix; the last two give
        // no node.
        String[][] rows = {
                {"/protocol/guild/autoJoin?x=1", "/sgz/?cmd=4311"},
                {"/protocol/top/login/", "/sgz/?cmd=4286"},
                {"/protocol/union/battle", "/sgz/?cmd=4357"},
                {"/protocol/cmd/4400?x=1", "/sgz/?cmd=4400"},
                {"/protocol/nope/nope", null},
                {"/prototoc/guild/autoJoin", null}};
        for (String[] row : rows) {
            ProtocolConvertNode node = manager.requestNodeFromUrlString(BASE + row[0]);
            assertEquals(row[0], row[1] == null ? null : BASE + row[1], node == null ? null : node.getAddress());
        }
    }

    @Test
    public void headCarriesUserSequenceAppendAndAppApi() {
        // The seq of the last good reply, 7, goes into the head of the next request.
        reply("{'head':{'ecode':0,'cmd':4401,'seq':7}}");
        Map<String, Object> out = body("/protocol/tersafe/report?a=1&c=3&_append=a.c.b&app-api=top/index");
        String[][] rows = {{"head.acc_token", "\"tok\""}, {"head.open_id", "\"oid\""}, {"head.appid", "2"},
                {"head.seq", "7"}, {"head.append", "\"a=1&c=3\""}, {"head.app_api", "\"app-api://top/index\""},
                {"_append", "null"}, {"app-api", "null"}};
        for (String[] row : rows) {
            assertEquals(row[0], row[1], js(at(out, row[0])));
        }
    }

    @Test
    public void queryParsing() {
        // Digit strings become numbers, and the 13-digit ts stays whole as a long. Repeated ids[]
        // values collect into a list that mixes a number and a string. An empty e is dropped and
        // -5 stays text. _strKey=a keeps a as the string "5" and is removed itself. Both present
        // requests keep their ids as strings.
        String q = "/protocol/tersafe/report?n=12&s=abc&k=YWI=&ids[]=1&ids[]=x&e=&neg=-5&a=5&_strKey=a&ts=1700000000000";
        check(true, new String[][] {{q, "n", "12"}, {q, "s", "\"abc\""}, {q, "k", "\"YWI=\""},
                {q, "ids", "[1,\"x\"]"}, {q, "e", "null"}, {q, "neg", "\"-5\""}, {q, "a", "\"5\""}, {q, "_strKey", "null"}, {q, "ts", "1700000000000"},
                {"/protocol/present/getPresent?present_id=5", "present_id", "\"5\""},
                {"/protocol/present/getPresentList?present_id_list[]=5&present_id_list[]=6", "present_id_list", "[\"5\",\"6\"]"}});
    }

    @Test
    public void handlersRewriteTheBody() throws Exception {
        String setting = "/protocol/guild/changeSetting?name=77&wish_level=3";
        String submit = "/protocol/guild/submitRequest/?pc_id=42";
        String bonus = "/protocol/quest/fullStarScenarioBonusToFriend?friendsArray=";
        // Mall buys and reports that carry _payinfo get the user's pay token, and _payinfo is
        // removed. Guild requests take guild_id g9 from the pool. changeSetting moves name, kept
        // as text, and wish_level under guild. submitRequest renames pc_id to id. friendsArray is
        // split on commas into a list of strings, and startQuest keeps both of its ids as text.
        check(true, new String[][] {
                {"/protocol/mall/doMallBuy?id=1", "pay_token", "\"pt\""},
                {"/protocol/report/reportShareSucc?_payinfo=1", "pay_token", "\"pt\""},
                {"/protocol/report/reportShareSucc?_payinfo=1", "_payinfo", "null"},
                {"/protocol/guild/leave/?x=1", "guild_id", "\"g9\""},
                {setting, "guild.name", "\"77\""}, {setting, "guild.wish_level", "3"}, {setting, "name", "null"},
                {submit, "id", "\"42\""}, {submit, "guild_id", "\"g9\""}, {submit, "pc_id", "null"},
                {bonus + "11", "friend_list", "[\"11\"]"}, {bonus + "11,22", "friend_list", "[\"11\",\"22\"]"},
                {"/protocol/quest/startQuest?id=12&helper_id=34", "id", "\"12\""},
                {"/protocol/quest/startQuest?id=12&helper_id=34", "helper_id", "\"34\""},
                {"/protocol/helper/getHelperList", "atk", "200"}});
        // With the pool emptied, getHelperList gives no node, which shows that its atk of 200
        // above comes from the seeded pc.
        pool.reset();
        assertNull(manager.requestNodeFromUrlString(BASE + "/protocol/helper/getHelperList"));
    }

    @Test
    public void errorHeadGoesNowhere() {
        // A good reply first sets the sequence to 7, so the final check shows that error replies
        // leave the sequence unchanged.
        reply("{'head':{'ecode':0,'cmd':4401,'seq':7}}");
        // ecode 329 sends location to none and sets error_ecode; a head with no ecode also goes to
        // none but sets no error_ecode.
        check(false, new String[][] {
                {"{'head':{'ecode':329,'cmd':4100,'seq':9,'estr':'m=x'}}", "location", "\"none\""},
                {"{'head':{'ecode':329,'cmd':4100}}", "error_ecode", "329"},
                {"{'head':{'cmd':4100}}", "location", "\"none\""},
                {"{'head':{'cmd':4100}}", "error_ecode", "null"}});
        assertEquals("7", js(manager.getSequence()));
    }

    @Test
    public void loginBuildsPcAndGuild() {
        // Deck rows are padded with zeros to five slots and the deck reaches at least ten rows.
        // flag.item becomes a map from id to num, card_num "3" becomes the number 3, item_info
        // becomes pc.item keyed by id with a number field, and sh_guild_rec becomes #guild.
        String login = "{'head':{'ecode':0,'cmd':4100},'user_info':{'pc':{'deck':[{'value':[1,2]}],'flag':{'item':[{'id':3,'num':2}]},"
                + "'hash_cards_idx':[{'id':12,'card_num':'3'}],'item_info':[{'id':7,'num':2}]},'sh_guild_rec':{'id':'g1'}}}";
        check(false, new String[][] {{login, "pc.deck.0", "[1,2,0,0,0]"}, {login, "pc.deck.9", "[0,0,0,0,0]"},
                {login, "pc.flag.3", "2"}, {login, "pc.hash_cards_idx.12", "3"}, {login, "pc.item.7.number", "2"},
                {login, "pc.item_info", "null"}, {login, "#guild.id", "\"g1\""}, {login, "sh_guild_rec", "null"}});
    }

    @Test
    public void defaultReplyMergesByOperCode() throws Exception {
        // Merged into the seeded pool: card 1 is updated in place, card 2 with oper_code 2 is
        // removed and card 3 with oper_code 1 is added, so two cards remain. box_oper_code 4
        // replaces box, gone_oper_code 7 with an empty list leaves gone as [], and bag, which has
        // no code, merges key by key and keeps a.
        pool.mergeData((HashMap<String, Object>) manager.convertedResponseFromResponseString(j("{'head':{'ecode':0,'cmd':4401},"
                + "'cards':[{'id':1,'hp':12},{'id':2,'oper_code':2},{'id':3,'oper_code':1}],"
                + "'box':[{'id':9}],'box_oper_code':4,'gone':[],'gone_oper_code':7,'bag':{'b':3}}")), "dp");
        String[][] rows = {{"cards.0.hp", "12"}, {"cards.1.id", "3"}, {"box", "[{\"id\":9}]"}, {"gone", "[]"},
                {"bag.a", "1"}, {"bag.b", "3"}};
        for (String[] row : rows) {
            assertEquals(row[0], row[1], js(at(pool.data(), row[0])));
        }
        assertEquals(2, ((List<?>) pool.data().get("cards")).size());
    }

    @Test
    public void topIndexReplyReachesThePoolConverted() throws Exception {
        // The top page reply, cmd 4289, renames sh_guild_rec to guild and turns pc.item_info into
        // pc.item keyed by id before the merge.
        pool.mergeData((HashMap<String, Object>) reply("{'head':{'ecode':0,'cmd':4289},'sh_guild_rec':{'id':'g1'},"
                + "'pc':{'item_info':[{'id':7,'num':2}]}}"), "dp");
        String[][] rows = {{"guild.id", "\"g1\""}, {"sh_guild_rec", "null"}, {"pc.item.7.number", "2"}, {"pc.item_info", "null"}};
        for (String[] row : rows) {
            assertEquals(row[0], row[1], js(at(pool.data(), row[0])));
        }
    }

    @Test
    public void questReplies() {
        String end = "{'head':{'ecode':0,'cmd':4197,'location':'quest/result'},'level':6,"
                + "'sh_quest_list':[{'quest_id':'105','star':3}],'#sgz_friend_list':{'u1':1}}";
        String list = "{'head':{'ecode':0,'cmd':4193},'chapter_id':2,'sh_chapter_list':[{'chapter_id':2}],"
                + "'sh_scenario_list':[{'scenario_id':8,'star':1}],'sh_quest_list':[{'quest_id':'105'}]}";
        String start = "{'head':{'ecode':0,'cmd':4195},'reward_item':[1],'battle':{'my':[{'helper_id':'','card':{'id':1},"
                + "'unit':{'id':2}},{'helper_id':'h9','card':{'id':3},'unit':{'id':4}}],'wave':[{'id':5}],"
                + "'tuning_parameter':[{'v':1}],'scenario':{'id':6,'clear_exp':10}}}";
        String noMy = "{'head':{'ecode':0,'cmd':4195},'battle':{'wave':[{'id':5}]}}";
        // Quest end, cmd 4197: level moves into pc, sh_quest_list is keyed by quest_id with an ID
        // field, head.location is copied to the top level, and empty reward maps are added. Quest
        // list, cmd 4193: chapter_id and the sh_ lists move under pc with # names. Quest start,
        // cmd 4195: reward_item becomes items, id becomes ID inside battle, and clear_exp becomes
        // clear_EXP. A battle with no my list still converts its waves.
        check(false, new String[][] {
                {end, "pc.level", "6"}, {end, "pc.#quest_list.105.ID", "105"}, {end, "location", "\"quest/result\""},
                {end, "pc.location", "null"}, {end, "#sgz_friend_list.u1", "1"}, {end, "pc.#sgz_friend_list", "null"},
                {end, "#sgz_full_star_reward", "{}"}, {end, "#sgz_friend_reward", "{}"},
                {list, "pc.chapter_id", "2"}, {list, "pc.#chapter_list.0.chapter_id", "2"},
                {list, "pc.#scenario_list.8.star", "1"}, {list, "pc.#quest_list.105.ID", "105"}, {list, "chapter_id", "null"},
                {start, "items", "[1]"}, {start, "reward_item", "null"}, {start, "battle.my.1.card.ID", "3"},
                {start, "battle.wave.0.ID", "5"}, {start, "battle.tuning_parameter.0.v", "1"},
                {start, "battle.scenario.clear_EXP", "10"}, {noMy, "battle.wave.0.ID", "5"}});
        reply(start);
        // Handling the start reply also stores h9, the helper_id from its my list, in
        // SGZGlobalProtocol.
        assertEquals("h9", SGZGlobalProtocol.getInstance().startQuestHelperID);
    }

    @Test
    public void mallFriendsGuildRequestsAndUnion() {
        String mall = "{'head':{'ecode':0,'cmd':4350},'mall':{'product':{'product':[{'exchange_id':7,'price':100}]},"
                + "'report':{'report':['r']},'adv':{'adv':[{'link_url':'3'}]},'junk':1}}";
        String union = "{'head':{'ecode':0,'cmd':4358},'union':{'id':'u1'},'union_rank':{'current':{'union_level':2}},"
                + "'union_mogi_schedule':{'all_battles':[{'match_begin':100,'battle_begin_time':200,'battle_end_time':300}]}}";
        String head = "{'head':{'ecode':0,'cmd':";
        // Products are keyed by exchange_id, report and adv stay, and the unknown junk entry is
        // dropped. Replies 4120, 4122 and 4179 build friend.friend_list with player_user_id as id;
        // 4179 reads either friends or friend_rec, and friend_num 0 gives an empty #friend_list.
        // 4316 drops the request list when guild_request_flag is 0. The union reply sets no
        // location, and each all_battles entry flattens to [match_begin, battle_begin_time,
        // battle_end_time].
        check(false, new String[][] {
                {mall, "mall.product.7.price", "100"}, {mall, "mall.report", "[\"r\"]"},
                {mall, "mall.adv.0.link_url", "3"}, {mall, "mall.junk", "null"},
                {head + "4120},'friends':{'friend_list':[{'player_user_id':'u1'}]}}", "friend.friend_list.0.id", "\"u1\""},
                {head + "4122},'friends':{'friend_num':0}}", "friend.#friend_list", "[]"},
                {head + "4179},'friends':{'friend_list':[{'player_user_id':'u2'}]}}", "friend.friend_list.0.id", "\"u2\""},
                {head + "4179},'friend_rec':{'friend_list':[{'player_user_id':'u3'}]}}", "friend.friend_list.0.id", "\"u3\""},
                {head + "4316},'guild_request_flag':0,'guild_request_list':[{'id':1}]}", "#guild_request_list", "[]"},
                {head + "4316},'guild_request_flag':1,'guild_request_list':[{'id':1}]}", "guild_request_list.0.id", "1"},
                {union, "location", "null"}, {union, "union.id", "\"u1\""}, {union, "union_rank.current.union_level", "2"},
                {union, "union_mogi_schedule.all_battles.0", "[100,200,300]"}});
    }

    @Test
    public void everyRegisteredHandlerNameIsAHandler() throws Exception {
        // Reads the private table by reflection. Each name has to resolve to a class in the
        // handler package whose public no-argument constructor builds an SGZBaseProtocolHandler,
        // and the table has to hold more than 150 entries.
        Field table = SGZProtocolManager.class.getDeclaredField("cmdToHandlerNameMap");
        table.setAccessible(true);
        Map<?, ?> handlers = (Map<?, ?>) table.get(manager);
        for (Object name : handlers.values()) {
            Class<?> handler = Class.forName("com.tencent.sgzlw.protocol.handler." + name);
            assertTrue((String) name, handler.getConstructor().newInstance() instanceof SGZBaseProtocolHandler);
        }
        assertTrue(handlers.size() > 150);
    }
}
