package com.zalnoro.business.beans;

/**
 * An address suggestion from the place search: its text and its place id.
 */
public class CustomBean {

    private String address;
    private String placeID;

    /**
     * Neither value is checked, so a null address or placeID is stored as it is.
     */
    public CustomBean(String address, String placeID) {
        this.address = address;
        this.placeID = placeID;
    }

    public String getAddress() {
        return address;
    }

    public String getPlaceID() {
        return placeID;
    }
}
