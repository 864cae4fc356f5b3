/*
 * Describes one salon as a Serializable bean: identifiers, image URLs, name, description, rating
 * and contact number as strings, plus a bookmark flag, distance, coordinates and an album of image
 * URLs. Instances come from the eight-argument constructor, the eleven-argument constructor, or
 * the empty one followed by setters. Latitude and longitude are set only through their setters and
 * read as 0.0 until then.
 */
package com.zalnoro.customer.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class Salon implements Serializable {

    private String id;
    private String profileImageUrl;
    private String salonImageUrl;
    private String salonName;
    private String salonDescription;
    /**
     * Rating is kept as text, as are isBookmarked and distance below; nothing here parses them.
     */
    private String rating;
    private String contactNumber;
    private String ftUdId;
    private String isBookmarked;
    private String distance;
    private double latitude;
    private double longitude;
    /**
     * Package-private and stored by reference. setAlbumArraylist and the long constructor keep the
     * caller's list, and the getter returns that same list, so changes on either side show in
     * both. Its elements are Strings, so it serializes with the salon.
     */
    ArrayList<String> albumArraylist;

    /**
     * ftUdId is the second parameter, ahead of the two image URLs. isBookmarked, distance and the
     * album list stay null here.
     */
    public Salon(String id, String ftUdId, String profileImageUrl, String salonImageUrl, String salonName, String salonDescription, String rating, String contactNumber) {
        this.id = id;
        this.profileImageUrl = profileImageUrl;
        this.salonImageUrl = salonImageUrl;
        this.salonName = salonName;
        this.salonDescription = salonDescription;
        this.rating = rating;
        this.contactNumber = contactNumber;
        this.ftUdId = ftUdId;
    }

    public ArrayList<String> getAlbumArraylist() {
        return albumArraylist;
    }

    public void setAlbumArraylist(ArrayList<String> albumArraylist) {
        this.albumArraylist = albumArraylist;
    }

    public String getFtUdId() {
        return ftUdId;
    }

    public void setFtUdId(String ftUdId) {
        this.ftUdId = ftUdId;
    }

    /**
     * Takes the same parameters in the same order as the eight-argument constructor, followed by
     * isBookmarked, distance and the album list. Coordinates stay 0.0.
     */
    public Salon(String id, String ftUdId, String profileImageUrl, String salonImageUrl, String salonName, String salonDescription, String rating, String contactNumber, String isBookmarked, String distance, ArrayList<String> albumArraylist) {
        this.id = id;
        this.profileImageUrl = profileImageUrl;
        this.salonImageUrl = salonImageUrl;
        this.salonName = salonName;
        this.salonDescription = salonDescription;
        this.rating = rating;
        this.contactNumber = contactNumber;
        this.isBookmarked = isBookmarked;
        this.distance = distance;
        this.ftUdId = ftUdId;
        this.albumArraylist = albumArraylist;
    }

    /**
     * Leaves every String and the album null, and both coordinates 0.0.
     */
    public Salon() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getSalonImageUrl() {
        return salonImageUrl;
    }

    public void setSalonImageUrl(String salonImageUrl) {
        this.salonImageUrl = salonImageUrl;
    }

    public String getSalonName() {
        return salonName;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public String getSalonDescription() {
        return salonDescription;
    }

    public void setSalonDescription(String salonDescription) {
        this.salonDescription = salonDescription;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getIsBookmarked() {
        return isBookmarked;
    }

    public void setIsBookmarked(String isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
