package app.gout.model;

import java.util.List;

/**
 * Disease checked from urine tests: a list row, or the report of one disease with its categories.
 */
public class UrineCheckItem {
    public String dsId;
    public String diseaseId;
    public String diseaseName;
    public String diseaseDesc;
    public String diseaseIntro;
    public String diseaseStatus;
    public String name;
    public String desc;
    public String intro;
    public String result;
    /**
     * categories holds CheckInfo, which nests its own items, so one report carries categories
     * together with their items.
     */
    public List<CheckInfo> categories;
}
