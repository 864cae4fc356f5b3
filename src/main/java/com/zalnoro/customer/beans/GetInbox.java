/*
 * Holder for one inbox thread. It can be filled either by the full constructor or by the
 * no-argument constructor plus setters. receiverId and mrToRead are set only by that constructor
 * and have no getters, so nothing outside the class can read them. All values are text.
 */
package com.zalnoro.customer.beans;

/**
 * One thread of the inbox, filled from user/get-inbox.
 */
public class GetInbox {

    private String toId;
    private String receiverId;
    private String mrToRead;
    private String threadId;
    private String name;
    private String profileImage;
    private String message;
    private String lastMessageDate;

    /**
     * Leaves every field null until the setters run.
     */
    public GetInbox() {
    }

    /**
     * The arguments follow the field order. All eight are Strings, so a swapped pair compiles and
     * misfiles values.
     */
    public GetInbox(String toId, String receiverId, String mrToRead, String threadId, String name, String profileImage, String message, String lastMessageDate) {
        this.toId = toId;
        this.receiverId = receiverId;
        this.mrToRead = mrToRead;
        this.threadId = threadId;
        this.name = name;
        this.profileImage = profileImage;
        this.message = message;
        this.lastMessageDate = lastMessageDate;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(String lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }
}
