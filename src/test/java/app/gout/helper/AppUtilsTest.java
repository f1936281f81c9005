/*
 * Pins AppUtils' text and date helpers under Robolectric: meal-period buckets, Chinese date
 * labels, relative message times against a controlled clock, week and month paging, date checks
 * and number formatting.
 */
package app.gout.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void mealPeriodFollowsTheClockTime() {
        String[] times = {"07:29", "07:30", "08:30", "10:30", "12:30", "16:30", "18:30", "21:30"};
        for (int i = 0; i < times.length; i++) {
            // Each listed time must map to the period name at the same index; 07:29 and 07:30
            // straddle the boundary between the first two.
            assertEquals(AppUtils.getMealPeriodNames().get(i), AppUtils.getMealPeriod("2024-05-01 " + times[i] + ":00"));
        }
        assertEquals(Arrays.asList("起床", "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"), AppUtils.getMealPeriodNames());
        // A value with no time part yields an empty name.
        assertEquals("", AppUtils.getMealPeriod("2024-05-01"));
    }

    @Test
    public void chineseDateFormats() {
        assertEquals("2024年05月01日", AppUtils.formatChineseDate("2024-05-01"));
        assertEquals("", AppUtils.formatChineseDate(""));
        assertEquals("05月01日", AppUtils.formatMonthDay("2024-05-01"));
        assertEquals("05月01日，08:30", AppUtils.formatMonthDayTime("2024-05-01 08:30:00"));
    }

    // Instrumented so that AppUtils reads the clock the test sets, as in DataUtilsTest
    @Test
    @Config(instrumentedPackages = "app.gout.helper")
    public void relativeTimeOfMessages() {
        Calendar now = Calendar.getInstance();
        // A fixed noon far in the future keeps the same-day cases away from midnight and
        // independent of the real time.
        now.set(2100, Calendar.JUNE, 15, 12, 0, 0);
        now.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        assertEquals("刚刚", AppUtils.formatRelativeTime(sdf.format(now.getTime())));
        now.add(Calendar.MINUTE, -5);
        assertEquals("5分钟前", AppUtils.formatRelativeTime(sdf.format(now.getTime())));
        // Another 85 minutes back is 10:30 the same day, shown as HH:mm.
        now.add(Calendar.MINUTE, -85);
        String earlierToday = sdf.format(now.getTime());
        assertEquals(earlierToday.substring(11, 16), AppUtils.formatRelativeTime(earlierToday));
        // Moving to the first day of the same year gives MM-dd.
        now.set(Calendar.DAY_OF_YEAR, 1);
        String thisYear = sdf.format(now.getTime());
        assertEquals(thisYear.substring(5, 10), AppUtils.formatRelativeTime(thisYear));
        // Other years keep the full yyyy-MM-dd date.
        assertEquals("2001-03-04", AppUtils.formatRelativeTime("2001-03-04 05:06:07"));
        assertEquals("", AppUtils.formatRelativeTime(""));
    }

    @Test
    public void weekAndMonthPaging() {
        assertEquals("2024-02-27", AppUtils.getDateOneWeekBefore("2024-03-05"));
        // Going back a month from the 31st clamps to the last day of a leap February.
        assertEquals("2024-02-29", AppUtils.getDateOneMonthBefore("2024-03-31"));
        assertEquals("2020-01-08", AppUtils.getEarlierOfTodayAndWeekLater("2020-01-01"));
        assertEquals("2020-02-29", AppUtils.getEarlierOfTodayAndMonthLater("2020-01-29"));
        // A week after today would lie in the future, so it is capped at today.
        assertEquals(AppUtils.getToday(), AppUtils.getEarlierOfTodayAndWeekLater(AppUtils.getToday()));
        assertEquals(Arrays.asList("2024-04-29", "2024-04-30", "2024-05-01", "2024-05-02", "2024-05-03", "2024-05-04", "2024-05-05"),
                AppUtils.getWeekDates("2024-05-01"));
        // The first and the last day of that week return the same seven-day list.
        assertEquals(AppUtils.getWeekDates("2024-05-01"), AppUtils.getWeekDates("2024-05-05"));
        // Month grids lead with blank cells up to the weekday of the 1st; the 33 cells are 2
        // blanks plus 31 days.
        assertEquals(Arrays.asList("", "", "2024-05-01"), AppUtils.getCalendarWeeks("2024-05-15").subList(0, 3));
        assertEquals(33, AppUtils.getCalendarWeeks("2024-05-15").size());
        // In this month the 1st comes after six blanks, as the seventh cell.
        assertEquals(6, AppUtils.getCalendarWeeks("2024-09-10").indexOf("2024-09-01"));
    }

    @Test
    public void dateValidation() {
        assertTrue(AppUtils.isValidDate("2024-02-29"));
        assertFalse(AppUtils.isValidDate("2023-02-29"));
        assertTrue(AppUtils.isAfterToday("2999-01-01 00:00"));
        // A time on today's date is expected to be false whatever the hour, so the check works by
        // day.
        assertFalse(AppUtils.isAfterToday(AppUtils.getToday() + " 08:00"));
    }

    @Test
    public void numberFormats() {
        assertEquals("13", AppUtils.formatNoDecimal("12.6"));
        // Non-numeric input falls back to "0" rather than throwing.
        assertEquals("0", AppUtils.formatNoDecimal("abc"));
        assertEquals("3.1", AppUtils.formatOneDecimal("3.14"));
        // Trailing zeros are dropped, so 7.0 prints as "7".
        assertEquals("7", AppUtils.formatOneDecimal("7.0"));
        assertEquals("2.46", AppUtils.formatTwoDecimals("2.456"));
        assertEquals("1.5", AppUtils.formatFloatTwoDecimals(1.5f));
    }
}
