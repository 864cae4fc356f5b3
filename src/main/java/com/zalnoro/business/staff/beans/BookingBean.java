/*
 * Immutable booking row with two constructors. The five-argument one carries only a summary, while
 * the eleven-argument one adds the customer, meeting and service ids, the date and the duration.
 * Getters return the stored text untouched, so on an object built with the short form they return
 * null for the fields it leaves out.
 */
package com.zalnoro.business.staff.beans;

/**
 * One booking of a day, filled from user/my-bookings; status is the server's is_cancelled text.
 * The short constructor leaves the customer, ids, date and duration null.
 */
public class BookingBean {

    private String customerName;
    private String meetingId;
    /**
     * Set by the long constructor, but has no getter in this class.
     */
    private String fkCustomerId;
    private String serviceId;
    private String staffName;
    private String staffService;
    private String startTime;
    private String endTime;
    private String bookingDate;
    private String status;
    private String duration;

    public BookingBean(String staffName, String staffService, String startTime, String endTime, String status) {
        this.staffName = staffName;
        this.staffService = staffService;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

    /**
     * Eleven String parameters in a fixed order; staffName is fifth here but first in the short
     * form, so arguments are easy to misplace.
     */
    public BookingBean(String customerName, String meetingId, String fkCustomerId, String serviceId, String staffName, String staffService, String startTime, String endTime, String bookingDate, String status, String duration) {
        this.customerName = customerName;
        this.meetingId = meetingId;
        this.fkCustomerId = fkCustomerId;
        this.serviceId = serviceId;
        this.staffName = staffName;
        this.staffService = staffService;
        this.startTime = startTime;
        this.endTime = endTime;
        this.bookingDate = bookingDate;
        this.status = status;
        this.duration = duration;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffService() {
        return staffService;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getStatus() {
        return status;
    }

    public String getDuration() {
        return duration;
    }
}
