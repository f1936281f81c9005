/*
 * Sorts records in ascending order of their numeric value, parsing each value string as a float on
 * every comparison.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaInfoActivity;

import java.util.Comparator;

import app.gout.model.UaRecord;

public class UaInfoRecordComparator implements Comparator {
    public UaInfoRecordComparator(UaInfoActivity uaInfoActivity) {
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        UaRecord record0 = (UaRecord) arg0;
        UaRecord record1 = (UaRecord) arg1;
        // A value that is not a valid float makes parseFloat throw NumberFormatException, and the
        // sort stops with it.
        return Float.parseFloat(record0.value) > Float.parseFloat(record1.value) ? 1
                : (Float.parseFloat(record0.value) == Float.parseFloat(record1.value) ? 0 : -1);
    }
}
