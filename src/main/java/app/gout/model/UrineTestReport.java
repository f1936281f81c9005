/*
 * Serializable report holding its id, date, title, conclusion, remarks and CheckInfo items, with
 * abnormalCount kept as a string.
 */
package app.gout.model;

import java.io.Serializable;
import java.util.List;

public class UrineTestReport implements Serializable {
    public String id;
    public String date;
    public String title;
    public String conclusion;
    public String remarks;
    public List<CheckInfo> items;
    public String abnormalCount;
}
