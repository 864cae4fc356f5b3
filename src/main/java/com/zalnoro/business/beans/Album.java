package com.zalnoro.business.beans;

/**
 * A picture, or an album of pictures, on the device: its file path, album name, the time it was
 * changed (raw and converted), and for an album the number of photos in it.
 */
public class Album {

    private String path;
    private String album;
    private String timestamp;
    private String convertedTime;
    private String countPhoto;

    /**
     * Every value, the photo count included, is stored as text exactly as given. Nothing is parsed
     * or checked here.
     */
    public Album(String path, String album, String timestamp, String convertedTime, String countPhoto) {
        this.path = path;
        this.album = album;
        this.timestamp = timestamp;
        this.convertedTime = convertedTime;
        this.countPhoto = countPhoto;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCountPhoto() {
        return countPhoto;
    }
}
