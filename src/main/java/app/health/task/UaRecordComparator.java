/*
 * Raw Comparator that orders UaRecord objects by their value strings parsed as floats, ascending:
 * "2.5" against "10" gives -1, where string order would put "10" first.
 */
package app.health.task;

import com.pridatra.gout.activity.health.UaHomeActivity;

import app.gout.model.UaRecord;

import java.util.Comparator;

public class UaRecordComparator implements Comparator {

    public UaRecordComparator(UaHomeActivity activity) {}

    @Override
    public int compare(Object o1, Object o2) {
        UaRecord r1 = (UaRecord)o1;
        UaRecord r2 = (UaRecord)o2;
        if(Float.parseFloat(r1.value) > Float.parseFloat(r2.value)) {
            return 1;
        } else if(Float.parseFloat(r1.value) == Float.parseFloat(r2.value)) {
            return 0;
        } else {
            return -1;
        }
    }
}
