package com.zalnoro.common.beans;

/**
 * A contact of the phone: its display name and number.
 */
public class PhoneContactsListBean {

    private String contactName;
    private String contactNumber;

    /**
     * Both values are fixed here; the class has no setters.
     */
    public PhoneContactsListBean(String contactName, String contactNumber) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }
}
