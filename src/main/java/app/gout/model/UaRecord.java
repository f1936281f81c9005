package app.gout.model;

import java.io.Serializable;

/**
 * One uric-acid (value, acidId) or glucose/cholesterol (bscr, bscrId, dataType) reading;
 * Serializable so it can travel in Intent extras.
 */
public class UaRecord implements Serializable {
    /**
     * All fields are Strings, so the whole record serializes into an Intent extra as it is.
     */
    public String acidId;
    public String bscrId;
    public String dataType;
    public String name;
    public String date;
    public String addTime;
    public String value;
    public String bscr;
    public String trend;
    public String trendContent;
    public String changeValue;
    public String note;
    public String timeInterval;
    public String snCode;
}
