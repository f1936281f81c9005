/*
 * Holds public fields for a forum entry; counts and yes/no flags such as isFollow and likeCount
 * are plain strings, so callers must parse or compare them as text.
 */
package app.gout.model;

import java.util.List;

/**
 * Forum post, question, answer or article, for list rows and detail pages.
 */
public class ArticleItem {
    public String bbsId;
    public String parentId;
    public String title;
    public String content;
    public String description;
    public String userId;
    public String userName;
    public String headerImg;
    public String followCount;
    public String isFollow;
    public String browseCount;
    public String likeCount;
    public String commentCount;
    public String imageUrl;
    public String carouselUrl;
    public List<String> imageUrls;
    public String bbsType;
    public String tagId;
    public String updateTime;
    public String answerCount;
    /**
     * Nested items of the same type, so a question can carry its answers.
     */
    public List<ArticleItem> answerList;
    public String collectCount;
    public String isCollect;
    public String isLike;
    public String likeType;
    public String isEmbrace;
    public String embraceCount;
    public String isDislike;
    public String dislikeCount;
    /**
     * Only this field and answerList hold nested objects; every other field is a String or a list
     * of strings.
     */
    public List<Comment> comments;
}
