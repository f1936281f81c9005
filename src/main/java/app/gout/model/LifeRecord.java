package app.gout.model;

import java.io.Serializable;
import java.util.List;

/**
 * Daily life record: pain type, habits kept and days since the last attack; also a calendar cell.
 */
public class LifeRecord implements Serializable {
    public String id;
    public String date;
    public String title;
    public String type;
    public String tags;
    public List<String> keyValues;
    public String daysSinceLast;
    public boolean selectable;
}
