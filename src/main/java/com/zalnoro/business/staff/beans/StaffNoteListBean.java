/*
 * Immutable record built once per note. Getters return the note id, service id, service name and
 * note text, while staffName is stored but has no getter here.
 */
package com.zalnoro.business.staff.beans;

/**
 * A note kept on a customer for one service.
 */
public class StaffNoteListBean {

    private String noteId;
    private String serviceId;
    private String serviceName;
    private String staffName;
    private String note;

    /**
     * Parameters run noteId, serviceId, serviceName, staffName, note, all Strings, so a swap
     * compiles unnoticed.
     */
    public StaffNoteListBean(String noteId, String serviceId, String serviceName, String staffName, String note) {
        this.noteId = noteId;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.staffName = staffName;
        this.note = note;
    }

    public String getNoteId() {
        return noteId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getNote() {
        return note;
    }
}
