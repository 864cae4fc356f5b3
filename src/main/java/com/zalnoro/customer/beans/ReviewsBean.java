/*
 * Read-only holder for one salon review, set by the constructor. udId is stored but has no getter,
 * and rating stays text.
 */
package com.zalnoro.customer.beans;

/**
 * One review of a salon, filled from customer/get-reviews.
 */
public class ReviewsBean {

    private String udId;
    private String name;
    private String rating;
    private String msgDescription;
    private String img;

    /**
     * The arguments follow the field order. All five are Strings, so swapping name and
     * msgDescription would compile.
     */
    public ReviewsBean(String udId, String name, String rating, String msgDescription, String img) {
        this.udId = udId;
        this.name = name;
        this.rating = rating;
        this.msgDescription = msgDescription;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public String getMsgDescription() {
        return msgDescription;
    }

    public String getImg() {
        return img;
    }
}
