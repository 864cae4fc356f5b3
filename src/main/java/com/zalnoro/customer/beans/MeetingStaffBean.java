/*
 * Mutable holder for one bookable staff member, filled through setters. Because the picked state
 * lives on the bean, a list of these beans remembers which member is chosen.
 */
package com.zalnoro.customer.beans;

/**
 * A staff member to book with, and whether the customer has picked them.
 */
public class MeetingStaffBean {

    private String staffId;
    private String staffName;
    private String staffImg;
    /**
     * false until setStaffSelected changes it.
     */
    private boolean staffSelected;

    public MeetingStaffBean() {
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffImg() {
        return staffImg;
    }

    public void setStaffImg(String staffImg) {
        this.staffImg = staffImg;
    }

    public boolean isStaffSelected() {
        return staffSelected;
    }

    public void setStaffSelected(boolean staffSelected) {
        this.staffSelected = staffSelected;
    }
}
