/*
 * Holds a food's nutrition, purine level, user votes and comments as strings; the same class
 * serves list rows, detail pages and diet entries, so each use fills only some fields.
 */
package app.gout.model;

import java.io.Serializable;
import java.util.List;

/**
 * Food as list row, detail page or diet entry; Serializable so it can travel in Intent extras.
 */
public class FoodItem implements Serializable {
    public String foodId;
    public String name;
    public String type;
    public String imageUrl;
    public String alias;
    public String category;
    public String level;
    public String purine;
    public String summary;
    public String advice;
    public String befit;
    public String tabu;
    public String eat;
    public String note;
    public String tipTitle;
    public String tipContent;
    public String calories;
    public String carbs;
    public String protein;
    public String fat;
    public String fiber;
    public String foodNutrientValue;
    public String exceedPercent;
    /**
     * The current user's own vote, kept apart from the aggregate vote counts below.
     */
    public String myVote;
    public String collected;
    public String easyEatCount;
    public String moderateVotes;
    public String avoidVotes;
    public String commentCount;
    public String commentPageId;
    /**
     * Comments reuse the Serializable Comment type, so the whole object can go into Intent extras.
     */
    public List<Comment> comments;
}
