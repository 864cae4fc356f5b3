package com.zalnoro.customer.beans;

/**
 * A salon name with its services, as suggested while searching.
 */
public class SalonNameBean {

    private String name;
    private String services;

    /**
     * services is a single string, not a list.
     */
    public SalonNameBean(String name, String services) {
        this.name = name;
        this.services = services;
    }

    public String getName() {
        return name;
    }

    public String getServices() {
        return services;
    }
}
