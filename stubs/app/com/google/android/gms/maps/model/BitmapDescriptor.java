/*
 * Stand-in for the maps client library's BitmapDescriptor (see GoogleMap): a marker icon, here an
 * app drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
