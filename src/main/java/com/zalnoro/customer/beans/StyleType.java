/*
 * Holds one style category as Gson maps it from JSON. Each field is tied by @SerializedName to an
 * sc_ key such as sc_name or sc_image, and all of them are marked @Expose. StyleTypeAdapter reads
 * the name and image for each row. Values stay as delivered, with the enabled and deleted flags
 * kept as strings.
 */
package com.zalnoro.customer.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StyleType {

    @SerializedName("sc_id")
    @Expose
    private String scId;
    @SerializedName("sc_name")
    @Expose
    private String scName;
    @SerializedName("sc_gender")
    @Expose
    private String scGender;
    @SerializedName("sc_image")
    @Expose
    private String scImage;
    /**
     * Enabled and deleted are strings, and nothing here converts them to booleans.
     */
    @SerializedName("sc_enabled")
    @Expose
    private String scEnabled;
    @SerializedName("sc_deleted")
    @Expose
    private String scDeleted;
    /**
     * Typed Object, so Gson keeps whatever JSON value arrives: a string stays a String, a number
     * becomes a Double, an object becomes a map, and JSON null stays null.
     */
    @SerializedName("sc_created_date")
    @Expose
    private Object scCreatedDate;
    @SerializedName("sc_updated_date")
    @Expose
    private String scUpdatedDate;

    /**
     * Sets the five basic fields; scDeleted and both dates stay null.
     */
    public StyleType(String scId, String scName, String scGender, String scImage, String scEnabled) {
        this.scId = scId;
        this.scName = scName;
        this.scGender = scGender;
        this.scImage = scImage;
        this.scEnabled = scEnabled;
    }

    /**
     * Sets every field. With no no-arg constructor, Gson builds instances without running either
     * constructor, so fields absent from the JSON stay null.
     */
    public StyleType(String scId, String scName, String scGender, String scImage, String scEnabled, String scDeleted, Object scCreatedDate, String scUpdatedDate) {
        this.scId = scId;
        this.scName = scName;
        this.scGender = scGender;
        this.scImage = scImage;
        this.scEnabled = scEnabled;
        this.scDeleted = scDeleted;
        this.scCreatedDate = scCreatedDate;
        this.scUpdatedDate = scUpdatedDate;
    }

    /**
     * @return The scId
     */
    public String getScId() {
        return scId;
    }

    /**
     * @param scId The sc_id
     */
    public void setScId(String scId) {
        this.scId = scId;
    }

    /**
     * @return The scName
     */
    public String getScName() {
        return scName;
    }

    /**
     * @param scName The sc_name
     */
    public void setScName(String scName) {
        this.scName = scName;
    }

    /**
     * @return The scGender
     */
    public String getScGender() {
        return scGender;
    }

    /**
     * @param scGender The sc_gender
     */
    public void setScGender(String scGender) {
        this.scGender = scGender;
    }

    /**
     * @return The scImage
     */
    public String getScImage() {
        return scImage;
    }

    /**
     * @param scImage The sc_image
     */
    public void setScImage(String scImage) {
        this.scImage = scImage;
    }

    /**
     * @return The scEnabled
     */
    public String getScEnabled() {
        return scEnabled;
    }

    /**
     * @param scEnabled The sc_enabled
     */
    public void setScEnabled(String scEnabled) {
        this.scEnabled = scEnabled;
    }

    /**
     * @return The scDeleted
     */
    public String getScDeleted() {
        return scDeleted;
    }

    /**
     * @param scDeleted The sc_deleted
     */
    public void setScDeleted(String scDeleted) {
        this.scDeleted = scDeleted;
    }

    /**
     * @return The scCreatedDate
     */
    public Object getScCreatedDate() {
        return scCreatedDate;
    }

    /**
     * @param scCreatedDate The sc_created_date
     */
    public void setScCreatedDate(Object scCreatedDate) {
        this.scCreatedDate = scCreatedDate;
    }

    /**
     * @return The scUpdatedDate
     */
    public String getScUpdatedDate() {
        return scUpdatedDate;
    }

    /**
     * @param scUpdatedDate The sc_updated_date
     */
    public void setScUpdatedDate(String scUpdatedDate) {
        this.scUpdatedDate = scUpdatedDate;
    }

}
