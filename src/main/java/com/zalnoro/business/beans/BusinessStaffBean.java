/*
 * Shared row type for two lists: the three-argument constructor builds a staff entry and the
 * nine-argument one builds a customer entry, while the empty constructor plus setters lets a
 * customer be filled field by field. Fields of the other kind stay null, so a reader should only
 * call getters that match how the object was built.
 */
package com.zalnoro.business.beans;

/**
 * A staff member (image, name, id) or a customer of the business; each constructor fills one of
 * the two and leaves the other's fields null.
 */
public class BusinessStaffBean {

    /**
     * Staff image reference, set only by the three-argument constructor.
     */
    private String images;
    private String staffName;
    private String staffId;
    private String customerId;
    private String customerName;
    private String customerPhone;
    /**
     * about and address2 are stored by the customer constructor but have no getter in this class.
     */
    private String about;
    private String customerAddress;
    private String address2;
    private String customerCity;
    private String customerZipcode;
    private String customerImage;

    public BusinessStaffBean() {
    }

    public BusinessStaffBean(String images, String staffName, String staffId) {
        this.images = images;
        this.staffName = staffName;
        this.staffId = staffId;
    }

    /**
     * All nine parameters are Strings in a fixed order, so swapping two, for example phone and
     * about, compiles silently and puts text in the wrong field.
     */
    public BusinessStaffBean(String customerId, String customerName, String customerPhone, String about, String customerAddress, String address2, String customerCity, String customerZipcode, String customerImage) {
        this.customerId = customerId;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.about = about;
        this.customerAddress = customerAddress;
        this.address2 = address2;
        this.customerCity = customerCity;
        this.customerZipcode = customerZipcode;
        this.customerImage = customerImage;
    }

    public String getImages() {
        return images;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerImage() {
        return customerImage;
    }

    public void setCustomerImage(String customerImage) {
        this.customerImage = customerImage;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public String getCustomerZipcode() {
        return customerZipcode;
    }
}
