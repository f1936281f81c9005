/*
 * Tree node: each item holds its own list of child items, plus a selected flag and a selectType
 * string.
 */
package app.gout.model;

import java.util.List;

public class GoutTestItem {
    public String id;
    public String name;
    public String code;
    public String description;
    public String selectType;
    public boolean selected;
    public List<GoutTestItem> children;
}
