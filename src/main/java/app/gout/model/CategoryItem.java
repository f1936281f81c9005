/*
 * Pairs an id and a name with a selected flag that starts false.
 */
package app.gout.model;

public class CategoryItem {
    public String id;
    public String name;
    public boolean selected = false;
}
