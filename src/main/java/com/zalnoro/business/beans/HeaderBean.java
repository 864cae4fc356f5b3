package com.zalnoro.business.beans;

/**
 * The sticky header of one list row. Rows with the same headerId share a header; id is the
 * group's own id as text (the server's sc_id for service categories) and day is set only for
 * booking dates.
 */
public class HeaderBean {

    private String headerName;
    private String day;
    /**
     * headerId, not headerName, decides which rows share a header, so two groups with the same
     * name stay apart.
     */
    private int headerId;
    private String id;

    /**
     * This form leaves day null. Use the four-argument form for booking dates.
     */
    public HeaderBean(String headerName, int headerId, String id) {
        this.headerName = headerName;
        this.headerId = headerId;
        this.id = id;
    }

    public HeaderBean(String headerName, String day, int headerId, String id) {
        this.headerName = headerName;
        this.day = day;
        this.headerId = headerId;
        this.id = id;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getDay() {
        return day;
    }

    public int getHeaderId() {
        return headerId;
    }

    public String getId() {
        return id;
    }
}
