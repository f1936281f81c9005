/*
 * Bundles banner and article lists, a single ad BannerItem and an ActivityInfo, plus user name,
 * avatar, version, update link and several status values that are all kept as strings.
 */
package app.gout.model;

import java.util.List;

public class HomeInfo {
    public List<BannerItem> bannerList;
    public List<ArticleItem> articleList;
    public String notice;
    public String tip;
    public String version;
    public String updateUrl;
    public ActivityInfo activityInfo;
    public String userName;
    public String avatarUrl;
    public BannerItem adInfo;
    public String dateTime;
    public String activitySet;
    public String activityStatus;
    public String dayTimes;
    public String deacidification;
    public String snCode;
    public String uric;
}
