package app.gout.model;

import java.io.Serializable;

/**
 * One bar of the week or month chart: its day label and the reading range of that day.
 */
public class BarEntryData implements Serializable {
    public String date;
    public String value;
    public String min;
    public String max;
}
