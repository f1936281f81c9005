/*
 * Sorts UaRecord objects ascending by their value string read as a float.
 */
package app.health.overview;

import app.gout.model.UaRecord;

import java.util.Comparator;

public class FloatValueComparator implements Comparator {
    /**
     * The fragment argument is not stored.
     */
    public FloatValueComparator(HealthControlFragment fragment) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        UaRecord left = (UaRecord) lhs;
        UaRecord right = (UaRecord) rhs;
        // Compares numerically, so "10" sorts after "9"; a null or unparsable value throws.
        return Float.parseFloat(left.value) > Float.parseFloat(right.value) ? 1 : (Float.parseFloat(left.value) == Float
                .parseFloat(right.value) ? 0 : -1);
    }
}
