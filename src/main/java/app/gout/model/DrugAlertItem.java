/*
 * Serializable drug entry. ApiClient.getReminder fills only drugName, everyTimeQuantity, specsId
 * and specsName, leaving the other four fields null.
 */
package app.gout.model;

import java.io.Serializable;

public class DrugAlertItem implements Serializable {
    public String drugName;
    public String everyTimeQuantity;
    public String specsId;
    public String specsName;
    public String drugId;
    public String drugType;
    public String noteNames;
    public String reminderTimes;
}
