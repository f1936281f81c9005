/*
 * Holder of a category's id, name, image link and type strings.
 */
package app.gout.model;

public class FoodCategory {

    public String id;

    public String name;

    public String imageUrl;

    public String type;

}
