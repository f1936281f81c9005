package ext.gout.app.bean;

/**
 * Daily drinking-water reminder: its id, time "HH:mm" and switch status ("0" off).
 */
public class WaterAlert {
    public String id;
    public String time;
    /**
     * The load and toggle tasks set it to "0" or "1".
     */
    public String status;
}
