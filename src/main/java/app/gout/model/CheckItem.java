package app.gout.model;

/**
 * Lab report term: its result, reference and history counts.
 */
public class CheckItem {
    public String id;
    public String name;
    public String alias;
    public String title;
    public String value;
    public String unit;
    public String reference;
    public String advice;
    public String status;
    public String date;
    public String detail;
    public String description;
    /**
     * recordCount and totalCount are text, so callers convert them before comparing or dividing.
     */
    public String recordCount;
    public String totalCount;
}
