package app.health.overview;

import app.gout.model.UaRecord;

import java.util.Comparator;

public class LevelOrderComparator implements Comparator {
    public LevelOrderComparator(HealthControlFragment fragment) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments must be UaRecord instances; anything else in the collection throws
        // ClassCastException here.
        UaRecord left = (UaRecord) lhs;
        UaRecord right = (UaRecord) rhs;
        // Orders ascending by numeric bscr; equal parsed values return 0, so a stable sort keeps
        // their original order.
        return Float.parseFloat(left.bscr) > Float.parseFloat(right.bscr) ? 1
                : (Float.parseFloat(left.bscr) == Float
                .parseFloat(right.bscr) ? 0 : -1);
    }
}
