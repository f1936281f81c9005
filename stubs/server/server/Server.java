package server;

import app.config.ApiUrls;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's own server, which can't be had: a small HTTP server on the JDK's com.sun.net.httpserver,
 * run in the same JVM as the app (inside Robolectric) on a free local port, with app.config.ApiUrls pointed at it.
 * It routes by the paths ApiUrls gives, keeps what the app sends in in-memory collections (seeded from
 * stubs/server/data) and answers from them in the envelope app.gout.api.response.ApiResponse reads. The session
 * token travels in the header "token". Areas add their endpoints with on(url, handler) in their register(Server).
 */
public class Server {
    /** Answers one call: a Reply, or the result of a plain success (JSONObject, JSONArray, String or null). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static Server running;
    public final String base;
    public final Store store;
    final HttpServer http;
    final Map<String, Handler> routes = new HashMap<>();

    /** Starts the server once per JVM sandbox on a free port and points the app at it; later calls return it. */
    public static synchronized Server start() throws Exception {
        if (running == null) {
            running = new Server();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    Server() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("gout.server", base);
        String old = ApiUrls.baseUrl;
        // ApiUrls may have been loaded before, on another base: point its URLs here
        for (Field field : ApiUrls.class.getFields()) {
            if (field.get(null) instanceof String value && value.startsWith(old)) {
                field.set(null, base + value.substring(old.length()));
            }
        }
        store = new Store(new File(System.getProperty("user.dir"), "stubs/server/data"));
        on(ApiUrls.UPLOAD_FILE, r -> r.files.isEmpty() ? saveFile(r.body, r.type, "") : saveFile(r.files.get(0).bytes, r.files.get(0).type, r.files.get(0).filename));
        on("/file/", r -> store.files.containsKey(r.path) ? store.files.get(r.path) : Reply.notFound());
        on("/page/", this::webPage);
        on("/click", r -> {
            store.add("clicks", null, new JSONObject().put("url", r.path + (r.query == null ? "" : "?" + r.query)));
            return null;
        });
        Session.register(this);
        Accounts.register(this);
        BbsHome.register(this);
        Home.register(this);
        Health.register(this);
        Records.register(this);
        Profiles.register(this);
        Life.register(this);
        Reminders.register(this);
        Water.register(this);
        Urine.register(this);
        QrCodes.register(this);
        Devices.register(this);
        Checklists.register(this);
        Foods.register(this);
        Drugs.register(this);
        Comments.register(this);
        Forum.register(this);
        Messages.register(this);
        Programme.register(this);
        Upgrade.register(this);
        http.createContext("/", this::serve);
        http.start();
        System.out.println("replacement server at " + base);
    }

    /** Routes url (an ApiUrls URL or a path; a path ending in "/" takes every path under it) to handler. */
    public void on(String url, Handler handler) {
        routes.put(url.startsWith("/") ? url : URI.create(url).getPath(), handler);
    }

    void serve(HttpExchange exchange) {
        Reply reply;
        try {
            synchronized (store) {
                Request request = new Request(this, exchange);
                Handler handler = routes.get(request.path);
                if (handler == null) {
                    handler = routes.get(request.path.substring(0, request.path.lastIndexOf('/') + 1));
                }
                if (handler == null) {
                    System.out.println("no route for " + request.path);
                }
                Object result = handler == null ? Reply.notFound() : handler.handle(request);
                reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
            }
        } catch (Reply failure) {
            reply = failure;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = Reply.fail(String.valueOf(e));
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] body = reply.body();
            exchange.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            out.write(body);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /** One page of items as the app's lists read it: {records, total}, by the call's pageNo and pageSize. */
    public static JSONObject page(List<JSONObject> items, Request request) throws Exception {
        int size = Math.max(request.num("pageSize", 20), 1), from = (Math.max(request.num("pageNo", 1), 1) - 1) * size;
        JSONArray records = new JSONArray();
        for (int i = from; i < Math.min(from + size, items.size()); i++) {
            records.put(items.get(i));
        }
        return new JSONObject().put("records", records).put("total", items.size());
    }

    /** Adds match to the collection, answering code 200 (on), or removes it, answering 201 (off). */
    public Reply toggle(String collection, JSONObject match) throws Exception {
        if (store.remove(collection, match)) {
            return Reply.code("201", null);
        }
        store.add(collection, null, match);
        return Reply.code("200", null);
    }

    /** Keeps an uploaded file and gives the URL the server serves it at. */
    public String saveFile(byte[] bytes, String type, String filename) {
        String name = "/file/" + store.newId() + (filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "");
        store.files.put(name, Reply.raw(type == null || type.isEmpty() || type.startsWith("multipart") ? "application/octet-stream" : type, bytes));
        return base + name;
    }

    Object webPage(Request request) throws Exception {
        JSONObject page = store.find("pages", "name", request.path.substring(6));
        if (page == null) {
            return Reply.notFound();
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getString("title")
                + "</title></head><body><h3>" + page.getString("title") + "</h3>" + page.getString("body") + "</body></html>";
        return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public List<JSONObject> collection(String name) {
        synchronized (store) {
            return new ArrayList<>(store.list(name));
        }
    }

    /** The last verify code the server made for phone, or null. */
    public String verifyCode(String phone) throws Exception {
        List<JSONObject> sent = collection("codes");
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (phone.equals(sent.get(i).getString("telephone"))) {
                return sent.get(i).getString("code");
            }
        }
        return null;
    }

    /** The click-tracking URLs (path and query) requested so far. */
    public List<String> clicks() {
        List<String> urls = new ArrayList<>();
        for (JSONObject click : collection("clicks")) {
            urls.add(click.optString("url"));
        }
        return urls;
    }

    /** Signs phone's user in as a login does (creating the user if new) and gives the user object it answers. */
    public JSONObject session(String phone) throws Exception {
        synchronized (store) {
            return Session.signIn(this, phone);
        }
    }
}
