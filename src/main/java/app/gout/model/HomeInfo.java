package app.gout.model;

import java.util.List;

/**
 * Home screen payload holding banners, articles, notice, version check and user header.
 */
public class HomeInfo {
    public List<BannerItem> banners;
    public List<ArticleItem> articles;
    public String notice;
    public String tip;
    public String version;
    public String updateUrl;
    public ActivityInfo activityInfo;
    public String userName;
    public String avatarUrl;
    /**
     * Optional banner shown as a popup; null when none is sent.
     */
    public BannerItem popupBanner;
    public String lastUpdate;
}
