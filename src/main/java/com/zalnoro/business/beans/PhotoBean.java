package com.zalnoro.business.beans;

/**
 * One photo of the business album: its id on the server and its URL.
 */
public class PhotoBean {

    private String id;
    private String imageUrl;

    /**
     * Both values are stored as given, so a null id or URL passes through unchanged.
     */
    public PhotoBean(String id, String imageUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
