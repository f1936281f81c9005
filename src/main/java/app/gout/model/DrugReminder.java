package app.gout.model;

import java.util.List;

/**
 * Medication reminder plan, or one reminder time of today with its drugs.
 */
public class DrugReminder {
    public String reminderId;
    public String reminderState;
    public String drugNames;
    public String startTime;
    public String endTime;
    public String intervalDays;
    public String reminderCycle;
    public String reminderTimes;
    public String reminderType;
    public String noteIds;
    public String surplusDays;
    public String takenDays;
    public String reminderTime;
    /**
     * All plan values, including intervalDays, surplusDays and takenDays, are text; only drugList
     * is structured.
     */
    public List<DrugAlertItem> drugList;
}
