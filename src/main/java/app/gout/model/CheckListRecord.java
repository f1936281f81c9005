/*
 * Holds a lab report's header data as strings, with its item counts and rates kept as text, plus
 * two lists of CheckItem.
 */
package app.gout.model;

import java.util.List;

/**
 * Uploaded lab report (check list) with its recognised items.
 */
public class CheckListRecord {
    public String checklistId;
    public String checkListUrl;
    public String checklistTime;
    public String createTime;
    public String hospital;
    public String fullName;
    public String normalCheckItem;
    public String normalRate;
    public String totalCheckItem;
    public String abnormalItemCount;
    public String abnormalItemNames;
    public String conclusion;
    public String advice;
    public String doctorName;
    public String remark;
    /**
     * Holds the subset flagged abnormal, separate from the full detailItems list.
     */
    public List<CheckItem> abnormalItems;
    public List<CheckItem> detailItems;
}
