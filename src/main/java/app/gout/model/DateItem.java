/*
 * Pairs a date string with a selected flag, which starts false.
 */
package app.gout.model;

public class DateItem {

    public String date;

    public boolean selected;
}
