/*
 * Shows a paged, filterable list of salons for a customer and sends taps on each salon to detail,
 * map, chat, dial and favourite actions. The Google API client is built in onCreateView, connected
 * in onStart and, on its first connection, supplies the device location for the first search;
 * later searches come from results passed to onActivityResult. Every search goes through callApi,
 * which clears the list and resets paging before callSalonListApi posts the filter fields held as
 * instance state. parseJsonData appends each page, and a scroll listener asks for the next one.
 * Favourite toggles call a separate endpoint and change one list entry in place.
 */
package com.zalnoro.customer.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.zalnoro.R;
import com.zalnoro.customer.activities.ConversationActivity;
import com.zalnoro.customer.activities.SalonDetailActivity;
import com.zalnoro.customer.activities.SingleSalonShowMapActivity;
import com.zalnoro.customer.activities.StyleTypesActivity;
import com.zalnoro.customer.adapters.SalonListAdapter;
import com.zalnoro.customer.beans.Salon;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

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

/**
 * The type Customer home fragment.
 */
public class CustomerHomeFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The adapter shares this list by reference. Pages are appended to it, and only callApi clears
     * it, so positions from adapter clicks index straight into it.
     */
    private ArrayList<Salon> salonArrayList = new ArrayList<Salon>();
    private SalonListAdapter salonListAdapter;
    private RelativeLayout loadMoreLayout;
    private LinearLayoutManager linearLayoutManager;
    private TextView textViewNoRecordFound;
    private View view;
    private RecyclerView recyclerView;
    private ImageView styleListBTN;

    /*pagination*/
    private boolean loadMoreDataFromServer;
    /**
     * The scroll figures are refreshed on each downward scroll. totalPagesInList comes from the
     * server's _meta.pageCount and caps pageNumberShowing.
     */
    private int pastVisibleItems, visibleItemCount, totalItemCount, totalPagesInList;
    /**
     * The page to request, counting from 1; setPaginationData resets it to 1 for each new search.
     */
    private int pageNumberShowing;
    private StylizePreference stylizePreference;
    private String salonNames = "";
    /**
     * True only for the first page of a search, so later pages show the in-list loadMoreLayout
     * instead of the blocking progress dialog.
     */
    private boolean showProgressBarLoading = false;
    /**
     * These coordinates are sent with every search and stay 0 until a location or a filter result
     * sets them.
     */
    public double latitude = 0;
    public double longitude = 0;
    /**
     * The filter values are sent as form fields; an empty string is sent when no filter is set.
     */
    private String lookingFor = "";
    /**
     * Makes getLocation act only once per fragment instance, so reconnecting after onStop does not
     * start a fresh search.
     */
    private boolean checkOnComing = true;
    private String categoryName = "";
    private String genderSelection = "";
    /**
     * Holds the filter's price code until callSalonListApi replaces it with a range string.
     */
    private String priceCounter = "";

    /**
     * The Google api client.
     */
    public GoogleApiClient googleApiClient;
    /**
     * The Location.
     */
    public Location location;

    @Override
    public void onStart() {
        // initViews builds the client during onCreateView, which runs before onStart, so the
        // client exists here; a successful connect leads to onConnected and the first load.
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Paired with connect in onStart; checkOnComing keeps a later reconnect from reloading the
        // list.
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer_home, container, false);
        // initViews finds every child view through view, so view must be set first.
        initViews();
        return view;
    }

    /**
     * Starts a new search. The list is emptied and paging reset before page 1 is requested, so
     * results of an older search never mix with the new one. When offline, nothing is cleared and
     * only a message is shown.
     */
    private void callApi() {
        if (CommonUtils.isInternetOn(getActivity())) {
            salonArrayList.clear();
            setPaginationData();
            callSalonListApi();
        } else {
            CommonUtils.showInternetNotWorking(getActivity());
        }
    }

    /**
     * Prepares page 1 of a new search with the blocking progress dialog; totalPagesInList stays 0
     * until the first response sets it.
     */
    private void setPaginationData() {
        totalPagesInList = 0;
        pageNumberShowing = 1;
        loadMoreDataFromServer = true;
        showProgressBarLoading = true;
    }

    /**
     * Posts the current filter state as multipart fields plus the page number and hands the data
     * object to parseJsonData on success. Every filter field is read at call time, so paging
     * requests repeat the search that callApi started.
     */
    private void callSalonListApi() {
        if (showProgressBarLoading) {
            //show progress dialog
            CommonUtils.showProgressDialog(getActivity());
        }
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        Map<String, RequestBody> map = new HashMap<String, RequestBody>();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonNames));
        // The ua_lang key carries the longitude and ua_lat the latitude, each as the text of a
        // double, such as 0.0 before any location is known.
        map.put("ua_lang", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, String.valueOf(longitude)));
        map.put("ua_lat", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, String.valueOf(latitude)));
        map.put("fk_ut_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, lookingFor));
        map.put("sc_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, categoryName));
        map.put("gender", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, genderSelection));

        // The price code is turned into a range string and stored back in the field: 0 and 1 both
        // become 0-9, 2 becomes 10-99 and 3 becomes 100-999. A range string matches none of the
        // codes, so later pages send it unchanged; any other value, empty included, is sent as it
        // is.
        if (priceCounter.equalsIgnoreCase("0")) {
            priceCounter = "0-9";
        } else if (priceCounter.equalsIgnoreCase("1")) {
            priceCounter = "0-9";
        } else if (priceCounter.equalsIgnoreCase("2")) {
            priceCounter = "10-99";
        } else if (priceCounter.equalsIgnoreCase("3")) {
            priceCounter = "100-999";
        }

        map.put("price", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, priceCounter));

        // The request runs asynchronously, and Retrofit runs the callback later on the Android
        // main thread, where it updates views.
        Call<ResponseBody> responseBodyCall = api.salonList(map, pageNumberShowing);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Only a 200 body is parsed, and the progress dialog is hidden inside this
                    // branch.
                    if (response.code() == 200) {
                        try {
                            //hide progess dialog
                            CommonUtils.hideProgressDialog();

                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // success arrives as text, so only the exact string true leads to
                            // parsing. On false, the first message of an errors array is shown;
                            // errors in any other form are ignored.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.e("Server_response =====", "" + jsonObject.toString());
                                parseJsonData(jsonObject.getJSONObject("data"));
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(getActivity(),
                                            jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing key ends handling here with only a
                            // stack trace, and the list stays as it was.
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    //hide progess dialog
                    CommonUtils.hideProgressDialog();
                    try {
                        // Error status codes go to ServerResponseHandler, which uses the activity
                        // to report the outcome.
                        ServerResponseHandler.responseNotSuccessful(response, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //hide progess dialog
                CommonUtils.hideProgressDialog();

                // Every network failure shows the same generic HTTP error, whatever its cause.
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });

    }

    /**
     * Appends one page of salons to salonArrayList, then refreshes the adapter and attaches
     * paging. Any exception stops the loop: salons added before it stay in the list, but the
     * adapter is not notified.
     */
    private void parseJsonData(JSONObject jsonObjectSuccess) {
        try {
            // The page count comes as text and is parsed to int; for example, "3" makes pages 2
            // and 3 loadable by scrolling.
            totalPagesInList = Integer.parseInt(jsonObjectSuccess.getJSONObject("_meta").getString("pageCount"));
            loadMoreLayout.setVisibility(View.GONE);
            // Reopens paging, which the scroll listener closed while this page was loading.
            loadMoreDataFromServer = true;

            JSONArray jsonArraySalonList = jsonObjectSuccess.getJSONArray("items");
            for (int i = 0; i < jsonArraySalonList.length(); i++) {
                JSONObject jsonObjectSalon = jsonArraySalonList.getJSONObject(i);

                // Each salon must have an album_image array; if it is missing, getJSONArray throws
                // and the rest of the page is dropped.
                JSONArray jsonArraySalonAlbum = jsonObjectSalon.getJSONArray("album_image");
                ArrayList<String> salonAlbumArrayList = new ArrayList<String>();
                // An empty "album_image" array gives an empty image URL.
                String salonImageUrl = jsonArraySalonAlbum.optString(0);
                for (int j = 0; j < jsonArraySalonAlbum.length(); j++) {
                    // Every album URL is kept, because the detail and map screens receive the
                    // whole list in a Bundle.
                    salonAlbumArrayList.add(jsonArraySalonAlbum.getString(j));
                }

                // get salon from json response
                Salon salon = new Salon(jsonObjectSalon.getString("ud_id"),
                        jsonObjectSalon.getString("fk_ut_id"),
                        jsonObjectSalon.getString("profile_image"),
                        salonImageUrl,
                        jsonObjectSalon.getString("business_name"),
                        jsonObjectSalon.getString("description"),
                        jsonObjectSalon.getString("rating"),
                        jsonObjectSalon.getString("contact_number"),
                        jsonObjectSalon.getString("is_favourite"),
                        jsonObjectSalon.getString("distance"),
                        salonAlbumArrayList
                );
                // A salon without an address comes with blank coordinates, which become 0.
                salon.setLatitude(jsonObjectSalon.optDouble("latitude", 0));
                salon.setLongitude(jsonObjectSalon.optDouble("longitude", 0));
                // add salon item in list
                salonArrayList.add(salon);
            }

            // The whole list is redrawn, because the page was appended without a range notice.
            salonListAdapter.notifyDataSetChanged();
            // Hides the load-more indicator and attaches the scroll listener that asks for the
            // next page.
            setOnScrollForList();

            // The empty notice shows only when the list holds nothing at all, which happens when
            // the first page of a search has no items.
            if (salonArrayList.isEmpty()) {
                textViewNoRecordFound.setVisibility(View.VISIBLE);
                textViewNoRecordFound.setText("Results not found.  Please filter your search");
            } else {
                textViewNoRecordFound.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the next page when the user scrolls down to the end of the list.
     */
    private void setOnScrollForList() {
        loadMoreLayout.setVisibility(View.GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls, and layout passes with dy of 0, never load more.
                if (dy > 0) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if (loadMoreDataFromServer) {
                        // The end is reached when the first visible position plus the visible
                        // count covers the item count; for example, 20 items with the first
                        // visible at 14 and 6 on screen gives 20 >= 20.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Closed before the request so that further scroll events during
                            // loading do not send the same page again; parseJsonData reopens it.
                            loadMoreDataFromServer = false;
                            pageNumberShowing = pageNumberShowing + 1;
                            // Past the last page no request is made and the flag stays false. For
                            // example, with pageCount 3, the scroll after page 3 makes
                            // pageNumberShowing 4, and paging stops for this search.
                            if (pageNumberShowing <= totalPagesInList) {
                                loadMoreLayout.setVisibility(View.VISIBLE);
                                try {
                                    // Later pages use the loadMoreLayout made visible above
                                    // instead of the progress dialog.
                                    showProgressBarLoading = false;
                                    if (CommonUtils.isInternetOn(getActivity())) {
                                        callSalonListApi();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs view from onCreateView. The adapter is created before its click listeners are
     * attached, because setAdapterItemClicks calls into salonListAdapter.
     */
    private void initViews() {
        textViewNoRecordFound = view.findViewById(R.id.textViewNoRecordFound);
        loadMoreLayout = view.findViewById(R.id.loadMoreLayout);
        stylizePreference = new StylizePreference(getActivity());
        styleListBTN = view.findViewById(R.id.styleListBTN);
        setAdapter();
        styleListBTN.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), StyleTypesActivity.class);
            // The host activity starts the picker with request code 401, so the result is
            // delivered to that activity rather than directly to this fragment.
            getActivity().startActivityForResult(intent, 401);
            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
        });
        setAdapterItemClicks();

        // The client is only built here. Connecting and disconnecting follow onStart and onStop,
        // and the connection callbacks come back to this fragment.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Every handler reads salonArrayList at the adapter position, so the list must match what the
     * adapter shows.
     */
    private void setAdapterItemClicks() {
        salonListAdapter.setItemClick(new SalonListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Salon salon = salonArrayList.get(position);

                Intent intent = new Intent(getActivity(), SalonDetailActivity.class);
                intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_CUSTOMER_HOME_FRAGMENT.getKey());
                intent.putExtra(IntentKeys.SALON_NAME.getKey(), salon.getSalonName());
                intent.putExtra(IntentKeys.SALON_ID.getKey(), salon.getId());
                // The detail screen gets the first album image, while the map screen below gets
                // the profile image.
                intent.putExtra(IntentKeys.SALON_IMG.getKey(), salon.getSalonImageUrl());
                intent.putExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey(), salon.getContactNumber());
                intent.putExtra(IntentKeys.FK_UT_ID.getKey(), salon.getFtUdId());

                Bundle args = new Bundle();
                // The album list travels as a Serializable inside a nested Bundle under the BUNDLE
                // key.
                args.putSerializable(IntentKeys.SALON_ALBUM_ARRAY.getKey(), salon.getAlbumArraylist());
                intent.putExtra(IntentKeys.BUNDLE.getKey(), args);
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLocationClick(View view, int position) {
                Salon salon = salonArrayList.get(position);

                Intent intent = new Intent(getActivity(), SingleSalonShowMapActivity.class);
                intent.putExtra(IntentKeys.SALON_NAME.getKey(), salon.getSalonName());
                // Coordinates are passed as text; a salon with blank coordinates sends 0.0.
                intent.putExtra(IntentKeys.LATITUDE.getKey(), String.valueOf(salon.getLatitude()));
                intent.putExtra(IntentKeys.LONGITUDE.getKey(), String.valueOf(salon.getLongitude()));

                intent.putExtra(IntentKeys.SALON_ID.getKey(), salon.getId());
                intent.putExtra(IntentKeys.SALON_IMG.getKey(), salon.getProfileImageUrl());
                intent.putExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey(), salon.getContactNumber());
                intent.putExtra(IntentKeys.SALON_DISTANCE.getKey(), salon.getDistance());
                intent.putExtra(IntentKeys.SALON_RATING.getKey(), salon.getRating());
                intent.putExtra(IntentKeys.SALON_FAVOURITE.getKey(), salon.getIsBookmarked());

                Bundle args = new Bundle();
                args.putSerializable(IntentKeys.SALON_ALBUM_ARRAY.getKey(), salon.getAlbumArraylist());
                intent.putExtra(IntentKeys.BUNDLE.getKey(), args);

                getActivity().startActivity(intent);
            }

            @Override
            public void onItemMessageClick(View view, int position) {
                Salon salon = salonArrayList.get(position);

                Intent intent = new Intent(getActivity(), ConversationActivity.class);
                intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_CUSTOMER_HOME_FRAGMENT.getKey());
                intent.putExtra(IntentKeys.SALON_NAME.getKey(), salon.getSalonName());
                // The salon id is sent under UD_ID for the conversation screen.
                intent.putExtra(IntentKeys.UD_ID.getKey(), salon.getId());
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemContactClick(View view, int position) {
                callAlertDialog(position);
            }

            @Override
            public void onFavItemClick(View view, int position) {
                // The bookmark flag decides the direction: 0 adds a favourite, 1 removes it, and
                // any other value sends nothing.
                if (CommonUtils.isInternetOn(getActivity())) {
                    Salon salon = salonArrayList.get(position);
                    if (salon.getIsBookmarked().equalsIgnoreCase("0")) {
                        callFavUnFavApi(salon.getId(), position, true);
                    } else if (salon.getIsBookmarked().equalsIgnoreCase("1")) {
                        callFavUnFavApi(salon.getId(), position, false);
                    }
                } else {
                    CommonUtils.showInternetNotWorking(getActivity());
                }
            }
        });
    }

    /**
     * Shows the salon's number with a call button, or a notice with only an OK button when the
     * number is null or blank. Every button that is shown dismisses the dialog.
     */
    private void callAlertDialog(final int pos) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialoglayout = getLayoutInflater().inflate(R.layout.alert_dialog_call, null);
        alertDialogBuilder.setView(dialoglayout);
        TextView cancelDialog = dialoglayout.findViewById(R.id.cancelDialog);
        TextView callDialog = dialoglayout.findViewById(R.id.callDialog);
        TextView moNumber = dialoglayout.findViewById(R.id.moNumber);
        LinearLayout LinearLayOk = dialoglayout.findViewById(R.id.linearOk);
        LinearLayout LinearLayCall = dialoglayout.findViewById(R.id.linearCall);

        if (CommonUtils.isStringNullOrBlank(salonArrayList.get(pos).getContactNumber())) {
            moNumber.setText(getActivity().getResources().getString(R.string.no_data_call));
            callDialog.setEnabled(false);
            LinearLayOk.setVisibility(View.VISIBLE);
            LinearLayCall.setVisibility(View.GONE);
        } else {
            moNumber.setText(salonArrayList.get(pos).getContactNumber());
            callDialog.setEnabled(true);
            LinearLayOk.setVisibility(View.GONE);
            LinearLayCall.setVisibility(View.VISIBLE);
        }
        final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // The transparent window background lets the custom layout's own shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        callDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Opening the dialer needs no call permission, and the tel: URI fills in the
                    // number. Any exception is swallowed and the dialog stays open.
                    Intent intent = new Intent(Intent.ACTION_DIAL); // it's not ACTION_CALL
                    intent.setData(Uri.parse("tel:" + salonArrayList.get(pos).getContactNumber()));
                    startActivity(intent);
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintLog.e("result_code=====", "" + resultCode);
        // Result 201 carries a salon name and a location. The search runs only when at least one
        // coordinate is non-zero. categoryName is cleared first, so no page of it uses the earlier
        // category.
        if (resultCode == 201) {
            // Both coordinate extras must hold numeric text, or parseDouble throws before any
            // search starts.
            salonNames = data.getStringExtra(IntentKeys.SALON_NAME.getKey());
            double latitude = Double.parseDouble(data.getStringExtra(IntentKeys.LATITUDE.getKey()));
            double longitude = Double.parseDouble(data.getStringExtra(IntentKeys.LONGITUDE.getKey()));
            data.getStringExtra(IntentKeys.ADDRESS.getKey());
            PrintLog.e("salon_name===", "" + salonNames);

            categoryName = "";
            if (latitude != 0 || longitude != 0) {
                this.latitude = latitude;
                this.longitude = longitude;
                callApi();
            }
        } else if (resultCode == 401) {
            salonNames = "";
            categoryName = data.getStringExtra(IntentKeys.STYLE_TYPE_ID.getKey());
            if (!CommonUtils.isStringNullOrBlank(categoryName)) {
                callApi();
            }
        } else if (resultCode == 1001) {
            lookingFor = data.getStringExtra(IntentKeys.LOOKING_FOR_FILTER.getKey());
            genderSelection = data.getStringExtra(IntentKeys.GENDER.getKey());
            priceCounter = data.getStringExtra(IntentKeys.PRICE.getKey());
            PrintLog.e("priceCounter======", "" + priceCounter);

            double latitude = Double.parseDouble(data.getStringExtra(IntentKeys.LATITUDE.getKey()));
            double longitude = Double.parseDouble(data.getStringExtra(IntentKeys.LONGITUDE.getKey()));
            PrintLog.e("latitude=====", latitude + " L==" + longitude);

            salonNames = "";
            categoryName = "";
            // Unlike result 201, both coordinates must be non-zero here. Otherwise the location
            // saved by getLocation is used, which needs those preferences to hold numeric text.
            if (latitude != 0 && longitude != 0) {
                this.latitude = latitude;
                this.longitude = longitude;
            } else {
                this.latitude = Double.parseDouble(stylizePreference.getString(PreferenceKeys.LATITUDE));
                this.longitude = Double.parseDouble(stylizePreference.getString(PreferenceKeys.LONGITUDE));
            }

            if (!CommonUtils.isStringNullOrBlank(lookingFor) || !CommonUtils.isStringNullOrBlank(genderSelection) || !CommonUtils.isStringNullOrBlank(priceCounter) || !CommonUtils.isStringNullOrBlank(String.valueOf(latitude)) || !CommonUtils.isStringNullOrBlank(String.valueOf(longitude))) {
                callApi();
            }
        }

    }

    /**
     * The adapter holds the same salonArrayList, so changes to the list appear after a notify
     * call.
     */
    private void setAdapter() {
        salonListAdapter = new SalonListAdapter(getContext(), salonArrayList);
        recyclerView = view.findViewById(R.id.mRecyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(salonListAdapter);
    }

    /**
     * Adds or removes one favourite by salon id. When the server confirms the change, the flag of
     * the entry at pos is flipped and the list redrawn.
     */
    private void callFavUnFavApi(String salonId, final int pos, final boolean favUnFav) {
        //show progress dialog
        CommonUtils.showProgressDialog(getActivity());

        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        Map<String, RequestBody> map = new HashMap<String, RequestBody>();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("fk_ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonId));
        Call<ResponseBody> responseBodyCall;
        /*true is favourite add and false is unfavourite*/
        if (favUnFav) {
            responseBodyCall = api.addFavSalon(map);
        } else {
            responseBodyCall = api.removeFavSalon(map);
        }
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            //hide progess dialog
                            CommonUtils.hideProgressDialog();

                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                // The list changes only when data is the text true; any other data
                                // leaves the entry as it was.
                                if (jsonObject.getString("data").equals("true")) {
                                    // pos is the position captured at tap time. The entry is
                                    // changed in place, so the set call stores the same object
                                    // again.
                                    Salon salon = salonArrayList.get(pos);
                                    if (favUnFav) {
                                        salon.setIsBookmarked("1");
                                        salonArrayList.set(pos, salon);
                                    } else {

                                        salon.setIsBookmarked("0");
                                        salonArrayList.set(pos, salon);

                                    }
                                    salonListAdapter.notifyDataSetChanged();

                                }
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(getActivity(),
                                            jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    //hide progess dialog
                    CommonUtils.hideProgressDialog();
                    try {
                        ServerResponseHandler.responseNotSuccessful(response, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //hide progess dialog
                CommonUtils.hideProgressDialog();

                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });

    }

    @Override
    public void onConnected(Bundle bundle) {
        getLocation();
    }

    private void getLocation() {
        // The first search runs either way. Without a location, it goes out with whatever
        // coordinates the fields hold, 0 unless a result has set them.
        if (checkOnComing) {
            location = getCurrentLocation();
            PrintLog.e("connected_method===3", "location=" + location);
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                // Saved as text so that result 1001 can fall back to them when it brings no
                // coordinates.
                stylizePreference.setString(PreferenceKeys.LATITUDE, String.valueOf(latitude));
                stylizePreference.setString(PreferenceKeys.LONGITUDE, String.valueOf(longitude));
                callApi();
                PrintLog.e("connected_method===1", "connected");
            } else {
                callApi();
                PrintLog.e("connected_method===2", " not connected");
            }
            // Cleared after the attempt, whether or not a location was found.
            checkOnComing = false;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Left empty, so a failed or suspended connection never reaches getLocation and no automatic
     * search runs.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private Location getCurrentLocation() {
        // The result of these permission checks is not used. getLastLocation is called whatever
        // they return; without the permission it throws, and no location is known.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        try {
            // Returns the last known fix, which may be null when none is cached.
            return LocationServices.FusedLocationApi.getLastLocation(
                    googleApiClient);
        } catch (SecurityException e) {
            return null;
        }
    }
}
