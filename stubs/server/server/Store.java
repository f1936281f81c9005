package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The replacement server's in-memory collections, seeded from stubs/server/data/NAME.json (a JSON array each). */
public class Store {
    final Map<String, List<JSONObject>> collections = new LinkedHashMap<>();
    final Map<String, Reply> files = new LinkedHashMap<>();
    private long nextId = 1000;

    Store(File dir) throws Exception {
        File[] seeds = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (seeds == null) {
            return;
        }
        for (File seed : seeds) {
            JSONArray items = new JSONArray(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            List<JSONObject> list = list(seed.getName().substring(0, seed.getName().length() - 5));
            for (int i = 0; i < items.length(); i++) {
                list.add(items.getJSONObject(i));
            }
        }
    }

    public List<JSONObject> list(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** Adds item to the collection, giving it a new id under idKey unless it has one, and a createTime. */
    public JSONObject add(String name, String idKey, JSONObject item) throws Exception {
        if (idKey != null && item.optString(idKey, "").isEmpty()) {
            item.put(idKey, newId());
        }
        if (!item.has("createTime")) {
            item.put("createTime", now());
        }
        list(name).add(item);
        return item;
    }

    /** The items whose values equal all of match's values (compared as strings). */
    public List<JSONObject> where(String name, JSONObject match) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : list(name)) {
            if (matches(item, match)) {
                found.add(item);
            }
        }
        return found;
    }

    public JSONObject find(String name, String key, String value) throws Exception {
        List<JSONObject> found = where(name, new JSONObject().put(key, value));
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean remove(String name, JSONObject match) {
        return list(name).removeIf(item -> matches(item, match));
    }

    static boolean matches(JSONObject item, JSONObject match) {
        for (Iterator<String> keys = match.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!match.optString(key).equals(item.optString(key, null))) {
                return false;
            }
        }
        return true;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
