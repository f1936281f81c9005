/*
 * Holder of a theme's id, name, title, image, colorCode, description, bbsId, type and url, plus
 * its own list of ArticleItem entries.
 */
package app.gout.model;

import java.util.List;

public class ThemeItem {
    public String id;
    public String name;
    public String title;
    public String imageUrl;
    public String colorCode;
    public String description;
    public String bbsId;
    public String type;
    public String url;
    public List<ArticleItem> articles;
}
