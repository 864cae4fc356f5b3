/*
 * Shows one salon's location as a marker on a map, with its address written below. The salon id
 * and name arrive as fragment arguments; onCreateView reads them, starts loading the map, builds a
 * location client, and, if online, posts the stored token and salon id to the address endpoint.
 * The answer and the map may arrive in either order, so parseJsonData keeps the answer in
 * addressJsonObject until onMapReady replays it. Once both are there, it places the marker,
 * centres and zooms on it, locks scrolling and fills in the address text.
 */
package com.zalnoro.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalnoro.R;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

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

public class SalonDetailLocationFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private View view;
    private GoogleMap mMap;

    /**
     * Stays 0.0 when the answer has no latitude, and the marker is then placed using that value.
     */
    private double latitude;
    private double longitude;

    /**
     * Built in initViews with this fragment as both listeners; its callbacks here do nothing.
     */
    private GoogleApiClient googleApiClient;

    private TextView textViewAddress;
    private String salonId;
    private String salonName;
    private JSONObject addressJsonObject;


    /**
     * onCreateView reads getArguments(), so an instance made this way needs arguments set before
     * its view is created.
     */
    public SalonDetailLocationFragment() {
    }

    /**
     * The values go in the arguments, which the framework keeps when it re-creates the fragment
     * with the no-argument constructor.
     */
    public SalonDetailLocationFragment(String salonId, String salonName) {
        Bundle args = new Bundle();
        args.putString("salonId", salonId);
        args.putString("salonName", salonName);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_salon_detail_location, container, false);
        // The keys match the ones the two-argument constructor stores.
        salonId = getArguments().getString("salonId");
        salonName = getArguments().getString("salonName");
        initViews();
        if (CommonUtils.isInternetOn(getActivity())) {
            callSalonAddressApi();
        } else
            CommonUtils.showInternetNotWorking(getActivity());
        return view;
    }

    private void initViews() {
        textViewAddress = view.findViewById(R.id.textViewAddress);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        mapFragment.getMapAsync(this);

        // The client is built with the location API and this fragment's callbacks.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    private void callSalonAddressApi() {
        StylizePreference stylizePreference = new StylizePreference(getActivity());
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        Map<String, RequestBody> dataMap = new HashMap<String, RequestBody>();
        dataMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        // fk_ud_id carries the salon id taken from the arguments.
        dataMap.put("fk_ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonId));
        Call<ResponseBody> callServer = api.salonAddress(dataMap);
        callServer.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    // Only a 200 body is parsed, and the dialog is hidden before parsing, so a
                    // JSON error still leaves it closed.
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                parseJsonData(jsonObject.getJSONObject("data"));
                            } else if (jsonObject.getString("success").equals("false") && jsonObject.get("errors") instanceof JSONArray) {
                                CommonUtils.showMessageFromServer(getActivity(), jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        CommonUtils.hideProgressDialog();
                        try {
                            ServerResponseHandler.responseNotSuccessful(response, getActivity());
                        } catch (Exception e) {
                            PrintLog.e("", e.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure or a request that could not be carried out: the dialog is closed
                // and a generic error is shown.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });

    }

    private void parseJsonData(JSONObject jsonObject) {
        // An address that arrives before the map is kept, and onMapReady shows it.
        if (mMap == null) {
            addressJsonObject = jsonObject;
            return;
        }
        try {

            // The address is built as address2, then address, then city, joined by spaces; with
            // ua_address2 blank, ua_address "A" and ua_city "B" the text is " A B".
            String add = "";
            if (CommonUtils.isStringNullOrBlank(jsonObject.getString("ua_address2")))
                add = "";
            else
                add = jsonObject.getString("ua_address2");

            if (!CommonUtils.isStringNullOrBlank(jsonObject.getString("ua_address")))
                add = add + " " + jsonObject.getString("ua_address");

            if (!CommonUtils.isStringNullOrBlank(jsonObject.getString("ua_city")))
                add = add + " " + jsonObject.getString("ua_city");

            // ua_lang holds the longitude and ua_lat the latitude; a blank value keeps the
            // previous coordinate.
            if (!CommonUtils.isStringNullOrBlank(jsonObject.getString("ua_lang")))
                longitude = Double.parseDouble(jsonObject.getString("ua_lang"));

            if (!CommonUtils.isStringNullOrBlank(jsonObject.getString("ua_lat")))
                latitude = Double.parseDouble(jsonObject.getString("ua_lat"));

            LatLng salonPosition = new LatLng(latitude, longitude);
            // The marker is draggable, but a drag does not change latitude or longitude.
            mMap.addMarker(new MarkerOptions().position(salonPosition)
                    .draggable(true));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(salonPosition));
            // Zoom level 7 animates after the camera jumps to the salon.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(7));

            // Panning is turned off so the salon stays in view, while other gestures are left
            // unchanged.
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            // A blank result, for example when all three address keys are blank, shows "N/A".
            if (CommonUtils.isStringNullOrBlank(add)) {
                textViewAddress.setText("N/A");
            } else
                textViewAddress.setText(add);
        } catch (Exception e) {
            // Any failure, including a missing key or a coordinate that fails to parse, only logs
            // its message; steps finished before it stay applied.
            PrintLog.e("", "" + e.getMessage());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Shows an address that arrived before the map was ready.
        if (addressJsonObject != null) {
            parseJsonData(addressJsonObject);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
