package app.gout.model;

/**
 * Drug line in a reminder; getReminder fills name, quantity and specs only.
 */
public class DrugAlertItem {
    public String drugName;
    public String everyTimeQuantity;
    public String specsId;
    public String specsName;
    public String drugId;
    public String drugType;
    public String noteNames;
    public String reminderTimes;
}
