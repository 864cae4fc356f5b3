/*
 * Plain holder for one business category as parsed from the server, with getters and setters and
 * no logic of its own.
 */
package com.zalnoro.business.beans;

/**
 * A business category and whether the business has it; isSelected is the server's "1"/"0" text.
 */
public class BusinessCatBean {

    private String id;
    private String businessName;
    private String isSelected;
    /**
     * Local check state kept apart from isSelected; it has a setter but no getter here, and
     * setting it leaves isSelected unchanged.
     */
    private boolean checked;

    public BusinessCatBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
