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
        // Sorts ascending by bscr parsed as a float, so "10" follows "9"; a null or unparsable
        // bscr throws.
        return Float.parseFloat(left.bscr) > Float.parseFloat(right.bscr) ? 1
                : (Float.parseFloat(left.bscr) == Float.parseFloat(right.bscr) ? 0 : -1);
    }
}
