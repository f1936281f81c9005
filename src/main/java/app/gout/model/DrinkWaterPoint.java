/*
 * Serializable holder of an id, name, amount and weekday, all kept as strings.
 */
package app.gout.model;

import java.io.Serializable;

public class DrinkWaterPoint implements Serializable {
    public String id;
    public String name;
    public String amount;
    public String weekday;
}
