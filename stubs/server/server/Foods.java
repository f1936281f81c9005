/*
 * Answers food lookups from the stored collections. Each view copies the food and adds its vote
 * counts, the viewer's vote and favourite state, and a heat total of votes plus food comments.
 * Detail and vote first remove the records that match the user and food, then add a new one. A
 * repeat view therefore goes to the end of foodHistory, and mine reverses that list to show the
 * latest first.
 */
package server;

import app.config.ApiUrls;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's food purine lookup: collection "foods" (foodLevel 0 放心 / 1 少量 / 2 谨慎 / 3 其他,
 * foodClassification 0..8; the list filters count both from 1), the signed-in user's "foodVotes" {foodId, userId, vote},
 * "foodFavourites" and "foodHistory" {userId, foodId}, "foodErrors", "foodRequests", hot keywords "hotKeys"
 * {hotId, hotWord, hotType 0 food / 1 forum}, search over foods and forum "posts", and banners by position.
 */
public class Foods {

    static void register(Server server) {
        server.on(ApiUrls.FOOD_LIST, r -> Server.page(views(server, r, filter(server, r)), r));
        server.on(ApiUrls.foodListUrl, r -> detail(server, r));
        server.on(ApiUrls.GET_FOOD, r -> {
            JSONObject user = r.user();
            food(server, r);
            return server.toggle("foodFavourites", new JSONObject().put("userId", user.getString("userId")).put("foodId", r.str("foodId")));
        });
        server.on(ApiUrls.VOTE_FOOD, r -> vote(server, r));
        server.on(ApiUrls.LIST_TYPE_1_URL, r -> Server.page(views(server, r, mine(server, r, "foodFavourites")), r));
        server.on(ApiUrls.LIST_TYPE_2_URL, r -> Server.page(views(server, r, mine(server, r, "foodHistory")), r));
        server.on(ApiUrls.HOT_SEARCH_FOODS_URL, r -> Server.page(views(server, r, named(server, hotWord(server, r.str("hotId")))), r));
        server.on(ApiUrls.foodNameSearchUrl, r -> {
            JSONArray names = new JSONArray();
            for (JSONObject food : named(server, r.str("foodName"))) {
                if (names.length() < r.num("pageSize", 5)) {
                    names.put(food.getString("foodName"));
                }
            }
            return names;
        });
        server.on(ApiUrls.includedFoodUrl, r -> {
            JSONObject user = r.user();
            if (r.str("includedFoodName").trim().isEmpty()) {
                return Reply.fail("请输入食物名称");
            }
            return server.store.add("foodRequests", null, new JSONObject().put("userId", user.getString("userId")).put("includedFoodName", r.str("includedFoodName")));
        });
        server.on(ApiUrls.foodRecoveryUrl, r -> {
            JSONObject user = r.user();
            food(server, r);
            if (r.str("recoveryContent").trim().isEmpty()) {
                return Reply.fail("请输入纠错内容");
            }
            server.store.add("foodErrors", null, new JSONObject().put("userId", user.getString("userId")).put("foodId", r.str("foodId"))
                    .put("recoveryContent", r.str("recoveryContent")));
            return null;
        });
        server.on(ApiUrls.commentsUrl, r -> Comments.page(server, r, "food", food(server, r).getString("foodId"), r.str("type"), Comments.viewer(server, r)));
        server.on(ApiUrls.hotKeysUrl, r -> new JSONObject().put("hotBbsTopicKeys", hotKeys(server, "1")).put("hotFoodKeys", hotKeys(server, "0")));
        server.on(ApiUrls.HOT_WORDS, r -> hotKeys(server, r.str("hotType")));
        server.on(ApiUrls.searchAllUrl, r -> searchAll(server, r));
        server.on(ApiUrls.BANNER_LIST, r -> {
            JSONArray banners = new JSONArray();
            for (JSONObject banner : server.store.where("banners", new JSONObject().put("position", r.str("position")))) {
                banners.put(Home.banner(server, banner));
            }
            return banners;
        });
    }

    /** FOOD_LIST: by foodName, else by foodLevel and foodClassification (both counted from 1; "0" or none = all), sorted by querySortType. */
    static List<JSONObject> filter(Server server, Request r) {
        List<JSONObject> list = r.params.has("foodName") ? named(server, r.str("foodName")) : new ArrayList<>();
        if (!r.params.has("foodName")) {
            int level = r.num("foodLevel", 0), kind = r.num("foodClassification", 0);
            for (JSONObject food : server.store.list("foods")) {
                // For example, foodLevel 2 keeps foods stored with level 1. A food with no
                // foodLevel counts as level 3, and one with no foodClassification counts as kind
                // 8.
                if ((level == 0 || food.optInt("foodLevel", 3) == level - 1) && (kind == 0 || food.optInt("foodClassification", 8) == kind - 1)) {
                    list.add(food);
                }
            }
        }
        // 2 hot (votes and comments), 3 purine high to low, 4 low to high; else as stored
        String sort = r.str("querySortType");
        if (sort.equals("2")) {
            list.sort(Comparator.comparingInt((JSONObject food) -> -heat(server, food)));
        } else if (sort.equals("3") || sort.equals("4")) {
            list.sort(Comparator.comparingDouble((JSONObject food) -> food.optDouble("foodPurine", 0) * (sort.equals("3") ? -1 : 1)));
        }
        return list;
    }

    /** Foods whose name or alias holds word. */
    static List<JSONObject> named(Server server, String word) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject food : server.store.list("foods")) {
            if (food.optString("foodName").contains(word) || food.optString("foodByname").contains(word)) {
                list.add(food);
            }
        }
        return list;
    }

    /** The signed-in user's favourite or viewed foods, latest first. */
    static List<JSONObject> mine(Server server, Request r, String collection) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject mark : server.store.where(collection, new JSONObject().put("userId", r.user().getString("userId")))) {
            JSONObject food = server.store.find("foods", "foodId", mark.getString("foodId"));
            if (food != null) {
                list.add(0, food);
            }
        }
        return list;
    }

    static JSONObject food(Server server, Request r) throws Exception {
        JSONObject food = server.store.find("foods", "foodId", r.str("foodId"));
        if (food == null) {
            throw Reply.fail("食物不存在");
        }
        return food;
    }

    static String hotWord(Server server, String hotId) throws Exception {
        JSONObject hot = server.store.find("hotKeys", "hotId", hotId);
        return hot == null ? "" : hot.optString("hotWord");
    }

    static JSONArray hotKeys(Server server, String type) throws Exception {
        return new JSONArray(server.store.where("hotKeys", new JSONObject().put("hotType", type)));
    }

    static int heat(Server server, JSONObject food) {
        return server.store.where("foodVotes", new JSONObject(Map.of("foodId", food.optString("foodId")))).size()
                + server.store.where("comments", new JSONObject(Map.of("type", "food", "targetId", food.optString("foodId")))).size();
    }

    static List<JSONObject> views(Server server, Request r, List<JSONObject> foods) throws Exception {
        JSONObject viewer = Comments.viewer(server, r);
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject food : foods) {
            views.add(view(server, food, viewer).put("total", String.valueOf(heat(server, food))));
        }
        return views;
    }

    /** The food with its vote counts (1 随便吃 voteMoreCount, 2 吃多会痛 voteLessCount, 3 不能吃 voteNeverCount) and the viewer's vote and favourite. */
    static JSONObject view(Server server, JSONObject food, JSONObject viewer) throws Exception {
        String id = food.getString("foodId");
        JSONObject view = new JSONObject(food.toString());
        int[] counts = new int[4];
        for (JSONObject vote : server.store.where("foodVotes", new JSONObject().put("foodId", id))) {
            // The vote endpoint stores only 1, 2 or 3, which keeps every index within counts. Slot
            // 0 is never reported.
            counts[vote.optInt("vote")]++;
        }
        view.put("voteMoreCount", String.valueOf(counts[1])).put("voteLessCount", String.valueOf(counts[2])).put("voteNeverCount", String.valueOf(counts[3]));
        String userId = viewer == null ? "" : viewer.getString("userId");
        List<JSONObject> mine = server.store.where("foodVotes", new JSONObject().put("foodId", id).put("userId", userId));
        view.put("myvote", mine.isEmpty() ? "" : mine.get(0).optString("vote"));
        view.put("isCollect", server.store.where("foodFavourites", new JSONObject().put("foodId", id).put("userId", userId)).isEmpty() ? "0" : "1");
        return view;
    }

    /** The food with one page of its comments (type 0 hot / 1 new); a signed-in view goes into the user's history. */
    static Object detail(Server server, Request r) throws Exception {
        JSONObject food = food(server, r), viewer = Comments.viewer(server, r);
        if (viewer != null) {
            JSONObject mark = new JSONObject().put("userId", viewer.getString("userId")).put("foodId", food.getString("foodId"));
            server.store.remove("foodHistory", mark);
            server.store.add("foodHistory", null, mark);
        }
        JSONObject comments = Comments.page(server, r, "food", food.getString("foodId"), r.str("type"), viewer);
        return view(server, food, viewer).put("foodCommentPageView", comments).put("total", String.valueOf(comments.getInt("total")));
    }

    /** One vote per user and food: 1, 2 or 3; a new vote replaces the old one. */
    static Object vote(Server server, Request r) throws Exception {
        JSONObject user = r.user();
        food(server, r);
        if (!r.str("vote").matches("[123]")) {
            return Reply.fail("请选择投票选项");
        }
        JSONObject match = new JSONObject().put("foodId", r.str("foodId")).put("userId", user.getString("userId"));
        server.store.remove("foodVotes", match);
        server.store.add("foodVotes", null, match.put("vote", r.str("vote")).put("voteContent", r.str("voteContent")));
        return null;
    }

    /** The first page of foods and of forum posts that hold searchName, or the hot keyword hotId. */
    static Object searchAll(Server server, Request r) throws Exception {
        String word = r.str("hotId").isEmpty() ? r.str("searchName") : hotWord(server, r.str("hotId"));
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : server.store.list("posts")) {
            if (post.optString("title").contains(word) || post.optString("bbsContent").contains(word)) {
                posts.add(post);
            }
        }
        return new JSONObject().put("hotFoodListViewIPage", Server.page(views(server, r, named(server, word)), r))
                .put("bbsTopicAnswerArticleListViewIPage", Server.page(Forum.views(server, posts, r.user()), r));
    }
}
