package app.gout.model;

/**
 * Signed-in user or another user's profile, with the user's counts.
 */
public class UserInfo {
    public String token;
    public String nickname;
    public String headerImg;
    public String description;
    public String telephone;
    /**
     * basicInfo and wxInfo are held as text, not as nested objects.
     */
    public String basicInfo;
    public String wxInfo;
    public String time;
    public String answerNumber;
    public String articleNumber;
    public String praiseNumber;
}
