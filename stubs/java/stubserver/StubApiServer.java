// Stand-in for the app's HTTP API (under /API) and the video site's results page: in memory, seeded from stubs/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubApiServer {
    private static final int POSTS_PER_DAY = 10;
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String api;
    private final JsonObject seed;
    private final List<JsonObject> artists = new ArrayList<>(), news = new ArrayList<>();
    private final Map<String, JsonArray> playLists = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final TreeMap<Integer, JsonObject> boards = new TreeMap<>(), replies = new TreeMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>(), files = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private int nextId = 1;

    private StubApiServer(int port) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("kpop.seed", "stubs/seed.json"))), UTF_8)).getAsJsonObject();
        for (JsonElement a : seed.getAsJsonArray("artists")) artists.add(a.getAsJsonObject());
        for (JsonElement c : seed.getAsJsonArray("categories"))
            for (JsonElement l : c.getAsJsonObject().getAsJsonArray("playList")) playLists.put(s(l, "playListId"), l.getAsJsonObject().getAsJsonArray("v"));
        for (JsonElement l : seed.getAsJsonArray("artistPlayLists")) playLists.put(s(l, "id"), l.getAsJsonObject().getAsJsonArray("v"));
        long now = System.currentTimeMillis();
        for (JsonElement n : seed.getAsJsonArray("news")) {
            JsonObject o = n.getAsJsonObject();
            o.addProperty("id", String.valueOf(news.size() + 1));
            o.addProperty("date", date(new Date(now - o.get("hoursAgo").getAsLong() * 3600_000)));
            news.add(o);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        api = "http://127.0.0.1:" + port() + "/API";
        server.start();
    }

    public static StubApiServer start(int port) {
        try {
            return new StubApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        StubApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("-Dkpop.api=" + s.api + " -Dkpop.video=http://127.0.0.1:" + s.port());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out;
        int code = 200;
        try {
            Map<String, String> p = params(ex);
            if (path.equals("/results")) {
                out = results(p.getOrDefault("search_query", "")).getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/API/thumb/")) {
                out = png(path.substring(11));
                type = "image/png";
            } else if (path.startsWith("/API/uploads/") && uploads.containsKey(path.substring(13))) {
                out = uploads.get(path.substring(13));
                type = out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
            } else if (path.startsWith("/API/news/")) {
                out = article(path.substring(10)).getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/API/") && path.endsWith(".php")) {
                String call = p.getOrDefault("apicall", "");
                out = gson.toJson(api(path.substring(5, path.length() - 4) + (call.isEmpty() ? "" : "." + call), p)).getBytes(UTF_8);
            } else {
                code = 404;
                out = "not found".getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    // Query string plus the body: urlencoded form or multipart/form-data (file parts go to files).
    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        files.clear();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        form(ex.getRequestURI().getRawQuery(), p);
        if (ct.startsWith("application/x-www-form-urlencoded")) form(body, p);
        if (ct.startsWith("multipart/form-data")) {
            for (String part : body.split(Pattern.quote("--" + ct.substring(ct.indexOf("boundary=") + 9)))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), data = part.substring(h + 4, part.length() - 2);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (file != null) files.put(name, data.getBytes(ISO_8859_1));
                p.put(name, file != null ? file : new String(data.getBytes(ISO_8859_1), UTF_8));
            }
        }
        return p;
    }

    private static void form(String q, Map<String, String> p) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            String[] a = kv.split("=", 2);
            p.put(dec(a[0]), a.length > 1 ? dec(a[1]) : "");
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 4, head.indexOf('"', i + key.length() + 4));
    }

    private JsonElement api(String call, Map<String, String> p) {
        String userId = p.get("userId");
        JsonObject u = users.get(userId);
        switch (call) {
            case "loadArtist": {
                String target = p.get("targetArtistId"), dev = p.getOrDefault("deviceId", "-1");
                List<JsonElement> l = new ArrayList<>();
                for (JsonObject a : artists)
                    if (target != null ? s(a, "id").equals(target) : dev.equals("-1") || dev.isEmpty() || like("artist:" + s(a, "id")).contains(dev)) l.add(artist(a));
                return page(l, num(p.get("idx")), 36);
            }
            case "loadLikeList": {
                JsonArray r = new JsonArray();
                likes.forEach((k, v) -> { if (k.startsWith(p.get("likeType") + ":") && v.contains(p.get("deviceId"))) r.add(obj("id", k.substring(k.indexOf(':') + 1))); });
                return r;
            }
            case "likeArtist": {
                Set<String> l = like("artist:" + p.get("artistId"));
                if ("post".equals(p.get("action"))) toggle(l, p.get("deviceId"));
                return arr(obj("isLike", l.contains(p.get("deviceId")), "likeTotalCount", l.size()));
            }
            case "view":
                return arr(obj("count", views.merge(p.get("viewType") + ":" + p.get("viewId"), 1, Integer::sum)));
            case "loadNews": {
                List<JsonElement> l = new ArrayList<>();
                for (JsonObject n : news)
                    l.add(obj("id", s(n, "id"), "title", s(n, "title"), "thumbUrl", thumb("news" + s(n, "id")), "date", s(n, "date"),
                            "linkUrl", api + "/news/" + s(n, "id"), "newspaperId", s(n, "newspaperId"), "author", s(n, "author")));
                return page(l, Math.max(0, num(p.get("idx"))), 20);
            }
            case "loadNewsContent": {
                JsonArray r = new JsonArray();
                for (JsonObject n : news) if (s(n, "id").equals(p.get("newsId"))) r = blocks(n);
                return r;
            }
            case "lastestVersion":
                return obj("version", s(seed, "version"));

            case "user.auth": {
                for (JsonObject x : users.values())
                    if (s(x, "providerId").equals(p.get("providerId")) && s(x, "uid").equals(p.get("uid"))) u = x;
                if (u == null) {
                    u = obj("id", nextId++, "providerId", p.get("providerId"), "uid", p.get("uid"), "displayName", dec(p.get("displayName")),
                            "photoUrl", dec(p.getOrDefault("photoUrl", "default")), "statusMessage", "");
                    users.put(s(u, "id"), u);
                }
                return ok(profile(u, null));
            }
            case "user.getProfile":
                return u == null ? err("No such user") : ok(profile(u, JsonParser.parseString(p.getOrDefault("fieldArray", "[]")).getAsJsonArray()));
            case "user.setProfile": {
                if (u == null) return err("No such user");
                JsonObject r = new JsonObject();
                for (String f : new String[]{"displayName", "statusMessage", "photoUrl"}) {
                    if (!p.containsKey(f)) continue;
                    String v = dec(p.get(f));
                    if (f.equals("photoUrl") && v.equals("base")) v = "default";
                    u.addProperty(f, v);
                    r.addProperty(f, v);
                }
                return ok(r);
            }

            case "board.create":
            case "board.edit": {
                JsonObject b = boards.get(num(p.get("boardId")));
                if (u == null) return err("Sign in first");
                if (call.equals("board.create")) {
                    if (available(userId) <= 0) return err("No posts left today");
                    boards.put(nextId, b = obj("id", nextId++, "userId", userId, "createDate", date(new Date())));
                } else if (b == null || !own(b, userId)) return err("Only the author can edit this post");
                b.addProperty("artistId", p.get("artistId"));
                b.addProperty("contents", p.get("contents"));
                b.addProperty("modifyDate", date(new Date()));
                for (JsonElement url : JsonParser.parseString(p.getOrDefault("removeImageUrlList", "[]")).getAsJsonArray())
                    uploads.remove(url.getAsString().substring(url.getAsString().lastIndexOf('/') + 1));
                return ok(call.equals("board.create") ? "Posted" : "Edited");
            }
            case "board.delete": {
                JsonObject b = boards.get(num(p.get("boardId")));
                if (b == null || !own(b, userId)) return err("Only the author can delete this post");
                boards.remove(num(p.get("boardId")));
                replies.values().removeIf(r -> s(r, "boardId").equals(s(b, "id")));
                return ok("Deleted");
            }
            case "board.loadList": {
                JsonArray r = new JsonArray();
                int below = num(p.get("boardId"));
                for (JsonObject b : boards.descendingMap().values())
                    if (r.size() < 20 && (below < 0 || num(s(b, "id")) < below) && ("-1".equals(p.get("artistId")) || s(b, "artistId").equals(p.get("artistId")))) r.add(board(b, userId));
                return ok(r);
            }
            case "board.loadContents": {
                JsonObject b = boards.get(num(p.get("boardId")));
                return b == null ? err("This post was deleted") : ok(s(b, "contents"));
            }
            case "board.availableCount":
                return ok(String.valueOf(available(userId)));

            case "like.post": {
                String target = p.get("target");
                if (u == null) return err("Sign in first");
                if (!(target.equals("board") ? boards : replies).containsKey(num(p.get("targetId")))) return err("This " + target + " was deleted");
                Set<String> l = like(target + ":" + p.get("targetId"));
                toggle(l, userId);
                JsonObject r = ok(l.contains(userId) ? "Liked" : "Like removed");
                r.addProperty("isLike", String.valueOf(l.contains(userId)));
                r.addProperty("likeCount", String.valueOf(l.size()));
                return r;
            }

            case "reply.create": {
                if (u == null) return err("Sign in first");
                if (!boards.containsKey(num(p.get("boardId")))) return err("This post was deleted");
                String now = date(new Date());
                replies.put(nextId, obj("id", nextId++, "boardId", p.get("boardId"), "userId", userId, "contents", dec(p.get("contents")), "createDate", now, "modifyDate", now));
                return ok("Replied");
            }
            case "reply.edit":
            case "reply.delete": {
                JsonObject r = replies.get(num(p.get("replyId")));
                if (r == null || !own(r, userId)) return err("Only the author can change this reply");
                if (call.equals("reply.delete")) replies.remove(num(p.get("replyId")));
                else {
                    r.addProperty("contents", dec(p.get("contents")));
                    r.addProperty("modifyDate", date(new Date()));
                }
                return ok(call.equals("reply.edit") ? "Edited" : "Deleted");
            }
            case "reply.load": {
                JsonArray a = new JsonArray();
                int after = num(p.get("replyId"));
                for (JsonObject r : replies.descendingMap().values())
                    if (a.size() < 20 && s(r, "boardId").equals(p.get("boardId")) && (after <= 0 || num(s(r, "id")) < after)) a.add(reply(r, userId));
                return ok(a);
            }
            case "reply.count":
                return ok(String.valueOf(replies.values().stream().filter(r -> s(r, "boardId").equals(p.get("boardId"))).count()));

            case "report.create":
                reports.add(obj("target", p.get("target"), "targetId", p.get("targetId"), "reporterId", p.get("reporterId"), "reason", p.get("reason")));
                return ok("Reported. Thank you.");

            case "image.uploadpic":
            case "image.uploadProfile": {
                if (!files.containsKey("pic")) return err("No picture");
                String name = nextId++ + "_" + p.get("pic"), url = api + "/uploads/" + name;
                uploads.put(name, files.get("pic"));
                if (call.equals("image.uploadProfile")) {
                    if (u == null) return err("No such user");
                    u.addProperty("photoUrl", url);
                }
                return ok(url);
            }

            case "loadVideo_v2.categorySummary": {
                JsonArray r = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("categories")) {
                    JsonArray l = new JsonArray();
                    for (JsonElement pl : c.getAsJsonObject().getAsJsonArray("playList"))
                        l.add(obj("playListId", s(pl, "playListId"), "playListName", s(pl, "playListName"), "videoList", videos(s(pl, "playListId"), 0, 10)));
                    r.add(obj("categoryId", s(c, "categoryId"), "categoryName", s(c, "categoryName"), "playList", l));
                }
                return ok(r);
            }
            case "loadVideo_v2.category":
            case "loadVideo_v2.loadArtistVideoAtListId":
                return ok(videos(p.get("playListId"), Math.max(0, num(p.get("idx"))), 20));
            case "loadVideo_v2.loadArtistPlayList": {
                JsonArray r = new JsonArray();
                for (JsonElement l : seed.getAsJsonArray("artistPlayLists"))
                    if (s(l, "artistId").equals(p.get("artistId")))
                        r.add(obj("id", s(l, "id"), "listName", s(l, "listName"), "thumbUrl", thumb(video(l.getAsJsonObject().getAsJsonArray("v").get(0).getAsInt())[0])));
                return ok(r);
            }
        }
        return err("Unknown call " + call);
    }

    private JsonObject artist(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("thumbUrl", thumb("artist" + s(a, "id")));
        o.addProperty("likeCount", String.valueOf(like("artist:" + s(a, "id")).size()));
        return o;
    }

    private JsonArray blocks(JsonObject n) {
        JsonArray r = new JsonArray();
        for (JsonElement b : n.getAsJsonArray("blocks")) {
            JsonArray a = b.getAsJsonArray();
            String type = a.get(0).getAsString();
            r.add(obj("id", r.size() + 1, "type", type, "content", type.equals("img") ? thumb("news" + s(n, "id") + "_" + (r.size() + 1)) : a.get(1).getAsString()));
        }
        return r;
    }

    private String article(String id) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        for (JsonObject n : news)
            if (s(n, "id").equals(id)) {
                h.append("<h1>").append(s(n, "title")).append("</h1>");
                for (JsonElement b : blocks(n))
                    h.append(s(b, "type").equals("img") ? "<img src=\"" + s(b, "content") + "\">" : "<p>" + s(b, "content") + "</p>");
            }
        return h.append("</body></html>").toString();
    }

    // The user as the app's parser reads it: displayName and photoUrl URL-encoded and always present.
    private JsonObject profile(JsonObject u, JsonArray fields) {
        String id = s(u, "id");
        int posts = 0, reps = 0;
        for (JsonObject b : boards.values()) if (s(b, "userId").equals(id)) posts++;
        for (JsonObject r : replies.values()) if (s(r, "userId").equals(id)) reps++;
        JsonObject all = obj("id", id, "displayName", enc(s(u, "displayName")), "photoUrl", enc(s(u, "photoUrl")), "statusMessage", s(u, "statusMessage"),
                "postingCount", posts, "replyCount", reps, "userPoint", posts * 10 + reps * 2);
        if (fields == null) return all;
        JsonObject r = obj("id", id, "displayName", all.get("displayName"), "photoUrl", all.get("photoUrl"));
        for (JsonElement f : fields) if (all.has(f.getAsString())) r.add(f.getAsString(), all.get(f.getAsString()));
        return r;
    }

    private JsonObject board(JsonObject b, String viewer) {
        JsonObject u = users.get(s(b, "userId"));
        String title = "", thumb = "";
        try {
            for (JsonElement n : JsonParser.parseString(s(b, "contents")).getAsJsonObject().getAsJsonArray("nodes")) {
                JsonElement c = n.getAsJsonObject().getAsJsonArray("content").get(0);
                if (!c.isJsonPrimitive()) continue;
                if (s(n, "type").equals("img")) { if (thumb.isEmpty()) thumb = c.getAsString(); }
                else if (title.isEmpty()) title = c.getAsString().trim().split("\n")[0];
            }
        } catch (RuntimeException e) {
            title = s(b, "contents");
        }
        Set<String> l = like("board:" + s(b, "id"));
        String name = "";
        for (JsonObject a : artists) if (s(a, "id").equals(s(b, "artistId"))) name = s(a, "displayName");
        return obj("id", s(b, "id"), "artistId", s(b, "artistId"), "artistName", name, "userId", s(b, "userId"), "title", title, "thumbUrl", thumb,
                "createDate", s(b, "createDate"), "modifyDate", s(b, "modifyDate"), "userThumb", s(u, "photoUrl"), "userName", s(u, "displayName"),
                "userState", s(u, "statusMessage"), "replyCount", replies.values().stream().filter(r -> s(r, "boardId").equals(s(b, "id"))).count(),
                "likeCount", l.size(), "isLike", l.contains(viewer) ? "1" : "0");
    }

    private JsonObject reply(JsonObject r, String viewer) {
        JsonObject u = users.get(s(r, "userId")), o = r.deepCopy();
        Set<String> l = like("reply:" + s(r, "id"));
        o.addProperty("userThumb", s(u, "photoUrl"));
        o.addProperty("userName", s(u, "displayName"));
        o.addProperty("likeCount", String.valueOf(l.size()));
        o.addProperty("isLike", l.contains(viewer) ? "1" : "0");
        return o;
    }

    private int available(String userId) {
        String today = date(new Date()).substring(0, 10);
        int n = POSTS_PER_DAY;
        for (JsonObject b : boards.values()) if (s(b, "userId").equals(userId) && s(b, "createDate").startsWith(today)) n--;
        return n;
    }

    // A page of a playlist's videos after position idx (positions count from 1).
    private JsonArray videos(String listId, int idx, int size) {
        JsonArray r = new JsonArray(), l = playLists.getOrDefault(listId, new JsonArray());
        for (int i = idx; i < l.size() && r.size() < size; i++) {
            String[] v = video(l.get(i).getAsInt());
            r.add(obj("id", v[0], "idx", i + 1, "title", v[2], "channelName", v[4], "channelId", v[5], "playTime", v[3], "thumbUrl", thumb(v[0])));
        }
        return r;
    }

    // id, artistId, title, playTime, channelName, channelId
    private String[] video(int i) {
        JsonArray v = seed.getAsJsonArray("videos").get(i).getAsJsonArray();
        JsonObject a = artists.get(0);
        for (JsonObject x : artists) if (s(x, "id").equals(v.get(1).getAsString())) a = x;
        return new String[]{v.get(0).getAsString(), v.get(1).getAsString(), v.get(2).getAsString(), v.get(3).getAsString(), s(a, "displayName"), s(a, "channelId")};
    }

    // The results page: ytInitialData holding the videos whose titles have every query word, and artist cards.
    private String results(String query) {
        List<String> words = Arrays.asList(query.toLowerCase().trim().split("\\s+"));
        JsonArray items = new JsonArray(), cards = new JsonArray(), thumbs = new JsonArray(), sections = new JsonArray();
        Set<String> cardArtists = new HashSet<>();
        for (int i = 0; i < seed.getAsJsonArray("videos").size(); i++) {
            String[] v = video(i);
            // Unlike YouTube's search, which ranks results by relevance, a video is kept here only
            // when its lower-cased title contains every query word, and matches stay in seed
            // order.
            if (!words.stream().allMatch(v[2].toLowerCase()::contains)) continue;
            thumbs.add(thumb(v[0]));
            items.add(obj("videoRenderer", obj("videoId", v[0], "thumbnail", obj("thumbnails", arr(obj("url", thumb(v[0])))), "title", obj("runs", arr(obj("text", v[2]))),
                    "longBylineText", obj("runs", arr(obj("text", v[4], "navigationEndpoint", obj("browseEndpoint", obj("browseId", v[5]))))), "lengthText", obj("simpleText", v[3]))));
            if (cardArtists.add(v[4]))
                cards.add(obj("searchRefinementCardRenderer", obj("query", obj("runs", arr(obj("text", v[4]))), "thumbnail", obj("thumbnails", arr(obj("url", thumb("artist" + v[1]).substring(5)))))));
        }
        if (items.size() > 0) {
            items.add(obj("horizontalCardListRenderer", obj("cards", cards)));
            sections.add(obj("itemSectionRenderer", obj("contents", items)));
        }
        JsonObject data = obj("responseContext", obj("webResponseContextExtensionData", obj("webResponseContextPreloadData", obj("preloadThumbnailUrls", thumbs))),
                "contents", obj("twoColumnSearchResultsRenderer", obj("primaryContents", obj("sectionListRenderer", obj("contents", sections)))));
        // The ytInitialData built here holds only the renderer fields above, where YouTube's page
        // carries many more.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><script>window[\"ytInitialData\"] = "
                + gson.toJson(data) + ";</script></body></html>";
    }

    private byte[] png(String name) {
        int[] px = new int[160 * 90];
        // Every thumbnail, including those named in the results page, is a plain single-colour 160
        // by 90 PNG whose hue comes from the name's hash, not a real video frame.
        Arrays.fill(px, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 160, 90, px, 0, 160);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return b.toByteArray();
    }

    private String thumb(String name) { return api + "/thumb/" + name + ".png"; }

    private Set<String> like(String key) { return likes.computeIfAbsent(key, k -> new HashSet<>()); }

    private static void toggle(Set<String> s, String id) { if (!s.remove(id)) s.add(id); }

    // No userId sent means the app did not ask for an owner check.
    private static boolean own(JsonObject o, String userId) { return userId == null || s(o, "userId").equals(userId); }

    private static JsonArray page(List<JsonElement> l, int from, int size) {
        JsonArray r = new JsonArray();
        for (int i = Math.max(0, from); i < l.size() && r.size() < size; i++) r.add(l.get(i));
        return r;
    }

    private static JsonObject ok(Object message) { return obj("error", "false", "message", message); }

    private static JsonObject err(String message) { return obj("error", "true", "message", message); }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : new JsonPrimitive(String.valueOf(kv[i + 1])));
        return o;
    }

    private static JsonArray arr(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String s(JsonElement o, String key) {
        JsonElement v = o == null ? null : o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(Objects.requireNonNull(s).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String date(Date d) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d); }

    private static String dec(String s) { return s == null ? null : URLDecoder.decode(s, UTF_8); }

    private static String enc(String s) { return URLEncoder.encode(s, UTF_8); }
}
