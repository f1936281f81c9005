package app.gout.model;

/**
 * Drinking-water reminder settings: switch, daily window, interval or custom times.
 */
public class WaterAlertSettings {
    public String id;
    public String switchState;
    public String startTime;
    public String endTime;
    public String interval;
    /**
     * customTimes and interval are single text values, and callers parse them.
     */
    public String customTimes;
    public String remindType;
}
