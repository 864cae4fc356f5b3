package com.zalnoro.business.staff.beans;

/**
 * A service a note can be written for: its id and name.
 */
public class AddPreferenceServiceBean {

    private String serviceId;
    private String serviceName;

    /**
     * serviceId is sent as fk_uss_id on save, so it must be the server's uss_id, not a list
     * position.
     */
    public AddPreferenceServiceBean(String serviceId, String serviceName) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }
}
