package server;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * One call to the replacement server: query and body parameters in one JSON object (JSON body, form or multipart
 * fields), uploaded file parts, the raw body and the session token (header "token", else parameter "token").
 */
public class Request {
    public final String method, path, query, type;
    public final JSONObject params = new JSONObject();
    public final List<Part> files = new ArrayList<>();
    public final byte[] body;
    public final String token;
    final Server server;

    /** One file of a multipart body. */
    public static class Part {
        public String name, filename, type;
        public byte[] bytes;
    }

    Request(Server server, HttpExchange exchange) throws Exception {
        this.server = server;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        query = exchange.getRequestURI().getRawQuery();
        body = exchange.getRequestBody().readAllBytes();
        form(query);
        String header = exchange.getRequestHeaders().getFirst("Content-Type");
        type = header == null ? "" : header;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/form-data")) {
            multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(text);
        } else if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        }
        header = exchange.getRequestHeaders().getFirst("token");
        token = header != null && !header.isEmpty() ? header : params.optString("token", "");
    }

    public String str(String key) {
        return params.isNull(key) ? "" : params.optString(key, "");
    }

    /** The first of the keys that the call carries, as a string; "" when none. */
    public String str(String... keys) {
        for (String key : keys) {
            if (params.has(key)) {
                return str(key);
            }
        }
        return "";
    }

    public int num(String key, int fallback) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The user the token belongs to; answers code 501 when there is none. */
    public JSONObject user() throws Exception {
        JSONObject user = token.isEmpty() ? null : server.store.find("users", "token", token);
        if (user == null) {
            throw Reply.fail("501", "登录已失效，请重新登录");
        }
        return user;
    }

    private void form(String text) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void multipart(String boundary) throws Exception {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2;
            int next = indexOf(body, mark, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name"), filename = attribute(head, "filename");
            if (filename == null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Part part = new Part();
                part.name = name;
                part.filename = filename;
                part.bytes = content;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        part.type = line.substring(13).trim();
                    }
                }
                files.add(part);
            }
            at = next;
        }
    }

    private static String attribute(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
