/*
 * Stand-in for the maps client library's GoogleMap. The real library draws its map only through
 * the Play services app of a device, which Robolectric has not. This one keeps the camera and adds
 * each marker to the map view as a small tappable view, in the order added; a tap goes to the
 * marker-click listener, and unless that returns true the camera centres on the marker.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final ViewGroup mapView;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(ViewGroup mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getPosition());
        ImageView markerView = new ImageView(mapView.getContext());
        if (options.getIcon() != null) {
            markerView.setImageResource(options.getIcon().getResourceId());
        } else {
            markerView.setBackgroundColor(Color.RED);
        }
        int size = (int) (24 * mapView.getResources().getDisplayMetrics().density);
        markerView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        markerView.setOnClickListener(v -> {
            if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                // Unlike the real map, which on false also opens the marker's info window, this
                // only centres the camera.
                cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom);
            }
        });
        mapView.addView(markerView);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    // The plain view has nothing to animate: the camera moves at once.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public static class UiSettings {

        // The plain view never scrolls, so there is nothing to turn off.
        public void setScrollGesturesEnabled(boolean enabled) {
        }
    }
}
