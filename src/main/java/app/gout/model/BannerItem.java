/*
 * Mutable holder of one banner's id, title, image, link, type and redirectId strings.
 */
package app.gout.model;

public class BannerItem {
    public String id;
    public String title;
    public String imageUrl;
    public String linkUrl;
    public String type;
    public String redirectId;
}
