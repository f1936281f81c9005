/*
 * Holds the health profile as public String fields, except complications, so dates, measurements
 * and flags are parsed by callers.
 */
package app.gout.model;

import java.util.List;

/**
 * The user's health profile as the server stores it.
 */
public class BasicInfo {
    public String basicId;
    public String name;
    public String height;
    public String weight;
    public String sex;
    public String birthDay;
    public String diagnoseDate;
    public String isDiagnosis;
    public String isGoutStone;
    public String relationShip;
    /**
     * The only multi-valued field, one string per condition.
     */
    public List<String> complications;
    public String seizureFrequency;
    public String goutHeredity;
    public String uricAcidRange;
}
