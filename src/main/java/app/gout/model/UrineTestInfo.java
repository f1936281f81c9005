/*
 * Holder of a named value with its unit, test date and test count, all kept as strings.
 */
package app.gout.model;

public class UrineTestInfo {
    public String name;
    public String value;
    public String unit;
    public String testDate;
    public String testCount;
}
