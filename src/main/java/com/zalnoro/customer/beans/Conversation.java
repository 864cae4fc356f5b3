/*
 * Holds one chat message. Gson fills the @SerializedName fields from JSON keys such as m_message
 * and from_name, while the header name, attached image and date-check flag are set only by
 * constructors or setters. The four field-setting constructors differ in which of date,
 * attachedImage and checkDate they take, and any left out stay null or false. The no-arg
 * constructor lets an empty instance be built and then filled by setters or by Gson.
 */
package com.zalnoro.customer.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Conversation {
    /**
     * Kept as a plain String; no parsing or format check happens here.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("m_id")
    @Expose
    private String mId;
    @SerializedName("fk_mt_id")
    @Expose
    private String fkMtId;
    @SerializedName("m_message")
    @Expose
    private String mMessage;
    @SerializedName("fk_from_ud_id")
    @Expose
    private String fkFromUdId;
    @SerializedName("fk_to_ud_id")
    @Expose
    private String fkToUdId;
    @SerializedName("from_name")
    @Expose
    private String fromName;
    @SerializedName("to_name")
    @Expose
    private String toName;
    private String headerName;
    private String attachedImage;
    /**
     * Defaults to false; only the ten-argument constructor or setCheckDate sets it.
     */
    private boolean checkDate;

    public String getAttachedImage() {
        return attachedImage;
    }

    public void setAttachedImage(String attachedImage) {
        this.attachedImage = attachedImage;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }



    public boolean isCheckDate() {
        return checkDate;
    }

    public void setCheckDate(boolean checkDate) {
        this.checkDate = checkDate;
    }


    /**
     * attachedImage sits between fk_mt_id and m_message in the parameter list, unlike the field
     * order, so arguments must follow the parameter order. Date stays null and checkDate false.
     */
    public Conversation(String m_id, String fk_mt_id, String attachedImage, String m_message, String fk_from_ud_id, String fk_to_ud_id, String from_name, String to_name) {
        this.mId = m_id;
        this.fkMtId = fk_mt_id;
        this.mMessage = m_message;
        this.fkFromUdId = fk_from_ud_id;
        this.fkToUdId = fk_to_ud_id;
        this.fromName = from_name;
        this.toName = to_name;
        this.attachedImage=attachedImage;
    }

    /**
     * The only constructor that sets checkDate. It also sets every JSON-mapped field and
     * attachedImage, leaving headerName null.
     */
    public Conversation(boolean checkDate,String date, String m_id, String fk_mt_id, String attachedImage, String m_message, String fk_from_ud_id, String fk_to_ud_id, String from_name, String to_name) {
        this.date = date;
        this.mId = m_id;
        this.fkMtId = fk_mt_id;
        this.mMessage = m_message;
        this.fkFromUdId = fk_from_ud_id;
        this.fkToUdId = fk_to_ud_id;
        this.fromName = from_name;
        this.toName = to_name;
        this.attachedImage=attachedImage;
        this.checkDate=checkDate;
    }

    /**
     * Sets only the seven message fields; date and attachedImage stay null and checkDate false.
     */
    public Conversation(String m_id, String fk_mt_id, String m_message, String fk_from_ud_id, String fk_to_ud_id, String from_name, String to_name) {
        this.mId = m_id;
        this.fkMtId = fk_mt_id;
        this.mMessage = m_message;
        this.fkFromUdId = fk_from_ud_id;
        this.fkToUdId = fk_to_ud_id;
        this.fromName = from_name;
        this.toName = to_name;
    }

    /**
     * Same as the eight-argument constructor plus date; checkDate stays false and headerName null.
     */
    public Conversation(String date, String m_id, String fk_mt_id, String attachedImage, String m_message, String fk_from_ud_id, String fk_to_ud_id, String from_name, String to_name) {
        this.date = date;
        this.mId = m_id;
        this.fkMtId = fk_mt_id;
        this.mMessage = m_message;
        this.fkFromUdId = fk_from_ud_id;
        this.fkToUdId = fk_to_ud_id;
        this.fromName = from_name;
        this.toName = to_name;
        this.attachedImage=attachedImage;
    }

    /**
     * Leaves every field null or false.
     */
    public Conversation() {}

    /**
     *
     * @return
     * The date
     */
    public String getDate() {
        return date;
    }

    /**
     *
     * @param date
     * The date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     *
     * @return
     * The mId
     */
    public String getMId() {
        return mId;
    }

    /**
     *
     * @param mId
     * The m_id
     */
    public void setMId(String mId) {
        this.mId = mId;
    }

    /**
     *
     * @return
     * The fkMtId
     */
    public String getFkMtId() {
        return fkMtId;
    }

    /**
     *
     * @param fkMtId
     * The fk_mt_id
     */
    public void setFkMtId(String fkMtId) {
        this.fkMtId = fkMtId;
    }

    /**
     *
     * @return
     * The mMessage
     */
    public String getMMessage() {
        return mMessage;
    }

    /**
     *
     * @param mMessage
     * The m_message
     */
    public void setMMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    /**
     *
     * @return
     * The fkFromUdId
     */
    public String getFkFromUdId() {
        return fkFromUdId;
    }

    /**
     *
     * @param fkFromUdId
     * The fk_from_ud_id
     */
    public void setFkFromUdId(String fkFromUdId) {
        this.fkFromUdId = fkFromUdId;
    }

    /**
     *
     * @return
     * The fkToUdId
     */
    public String getFkToUdId() {
        return fkToUdId;
    }

    /**
     *
     * @param fkToUdId
     * The fk_to_ud_id
     */
    public void setFkToUdId(String fkToUdId) {
        this.fkToUdId = fkToUdId;
    }

    /**
     *
     * @return
     * The fromName
     */
    public String getFromName() {
        return fromName;
    }

    /**
     *
     * @param fromName
     * The from_name
     */
    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    /**
     *
     * @return
     * The toName
     */
    public String getToName() {
        return toName;
    }

    /**
     *
     * @param toName
     * The to_name
     */
    public void setToName(String toName) {
        this.toName = toName;
    }
}
