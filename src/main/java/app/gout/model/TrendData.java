package app.gout.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can be passed between screens in a Bundle or Intent.
 */
public class TrendData implements Serializable {
    /**
     * Main series; compareItems holds a second series for side-by-side charts.
     */
    public List<UaRecord> items;
    public List<UaRecord> compareItems;
}
