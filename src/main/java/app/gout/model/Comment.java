package app.gout.model;

import java.io.Serializable;
import java.util.List;

/**
 * Comment or reply with its first replies; Serializable so it can travel in Intent extras.
 */
public class Comment implements Serializable {
    public String id;
    public String parentId;
    public String targetId;
    public String userId;
    public String nickname;
    public String avatar;
    public String content;
    public String time;
    public String likeCount;
    public String likeStatus;
    public String praiseStatus;
    public String replyCount;
    public String replyToName;
    public String replyToContent;
    /**
     * replies nests Comment. Every element, and the list itself, must be Serializable for the
     * Intent extra to write.
     */
    public List<Comment> replies;
}
