/*
 * Stand-in for the maps client library's OnMapReadyCallback. The real library draws its map only
 * through the Play services app of a device, which Robolectric has not; see SupportMapFragment.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
