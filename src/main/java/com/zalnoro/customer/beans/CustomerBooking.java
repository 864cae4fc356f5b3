/*
 * Carries one booking's display values as plain strings, set through the single seven-argument
 * constructor or the setters. Because it implements Serializable, a whole instance can be put into
 * a Bundle or Intent as a Serializable extra. Every field is a String, so all of them serialize.
 */
package com.zalnoro.customer.beans;

import java.io.Serializable;

public class CustomerBooking implements Serializable {

    /**
     * Day, date and time are kept as separate strings, and none of them is parsed or checked here.
     */
    private String bookingDay;
    private String bookingDate;
    private String bookingTime;
    private String salonName;
    private String styleType;
    private String timings;
    private String bookingStatus;

    /**
     * Arguments are stored as given, with no null or format checks. There is no no-arg
     * constructor, so every instance starts from this one.
     */
    public CustomerBooking(String bookingDay, String bookingDate, String bookingTime, String salonName, String styleType, String timings, String bookingStatus) {
        this.bookingDay = bookingDay;
        this.bookingDate = bookingDate;
        this.bookingTime = bookingTime;
        this.salonName = salonName;
        this.styleType = styleType;
        this.timings = timings;
        this.bookingStatus = bookingStatus;
    }

    public String getBookingDay() {
        return bookingDay;
    }

    public void setBookingDay(String bookingDay) {
        this.bookingDay = bookingDay;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getSalonName() {
        return salonName;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public String getTimings() {
        return timings;
    }

    public void setTimings(String timings) {
        this.timings = timings;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }
}
