package com.zalnoro.customer.beans;

/**
 * One time slot of a staff member's day: its start and end as text, whether it is part of the
 * chosen booking and whether it is already booked.
 */
public class StaffHoursBean {

    private String startTime;
    private String endTime;
    /**
     * selected and booked are separate flags that both start false, and this class lets a slot
     * hold both.
     */
    private boolean selected;
    private boolean booked;

    /**
     * Start and end times are null until set.
     */
    public StaffHoursBean() {
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isBooked() {
        return booked;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }
}
