/*
 * Serializable bundle for one date. It holds three UaRecord lists, a LifeRecord and a list of
 * DrugAlertItem reminders, alongside goal, tip, water and reminder plan values. Every value that
 * looks numeric, such as dailyWaterGoal or haveDrunkWater, is kept as a string.
 */
package app.gout.model;

import java.io.Serializable;
import java.util.List;

public class HealthOverview implements Serializable {
    public List<UaRecord> uricAcidRecords;
    public List<UaRecord> cholesterolRecords;
    public List<UaRecord> glucoseRecords;
    public LifeRecord lifeRecord;

    public String date;
    public String dateLabel;
    public String status;
    public List<DrugAlertItem> drugReminders;
    public String goal;
    public String tip;
    public String updateTime;
    public String dailyWaterGoal;
    public String haveDrunkWater;
    public String reminderTime;
    public String snCode;
    public String medicationReminderPlan;
    public String drinkingWaterReminderPlan;
}
