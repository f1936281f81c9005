package app.gout.model;

import java.io.Serializable;
import java.util.List;

/**
 * Urine test item or category; Serializable so it can travel in Intent extras.
 */
public class CheckInfo implements Serializable {
    public String name;
    public String value;
    /**
     * "1" marks an abnormal value.
     */
    public String status;
    public String detailValueDesc;
    public String date;
    public String range;
    public String unit;
    public String summary;
    public String explanation;
    public String categoryName;
    /**
     * items nests CheckInfo, so one class serves both a category and its items. Serializable must
     * hold for the whole tree.
     */
    public List<CheckInfo> items;
}
