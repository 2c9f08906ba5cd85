package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the shop's HTTP API (Constant.WEB_URL + "api/" + method), which can't be had here.
 * Serves every endpoint of the app's connection.API from stubs/shop-data.json, which it loads at
 * start and changes in memory as requests write to it; every answer is computed from that data and
 * the request. Any GET under /assets/uploads/ or /images/ answers one plain placeholder PNG.
 * Listens on 127.0.0.1 only, on a free port. Answers use the field names of the app's callbacks
 * and models; the status word is "success", or "Success" where ActivityProfile compares with that.
 */
public class ShopServer {

    private static final String[] INFO = {"name", "address", "phone", "slidetime", "day", "hour", "city", "currency",
            "abouttext", "updatetxt", "banner", "banner2", "music", "showbanner", "showbanner2", "mizankharidtxt",
            "kafekharid", "play", "min", "tax", "peyk", "shipping"};
    private static final String[] PRODUCT = {"id", "name", "description", "image", "video", "price", "price_discount",
            "qty", "target", "status", "maincat_id", "subcat_id", "lastcat_id"};
    private static final String[] CATEGORY = {"cat_id", "cat_name", "cat_image"};
    private static final String[] SUBCAT = {"subcat_id", "subcat_parent_id", "subcat_name"};
    private static final String[] LASTCAT = {"lastcat_id", "lastcat_parent_id", "lastcat_name"};
    private static final String[] BRAND = {"brand_id", "brand_image", "brand_name"};
    private static final String[] COMMENT = {"id", "name", "detail", "created_at", "user_id", "product_id", "title"};
    private static final String[] ADDRESS = {"id", "user_id", "address", "created_at"};
    private static final String[] BLOG = {"id", "title", "detail", "image", "blogcat_id"};
    private static final String[] SLIDE = {"slider_id", "slider_image", "slider_name"};
    private static final String[] ORDER = {"id", "market_id", "phone", "code", "image", "status", "total_fees", "color",
            "marketname", "type", "created_at", "market_mobile", "market_address"};
    private static final String[] SERVICE = {"id", "created_at", "phone", "address", "status", "code"};
    private static final String[] NOTIF = {"id", "user_id", "title", "text", "body", "created", "itemtype"};
    private static final String[] DEVICE = {"id", "name", "image"};
    /** Product fields the data file may leave out. */
    private static final String DEFAULTS = "{\"description\": \"\", \"video\": \"\", \"price_discount\": 0, \"target\": 5, \"status\": 1}";
    /** Methods that need the user named by userid; without one they answer "failed". */
    private static final Set<String> USER_METHODS = Set.of("saveregid", "userinfo", "getuser", "updateuser",
            "getaddress", "addadress", "sendcomment", "savecomment", "chefregister", "getorders", "getservices",
            "getnotification");
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static byte[] png;

    private final HttpServer http;
    private final JsonObject data;

    private ShopServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
    }

    public static ShopServer start() throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/shop-data.json"), UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ShopServer s = new ShopServer(http, data);
        s.completeProducts();
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The live data: what the writes stored is visible here. */
    public JsonObject data() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds each product's sub and main category (from its last category) and the left-out defaults. */
    private void completeProducts() {
        JsonObject defaults = JsonParser.parseString(DEFAULTS).getAsJsonObject();
        for (JsonObject p : all("products", x -> true)) {
            JsonObject sub = find("subcats", "subcat_id", s(find("lastcats", "lastcat_id", s(p, "lastcat_id")), "lastcat_parent_id"));
            p.add("subcat_id", sub.get("subcat_id"));
            p.add("maincat_id", sub.get("subcat_parent_id"));
            for (Map.Entry<String, JsonElement> e : defaults.entrySet()) if (!p.has(e.getKey())) p.add(e.getKey(), e.getValue());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            System.err.println("stub " + ex.getRequestMethod() + " " + path + (query == null ? "" : " " + URLDecoder.decode(query, UTF_8)));
            if (path.startsWith("/assets/uploads/") || path.startsWith("/images/")) {
                send(ex, 200, "image/png", png());
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(query, p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            int files = 0;
            if (type != null && type.startsWith("multipart/form-data")) files = parseMultipart(body, type, p);
            else parseForm(new String(body, UTF_8), p);
            JsonObject out = null;
            if (path.startsWith("/api/")) synchronized (data) {
                out = answer(path.substring(5), p, files);
            }
            if (out == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private JsonObject answer(String method, Map<String, String> p, int files) {
        JsonObject user = find("users", "id", p.get("userid"));
        if (USER_METHODS.contains(method) && user == null) return fail("کاربر یافت نشد");
        JsonObject product = find("products", "id", p.get("productid"));
        JsonObject info = data.getAsJsonObject("info");
        switch (method) {
            case "getupdate": {
                JsonObject i = pick(info, INFO);
                i.addProperty("active", info.get("version").getAsInt() > num(p.get("version")));
                return res("success", "info", i);
            }
            case "login": {
                JsonObject u = find("users", "phone", p.get("phone"));
                if (u == null) {
                    u = obj("id", nextId("users"), "phone", p.get("phone"), "wallet", "0", "type", "0", "active", "1");
                    arr("users").add(u);
                }
                u.addProperty("fullname", p.get("fullname"));
                return res("success", "message", "ورود با موفقیت انجام شد", "user_id", s(u, "id"));
            }
            case "saveregid":
                user.addProperty("token", p.get("token"));
                return res("success", "message", "توکن ذخیره شد");
            case "userinfo":
                return res("success", "wallet", s(user, "wallet"), "type", s(user, "type"), "active", s(user, "active"));
            case "getuser":
                return res("Success", "user", pick(user, "fullname", "phone"));
            case "updateuser":
                user.addProperty("fullname", p.get("fullname"));
                user.addProperty("phone", p.get("phone"));
                return res("Success", "message", "اطلاعات شما بروزرسانی شد");
            case "getaddress":
                return res("success", "addresses", list("addresses", x -> s(x, "user_id").equals(s(user, "id")), ADDRESS));
            case "addadress":
                arr("addresses").add(obj("id", nextId("addresses"), "user_id", user.get("id"), "address", p.get("address"), "created_at", today()));
                return res("Success", "message", "آدرس با موفقیت ثبت شد");
            case "sendcomment":
                arr("feedback").add(obj("user_id", user.get("id"), "name", p.get("name"), "fullname", p.get("fullname"), "comment", p.get("comment")));
                return res("success");
            case "getcategory":
                return res("success", "categories", list("categories", x -> true, CATEGORY));
            case "getslider":
                return res("success", "news_infos", list("slides", x -> true, SLIDE));
            case "getblog": {
                List<JsonObject> blogs = all("blogs", x -> true);
                blogs.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
                JsonArray a = new JsonArray();
                for (JsonObject b : blogs) a.add(pick(b, BLOG));
                return res("success", "blogs", a);
            }
            case "getsubcat": {
                String id = p.get("catid");
                if (find("categories", "cat_id", id) == null) return fail("دسته بندی یافت نشد");
                return res("success", "subcat", list("subcats", x -> s(x, "subcat_parent_id").equals(id), SUBCAT),
                        "brands", orNull(brands(x -> s(x, "maincat_id").equals(id))));
            }
            case "getlastcat": {
                String id = p.get("subcatid");
                if (find("subcats", "subcat_id", id) == null) return fail("دسته بندی یافت نشد");
                return res("success", "lastcat", orNull(list("lastcats", x -> s(x, "lastcat_parent_id").equals(id), LASTCAT)),
                        "brands", orNull(brands(x -> s(x, "subcat_id").equals(id))));
            }
            case "finalbrand": {
                String id = p.get("lastcatid");
                if (find("lastcats", "lastcat_id", id) == null) return fail("دسته بندی یافت نشد");
                return res("success", "brands", brands(x -> s(x, "lastcat_id").equals(id)));
            }
            case "getListProduct": {
                int level = num(p.get("level")), page = num(p.get("page")), count = num(p.get("count"));
                if (level < 1 || level > 3 || page < 1) return fail("درخواست نامعتبر است");
                String field = new String[]{"maincat_id", "subcat_id", "lastcat_id"}[level - 1];
                String id = p.get("id"), brand = p.getOrDefault("brand", "0");
                List<JsonObject> found = all("products", x -> s(x, field).equals(id) && (brand.equals("0") || s(x, "brand").equals(brand)));
                int from = Math.min((page - 1) * count, found.size()), to = Math.min(page * count, found.size());
                return res("success", "count_total", found.size(), "products", products(found.subList(from, to), false));
            }
            case "getProductDetails":
                if (product == null) return fail("محصول یافت نشد");
                return res("success", "product", product(product, true));
            case "getsupersaleproduct":
                return res("success", "products", products(all("products", x -> x.has("sale") && x.get("sale").getAsBoolean()), false));
            case "getsameproduct": {
                if (product == null) return fail("محصول یافت نشد");
                List<JsonObject> related = new ArrayList<>();
                if (product.has("related")) for (JsonElement id : product.getAsJsonArray("related")) {
                    JsonObject r = find("products", "id", id.getAsString());
                    if (r != null) related.add(r);
                }
                return res("success", "products", products(related, false));
            }
            case "getrelatedproduct": {
                // The most specific category given ("0" or "-1" when absent) that has other products.
                String[] levels = {"lastcat_id", "lastid", "subcat_id", "subid", "maincat_id", "mainid"};
                List<JsonObject> others = new ArrayList<>();
                for (int i = 0; i < levels.length && others.isEmpty(); i += 2) {
                    String field = levels[i], id = p.get(levels[i + 1]);
                    if (id != null && !id.equals("0") && !id.equals("-1"))
                        others = all("products", x -> s(x, field).equals(id) && !s(x, "id").equals(p.get("pid")));
                }
                return res("success", "products", products(others, false));
            }
            case "search": {
                String text = p.getOrDefault("text", "");
                return res("success", "products", products(all("products", x -> s(x, "name").contains(text)), false));
            }
            case "compare": {
                JsonObject a = find("products", "id", p.get("id1")), b = find("products", "id", p.get("id2"));
                if (a == null || b == null) return fail("محصول یافت نشد");
                return res("success", "product1", product(a, true), "product2", product(b, true));
            }
            case "getcomments":
                if (product == null) return fail("محصول یافت نشد");
                return res("success", "comentlist", list("comments", x -> s(x, "product_id").equals(s(product, "id")), COMMENT));
            case "savecomment":
                if (product == null) return fail("محصول یافت نشد");
                arr("comments").add(obj("id", String.valueOf(nextId("comments")), "product_id", s(product, "id"), "user_id", s(user, "id"),
                        "name", p.get("name"), "detail", p.get("text"), "created_at", today()));
                return res("success", "message", "نظر شما با موفقیت ثبت شد");
            case "getghavanin":
                return res("success", "message", s(data, "ghavanin"));
            case "getkeraye":
                return res("success", "message", s(data, "keraye"));
            case "chefregister":
                arr("partner_requests").add(obj("user_id", user.get("id"), "phone", p.get("phone"), "namefamily", p.get("namefamily"),
                        "mellicode", p.get("mellicode"), "city", p.get("city"), "address", p.get("address"), "files", files));
                return res("success", "message", "درخواست همکاری شما با " + files + " مدرک ثبت شد");
            case "getorders":
                return res("success", "orderhistoryList", list("orders", x -> s(x, "user_id").equals(s(user, "id")), ORDER));
            case "getservices":
                return res("success", "servicehistoryList", list("services", x -> s(x, "user_id").equals(s(user, "id")), SERVICE));
            case "getnotification":
                return res("success", "notif", list("notifications",
                        x -> s(x, "user_id").equals(s(user, "id")) || s(x, "user_id").equals("0"), NOTIF));
            case "getdevicetype":
                return res("success", "devicetypes", list("devicetypes", x -> true, DEVICE));
            default:
                return null;
        }
    }

    // ---- helpers ----

    private JsonObject product(JsonObject p, boolean full) {
        JsonObject o = pick(p, PRODUCT);
        if (!full) return o;
        JsonArray images = new JsonArray(), fani = new JsonArray();
        if (p.has("images")) for (JsonElement name : p.getAsJsonArray("images")) images.add(obj("product_id", p.get("id"), "name", name));
        if (p.has("fani")) for (JsonElement kv : p.getAsJsonArray("fani")) {
            JsonArray pair = kv.getAsJsonArray();
            fani.add(obj("id", fani.size() + 1, "product_key", pair.get(0), "product_value", pair.get(1)));
        }
        o.add("product_images", images);
        o.add("fani", fani);
        return o;
    }

    private JsonArray products(List<JsonObject> list, boolean full) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) a.add(product(p, full));
        return a;
    }

    /** The brands, in data order, of the products that match. */
    private JsonArray brands(Predicate<JsonObject> products) {
        JsonArray a = new JsonArray();
        for (JsonObject b : all("brands", x -> true)) {
            if (!all("products", x -> products.test(x) && s(x, "brand").equals(s(b, "brand_id"))).isEmpty()) a.add(pick(b, BRAND));
        }
        return a;
    }

    private static JsonElement orNull(JsonArray a) {
        return a.size() == 0 ? JsonNull.INSTANCE : a;
    }

    private JsonArray arr(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    private List<JsonObject> all(String key, Predicate<JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(key)) if (f.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonArray list(String key, Predicate<JsonObject> f, String... fields) {
        JsonArray a = new JsonArray();
        for (JsonObject o : all(key, f)) a.add(pick(o, fields));
        return a;
    }

    private JsonObject find(String key, String field, String value) {
        if (value == null) return null;
        List<JsonObject> found = all(key, x -> s(x, field).equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    private long nextId(String key) {
        long max = 0;
        for (JsonObject o : all(key, x -> true)) max = Math.max(max, Long.parseLong(s(o, "id")));
        return max + 1;
    }

    private static JsonObject pick(JsonObject o, String... fields) {
        JsonObject r = new JsonObject();
        for (String f : fields) if (o.has(f)) r.add(f, o.get(f));
        return r;
    }

    private static String s(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static int num(String v) {
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    private static String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    /** An object from key, value pairs; a value is a JsonElement, a Number, a Boolean or a String. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject res(String status, Object... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject fail(String message) {
        return res("failed", "message", message);
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** Puts the text fields in p; returns how many file parts the body holds. */
    private static int parseMultipart(byte[] body, String type, Map<String, String> p) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        int files = 0;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            if (part.substring(0, h).contains("filename=")) files++;
            else p.put(m.group(1), new String(part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1), UTF_8));
        }
        return files;
    }

    private static synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0x90A4AE);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            png = b.toByteArray();
        }
        return png;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
