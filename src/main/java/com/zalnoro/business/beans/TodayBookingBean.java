/*
 * Immutable record of one booking for display: the constructor sets all nine fields, but only six
 * have getters; day, serviceDuration and bookingDate are stored but never read through this class.
 */
package com.zalnoro.business.beans;

/**
 * One booking of the business, filled from user/my-bookings; isCancelled is the server's "1"/"0"
 * text.
 */
public class TodayBookingBean {

    private String customerName;
    private String day;
    private String staffName;
    private String service;
    private String serviceDuration;
    private String startTime;
    private String endTime;
    private String bookingDate;
    private String isCancelled;

    /**
     * Nine String parameters in a fixed order; swapping startTime and endTime, for instance, would
     * compile and show the times reversed.
     */
    public TodayBookingBean(String customerName, String day, String staffName, String service, String serviceDuration, String startTime, String endTime, String bookingDate, String isCancelled) {
        this.customerName = customerName;
        this.day = day;
        this.staffName = staffName;
        this.service = service;
        this.serviceDuration = serviceDuration;
        this.startTime = startTime;
        this.endTime = endTime;
        this.bookingDate = bookingDate;
        this.isCancelled = isCancelled;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getService() {
        return service;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns the raw server text as given, not a boolean.
     */
    public String getIsCancelled() {
        return isCancelled;
    }
}
