/*
 * Answers drug lookups from the stored collections. In named, an empty word matches every drug,
 * because each name contains the empty string. In prices, an offer with no drugPrice counts as 0
 * and so sorts first.
 */
package server;

import app.config.ApiUrls;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's drug lookup: categories "drugTypes" {drugType, typeName}, "drugs" (drugType names the
 * category) and their shop offers "drugPrices" {drugId, drugName, drugPrice, mallType, mallUrl, platform, ...};
 * the comments are Comments' (type "drug").
 */
public class Drugs {

    static void register(Server server) {
        server.on(ApiUrls.drugTypeListUrl, r -> {
            JSONArray types = new JSONArray();
            for (JSONObject type : server.store.list("drugTypes")) {
                types.put(new JSONObject(type.toString()).put("drugList", new JSONArray(server.store.where("drugs", new JSONObject().put("drugType", type.getString("drugType"))))));
            }
            return new JSONObject().put("drugTypeList", types);
        });
        server.on(ApiUrls.DRUG_SEARCH, r -> {
            JSONArray names = new JSONArray();
            for (JSONObject drug : named(server, r.str("drugName"))) {
                if (names.length() < r.num("pageSize", 5)) {
                    names.put(new JSONObject().put("cnName", drug.getString("cnName")));
                }
            }
            return names;
        });
        server.on(ApiUrls.DRUG_SEARCH_URL, r -> Server.page(named(server, r.str("drugName")), r));
        server.on(ApiUrls.drugInfoUrl, r -> detail(server, r));
        server.on(ApiUrls.DRUG_PRICE_LIST_URL, r -> Server.page(prices(server, drug(server, r)), r));
    }

    /** Drugs whose trade or common name holds word. */
    static List<JSONObject> named(Server server, String word) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject drug : server.store.list("drugs")) {
            if (drug.optString("cnName").contains(word) || drug.optString("commonName").contains(word)) {
                list.add(drug);
            }
        }
        return list;
    }

    static JSONObject drug(Server server, Request r) throws Exception {
        JSONObject drug = server.store.find("drugs", "drugId", r.str("drugId"));
        if (drug == null) {
            throw Reply.fail("药品不存在");
        }
        return drug;
    }

    /** The drug's offers, cheapest first. */
    static List<JSONObject> prices(Server server, JSONObject drug) throws Exception {
        List<JSONObject> list = server.store.where("drugPrices", new JSONObject().put("drugId", drug.getString("drugId")));
        list.sort(Comparator.comparingDouble((JSONObject price) -> price.optDouble("drugPrice", 0)));
        return list;
    }

    /** The drug with its category name, its three cheapest offers and one page of comments (type 0 hot / 1 new). */
    static Object detail(Server server, Request r) throws Exception {
        JSONObject drug = drug(server, r);
        JSONObject type = server.store.find("drugTypes", "drugType", drug.optString("drugType"));
        List<JSONObject> prices = prices(server, drug);
        return new JSONObject(drug.toString()).put("cateName", type == null ? "" : type.optString("typeName"))
                .put("drugPriceComparisonIPage", new JSONObject().put("records", new JSONArray(prices.subList(0, Math.min(3, prices.size())))).put("total", prices.size()))
                .put("drugCommentPageView", Comments.page(server, r, "drug", drug.getString("drugId"), r.str("type"), Comments.viewer(server, r)));
    }
}
