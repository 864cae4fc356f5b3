/*
 * Immutable slot for one staff member's day, holding the open time, close time and day name as the
 * text they were given, with no parsing and no check that open comes before close.
 */
package com.zalnoro.business.beans;

/**
 * One working time slot of a staff member on one day.
 */
public class WorkingTimeStaffBean {

    private String openTime;
    private String closeTime;
    private String dayName;

    public WorkingTimeStaffBean(String openTime, String closeTime, String dayName) {
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.dayName = dayName;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getDayName() {
        return dayName;
    }
}
