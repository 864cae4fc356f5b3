package com.zalnoro.business.beans;

/**
 * One "open-close" time slot of a day's schedule.
 */
public class ScheduleTime {

    private String id;
    /**
     * time holds the whole slot as one text, in the form "open-close", not as two separate values.
     */
    private String time;

    public ScheduleTime(String id, String time) {
        this.id = id;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }
}
