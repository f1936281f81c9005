package app.gout.model;

/**
 * Punch-in campaign: home-screen card, rules page, package and the user's sign-up records.
 */
public class ActivityInfo {
    /**
     * Every field is a String, including day counts and flags, so callers convert them and must
     * handle null.
     */
    public String activityId;
    public String activityName;
    public String packageId;
    public String coverUrl;
    public String coverUrlTopContent;
    public String coverUrlBelowContent;
    public String title;
    public String content;
    public String dialogText;
    public String wechatNo;
    public String closedFlag;
    public String status;
    public String registerTime;
    public String successDays;
    public String failDays;
    public String rewarded;
    public String days;
}
