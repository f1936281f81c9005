/*
 * Orders records from lowest to highest numeric value, and parses the value strings as floats each
 * time two records are compared.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaInfo2Activity;

import java.util.Comparator;

import app.gout.model.UaRecord;

public class UaRecordComparator2 implements Comparator {
    public UaRecordComparator2(UaInfo2Activity uaInfo2Activity) {
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        UaRecord record0 = (UaRecord) arg0;
        UaRecord record1 = (UaRecord) arg1;
        // A value string that cannot be parsed throws NumberFormatException out of the sort.
        return Float.parseFloat(record0.value) > Float.parseFloat(record1.value) ? 1
                : (Float.parseFloat(record0.value) == Float.parseFloat(record1.value) ? 0 : -1);
    }
}
