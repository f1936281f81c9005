package app.gout.model;

import java.io.Serializable;
import java.util.List;

/**
 * Weekly drinking-water report; Serializable so it can travel in Intent extras.
 */
public class DrinkWaterReport implements Serializable {
    public String target;
    public String amount;
    public String weekStart;
    public String weekEnd;
    public String firstDate;
    public String summary;
    public String advice;
    /**
     * DrinkWaterPoint must also be Serializable, or putting this report in an Intent fails.
     */
    public List<DrinkWaterPoint> weekPoints;
}
