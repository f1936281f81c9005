package app.health.overview;

import app.gout.model.UaRecord;

import java.util.Comparator;

public class LevelComparator implements Comparator {

    public LevelComparator(HealthControlFragment fragment) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        UaRecord left = (UaRecord) lhs;
        UaRecord right = (UaRecord) rhs;
        // Sorts ascending by level parsed as a float, so "10" follows "9"; a null or unparsable
        // level throws.
        return Float.parseFloat(left.level) > Float.parseFloat(right.level) ? 1
                : (Float.parseFloat(left.level) == Float.parseFloat(right.level) ? 0 : -1);
    }
}
