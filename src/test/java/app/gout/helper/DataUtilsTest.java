/*
 * Sets the clock to one time of day after another and checks DataUtils's four meal check-in
 * windows at each. The four answers are joined into one flag string so that each case is a single
 * comparison.
 */
package app.gout.helper;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Instrumented so that DataUtils reads the clock the test sets
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.gout.helper")
public class DataUtilsTest {

    // The check-in windows by time of day, in order: night, morning, noon, evening
    @Test
    public void mealWindowsByTimeOfDay() {
        // Each case pairs a time with the expected flags in night, morning, noon, evening order.
        // For example "09:00:00" gives "0100" but "09:00:01" gives "0000", so each window includes
        // its end second and excludes the next one.
        Object[][] cases = {
                {"03:00:00", "1000"}, {"05:30:00", "0000"}, {"06:00:00", "0100"}, {"09:00:00", "0100"}, {"09:00:01", "0000"},
                {"11:30:00", "0010"}, {"13:30:00", "0010"}, {"13:30:01", "0000"}, {"17:30:00", "0001"}, {"19:30:00", "0001"},
                {"19:30:01", "0000"}};
        for (Object[] c : cases) {
            String[] hms = ((String) c[0]).split(":");
            Calendar day = Calendar.getInstance();
            // Only the time of day matters, so every case uses the same fixed date.
            day.set(2100, Calendar.JANUARY, 5, Integer.parseInt(hms[0]), Integer.parseInt(hms[1]), Integer.parseInt(hms[2]));
            // Clearing milliseconds puts a time such as 09:00:00 exactly on the boundary rather
            // than up to 999 ms past it.
            day.set(Calendar.MILLISECOND, 0);
            SystemClock.setCurrentTimeMillis(day.getTimeInMillis());
            String windows = (DataUtils.isNightWindow() ? "1" : "0") + (DataUtils.isMorningWindow() ? "1" : "0")
                    + (DataUtils.isNoonWindow() ? "1" : "0") + (DataUtils.isEveningWindow() ? "1" : "0");
            // The time string is the failure message, so a failed case names itself.
            assertEquals((String) c[0], c[1], windows);
        }
    }
}
