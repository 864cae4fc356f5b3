/*
 * Shows salons near the user as markers on a map, with a card that describes the tapped salon.
 * onCreateView wires the views and asks for the map asynchronously, then, if online, posts the
 * stored token and coordinates to the salon list endpoint. The answer and the map can arrive in
 * either order, so parseJsonData parks the data in nearByJsonObject until onMapReady replays it.
 * Each parsed salon goes into markersArray and gets a marker. A marker tap finds its salon by
 * exact coordinates, fills the card and the selection fields, and the first tap slides the card
 * in; the arrow then opens SalonDetailActivity with those fields.
 */
package com.zalnoro.customer.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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
import com.zalnoro.customer.activities.SalonDetailActivity;
import com.zalnoro.customer.beans.MarkerDataBean;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearBySalonMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, View.OnClickListener {

    private View view;
    private GoogleMap mMap;
    /**
     * These are never assigned here, so onMapReady first centres the camera on (0.0, 0.0) until
     * moveMap moves it to the stored user location.
     */
    private double longitude = 0.0, latitude = 0.0;
    /**
     * True until the first marker tap slides the card in, so the slide runs only once per view;
     * initViews sets it back to true each time the view is created.
     */
    private boolean manageLayoutView = true;
    /**
     * Holds only the most recently created marker, because each pass of the marker loop overwrites
     * it.
     */
    private Marker myMakers;
    // in starting marker related parameter
    private ArrayList<MarkerDataBean> markersArray = new ArrayList<>();
    /**
     * The salons answered before the map was ready, added as markers once it is.
     */
    private JSONObject nearByJsonObject;
    /**
     * Sent as the page of the salon list request; it stays 1 in the code shown, so only that page
     * is asked for.
     */
    private  int pageNumberShowing = 1;

    private TextView textViewKmaway, textViewRating;
    private ImageView imageViewFav;
    private TextView textViewSalonName;

    private ImageView imageViewRight;

    private CircleImageView salonImageView;
    private RelativeLayout relativeNearYou;

    // get salon data on selecting-marker
    private String salonName = "", salonId = "", salonImg = "", contactNumber = "", fkUtId = "";
    /**
     * Album image URLs of the selected salon; null until a marker is tapped, and passed on as a
     * Serializable inside the bundle.
     */
    private ArrayList<String> albumlist;
    /**
     * Created in initViews, which has to run before callSalonListApi and moveMap read from it.
     */
    private StylizePreference stylizePreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_nearby_salon_map, container, false);
        // Must come before the API call, because callSalonListApi reads stylizePreference, which
        // initViews creates.
        initViews();
        if (CommonUtils.isInternetOn(getActivity())) {
            callSalonListApi();
        } else
            CommonUtils.showInternetNotWorking(getActivity());
        return view;
    }

    private void callSalonListApi() {
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        Map<String, RequestBody> dataMap = new HashMap<String, RequestBody>();
        dataMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        // ua_lang carries the stored longitude and ua_lat the stored latitude, both sent as the
        // strings kept in preferences.
        dataMap.put("ua_lang", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.LONGITUDE)));
        dataMap.put("ua_lat", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.LATITUDE)));
        // The request is asynchronous; parseJsonData runs on the callback, and keeps the salons
        // for onMapReady when the map is not there yet.
        Call<ResponseBody> callServer = api.salonList(dataMap, pageNumberShowing);
        callServer.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    // Only a 200 body is parsed; the dialog is hidden before parsing, so a
                    // JSONException below still leaves it closed.
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // A "success" of "true" carries the salons under "data"; "false" with
                            // an errors array shows the first error's message, and a missing key
                            // throws into the catch.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.e("Server_response =====", "" + jsonObject.toString());
                                parseJsonData(jsonObject.getJSONObject("data"));
                            } else if (jsonObject.getString("success").equals("false") && jsonObject.get("errors") instanceof JSONArray) {
                                CommonUtils.showMessageFromServer(getActivity(), jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // This check is always true inside the else branch, so the dialog is hidden
                    // and the error shown for every non-successful code.
                    if (!response.isSuccessful()) {
                        CommonUtils.hideProgressDialog();
                        try {
                            ServerResponseHandler.responseNotSuccessful(response, getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on a network failure or a request that could not be carried out, with no
                // response to read.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Retrofit delivers Android callbacks on the main thread, the same thread as onMapReady, so
     * the check on mMap and the parking of the data do not race.
     */
    private void parseJsonData(JSONObject jsonNearBy) {
        if (mMap == null) {
            nearByJsonObject = jsonNearBy;
            return;
        }
        try {
            // parsing near by salon from server on map
            JSONArray getArrayData = jsonNearBy.getJSONArray("items");
            for (int i = 0; i < getArrayData.length(); i++) {
                JSONObject getNearbyData = getArrayData.getJSONObject(i);

                MarkerDataBean markerBean = new MarkerDataBean();

                // A blank coordinate becomes "0.0" so the later Double.parseDouble succeeds; such
                // a salon is pinned at (0, 0).
                if (CommonUtils.isStringNullOrBlank(getNearbyData.getString("latitude"))) {
                    markerBean.setLatitude("0.0");
                } else
                    markerBean.setLatitude(getNearbyData.getString("latitude"));

                if (CommonUtils.isStringNullOrBlank(getNearbyData.getString("longitude"))) {
                    markerBean.setLongitude("0.0");
                } else
                    markerBean.setLongitude(getNearbyData.getString("longitude"));

                markerBean.setBusinessName(getNearbyData.getString("business_name"));
                markerBean.setUdId(getNearbyData.getString("ud_id"));
                markerBean.setFkUtId(getNearbyData.getString("fk_ut_id"));
                markerBean.setDescription(getNearbyData.getString("description"));
                markerBean.setContactNumber(getNearbyData.getString("contact_number"));
                markerBean.setProfileImage(getNearbyData.getString("profile_image"));
                // Read as an int; setSelectedMarkerDataOnUi maps 0 and 1 to the two bookmark
                // icons.
                markerBean.setIsFavourite(getNearbyData.getInt("is_favourite"));
                markerBean.setRating(getNearbyData.getString("rating"));
                markerBean.setDistance(getNearbyData.getString("distance"));

                JSONArray albumArray = getNearbyData.getJSONArray("album_image");
                ArrayList<String> albumList = new ArrayList<>();
                for (int a = 0; a < albumArray.length(); a++) {
                    albumList.add(albumArray.getString(a));
                }
                markerBean.setAlbumImage(albumList);
                markersArray.add(markerBean);
            }

            // setting data to map and set to marker class
            int count = markersArray.size();
            for (int i = 0; i < count; i++) {
                myMakers = createMarker(Double.parseDouble(markersArray.get(i).getLatitude()), Double.parseDouble(markersArray.get(i).getLongitude()));
                // The tag is the whole list rather than one bean; onMarkerClick finds the salon by
                // position and does not read the tag.
                myMakers.setTag(markersArray);
            }

            // moveMap parses the stored coordinates; a blank or non-numeric value throws
            // NumberFormatException into the catch, so the markers stay but the camera does not
            // move.
            moveMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // init all views
    private void initViews() {
        manageLayoutView = true;
        stylizePreference = new StylizePreference(getActivity());
        salonImageView = view.findViewById(R.id.salonImageView);
        textViewKmaway = view.findViewById(R.id.textViewKmaway);
        textViewRating = view.findViewById(R.id.textViewRating);
        imageViewFav = view.findViewById(R.id.imageViewFav);
        imageViewRight = view.findViewById(R.id.imageViewRight);

        imageViewRight.setOnClickListener(this);

        // Permission is requested only when neither location permission is held, with request code
        // 0; the map is set up whatever the answer is.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else {
            PrintLog.e("DB", "PERMISSION GRANTED");
        }

        textViewSalonName = view.findViewById(R.id.textViewSalonName);
        relativeNearYou = view.findViewById(R.id.relativeNearYou);

        // The layout must contain a SupportMapFragment with id map; getMapAsync calls onMapReady
        // later on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    public void slideToLeft(View view) {
        // The view starts 300 px to the right of its place and ends shifted left by its own width;
        // for a 600 px wide card that is from +300 to -600. fillAfter keeps it at the end
        // position.
        TranslateAnimation animate = new TranslateAnimation(300, -view.getWidth(), 0, 0);
        animate.setDuration(200);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only imageViewRight registers this listener.
        switch (v.getId()) {
            case R.id.imageViewRight:
                // Before any marker tap the selection strings are still empty and albumlist is
                // null, so those values are what get sent.
                Intent intent = new Intent(getActivity(), SalonDetailActivity.class);
                intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_CUSTOMER_HOME_FRAGMENT.getKey());
                intent.putExtra(IntentKeys.SALON_NAME.getKey(), salonName);
                intent.putExtra(IntentKeys.SALON_ID.getKey(), salonId);
                intent.putExtra(IntentKeys.SALON_IMG.getKey(), salonImg);
                intent.putExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey(), contactNumber);
                intent.putExtra(IntentKeys.FK_UT_ID.getKey(), fkUtId);
                Bundle bundle = new Bundle();
                bundle.putSerializable(IntentKeys.SALON_ALBUM_ARRAY.getKey(), albumlist);
                intent.putExtra(IntentKeys.BUNDLE.getKey(), bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The bean strings are parsed the same way createMarker's arguments were, so the doubles
        // compare exactly equal; two salons at one spot resolve to the first in the list.
        LatLng markerSelected = marker.getPosition();
        double lat = markerSelected.latitude;
        double lng = markerSelected.longitude;

        for (int a = 0; a < markersArray.size(); a++) {
            MarkerDataBean markerBean = markersArray.get(a);
            if (Double.parseDouble(markerBean.getLatitude()) == lat && Double.parseDouble(markerBean.getLongitude()) == lng) {
                setSelectedMarkerDataOnUi(markerBean);
                break;
            }
        }

        if (manageLayoutView) {
            slideToLeft(relativeNearYou);
            manageLayoutView = false;
        }
        // Returning false keeps the map's default handling of a marker tap as well.
        return false;
    }

    private void setSelectedMarkerDataOnUi(MarkerDataBean markerDataBean) {
        // One catch covers every step, so a rating or distance that fails to parse stops the rest
        // of the card from updating.
        try {
            // set data to global variable
            salonName = markerDataBean.getBusinessName();
            salonId = markerDataBean.getUdId();
            salonImg = markerDataBean.getProfileImage();
            contactNumber = markerDataBean.getContactNumber();
            fkUtId = markerDataBean.getFkUtId();
            albumlist = markerDataBean.getAlbumImage();

            // set data on UI
            textViewSalonName.setText(markerDataBean.getBusinessName());
            if (CommonUtils.isStringNullOrBlank(String.valueOf(markerDataBean.getDistance())))
                textViewKmaway.setText("N/A");
            else {
                // With "##.#", 3.46 shows as "3.5 miles away" and 12.0 as "12 miles away".
                DecimalFormat decimalFormat = new DecimalFormat("##.#");
                double forFormat = Double.parseDouble(String.valueOf(markerDataBean.getDistance()));
                textViewKmaway.setText(decimalFormat.format(forFormat) + " miles away");
            }

            if (!CommonUtils.isStringNullOrBlank(markerDataBean.getRating())) {
                DecimalFormat decimalFormat = new DecimalFormat("##.#");
                double forFormat = Double.parseDouble(markerDataBean.getRating());
                textViewRating.setText(decimalFormat.format(forFormat));
                textViewRating.setBackgroundResource(R.drawable.green_sqaure_bg);
            } else {
                textViewRating.setText("N/A");
                textViewRating.setBackgroundResource(R.drawable.grey_sqaure_bg);
            }

            Glide.with(getActivity())
                    .load(markerDataBean.getProfileImage())
                    .into(salonImageView);

            // Values other than 0 or 1 leave the icon from the previous selection.
            if (markerDataBean.getIsFavourite() == 0) {
                imageViewFav.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.bookmark_inactive));
            } else if (markerDataBean.getIsFavourite() == 1) {
                imageViewFav.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.bookmark_active));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng startPosition = new LatLng(latitude, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(startPosition));
        mMap.setOnMarkerClickListener(this);
        // Replays salons that were answered before the map existed.
        if (nearByJsonObject != null) {
            parseJsonData(nearByJsonObject);
        }
    }

    // create marker type and custom marker icon
    protected Marker createMarker(double latitude, double longitude) {
        // Anchoring at (0.5, 0.5) centres the icon on the point instead of the default bottom
        // centre.
        return mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker))
                .anchor(0.5f, 0.5f));
    }

    private void moveMap() {
        LatLng userLocation = new LatLng(Double.parseDouble(stylizePreference.getString(PreferenceKeys.LATITUDE)), Double.parseDouble(stylizePreference.getString(PreferenceKeys.LONGITUDE)));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(userLocation));
        // The camera jumps to the user first, and then the zoom to level 10 animates.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(10));
    }
}
