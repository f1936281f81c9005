package app.gout.core.model;

import java.io.Serializable;

/**
 * Food header of the comments screen with the vote counts; Serializable for Intent extras.
 */
public class FoodInfo implements Serializable {
    /**
     * Every field is a String, counts and vote included, so parse them before any arithmetic.
     */
    public String id;
    public String name;
    public String imageUrl;
    public String alias;
    public String safetyLevel;
    public String userVote;
    public String countSafe;
    public String countLittle;
    public String countCareful;
    public String favorite;
}
