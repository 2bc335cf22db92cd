/*
 * The "api" methods of the backend stand-in (see BackendServer) and the state they keep in memory:
 * tokens, sms codes, users, favourites, diaries and their reminders, photo likes, shop sessions,
 * STS keys and uploaded images. The fixed content comes from /backend/data.json, where "{root}"
 * stands for the server's own root URL.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BackendApi {

    /** An uploaded object. */
    static final class Image {
        final byte[] data;
        final String type;

        Image(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern TIME = Pattern.compile(
            "^\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:[.:](\\d{1,3}))?)?)?\\s*$");
    private static final String[] PRICE_KEYS = {"lunch_set_min", "lunch_set_max", "lunch_menu_min", "lunch_menu_max",
            "dinner_set_min", "dinner_set_max", "dinner_menu_min", "dinner_menu_max"};
    private static final String[] RESTAURANT_LIST_KEYS = {"id", "name", "cuisine", "star", "comfort", "area", "symbols",
            "is_red", "has_set", "price", "coordinate_amap", "address", "short_address", "city", "thumbnail"};
    private static final String[] ARTICLE_LIST_KEYS = {"id", "list_image", "show_thumbnail_text", "is_html", "title",
            "subtitle", "cat_lv1", "cat_lv2", "publish_date", "related_restaurant_ids"};
    private static final String[] USER_FIELDS = {"name", "birthday", "mobile", "email", "avator", "union_id", "channel",
            "name_wechat", "name_weibo", "avator_wechat", "avator_weibo", "weibo_id", "province", "city"};

    private final SecureRandom random = new SecureRandom();
    private final String root;
    private final String imageRoot;

    private final JsonObject config;
    private final JsonObject terms;
    private final JsonObject about;
    private final JsonObject homepage;
    private final JsonObject ad;
    private final JsonArray banners;
    private final Map<String, JsonObject> restaurants = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> articles = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> partners = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> photos = new LinkedHashMap<String, JsonObject>();
    /** Star option id (upper case) to its level, 1 to 3, from the star glyph m/n/o. */
    private final Map<String, Integer> starLevels = new HashMap<String, Integer>();

    private final Set<String> tokens = new LinkedHashSet<String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<String, Set<String>> wishes = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> eatens = new HashMap<String, Set<String>>();
    private final Map<String, JsonObject> diaries = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> reminds = new LinkedHashMap<String, JsonObject>();
    private final Map<String, Set<String>> photoLikes = new HashMap<String, Set<String>>();
    private final Map<String, Long> stsKeys = new HashMap<String, Long>();
    private final Map<String, Image> images = new HashMap<String, Image>();
    private final Map<String, String> shopSessions = new HashMap<String, String>();
    private final List<String> events = new ArrayList<String>();

    BackendApi(String root) {
        this.root = root;
        this.imageRoot = root + "img/";
        JsonObject data = JsonParser.parseString(readData().replace("{root}", root)).getAsJsonObject();
        config = data.getAsJsonObject("config");
        terms = data.getAsJsonObject("terms");
        about = data.getAsJsonObject("about");
        homepage = data.getAsJsonObject("homepage");
        ad = data.getAsJsonObject("ad");
        banners = data.getAsJsonArray("banners");
        index(data.getAsJsonArray("restaurants"), restaurants);
        index(data.getAsJsonArray("articles"), articles);
        index(data.getAsJsonArray("partners"), partners);
        index(data.getAsJsonArray("photos"), photos);
        for (JsonElement e : config.getAsJsonArray("star")) {
            String glyph = str(e.getAsJsonObject(), "image");
            int level = "o".equals(glyph) ? 3 : "n".equals(glyph) ? 2 : "m".equals(glyph) ? 1 : 0;
            starLevels.put(str(e.getAsJsonObject(), "id").toUpperCase(), level);
        }
    }

    private static String readData() {
        try {
            InputStream in = BackendApi.class.getResourceAsStream("/backend/data.json");
            if (in == null) {
                // Started from the source tree without the resources packed: read the file itself.
                in = new FileInputStream(new File("stubs/backend/data.json"));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot read /backend/data.json", e);
        }
    }

    private static void index(JsonArray array, Map<String, JsonObject> into) {
        for (JsonElement e : array) {
            into.put(str(e.getAsJsonObject(), "id").toUpperCase(), e.getAsJsonObject());
        }
    }

    // ---- entry points used by BackendServer ----

    /** Runs one "api" call; the answer is always a JSON object with "code". */
    synchronized String call(Map<String, String> f, String headerToken) {
        String method = get(f, "method");
        // A request without a token is served; one with a token this server never handed out
        // (header or field) gets 503, the app's "other token error". system.token needs none.
        for (String token : new String[]{headerToken == null ? "" : headerToken, get(f, "token")}) {
            if (!token.isEmpty() && !tokens.contains(token) && !"system.token".equals(method)) {
                System.out.println("[backend] " + method + " refused: token not issued here: " + token);
                JsonObject r = fail("token not issued by this server");
                r.addProperty("code", 503);
                return GSON.toJson(r);
            }
        }
        JsonObject r;
        try {
            r = dispatch(method, f);
        } catch (Failure e) {
            r = fail(e.getMessage());
        }
        return GSON.toJson(r);
    }

    synchronized String ad() {
        JsonObject r = new JsonObject();
        r.addProperty("image", imageRoot + str(ad, "image"));
        r.add("status", ad.get("status"));
        return GSON.toJson(r);
    }

    synchronized String banners() {
        JsonObject index = new JsonObject();
        index.add("content", banners.deepCopy());
        JsonObject r = ok();
        r.add("indexBanner", index);
        return GSON.toJson(r);
    }

    synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    synchronized void config(String key, String json) {
        config.add(key, JsonParser.parseString(json));
    }

    synchronized void userField(String mobile, String key, String json) {
        JsonObject user = userByMobile(mobile);
        if (user == null) {
            throw new IllegalStateException("no user with mobile " + mobile);
        }
        user.add(key, JsonParser.parseString(json));
    }

    synchronized boolean diaryContributed(String diaryId) {
        JsonObject diary = diaries.get(diaryId.toUpperCase());
        return diary != null && diary.get("contributed").getAsBoolean();
    }

    String bucket() {
        return str(config, "oss_bucket");
    }

    synchronized boolean stsKeyValid(String keyId) {
        Long until = stsKeys.get(keyId);
        return until != null && until > System.currentTimeMillis();
    }

    synchronized String putImage(String key, byte[] data, String type) {
        images.put(key, new Image(data, type == null || type.isEmpty() ? "image/jpeg" : type));
        return md5(data);
    }

    synchronized Image image(String key) {
        return images.get(key);
    }

    static String newGuid() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    /** A JSON object body read as fields; values that are not strings keep their JSON text. */
    static Map<String, String> jsonFields(String text) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
        }
        return fields;
    }

    /** A padded "yyyy-MM-dd HH:mm:ss" from the app's times ("2024-5-3 9:5:00" and the like), or null. */
    static String normalizeTime(String time) {
        Matcher m = TIME.matcher(time == null ? "" : time);
        if (!m.matches()) {
            return null;
        }
        int month = Integer.parseInt(m.group(2)), day = Integer.parseInt(m.group(3));
        int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
        int second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
        if (month < 1 || month > 12 || day < 1 || day > 31 || hour > 23 || minute > 59 || second > 59) {
            return null;
        }
        return String.format(Locale.US, "%s-%02d-%02d %02d:%02d:%02d", m.group(1), month, day, hour, minute, second);
    }

    // ---- the methods ----

    private JsonObject dispatch(String method, Map<String, String> f) {
        if ("system.token".equals(method)) {
            return systemToken();
        } else if ("system.log".equals(method)) {
            String line = get(f, "event") + " type=" + get(f, "type") + " value=" + get(f, "value");
            events.add(line);
            System.out.println("[backend] event " + line);
            return ok();
        } else if ("content.terms".equals(method)) {
            return ok("content", terms.deepCopy());
        } else if ("content.about".equals(method)) {
            return ok("content", about.deepCopy());
        } else if ("content.homepage".equals(method)) {
            return ok("content", homepage.deepCopy());
        } else if ("restaurant.list".equals(method)) {
            JsonArray list = new JsonArray();
            for (JsonObject r : restaurants.values()) {
                list.add(restaurantListEntity(r));
            }
            return ok("restaurant", list);
        } else if ("restaurant.get".equals(method)) {
            return ok("restaurant", restaurantDetail(find(restaurants, get(f, "restaurant_id"), "restaurant")));
        } else if ("article.list".equals(method)) {
            return ok("articles", articleList(articles, "1".equals(get(f, "preview"))));
        } else if ("article.get".equals(method)) {
            return ok("article", articleDetail(find(articles, get(f, "article_id"), "article"), "article"));
        } else if ("partner.list".equals(method)) {
            return ok("partners", articleList(partners, false));
        } else if ("partner.get".equals(method)) {
            return ok("partner", articleDetail(find(partners, get(f, "partner_id"), "partner"), "partner"));
        } else if ("favorite.list".equals(method)) {
            return favoriteList(get(f, "user_id").toUpperCase());
        } else if ("favorite.update".equals(method)) {
            return favoriteUpdate(f);
        } else if ("diary.list".equals(method)) {
            return diaryList(get(f, "user_id").toUpperCase());
        } else if ("diary.get".equals(method)) {
            return ok("diary", diaryDetail(find(diaries, get(f, "diary_id"), "diary")));
        } else if ("diary.add".equals(method) || "diary.update".equals(method)) {
            return diarySave(f, "diary.add".equals(method));
        } else if ("diary.delete".equals(method)) {
            JsonObject diary = ownDiary(get(f, "diary_id"), get(f, "user_id"));
            diaries.remove(str(diary, "id"));
            for (JsonObject remind : remindsOf(str(diary, "id"))) {
                reminds.remove(str(remind, "id"));
            }
            return ok();
        } else if ("diary.contribute".equals(method)) {
            return diaryContribute(f);
        } else if ("remind.quick".equals(method)) {
            return remindQuick(f);
        } else if ("remind.add".equals(method) || "remind.update".equals(method)) {
            JsonObject diary = find(diaries, get(f, "diary_id"), "diary");
            String remindId = "remind.add".equals(method) ? null : str(find(reminds, get(f, "remind_id"), "remind"), "id");
            JsonObject remind = saveRemind(str(diary, "id"), remindId, get(f, "title"), get(f, "time"), get(f, "remark"), get(f, "before_2h"));
            return ok("remind", remind.deepCopy());
        } else if ("remind.delete".equals(method)) {
            reminds.remove(str(find(reminds, get(f, "remind_id"), "remind"), "id"));
            return ok();
        } else if ("photo.list".equals(method)) {
            return photoList(get(f, "restaurant_id").toUpperCase(), get(f, "user_id").toUpperCase());
        } else if ("photo.poll".equals(method)) {
            return photoPoll(f);
        } else if ("user.sendsms".equals(method)) {
            return sendSms(get(f, "mobile"));
        } else if ("user.login".equals(method)) {
            return login(f);
        } else if ("user.sso".equals(method)) {
            return sso(f);
        } else if ("user.bind".equals(method)) {
            return bind(f);
        } else if ("user.info".equals(method)) {
            return ok("user", user(get(f, "user_id")).deepCopy());
        } else if ("user.update".equals(method)) {
            return updateUser(f);
        } else if ("user.changemobile".equals(method)) {
            JsonObject user = user(get(f, "user_id"));
            String mobile = get(f, "mobile");
            useSmsCode(mobile, get(f, "code"));
            JsonObject other = userByMobile(mobile);
            if (other != null && other != user) {
                throw new Failure("this mobile belongs to another account");
            }
            user.addProperty("mobile", mobile);
            return ok();
        } else if ("user.profile".equals(method)) {
            return userProfile(str(user(get(f, "user_id")), "id"));
        } else if ("image.sts".equals(method)) {
            return sts();
        } else if ("image.green".equals(method)) {
            return green(get(f, "object"));
        } else if ("zan_login".equals(method)) {
            String userId = str(user(get(f, "user_id")), "id");
            String session = hex(16);
            shopSessions.put(userId, session);
            return shop(0, "ok", hex(16), session);
        } else if ("zan_logout".equals(method)) {
            shopSessions.remove(get(f, "user_id").toUpperCase());
            return shop(0, "ok", "", "");
        }
        throw new Failure("unknown method: " + method);
    }

    private JsonObject systemToken() {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : config.entrySet()) {
            r.add(e.getKey(), e.getValue().deepCopy());
        }
        String token = hex(16);
        tokens.add(token);
        r.addProperty("code", 0);
        r.addProperty("message", "");
        r.addProperty("token", token);
        r.addProperty("base_url_image", imageRoot);
        r.addProperty("taste", root + "shop/");
        return r;
    }

    // ---- restaurants, articles, partners ----

    private JsonObject restaurantListEntity(JsonObject r) {
        JsonObject e = new JsonObject();
        for (String key : RESTAURANT_LIST_KEYS) {
            e.add(key, r.get(key).deepCopy());
        }
        for (String key : PRICE_KEYS) {
            e.add(key, r.get(key).deepCopy());
        }
        String latest = null;
        for (JsonObject a : articles.values()) {
            if (relates(a, str(r, "id")) && (latest == null || str(a, "publish_date").compareTo(latest) > 0)) {
                latest = str(a, "publish_date");
            }
        }
        if (latest != null) {
            e.addProperty("related_article_time", latest);
        }
        return e;
    }

    private JsonObject restaurantDetail(JsonObject r) {
        JsonObject d = new JsonObject();
        JsonObject price = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            d.add(e.getKey(), e.getValue().deepCopy());
        }
        for (String key : PRICE_KEYS) {
            price.add(key, d.remove(key));
        }
        d.add("price", price);
        d.addProperty("share_url", root + "share/restaurant/" + str(r, "id"));
        JsonArray related = new JsonArray();
        for (JsonObject a : articles.values()) {
            if (relates(a, str(r, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(a, "id"));
                item.addProperty("thumbnail", str(a, "list_image"));
                item.addProperty("list_image", str(a, "list_image"));
                item.addProperty("title", str(a, "title"));
                related.add(item);
            }
        }
        d.add("articles", related);
        d.add("nearby", nearby(r));
        JsonArray photoList = new JsonArray();
        for (JsonObject p : photos.values()) {
            if (str(p, "restaurant_id").equalsIgnoreCase(str(r, "id"))) {
                photoList.add(photo(p, ""));
            }
        }
        d.add("photo_list", photoList);
        return d;
    }

    /** The three closest restaurants of the same city; "thumbnail" carries the distance text. */
    private JsonArray nearby(JsonObject r) {
        final Map<JsonObject, Double> distance = new HashMap<JsonObject, Double>();
        for (JsonObject other : restaurants.values()) {
            if (other != r && str(other, "city").equals(str(r, "city"))) {
                distance.put(other, distanceKm(str(r, "coordinate_amap"), str(other, "coordinate_amap")));
            }
        }
        List<JsonObject> closest = new ArrayList<JsonObject>(distance.keySet());
        Collections.sort(closest, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(distance.get(a), distance.get(b));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject other : closest.subList(0, Math.min(3, closest.size()))) {
            double km = distance.get(other);
            JsonObject item = new JsonObject();
            item.addProperty("id", str(other, "id"));
            item.addProperty("thumbnail", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km));
            out.add(item);
        }
        return out;
    }

    private static double distanceKm(String from, String to) {
        String[] a = from.split(","), b = to.split(",");
        double lng1 = Math.toRadians(Double.parseDouble(a[0])), lat1 = Math.toRadians(Double.parseDouble(a[1]));
        double lng2 = Math.toRadians(Double.parseDouble(b[0])), lat2 = Math.toRadians(Double.parseDouble(b[1]));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static boolean relates(JsonObject article, String restaurantId) {
        for (JsonElement id : article.getAsJsonArray("related_restaurant_ids")) {
            if (id.getAsString().equalsIgnoreCase(restaurantId)) {
                return true;
            }
        }
        return false;
    }

    /** Articles marked "preview": 1 are drafts that only the preview mode (field preview=1) lists. */
    private static JsonArray articleList(Map<String, JsonObject> from, boolean preview) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(from.values());
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "publish_date").compareTo(str(a, "publish_date"));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject a : sorted) {
            if (!preview && a.has("preview") && a.get("preview").getAsInt() == 1) {
                continue;
            }
            JsonObject e = new JsonObject();
            for (String key : ARTICLE_LIST_KEYS) {
                e.add(key, a.get(key).deepCopy());
            }
            list.add(e);
        }
        return list;
    }

    private JsonObject articleDetail(JsonObject a, String kind) {
        JsonObject d = a.deepCopy();
        d.addProperty("share_url", root + "share/" + kind + "/" + str(a, "id"));
        d.addProperty("share_img", imageRoot + str(a, "top_image"));
        return d;
    }

    // ---- favourites ----

    private JsonObject favoriteList(String userId) {
        JsonObject r = ok();
        r.addProperty("result", "ok");
        r.add("wish_list", ids(set(wishes, userId)));
        r.addProperty("wish_list_share", root + "share/wish/" + userId);
        r.add("eaten_list", ids(set(eatens, userId)));
        r.addProperty("eaten_list_share", root + "share/eaten/" + userId);
        return r;
    }

    private JsonObject favoriteUpdate(Map<String, String> f) {
        JsonObject r = ok();
        try {
            String userId = str(user(get(f, "user_id")), "id");
            String restaurantId = str(find(restaurants, get(f, "restaurant_id"), "restaurant"), "id");
            String type = get(f, "type");
            if (!"wish".equals(type) && !"eaten".equals(type)) {
                throw new Failure("type must be wish or eaten");
            }
            Set<String> set = set("wish".equals(type) ? wishes : eatens, userId);
            String value = get(f, "value");
            if ("1".equals(value) || "true".equals(value)) {
                set.add(restaurantId);
            } else if ("0".equals(value) || "false".equals(value)) {
                set.remove(restaurantId);
            } else {
                throw new Failure("value must be 1 or 0");
            }
            r.addProperty("result", "ok");
        } catch (Failure e) {
            r = fail(e.getMessage());
            r.addProperty("result", e.getMessage());
        }
        return r;
    }

    private static Set<String> set(Map<String, Set<String>> map, String userId) {
        Set<String> set = map.get(userId);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(userId, set);
        }
        return set;
    }

    private static JsonArray ids(Set<String> ids) {
        JsonArray array = new JsonArray();
        for (String id : ids) {
            array.add(id.toUpperCase());
        }
        return array;
    }

    // ---- diaries and reminders ----

    private JsonObject diaryList(String userId) {
        List<JsonObject> own = new ArrayList<JsonObject>();
        for (JsonObject d : diaries.values()) {
            if (str(d, "user_id").equals(userId)) {
                own.add(d);
            }
        }
        Collections.sort(own, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "date").compareTo(str(a, "date"));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject d : own) {
            JsonObject e = new JsonObject();
            e.addProperty("diary_id", str(d, "id"));
            e.addProperty("diary_title", str(d, "title"));
            e.addProperty("diary_date", str(d, "date"));
            e.addProperty("restaurant_id", str(d, "restaurant_id"));
            e.addProperty("restaurant_name", str(d, "restaurant_name"));
            e.addProperty("address", str(d, "address"));
            e.addProperty("coordinate_amap", str(d, "coordinate"));
            JsonArray pictures = new JsonArray();
            String summary = "";
            for (JsonElement item : d.getAsJsonArray("content")) {
                JsonObject c = item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
                int type = c.has("type") ? c.get("type").getAsInt() : 0;
                if (type == 2) {
                    pictures.add(str(c, "value"));
                } else if (type == 1 && summary.isEmpty()) {
                    summary = str(c, "value");
                }
            }
            e.add("images", pictures);
            e.addProperty("summary", summary.length() > 100 ? summary.substring(0, 100) : summary);
            JsonArray remindArray = remindArray(str(d, "id"));
            e.add("remind", remindArray);
            e.addProperty("has_remind", remindArray.size() > 0);
            e.addProperty("share_url", root + "share/diary/" + str(d, "id"));
            e.add("content", d.getAsJsonArray("content").deepCopy());
            list.add(e);
        }
        JsonObject r = ok();
        r.add("diary_list", list);
        r.addProperty("diary_list_share", root + "share/diaries/" + userId);
        return r;
    }

    private JsonObject diaryDetail(JsonObject d) {
        JsonObject e = new JsonObject();
        for (String key : new String[]{"id", "title", "date", "address", "coordinate", "restaurant_id", "restaurant_name"}) {
            e.addProperty(key, str(d, key));
        }
        e.addProperty("share_url", root + "share/diary/" + str(d, "id"));
        e.add("content", d.getAsJsonArray("content").deepCopy());
        e.add("remind", remindArray(str(d, "id")));
        return e;
    }

    private JsonObject diarySave(Map<String, String> f, boolean add) {
        JsonObject user = user(get(f, "user_id"));
        JsonArray content;
        try {
            String text = get(f, "content").trim();
            content = text.isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Failure("content must be a JSON array");
        }
        String remindTitle = get(f, "remind_title"), remindTime = get(f, "remind_time");
        String remindBefore = get(f, "remind_before_2h"), remindRemark = get(f, "remind_remark");
        boolean hasRemind = !(remindTitle.isEmpty() && remindTime.isEmpty() && remindBefore.isEmpty() && remindRemark.isEmpty());
        if (hasRemind && normalizeTime(remindTime) == null) {
            throw new Failure("remind_time must be a date and time");
        }
        JsonObject diary;
        if (add) {
            String date = get(f, "create_time").isEmpty() ? now() : normalizeTime(get(f, "create_time"));
            if (date == null) {
                throw new Failure("create_time must be a date and time");
            }
            diary = new JsonObject();
            diary.addProperty("id", newGuid());
            diary.addProperty("user_id", str(user, "id"));
            diary.addProperty("date", date);
            diary.addProperty("contributed", false);
            diaries.put(str(diary, "id"), diary);
        } else {
            diary = ownDiary(get(f, "diary_id"), str(user, "id"));
        }
        diary.addProperty("title", get(f, "title"));
        diary.addProperty("restaurant_id", get(f, "restaurant_id"));
        diary.addProperty("restaurant_name", get(f, "restaurant_name"));
        diary.addProperty("address", get(f, "address"));
        diary.addProperty("coordinate", get(f, "coordinate"));
        diary.add("content", content);
        String diaryId = str(diary, "id");
        List<JsonObject> old = remindsOf(diaryId);
        JsonArray remindArray = new JsonArray();
        if (hasRemind) {
            String keep = old.isEmpty() ? null : str(old.get(0), "id");
            remindArray.add(saveRemind(diaryId, keep, remindTitle, remindTime, remindRemark, remindBefore).deepCopy());
        } else {
            for (JsonObject remind : old) {
                reminds.remove(str(remind, "id"));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty(add ? "diary_id" : "id", diaryId);
        out.addProperty("restaurant_id", str(diary, "restaurant_id"));
        out.add("remind", remindArray);
        System.out.println("[backend] " + (add ? "added" : "updated") + " diary " + diaryId);
        return ok("diary", out);
    }

    private JsonObject diaryContribute(Map<String, String> f) {
        JsonObject diary = diaries.get(get(f, "diary_id").toUpperCase());
        if (diary == null) {
            throw new Failure("no such diary");
        }
        String userId = get(f, "user_id").toUpperCase();
        if (!userId.isEmpty() && !str(diary, "user_id").equals(userId)) {
            throw new Failure("the diary belongs to another user");
        }
        diary.addProperty("contributed", true);
        System.out.println("[backend] diary " + str(diary, "id") + " contributed to the guide");
        return ok();
    }

    private JsonObject remindQuick(Map<String, String> f) {
        JsonObject user = user(get(f, "user_id"));
        String time = normalizeTime(get(f, "time"));
        if (time == null) {
            throw new Failure("time must be a date and time");
        }
        // A reminder always belongs to a diary: a quick one gets a diary of its own for the restaurant.
        JsonObject restaurant = restaurants.get(get(f, "restaurant_id").toUpperCase());
        JsonObject diary = new JsonObject();
        diary.addProperty("id", newGuid());
        diary.addProperty("user_id", str(user, "id"));
        diary.addProperty("date", now());
        diary.addProperty("contributed", false);
        diary.addProperty("title", get(f, "title"));
        diary.addProperty("restaurant_id", restaurant == null ? get(f, "restaurant_id") : str(restaurant, "id"));
        diary.addProperty("restaurant_name", restaurant == null ? get(f, "title") : str(restaurant, "name"));
        diary.addProperty("address", restaurant == null ? "" : str(restaurant, "address"));
        diary.addProperty("coordinate", restaurant == null ? "" : str(restaurant, "coordinate_amap"));
        JsonArray content = new JsonArray();
        if (restaurant != null) {
            content.add(contentValue(3, str(restaurant, "id")));
        }
        if (!get(f, "remark").isEmpty()) {
            content.add(contentValue(1, get(f, "remark")));
        }
        diary.add("content", content);
        diaries.put(str(diary, "id"), diary);
        JsonObject remind = saveRemind(str(diary, "id"), null, get(f, "title"), time, get(f, "remark"), get(f, "before_2h"));
        return ok("remind", remind.deepCopy());
    }

    private JsonObject saveRemind(String diaryId, String remindId, String title, String time, String remark, String before2h) {
        String normalized = normalizeTime(time);
        if (normalized == null) {
            throw new Failure("time must be a date and time");
        }
        JsonObject remind = new JsonObject();
        remind.addProperty("id", remindId == null ? newGuid() : remindId);
        remind.addProperty("diary_id", diaryId);
        remind.addProperty("title", title);
        remind.addProperty("time", normalized);
        remind.addProperty("remark", remark);
        remind.addProperty("before_2h", "1".equals(before2h) || "true".equals(before2h) ? "1" : "0");
        reminds.put(str(remind, "id"), remind);
        return remind;
    }

    private List<JsonObject> remindsOf(String diaryId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject remind : reminds.values()) {
            if (str(remind, "diary_id").equals(diaryId)) {
                list.add(remind);
            }
        }
        return list;
    }

    private JsonArray remindArray(String diaryId) {
        JsonArray array = new JsonArray();
        for (JsonObject remind : remindsOf(diaryId)) {
            array.add(remind.deepCopy());
        }
        return array;
    }

    private JsonObject ownDiary(String diaryId, String userId) {
        JsonObject diary = find(diaries, diaryId, "diary");
        if (!userId.isEmpty() && !str(diary, "user_id").equalsIgnoreCase(userId)) {
            throw new Failure("the diary belongs to another user");
        }
        return diary;
    }

    private static JsonObject contentValue(int type, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        c.addProperty("value", value);
        return c;
    }

    // ---- photos ----

    private JsonObject photoList(String restaurantId, String userId) {
        TreeMap<String, JsonArray> byDay = new TreeMap<String, JsonArray>(Collections.<String>reverseOrder());
        for (JsonObject p : photos.values()) {
            if (str(p, "restaurant_id").equalsIgnoreCase(restaurantId)) {
                String day = str(p, "date").substring(0, 10);
                if (!byDay.containsKey(day)) {
                    byDay.put(day, new JsonArray());
                }
                byDay.get(day).add(photo(p, userId));
            }
        }
        JsonArray albums = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDay.entrySet()) {
            JsonObject album = new JsonObject();
            album.addProperty("date", e.getKey() + " 00:00:00");
            album.add("picture_album", e.getValue());
            albums.add(album);
        }
        return ok("photos", albums);
    }

    private JsonObject photoPoll(Map<String, String> f) {
        String userId = str(user(get(f, "user_id")), "id");
        JsonObject p = find(photos, get(f, "photo_id"), "photo");
        Set<String> likes = set(photoLikes, str(p, "id"));
        String favor = get(f, "is_favor");
        if ("1".equals(favor)) {
            likes.add(userId);
        } else if ("0".equals(favor)) {
            likes.remove(userId);
        } else {
            throw new Failure("is_favor must be 1 or 0");
        }
        return ok("photo", photo(p, userId));
    }

    private JsonObject photo(JsonObject p, String userId) {
        Set<String> likes = photoLikes.containsKey(str(p, "id")) ? photoLikes.get(str(p, "id")) : Collections.<String>emptySet();
        JsonObject e = new JsonObject();
        e.addProperty("id", str(p, "id"));
        e.addProperty("date", str(p, "date"));
        e.addProperty("fav", p.get("fav").getAsInt() + likes.size());
        e.addProperty("is_favor", likes.contains(userId) ? 1 : 0);
        e.addProperty("name", str(p, "name"));
        e.addProperty("pic", str(p, "pic"));
        return e;
    }

    // ---- users ----

    private JsonObject sendSms(String mobile) {
        if (!mobile.matches("\\+?[0-9]{5,15}")) {
            throw new Failure("mobile must be a phone number");
        }
        // No text message is sent here, unlike a real SMS gateway, which delivers the code to the
        // phone. The six-digit code is only printed on the console and kept in smsCodes, where
        // lastSmsCode can read it back until useSmsCode consumes it.
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] sms code for " + mobile + ": " + code);
        return ok();
    }

    private void useSmsCode(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            throw new Failure("wrong or expired verification code");
        }
        smsCodes.remove(mobile);
    }

    private JsonObject login(Map<String, String> f) {
        String mobile = get(f, "mobile");
        useSmsCode(mobile, get(f, "code"));
        JsonObject user = userByMobile(mobile);
        if (user == null) {
            String name = mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile;
            user = newUser("用户" + name, 0, get(f, "province"), get(f, "city"));
            user.addProperty("mobile", mobile);
            System.out.println("[backend] new user " + str(user, "id") + " for " + mobile);
        }
        return ok("user", user.deepCopy());
    }

    private JsonObject sso(Map<String, String> f) {
        String unionId = get(f, "union_id"), channel = get(f, "channel");
        if (unionId.isEmpty() || !("1".equals(channel) || "2".equals(channel))) {
            throw new Failure("union_id and channel 1 or 2 are needed");
        }
        String idKey = "1".equals(channel) ? "union_id" : "weibo_id";
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (str(u, idKey).equals(unionId)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser(get(f, "name"), gender(get(f, "gender")), get(f, "province"), get(f, "city"));
            user.addProperty("avator", get(f, "arvator"));
            System.out.println("[backend] new user " + str(user, "id") + " by channel " + channel);
        }
        user.addProperty("channel", channel);
        link(user, channel, unionId, get(f, "name"), get(f, "arvator"));
        return ok("user", user.deepCopy());
    }

    private JsonObject bind(Map<String, String> f) {
        JsonObject user = user(get(f, "user_id"));
        String unionId = get(f, "union_id"), channel = get(f, "channel");
        if (unionId.isEmpty() || !("1".equals(channel) || "2".equals(channel))) {
            throw new Failure("union_id and channel 1 or 2 are needed");
        }
        String idKey = "1".equals(channel) ? "union_id" : "weibo_id";
        for (JsonObject u : users.values()) {
            if (u != user && str(u, idKey).equals(unionId)) {
                JsonObject r = fail("this account is bound to another user");
                r.add("user", user.deepCopy());
                return r;
            }
        }
        link(user, channel, unionId, get(f, "name"), get(f, "arvator"));
        return ok("user", user.deepCopy());
    }

    private static void link(JsonObject user, String channel, String unionId, String name, String avatar) {
        if ("1".equals(channel)) {
            user.addProperty("union_id", unionId);
            user.addProperty("name_wechat", name);
            user.addProperty("avator_wechat", avatar);
        } else {
            user.addProperty("weibo_id", unionId);
            user.addProperty("name_weibo", name);
            user.addProperty("avator_weibo", avatar);
        }
    }

    private JsonObject updateUser(Map<String, String> f) {
        JsonObject user = user(get(f, "user_id"));
        if (f.containsKey("gender")) {
            String g = get(f, "gender");
            if (!g.matches("[012]")) {
                throw new Failure("gender must be 0, 1 or 2");
            }
            user.addProperty("gender", Integer.parseInt(g));
        }
        if (f.containsKey("birthday") && !get(f, "birthday").isEmpty()) {
            String day = normalizeTime(get(f, "birthday"));
            if (day == null) {
                throw new Failure("birthday must be yyyy-MM-dd");
            }
            user.addProperty("birthday", day.substring(0, 10));
        }
        for (String key : new String[]{"name", "email", "avator"}) {
            if (f.containsKey(key)) {
                user.addProperty(key, get(f, key));
            }
        }
        return ok();
    }

    private JsonObject userProfile(String userId) {
        int[] own = starCounts(userId);
        int mine = own[1] + own[2] * 2 + own[3] * 3, ahead = 0;
        for (String other : users.keySet()) {
            int[] c = starCounts(other);
            if (c[1] + c[2] * 2 + c[3] * 3 > mine) {
                ahead++;
            }
        }
        int count = 0, posted = 0;
        for (JsonObject d : diaries.values()) {
            if (str(d, "user_id").equals(userId)) {
                count++;
                if (d.get("contributed").getAsBoolean()) {
                    posted++;
                }
            }
        }
        JsonObject r = ok();
        r.addProperty("star_1", String.valueOf(own[1]));
        r.addProperty("star_2", String.valueOf(own[2]));
        r.addProperty("star_3", String.valueOf(own[3]));
        r.addProperty("order", String.valueOf(ahead + 1));
        r.addProperty("diary", String.valueOf(count));
        r.addProperty("post", String.valueOf(posted));
        return r;
    }

    /** Eaten restaurants of the user by star level: index 1 to 3 (0 = other). */
    private int[] starCounts(String userId) {
        int[] counts = new int[4];
        for (String id : set(eatens, userId)) {
            JsonObject r = restaurants.get(id);
            Integer level = r == null ? null : starLevels.get(str(r, "star").toUpperCase());
            counts[level == null ? 0 : level]++;
        }
        return counts;
    }

    private JsonObject newUser(String name, int gender, String province, String city) {
        JsonObject user = new JsonObject();
        user.addProperty("id", newGuid());
        for (String key : USER_FIELDS) {
            user.addProperty(key, "");
        }
        user.addProperty("name", name);
        user.addProperty("gender", gender);
        user.addProperty("can_preview", 0);
        user.addProperty("province", province);
        user.addProperty("city", city);
        users.put(str(user, "id"), user);
        return user;
    }

    private static int gender(String g) {
        return "1".equals(g) || "m".equals(g) ? 1 : "2".equals(g) || "f".equals(g) ? 2 : 0;
    }

    private JsonObject user(String userId) {
        JsonObject user = users.get(userId.toUpperCase());
        if (user == null) {
            throw new Failure("no such user: " + userId);
        }
        return user;
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (str(u, "mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    // ---- images and shop ----

    private JsonObject sts() {
        // These credentials are random hex values that no cloud storage service would accept,
        // unlike credentials from Alibaba Cloud STS, which OSS checks itself. Here only
        // stsKeyValid of this class recognizes the key id, until one hour after issue, and the
        // secret and token are never checked.
        String keyId = "STS." + hex(8);
        long until = System.currentTimeMillis() + 3600 * 1000L;
        stsKeys.put(keyId, until);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject credentials = new JsonObject();
        credentials.addProperty("AccessKeyId", keyId);
        credentials.addProperty("AccessKeySecret", hex(16));
        credentials.addProperty("SecurityToken", hex(32));
        credentials.addProperty("Expiration", iso.format(new Date(until)));
        JsonObject sts = new JsonObject();
        sts.add("Credentials", credentials);
        return ok("sts", sts);
    }

    /** The content check: label 0 for a stored JPEG, PNG, GIF or WebP picture, 1 for anything else. */
    private JsonObject green(String key) {
        Image image = images.get(key);
        if (image == null) {
            throw new Failure("no such object: " + key);
        }
        byte[] d = image.data;
        // Unlike a real content moderation service, which judges what the picture shows, this
        // check looks only at the leading file signature. Any stored JPEG, PNG, GIF or WebP of
        // more than 12 bytes gets label 0, anything else gets label 1, and the rate is always 100.
        boolean picture = d.length > 12 && ((d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8
                || (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G'
                || d[0] == 'G' && d[1] == 'I' && d[2] == 'F'
                || d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F' && d[8] == 'W' && d[9] == 'E');
        JsonObject porn = new JsonObject();
        porn.addProperty("label", picture ? 0 : 1);
        porn.addProperty("rate", 100);
        return ok("porn", porn);
    }

    private static JsonObject shop(int code, String msg, String accessToken, String session) {
        JsonObject data = new JsonObject();
        data.addProperty("access_token", accessToken);
        data.addProperty("cookie_key", "shop_session");
        data.addProperty("cookie_value", session);
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }

    // ---- plain web pages: shop, links and share pages ----

    synchronized String page(String path) {
        String[] p = path.split("/");
        if (p[0].equals("shop")) {
            boolean item = p.length > 2 && p[1].equals("item");
            StringBuilder items = new StringBuilder();
            for (JsonObject r : restaurants.values()) {
                for (JsonElement s : r.getAsJsonArray("set")) {
                    if (item && !str(s.getAsJsonObject(), "link").equals(root + path)) {
                        continue;
                    }
                    items.append("<li>").append(esc(str(r, "name"))).append(": ").append(esc(str(s.getAsJsonObject(), "name")))
                            .append(" ¥").append(esc(str(s.getAsJsonObject(), "price"))).append("</li>");
                }
            }
            return item && items.length() == 0 ? null : html("Shop", "<ul>" + items + "</ul>");
        } else if (p[0].equals("page") && p.length > 1) {
            return html(p[1], "<p>" + esc(p[1]) + "</p>");
        } else if (p[0].equals("share") && p.length > 2) {
            String id = p[2].toUpperCase();
            if (p[1].equals("restaurant") && restaurants.containsKey(id)) {
                JsonObject r = restaurants.get(id);
                return html(str(r, "name"), "<p>" + esc(str(r, "address")) + "</p><p>" + esc(str(r, "tel")) + "</p>");
            } else if ((p[1].equals("article") && articles.containsKey(id)) || (p[1].equals("partner") && partners.containsKey(id))) {
                JsonObject a = p[1].equals("article") ? articles.get(id) : partners.get(id);
                return html(str(a, "title"), "<p>" + esc(str(a, "subtitle")) + "</p>");
            } else if (p[1].equals("diary") && diaries.containsKey(id)) {
                JsonObject d = diaries.get(id);
                return html(str(d, "title"), "<p>" + esc(str(d, "date")) + " " + esc(str(d, "restaurant_name")) + "</p>");
            } else if (p[1].equals("wish") || p[1].equals("eaten")) {
                StringBuilder items = new StringBuilder();
                for (String rid : set(p[1].equals("wish") ? wishes : eatens, id)) {
                    items.append("<li>").append(esc(str(restaurants.get(rid), "name"))).append("</li>");
                }
                return html(p[1], "<ul>" + items + "</ul>");
            } else if (p[1].equals("diaries")) {
                StringBuilder items = new StringBuilder();
                for (JsonObject d : diaries.values()) {
                    if (str(d, "user_id").equals(id)) {
                        items.append("<li>").append(esc(str(d, "date"))).append(" ").append(esc(str(d, "title"))).append("</li>");
                    }
                }
                return html("diaries", "<ul>" + items + "</ul>");
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- small helpers ----

    /** An answer that stops a call: code 500 with the reason as message. */
    private static final class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("message", "ok");
        return r;
    }

    /** Success with one more field. */
    private static JsonObject ok(String key, JsonElement value) {
        JsonObject r = ok();
        r.add(key, value);
        return r;
    }

    private static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 500);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject find(Map<String, JsonObject> map, String id, String what) {
        JsonObject o = map.get(id.toUpperCase());
        if (o == null) {
            throw new Failure("no such " + what + ": " + id);
        }
        return o;
    }

    private static String get(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                s.append(String.format("%02X", x & 0xff));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
