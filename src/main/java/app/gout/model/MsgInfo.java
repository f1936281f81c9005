package app.gout.model;

/**
 * Message-centre summary: the latest like, comment, follow and system message with their counts.
 */
public class MsgInfo {
    /**
     * Each group shares a prefix (praise, comment, follow, msg). Its Num field is a count held as
     * text.
     */
    public String praiseNum;
    public String praiseUserName;
    public String praiseTime;
    public String praiseActionType;
    public String praiseCommentType;
    public String praiseTitle;
    public String commentNum;
    public String commentUserName;
    public String commentTime;
    public String commentType;
    public String commentTitle;
    public String followNum;
    public String followUserName;
    public String followTime;
    public String followTitle;
    public String msgContent;
    public String msgTime;
    public String msgNum;
}
