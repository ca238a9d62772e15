// A stand-in for the app's shop server (https://shop.example), which can't be had; it is not that server.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the endpoints of AppConfig (their paths without "https://shop.example") on 127.0.0.1
 * only, from data loaded once from the seed file (system property shop.seed) and kept in memory.
 * POSTs take Volley's form fields and change that data; a refusal is
 * {"status": "400", "message": ...} with HTTP 200, as the callers read it. Other paths get 404.
 */
public class ShopServer implements HttpHandler {

    private static final String[] ROUTES = {"/android/about", "/android/services", "/packages", "/branchs",
            "/android/notices", "/android/apc", "/api_create_apc", "/app_checkout", "/api_transfer", "/api_withdraw",
            "/api_submitCoupon", "/api_createCoupon", "/invoice", "/awward_point", "/android/global_leaders",
            "/android/myOrders", "/user_incomes", "/android/transactions", "/api_coupons", "/ibo_referral",
            "/android/iboInfo", "/android/income_reports", "/android/products", "/android/productsCode",
            "/android/categoryProducts", "/android/brandProducts", "/save_user", "/send_contact", "/android/sliders",
            "/maintanance", "/android/login", "/android/categories", "/android/brands", "/android/companies",
            "/android/states", "/android/countries", "/android/districts"};

    private final HttpServer server;
    private JSONObject data;

    /** Loads the seed and listens on 127.0.0.1:port; port 0 takes a free port. */
    public ShopServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.getInteger("shop.port", 8080)).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Throws away every change and loads the seed file again. */
    public synchronized void reset() throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("shop.seed", "stubs/server/seed.json"))), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The server's current data, as seeded and changed by the POSTs so far. */
    public synchronized JSONObject data() {
        return data;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Object answer;
        try {
            answer = answer(ex.getRequestMethod(), ex.getRequestURI().getPath(), new JSONObject(form(ex.getRequestBody())));
        } catch (JSONException | RuntimeException e) {
            answer = reply("400", "Bad request: " + e.getMessage());
        }
        byte[] body = (answer == null ? "Not found" : answer.toString()).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private Object answer(String method, String path, JSONObject form) throws JSONException {
        String route = null;
        for (String r : ROUTES)
            if (path.equals(r) || path.startsWith(r + "/"))
                route = r;
        if (route == null)
            return null;
        // The path's segments after the route: an id or code, then an optional limit.
        String[] segments = path.substring(route.length()).replaceFirst("^/", "").split("/");
        String id = segments[0];
        int limit = segments.length > 1 ? Integer.parseInt(segments[1]) : 0;
        boolean post = method.equals("POST");
        JSONObject me = first("members", "user_id", post ? form.optString("user_id") : id);
        if (post && route.matches("/api_.*|/app_checkout") && me == null)
            return reply("400", "Unknown user");
        JSONArray out = new JSONArray();

        switch (method + " " + route) {
            case "GET /android/about":
                return obj("about", data.getString("about"));
            case "GET /maintanance":
                return obj("maintanance", data.getString("maintenance"));
            case "GET /android/sliders": case "GET /android/notices":
            case "GET /android/categories": case "GET /android/brands":
                return data.getJSONArray(route.substring("/android/".length()));
            case "GET /packages": case "GET /branchs": case "GET /android/states": case "GET /android/countries":
            case "GET /android/districts":
                return data.getJSONArray(route.substring(route.lastIndexOf('/') + 1));
            case "GET /android/companies":
                return data.getJSONArray("delivery_points");
            case "GET /android/services":
                for (Object o : iterate(data.getJSONArray("services"))) {
                    JSONObject s = (JSONObject) o;
                    out.put(obj("id", s.getString("product_id"), "name", s.getString("title"), "price", s.getString("sale_price"),
                            "point", s.getString("point"), "pic", s.getString("pic"), "stock", s.getString("current_stock")));
                }
                return out;
            case "GET /android/products":
                return id.isEmpty() ? data.getJSONArray("products") : product(id) == null ? out : out.put(product(id));
            case "GET /android/productsCode":
                return where("products", "code", id, 0);
            case "GET /android/categoryProducts":
                return where("products", "category", id, limit);
            case "GET /android/brandProducts":
                return where("products", "brand", id, limit);
            case "GET /invoice":
                return where("orders", "sale_id", id, 0);
            case "GET /android/myOrders":
                return where("orders", "user_id", id, 0);
            case "GET /user_incomes": case "GET /android/income_reports":
                return where("incomes", "user_id", id, limit);
            case "GET /android/transactions":
                return where("transactions", "user_id", id, 0);
            case "GET /api_coupons":
                return where("coupons", "user_id", id, 0);
            case "GET /android/apc":
                return where("apcs", "user_id", id, 0);
            case "GET /awward_point":
                return me == null ? null : obj("award_point", me.getString("award_point"));
            case "GET /android/iboInfo":
                return me == null ? null : out.put(pick(me, "user_name", "login_name", "user_sponsor", "user_placement",
                        "user_created_unix", "user_level")).put(me.getJSONObject("points"));
            case "GET /ibo_referral":
                if (me != null)
                    for (Object m : iterate(where("members", "user_sponsor", me.getString("login_name"), 0)))
                        out.put(pick((JSONObject) m, "user_id", "user_name", "login_name", "user_cell_no", "user_created"));
                return out;
            case "GET /android/global_leaders":
                for (Object m : iterate(data.getJSONArray("members")))
                    out.put(pick((JSONObject) m, "user_is_active", "user_name", "login_name", "user_level")
                            .put("create_date", ((JSONObject) m).getString("user_created")));
                return out;

            case "POST /android/login": {
                JSONObject m = first("members", "login_name", form.optString("username"));
                if (m == null || !m.getString("password").equals(form.optString("password")))
                    return reply("400", "Wrong user name or password");
                return reply("success", "Welcome, " + m.getString("user_name")).put("user", pick(m, "user_id",
                        "login_name", "user_name", "user_email", "user_address", "user_cell_no", "nid", "user_level",
                        "balance", "income_balance", "branch_code", "zip_code", "user_father", "user_mother"));
            }
            case "POST /send_contact":
                data.getJSONArray("contacts").put(obj("name", form.optString("name"), "email", form.optString("email"),
                        "message", form.optString("message"), "date", today()));
                return reply("success", "Thank you, your message was sent");
            case "POST /app_checkout": {
                JSONArray cart = new JSONArray(form.optString("cart_data"));
                if (cart.length() == 0)
                    return reply("400", "The cart is empty");
                for (Object row : iterate(cart)) {
                    JSONObject p = product(((JSONObject) row).optString("id"));
                    if (p == null)
                        return reply("400", "Unknown product " + ((JSONObject) row).optString("id"));
                    if (p.getInt("current_stock") < ((JSONObject) row).getInt("qty"))
                        return reply("400", "Only " + p.getString("current_stock") + " of " + p.getString("title") + " in stock");
                }
                for (Object row : iterate(cart)) {
                    JSONObject p = product(((JSONObject) row).optString("id"));
                    p.put("current_stock", String.valueOf(p.getInt("current_stock") - ((JSONObject) row).getInt("qty")));
                }
                String saleId = nextId("orders", "sale_id"), code = String.format("SC%04d", Integer.parseInt(saleId));
                data.getJSONArray("orders").put(obj("sale_id", saleId, "sale_code", code, "user_id", me.getString("user_id"),
                        "customer", form.optString("firstname"), "date", today(), "delivery_position", "pending",
                        "grand_total", form.optString("total_price"), "country_id", form.optString("country"),
                        "state_id", form.optString("state"), "district_id", form.optString("district"),
                        "zip_code", form.optString("zip"), "user_email", form.optString("email"),
                        "user_cell_no", form.optString("phone"), "address", form.optString("address"),
                        "shipping_method", form.optString("shipping_method"), "home_delivery", form.optString("home_delivery"),
                        "product_details", form.optString("cart_data")));
                return reply("success", "Order " + code + " placed");
            }
            case "POST /save_user": {
                String login = form.optString("username");
                JSONObject pack = first("packages", "package_id", form.optString("acctype"));
                if (first("members", "login_name", login) != null)
                    return reply("400", "The user name " + login + " is already taken");
                if (first("members", "login_name", form.optString("refid")) == null)
                    return reply("400", "No member has the referral ID " + form.optString("refid"));
                if (first("members", "login_name", form.optString("place")) == null)
                    return reply("400", "No member has the placement ID " + form.optString("place"));
                data.getJSONArray("members").put(obj("user_id", nextId("members", "user_id"), "login_name", login,
                        "password", form.optString("password"), "user_name", form.optString("fullname"),
                        "user_email", form.optString("email"), "user_address", form.optString("user_address"),
                        "user_cell_no", form.optString("mobile"), "nid", form.optString("nid"),
                        "user_level", pack == null ? "" : pack.getString("package_name"), "balance", "0",
                        "income_balance", "0", "branch_code", form.optString("branch_code"), "zip_code", form.optString("zip_code"),
                        "user_father", form.optString("father_name"), "user_mother", form.optString("mother_name"),
                        "user_sponsor", form.optString("refid"), "user_placement", form.optString("place"),
                        "user_position", form.optString("position"), "user_is_active", "1", "user_created", today(),
                        "user_created_unix", String.valueOf(System.currentTimeMillis() / 1000), "award_point", "0",
                        "points", obj("total_left_point", "0", "total_right_point", "0", "left_income_point_total", "0",
                                "right_income_point_total", "0", "curry_left_point", "0", "curry_right_point", "0")));
                return reply("success", "Member " + login + " registered under " + form.optString("refid"));
            }
            case "POST /api_transfer": {
                JSONObject to = first("members", "login_name", form.optString("receiver"));
                BigDecimal amount = amount(form), balance = new BigDecimal(me.getString("balance"));
                if (to == null)
                    return reply("400", "No member has the BID " + form.optString("receiver"));
                if (amount.signum() <= 0 || amount.compareTo(balance) > 0)
                    return reply("400", "Enter an amount more than 0 and at most your balance " + balance.toPlainString());
                me.put("balance", text(balance.subtract(amount)));
                to.put("balance", text(new BigDecimal(to.getString("balance")).add(amount)));
                transaction(me, "Transfer to " + to.getString("login_name"), me, text(amount), "0", "balance", "transfer");
                transaction(to, "Transfer from " + me.getString("login_name"), me, "0", text(amount), "balance", "transfer");
                return reply("success", "Transferred " + text(amount) + " to " + to.getString("login_name"));
            }
            case "POST /api_withdraw": {
                BigDecimal amount = amount(form), balance = new BigDecimal(me.getString("income_balance"));
                if (amount.signum() <= 0 || amount.compareTo(balance) > 0)
                    return reply("400", "Enter an amount more than 0 and at most your income balance " + balance.toPlainString());
                me.put("income_balance", text(balance.subtract(amount)));
                transaction(me, "Withdrawal", me, text(amount), "0", "income_balance", "withdraw");
                return reply("success", "Withdrew " + text(amount) + "; income balance now " + me.getString("income_balance"));
            }
            case "POST /api_createCoupon": {
                JSONObject pack = first("packages", "package_id", form.optString("package_id"));
                if (pack == null)
                    return reply("400", "Choose a package");
                String code;
                int n = data.getJSONArray("coupons").length();
                do
                    code = "CPN-" + me.getString("user_id") + "-" + String.format("%04d", ++n);
                while (first("coupons", "coupon", code) != null);
                data.getJSONArray("coupons").put(obj("user_id", me.getString("user_id"), "pack", pack.getString("package_name"),
                        "coupon", code, "make_by", me.getString("login_name"), "entry_date", today(), "used_by", "",
                        "used_date", "", "status", "unused"));
                return reply("success", "Coupon " + code + " created");
            }
            case "POST /api_submitCoupon": {
                JSONObject c = first("coupons", "coupon", form.optString("coupon"));
                if (c == null)
                    return reply("400", "No such coupon " + form.optString("coupon"));
                if (!c.getString("status").equals("unused"))
                    return reply("400", "Coupon " + c.getString("coupon") + " was already used");
                c.put("status", "used").put("used_by", me.getString("login_name")).put("used_date", today());
                return reply("success", "Coupon " + c.getString("coupon") + " submitted");
            }
            case "POST /api_create_apc":
                data.getJSONArray("apcs").put(obj("user_id", me.getString("user_id"), "details", form.optString("details"),
                        "coupon_code", form.optString("coupon_code"), "entry_date", today(), "status", "pending"));
                return reply("success", "APC saved");
        }
        return null;
    }

    private void transaction(JSONObject member, String desc, JSONObject sender, String debit, String credit,
                             String account, String remark) throws JSONException {
        data.getJSONArray("transactions").put(obj("user_id", member.getString("user_id"), "idate", today(), "desc", desc,
                "sender", sender.getString("login_name"), "debit", debit, "credit", credit, "account", account, "remark", remark));
    }

    /** The records of a list whose key has the value, at most limit of them (0: all). */
    private JSONArray where(String list, String key, String value, int limit) throws JSONException {
        JSONArray out = new JSONArray();
        for (Object o : iterate(data.getJSONArray(list)))
            if (((JSONObject) o).optString(key).equals(value) && (limit == 0 || out.length() < limit))
                out.put(o);
        return out;
    }

    /** A product or a service: the app shows and orders a service as a product. */
    private JSONObject product(String id) throws JSONException {
        JSONObject p = first("products", "product_id", id);
        return p != null ? p : first("services", "product_id", id);
    }

    private JSONObject first(String list, String key, String value) throws JSONException {
        JSONArray found = where(list, key, value, 1);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    private String nextId(String list, String key) throws JSONException {
        int max = 0;
        for (Object o : iterate(data.getJSONArray(list)))
            max = Math.max(max, ((JSONObject) o).getInt(key));
        return String.valueOf(max + 1);
    }

    private static List<Object> iterate(JSONArray array) throws JSONException {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++)
            items.add(array.get(i));
        return items;
    }

    private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys)
            out.put(k, o.getString(k));
        return out;
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2)
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject reply(String status, String message) {
        return obj("status", status, "message", message);
    }

    private static BigDecimal amount(JSONObject form) {
        try {
            return new BigDecimal(form.optString("amount").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
