package app.gout.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can be passed between screens in a Bundle or Intent.
 */
public class TrendData implements Serializable {
    /**
     * Main series; historyRecords holds the list shown under the chart.
     */
    public List<UaRecord> records;
    public List<UaRecord> historyRecords;
    public List<BarEntryData> barRecords;
    public String lastday;

    public List<BarEntryData> getBarRecords() {
        return barRecords;
    }
}
