package app.gout.model;

/**
 * Notification row: likes, comments, answers to followed questions or a system message.
 */
public class MessageInfo {
    /**
     * type and actionType are plain text, with no enum behind them.
     */
    public String type;
    public String actionType;
    public String qaId;
    public String avatarUrl;
    public String titleText;
    public String name;
    public String source;
    public String time;
}
