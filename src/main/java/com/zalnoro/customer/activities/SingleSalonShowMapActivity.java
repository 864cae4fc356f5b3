/*
 * Shows one salon on a map with a summary card, using only values passed in the launching intent.
 * getIntentValues must run before initViews, because the card, the toolbar and the map callback
 * all read the fields it fills. The map loads asynchronously; once ready, it centres on the salon,
 * zooms to level 13 and drops one marker. The right arrow forwards the salon's details to the
 * salon detail screen, and the left toolbar button closes this one.
 */
package com.zalnoro.customer.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalnoro.R;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.customer.beans.MarkerDataBean;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.StylizePreference;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SingleSalonShowMapActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, View.OnClickListener {
    private GoogleMap mMap;
    private double longitude = 0.0, latitude = 0.0;
    private Marker myMakers;
    private boolean manageLayoutView = true;
    private ArrayList<MarkerDataBean> markersArray = new ArrayList<>();
    private TextView textViewSalonName, textViewKmaway, textViewRating;
    private ImageView imageViewFav, imageViewRight;
    private View view;
    private int pageNumberShowing = 1;
    private CircleImageView salonImageView;
    /**
     * These are copied from the intent, except isComingFrom, which is always set to the
     * single-salon-map key rather than read.
     */
    private String salonName = "", salonId = "", salonImg = "", contactNumber = "", isComingFrom, salonDistance, salonRating;
    /**
     * A value of 0 shows the inactive bookmark and 1 the active one; any other value leaves the
     * layout's default image.
     */
    private int salonFav;
    private StylizePreference stylizePreference;
    private ArrayList<String> albumArraylist;
    private RelativeLayout relativeNearYou;
    private TextView toolbarTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_salon_show_map);
        getIntentValues();
        initViews();
    }

    private void getIntentValues() {
        isComingFrom = IntentKeys.COMING_FROM_SINGLE_SALON_MAP.getKey();
        salonName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
        salonId = getIntent().getStringExtra(IntentKeys.SALON_ID.getKey());
        salonImg = getIntent().getStringExtra(IntentKeys.SALON_IMG.getKey());
        contactNumber = getIntent().getStringExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey());

        salonDistance = getIntent().getStringExtra(IntentKeys.SALON_DISTANCE.getKey());
        salonRating = getIntent().getStringExtra(IntentKeys.SALON_RATING.getKey());
        // The favourite, latitude and longitude extras must be present and numeric. A missing or
        // malformed value throws here, and since these parses are not caught, onCreate stops.
        salonFav = Integer.parseInt(getIntent().getStringExtra(IntentKeys.SALON_FAVOURITE.getKey()));
        latitude = Double.parseDouble(getIntent().getStringExtra(IntentKeys.LATITUDE.getKey()));
        longitude = Double.parseDouble(getIntent().getStringExtra(IntentKeys.LONGITUDE.getKey()));

        // The album list travels inside a nested bundle under the BUNDLE key. The cast is
        // unchecked, so the caller must put an ArrayList of strings there.
        albumArraylist = (ArrayList<String>) getIntent().getBundleExtra(IntentKeys.BUNDLE.getKey()).getSerializable(IntentKeys.SALON_ALBUM_ARRAY.getKey());
        PrintLog.e("album======", albumArraylist + "");
    }

    private void initViews() {
        //imageView
        salonImageView = findViewById(R.id.salonImageView);
        //textViews
        textViewKmaway = findViewById(R.id.textViewKmaway);
        textViewRating = findViewById(R.id.textViewRating);
        //Img
        imageViewFav = findViewById(R.id.imageViewFav);
        //Right img
        imageViewRight = findViewById(R.id.imageViewRight);
        imageViewRight.setOnClickListener(this);
        // Location permission is requested, with request code 0, only when both fine and coarse
        // access are denied. Nothing in this class enables location layers, so the map shows the
        // passed coordinates either way.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,}, 0);
        } else {
            PrintLog.e("DB", "PERMISSION GRANTED");
        }

        textViewSalonName = findViewById(R.id.textViewSalonName);
        relativeNearYou = findViewById(R.id.relativeNearYou);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Registers onMapReady. The card and toolbar below are filled at once, without waiting for
        // the map.
        mapFragment.getMapAsync(this);
        setSelectedMarkerDataOnUi();
        setToolbarData();
    }

    private void setToolbarData() {
        ImageView leftButton = findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(salonName);
        toolbarTitle.setVisibility(View.VISIBLE);
    }

    private void setSelectedMarkerDataOnUi() {
        // Any exception here, such as an unparsable distance or rating, is caught and skips every
        // later step. The image and bookmark can then stay at their layout defaults.
        try {
            textViewSalonName.setText(salonName);
            // DecimalFormat "##.#" keeps at most one decimal. For example, distance "3.46" shows
            // "3.5 miles away", and rating "4" shows "4".
            if (CommonUtils.isStringNullOrBlank(String.valueOf(salonDistance))) {
                textViewKmaway.setText("N/A");
            } else {
                textViewKmaway.setText(new DecimalFormat("##.#").format(Double.parseDouble(salonDistance)) + " miles away");
            }
            if (!CommonUtils.isStringNullOrBlank(salonRating)) {
                textViewRating.setText(new DecimalFormat("##.#").format(Double.parseDouble(salonRating)));
                // A present rating gets the green badge, while a missing one shows N/A on the grey
                // badge.
                textViewRating.setBackgroundResource(R.drawable.green_sqaure_bg);
            } else {
                textViewRating.setText("N/A");
                textViewRating.setBackgroundResource(R.drawable.grey_sqaure_bg);
            }
            Glide.with(mContext)
                    .load(salonImg)
                    .into(salonImageView);
            if (salonFav == 0) {
                imageViewFav.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.bookmark_inactive));
            } else if (salonFav == 1) {
                imageViewFav.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.bookmark_active));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The camera is centred here and again in moveMap, and the zoom there is animated from
        // this position.
        LatLng latLng = new LatLng(latitude, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.setOnMarkerClickListener(this);
        moveMap();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewRight:
                // Only the name, id, image, contact number and album are forwarded. The detail
                // screen gets no distance, rating, favourite state or coordinates from here.
                Intent intent = new Intent(SingleSalonShowMapActivity.this, SalonDetailActivity.class);
                intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_SINGLE_SALON_MAP.getKey());
                intent.putExtra(IntentKeys.SALON_NAME.getKey(), salonName);
                intent.putExtra(IntentKeys.SALON_ID.getKey(), salonId);
                intent.putExtra(IntentKeys.SALON_IMG.getKey(), salonImg);
                intent.putExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey(), contactNumber);
                Bundle bundle = new Bundle();
                bundle.putSerializable(IntentKeys.SALON_ALBUM_ARRAY.getKey(), albumArraylist);
                intent.putExtra(IntentKeys.BUNDLE.getKey(), bundle);
                startActivity(intent);
                PrintLog.e("detail======", salonName + "" + "id" + salonId + "");
                break;
            case R.id.leftButton:
                finish();
                break;
        }
    }

    private void moveMap() {
        LatLng latLong = new LatLng(latitude, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLong));
        // Zoom level 13 is animated after the instant move, so the view settles on the salon at
        // that level.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(13f));
        // Adds the only marker on this map, at the coordinates passed in the intent.
        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker))
                .anchor(0.5f, 0.5f));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker handling, which centres the camera on the
        // marker and opens its info window if it has one.
        return false;
    }
}
