/*
 * Mutable holder for one map marker, created with the no-argument constructor and filled through
 * setters. The coordinates are text, so converting them to numbers is left to whoever places the
 * marker. description has a setter but no getter.
 */
package com.zalnoro.customer.beans;

import java.util.ArrayList;

/**
 * A salon shown as a marker on the map, filled from customer/salon-list. Latitude and longitude
 * are kept as text.
 */
public class MarkerDataBean {

    private String latitude;
    private String longitude;
    private String businessName;
    private String udId;
    private String fkUtId;
    private String description;
    private String contactNumber;
    private String profileImage;
    /**
     * The only non-text scalar here: a plain int that reads 0 until it is set.
     */
    private int isFavourite;
    private String rating;
    private String distance;
    /**
     * Stays null until setAlbumImage is called.
     */
    private ArrayList<String> albumImage;

    public MarkerDataBean() {
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getUdId() {
        return udId;
    }

    public void setUdId(String udId) {
        this.udId = udId;
    }

    public String getFkUtId() {
        return fkUtId;
    }

    public void setFkUtId(String fkUtId) {
        this.fkUtId = fkUtId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public ArrayList<String> getAlbumImage() {
        return albumImage;
    }

    /**
     * Stores the caller's list itself, so later changes to that list, or to the one getAlbumImage
     * returns, show up in this bean.
     */
    public void setAlbumImage(ArrayList<String> albumImage) {
        this.albumImage = albumImage;
    }
}
