/*
 * Serializable holder for one meal entry: date, mealPeriod, mealType, remarks, image link,
 * description and its FoodItem list.
 */
package app.gout.model;

import java.io.Serializable;
import java.util.List;

public class DietInfo implements Serializable {
    public String date;
    public String mealPeriod;
    public String remarks;
    public List<FoodItem> foods;
    public String imageUrl;
    public String description;
    public String mealType;
}
