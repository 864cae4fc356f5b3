/*
 * Read-only holder for one booking in the customer's history. All ten values are strings set once
 * in the constructor. day and bookingDate are stored but have no getter, and cancelled stays in
 * the server's text form, so callers compare it as a string.
 */
package com.zalnoro.customer.beans;

/**
 * One booking of the customer's booking history, filled from user/my-bookings.
 */
public class BookingSubcategoriesBean {

    private String umId;
    private String salonName;
    private String image;
    private String day;
    private String bookingDate;
    private String serviceName;
    private String price;
    private String duration;
    private String bookingTime;
    private String cancelled;

    /**
     * The arguments follow the field order. All ten are Strings, so swapping two of them still
     * compiles and fills the wrong fields.
     */
    public BookingSubcategoriesBean(String umId, String salonName, String image, String day, String bookingDate, String serviceName, String price, String duration, String bookingTime, String cancelled) {
        this.umId = umId;
        this.salonName = salonName;
        this.image = image;
        this.day = day;
        this.bookingDate = bookingDate;
        this.serviceName = serviceName;
        this.price = price;
        this.duration = duration;
        this.bookingTime = bookingTime;
        this.cancelled = cancelled;
    }

    public String getUmId() {
        return umId;
    }

    public String getSalonName() {
        return salonName;
    }

    public String getImage() {
        return image;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getPrice() {
        return price;
    }

    public String getDuration() {
        return duration;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public String getCancelled() {
        return cancelled;
    }
}
