/*
 * Mutable record for one subcategory entry: id, name, price and duration as strings, a selection
 * flag, a default service id, a ptId value, and open and close times. The constructors each fill a
 * different subset and leave the rest at Java defaults, null for strings and false for the flag,
 * so readers must expect nulls depending on which constructor built the object. Open and close
 * times are set only through their setters.
 */
package com.zalnoro.business.beans;

public class SubcategoriesBean {

    /**
     * These fields are package-private, so other classes in this package can read or write them
     * directly without going through the setters.
     */
    String subCatName;
    boolean isSelected;
    String subCatPrice,subCatId,subCatDuration,openTime,closeTime;
    private String defaultServiceId,ptId;

    public SubcategoriesBean() {
    }



    public String getDefaultServiceId() {
        return defaultServiceId;
    }

    public void setDefaultServiceId(String defaultServiceId) {
        this.defaultServiceId = defaultServiceId;
    }

    public String getPtId() {
        return ptId;
    }

    public void setPtId(String ptId) {
        this.ptId = ptId;
    }

    /**
     * Fullest constructor; it takes the id first and the name second, as the four-, five- and
     * six-argument forms do, so swapping the two arguments still compiles but stores each value in
     * the other's field.
     */
    public SubcategoriesBean(String subCatId, String subCatName, boolean isSelected, String subCatPrice, String subCatDuration, String defaultServiceId, String ptId) {
        this.subCatName = subCatName;
        this.isSelected = isSelected;
        this.subCatPrice = subCatPrice;
        this.subCatId = subCatId;
        this.subCatDuration=subCatDuration;
        this.defaultServiceId=defaultServiceId;
        this.ptId=ptId;
    }

    /**
     * Same as the seven-argument form except that ptId stays null.
     */
    public SubcategoriesBean(String subCatId, String subCatName, boolean isSelected, String subCatPrice, String subCatDuration, String defaultServiceId) {
        this.subCatName = subCatName;
        this.isSelected = isSelected;
        this.subCatPrice = subCatPrice;
        this.subCatId = subCatId;
        this.subCatDuration=subCatDuration;
        this.defaultServiceId=defaultServiceId;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getSubCatDuration() {
        return subCatDuration;
    }

    public void setSubCatDuration(String subCatDuration) {
        this.subCatDuration = subCatDuration;
    }

    /**
     * Only the name and the selection flag are set; id, price, duration and default service id
     * stay null.
     */
    public SubcategoriesBean(String subCatName, boolean isSelected) {
        this.subCatName = subCatName;
        this.isSelected = isSelected;
    }

    public SubcategoriesBean(String subCatId,String subCatName, boolean isSelected, String subCatPrice) {
        this.subCatName = subCatName;
        this.isSelected = isSelected;
        this.subCatPrice = subCatPrice;
        this.subCatId = subCatId;
    }

    public SubcategoriesBean(String subCatId,String subCatName, boolean isSelected, String subCatPrice, String subCatDuration) {
        this.subCatName = subCatName;
        this.isSelected = isSelected;
        this.subCatPrice = subCatPrice;
        this.subCatId = subCatId;
        this.subCatDuration=subCatDuration;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public void setSubCatName(String subCatName) {
        this.subCatName = subCatName;
    }

    public String getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(String subCatId) {
        this.subCatId = subCatId;
    }

    public String getSubCatPrice() {
        return subCatPrice;
    }

    public void setSubCatPrice(String subCatPrice) {
        this.subCatPrice = subCatPrice;
    }

    /**
     * Sets only the name; isSelected defaults to false.
     */
    public SubcategoriesBean(String subCatName) {
        this.subCatName = subCatName;
    }
}
