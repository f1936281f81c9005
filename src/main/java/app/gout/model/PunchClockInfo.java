/*
 * Holds a punch-in state or one day's record as string fields; overall counters and per-day meal
 * fields share the class, so each use fills only one group.
 */
package app.gout.model;

/**
 * Uric-acid punch-in state of the user, or one day's punch-in record.
 */
public class PunchClockInfo {
    public String id;
    public String activityState;
    public String successDays;
    public String failDays;
    public String remainingDays;
    public String daysToReward;
    public String totalDays;
    public String cupType;
    public String timeSet;
    public String urineCycle;
    public String date;
    public String weekday;
    public String status;
    public String wakeStatus;
    public String wakeTime;
    public String drinkFull;
    public String drinkAmount;
    /**
     * Each meal has a state plus a record id, presumably used to open that meal's diet record.
     */
    public String breakfastState;
    public String breakfastRecordId;
    public String lunchState;
    public String lunchRecordId;
    public String dinnerState;
    public String dinnerRecordId;
    public String dietStatus;
    public String stateText;
    public String tip;
    public String content;
    public String noticeText;
    public String wechatNo;
}
