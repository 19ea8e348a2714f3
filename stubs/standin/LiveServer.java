/*
 * Stand-in for the live-stream API server (http://api.publisher.example/cmbox/zhibo/), which cannot be had.
 * Not the real server: a handler on StandIns' loopback server that keeps its state in memory.
 *
 * Rules:
 * - Requests are POSTs of a JSON body to /cmbox/zhibo/<name>.php. Every body carries playerid, serverid,
 *   timestamp and sign = md5(playerid + serverid + timestamp + KEY) in lower-case hex; any other sign is refused.
 * - Answers are {"code":0,"msg":"ok","data":...}, or {"code":1,"msg":reason} for a refusal.
 * - Three anchors are live (1001 and 1003 play a stream, 1002 a web page, format 2); any other uid is unknown
 *   and refused. Followers, likes, comments and sent gifts are kept per anchor.
 * - A player seen for the first time has 300 diamonds and 1000 gold. gift_submit.php charges price * num of
 *   the gift's currency (paytype 2 = gold, else diamonds) and refuses a cost above the balance.
 * - danmaku_list.php answers the room's latest 200 comments, gift_record.php its latest 20 gifts, both without
 *   the asking player's own (the app shows those when they are sent).
 * - GET /cmbox/zhibo/web/<name>.html is a small web page named after <name>.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveServer {
    static final String HOST = "api.publisher.example";
    static final String BASE = "/cmbox/zhibo/";
    static final String KEY = "mellevo_zhibo_0606";

    private static final Gson GSON = new Gson();
    private static final Map<Integer, Room> ROOMS = new LinkedHashMap<>();
    private static final Map<Integer, Map<String, Object>> GIFTS = new LinkedHashMap<>();
    private static final Map<Integer, long[]> BALANCES = new LinkedHashMap<>();
    private static int seq;

    private static final class Room {
        final int uid;
        final String nick, title;
        final int format;
        final Set<Integer> followers = new HashSet<>();
        final Set<Integer> viewers = new HashSet<>();
        int likes;
        final List<Map<String, Object>> danmaku = new ArrayList<>();
        final List<Map<String, Object>> gifts = new ArrayList<>();

        Room(int uid, String nick, String title, int format) {
            this.uid = uid;
            this.nick = nick;
            this.title = title;
            this.format = format;
        }
    }

    private LiveServer() {
    }

    public static void start() {
        room(1001, "Ada", "Night raid", 1);
        room(1002, "Ben", "Sniper school", 2);
        room(1003, "Cai", "Rush B", 1);
        gift(101, "Flower", 10, 2, 3600);
        gift(102, "Kiss", 10, 1, 3600);
        gift(104, "Aircraft", 100, 1, 86400);
        gift(105, "Rocket", 500, 1, 86400);
        StandIns.route(HOST, LiveServer::handle);
    }

    private static void room(int uid, String nick, String title, int format) {
        ROOMS.put(uid, new Room(uid, nick, title, format));
    }

    private static void gift(int id, String name, int price, int paytype, int timeItem) {
        Map<String, Object> g = map("id", id, "name", name, "price", price, "paytype", paytype, "timeItem", timeItem,
                "effect", id >= 104 ? 1 : 0, "nameItem", name + " badge");
        g.put("icon", "http://" + HOST + BASE + "img/gift" + id + ".png");
        g.put("iconItem", g.get("icon"));
        GIFTS.put(id, g);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith(BASE)) {
            StandIns.send(ex, 404, "not found");
            return;
        }
        String name = path.substring(BASE.length());
        if (name.startsWith("web/") && name.endsWith(".html")) {
            String page = name.substring(4, name.length() - 5);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            StandIns.send(ex, 200, "<html><body><h1>" + page + "</h1></body></html>");
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            StandIns.send(ex, 404, "not found");
            return;
        }
        JsonObject req = new JsonParser().parse(StandIns.body(ex)).getAsJsonObject();
        int player = req.get("playerid").getAsInt();
        String signed = player + "" + req.get("serverid").getAsInt() + req.get("timestamp").getAsString() + KEY;
        if (!req.has("sign") || !md5(signed).equals(req.get("sign").getAsString())) {
            answer(ex, fail("bad sign"));
            return;
        }
        long[] balance = BALANCES.computeIfAbsent(player, p -> new long[]{300, 1000});
        Room room = req.has("anchoruid") ? ROOMS.get(req.get("anchoruid").getAsInt()) : null;
        Map<String, Object> out;
        switch (name) {
            case "page.php": {
                List<Object> apps = new ArrayList<>();
                for (Room r : ROOMS.values()) {
                    apps.add(map("anchorUid", r.uid, "anchorNickname", r.nick, "title", r.title));
                }
                out = ok(List.of(map("index", 0, "title", "Live", "url", "", "data", apps),
                        map("index", 1, "title", "Game", "url", "http://" + HOST + BASE + "web/game.html", "data", List.of()),
                        map("index", 2, "title", "Arms", "url", "http://" + HOST + BASE + "web/arms.html", "data", List.of())));
                break;
            }
            case "userinfo.php":
                out = ok(map("diamondnum", balance[0], "goldnum", balance[1]));
                break;
            case "giftlist.php":
                out = ok(new ArrayList<>(GIFTS.values()));
                break;
            case "room_list.php": {
                List<Object> rooms = new ArrayList<>();
                for (Room r : ROOMS.values()) {
                    rooms.add(map("anchorUid", r.uid, "anchorNickname", r.nick, "title", r.title));
                }
                out = ok(rooms);
                break;
            }
            case "anchor_rank.php": {
                List<Room> ranked = new ArrayList<>(ROOMS.values());
                ranked.sort((a, b) -> b.likes - a.likes);
                List<Object> rank = new ArrayList<>();
                for (Room r : ranked) {
                    rank.add(map("anchorUid", r.uid, "anchorNickname", r.nick, "upnum", String.valueOf(r.likes)));
                }
                out = ok(rank);
                break;
            }
            default:
                out = room == null ? fail("no such room") : roomCall(name, req, player, balance, room);
        }
        answer(ex, out);
    }

    private static Map<String, Object> roomCall(String name, JsonObject req, int player, long[] balance, Room room) {
        switch (name) {
            case "roominfo.php":
                room.viewers.add(player);
                return ok(map("anchorUid", room.uid, "anchorNickname", room.nick, "title", room.title,
                        "format", room.format, "roomId", room.uid,
                        "liveurl", room.format == 2 ? "http://live.example/embed/" + room.uid : "http://live.example/hls/" + room.uid + ".m3u8",
                        "accentionnumber", String.valueOf(room.followers.size()), "upnum", String.valueOf(room.likes),
                        "seenumber", String.valueOf(room.viewers.size()), "isaccention", room.followers.contains(player) ? 1 : 0));
            case "follow.php":
                if (req.get("follow").getAsInt() == 1) {
                    room.followers.add(player);
                } else {
                    room.followers.remove(player);
                }
                return ok(String.valueOf(room.followers.size()));
            case "like.php":
                return ok(String.valueOf(++room.likes));
            case "danmaku_submit.php": {
                String text = req.has("text") ? req.get("text").getAsString().trim() : "";
                if (text.isEmpty()) {
                    return fail("empty comment");
                }
                room.danmaku.add(map("id", ++seq, "danmakutext", text, "isFliter", 0, "playerid", player));
                return ok(String.valueOf(seq));
            }
            case "danmaku_list.php":
                return ok(latest(room.danmaku, player, 200));
            case "gift_record.php":
                return ok(latest(room.gifts, player, 20));
            case "gift_submit.php": {
                Map<String, Object> gift = GIFTS.get(req.get("giftid").getAsInt());
                int num = req.get("num").getAsInt();
                if (gift == null || num < 1) {
                    return fail("no such gift");
                }
                int purse = (Integer) gift.get("paytype") == 2 ? 1 : 0;
                long cost = (long) (Integer) gift.get("price") * num;
                if (cost > balance[purse]) {
                    return fail(purse == 1 ? "not enough gold" : "not enough diamonds");
                }
                balance[purse] -= cost;
                room.gifts.add(map("id", ++seq, "giftid", gift.get("id"), "giftnum", num, "giftname", gift.get("name"),
                        "gifticon", gift.get("icon"), "effect", gift.get("effect"), "iconItem", gift.get("iconItem"),
                        "nameItem", gift.get("nameItem"), "playername", req.has("playname") ? req.get("playname").getAsString() : "",
                        "playerid", player));
                return ok(map("diamondnum", balance[0], "goldnum", balance[1]));
            }
            default:
                return fail("unknown call " + name);
        }
    }

    /** The last n records not made by player, oldest first. */
    private static List<Object> latest(List<Map<String, Object>> records, int player, int n) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : records) {
            if ((Integer) r.get("playerid") != player) {
                out.add(r);
            }
        }
        return out.subList(Math.max(0, out.size() - n), out.size());
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 0, "msg", "ok", "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("code", 1, "msg", msg);
    }

    private static void answer(HttpExchange ex, Map<String, Object> out) throws IOException {
        StandIns.json(ex, GSON.toJson(out));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
