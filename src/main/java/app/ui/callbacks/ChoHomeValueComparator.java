/*
 * Orders UaRecord objects ascending by bscr parsed as a float, so "5.2" sorts before "12" although
 * it is greater as text; a non-numeric or null bscr makes parseFloat throw.
 */
package app.ui.callbacks;

import app.gout.model.UaRecord;
import com.pridatra.gout.activity.glu.ChoHomeActivity;

import java.util.Comparator;

public class ChoHomeValueComparator implements Comparator {
    public ChoHomeValueComparator(ChoHomeActivity activity) {
    }

    @Override
    public int compare(Object object1, Object object2) {
        UaRecord tempValue1 = (UaRecord) object1;
        UaRecord tempValue2 = (UaRecord) object2;
        return (Float.parseFloat(tempValue1.bscr) > Float.parseFloat(tempValue2.bscr)) ? 1 : ((Float.parseFloat(tempValue1.bscr) == Float.parseFloat(tempValue2.bscr)) ? 0 : -1);
    }
}
