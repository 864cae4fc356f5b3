/*
 * Lets the user search for a salon by name and pick a place, then returns the choice to the
 * caller. Each edit of the salon-name field clears the shared salonNameArrayList, sends a
 * multipart request and, if the field still holds the same text when the reply arrives, refills
 * the list behind salonNameAdapter. Tapping a row copies its name into the field and hides the
 * list. Picking a where-to suggestion fetches that place's details, reads locality, postal code
 * and lat/lng into fields, and finishes with result code 201. The static autocomplete helper
 * fetches place-prediction descriptions synchronously over HttpURLConnection, for use from
 * WhereToPlaceAdapter's background filter.
 */
package com.zalnoro.customer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.PlacesAutoCompleteAdapter;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.customer.adapters.SalonNameAdapter;
import com.zalnoro.customer.beans.SalonNameBean;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;
import com.zalnoro.webservice.GoogleApiFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SearchSalonActivity extends BaseActivity {

    /**
     * Kept as strings exactly as read from the place-details geometry and passed on unchanged in
     * the result extras.
     */
    private String latitudeStr, longitudeStr;
    private RecyclerView mRecyclerView;
    private AutoCompleteTextView mLookingForAC, mWhereToAC;
    private ArrayList<SalonNameBean> salonNameArrayList;
    private SalonNameAdapter salonNameAdapter;
    private TextView textViewNoRecord, mToolbarTitle;
    private ImageView leftButton;
    /**
     * Filled at most once per activity instance: the details parser only writes it while it is
     * still empty, so a second place pick keeps the first value.
     */
    private String postalCode = "";
    private WhereToPlaceAdapter whereToPlaceAdapter;
    /**
     * Same write-once rule as postalCode; this value becomes the ADDRESS extra of the result.
     */
    private String localityOrCity = "";
    /**
     * These three constants are joined as base + "/autocomplete" + "/json" to form the path that
     * autocomplete queries.
     */
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";
    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    /**
     * Sent both as a query parameter by autocomplete and as the "key" entry of the place-details
     * request.
     */
    private static final String API_KEY = "YOUR_GOOGLE_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_salon);
        initViews();
    }

    /**
     * Wires the views, both adapters and all listeners; salonNameArrayList must exist before
     * SalonNameAdapter is built, since the adapter is handed that same list and later notified
     * when it changes.
     */
    private void initViews() {
        salonNameArrayList = new ArrayList<>();
        textViewNoRecord = findViewById(R.id.textViewNoRecord);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        leftButton = findViewById(R.id.leftButton);
        mLookingForAC = findViewById(R.id.search_looking_for);
        mWhereToAC = findViewById(R.id.search_where_to);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        mToolbarTitle.setText(getResources().getString(R.string.title_search_find_near_by));
        leftButton.setVisibility(View.VISIBLE);
        // Unlike onBackPressed, this close path sets no result before finishing.
        leftButton.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Supplies the where-to dropdown; its getListOfAddress() is read again in the item-click
        // listener below.
        final PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter(mContext, R.layout.row_item_add_address);

        mWhereToAC.setAdapter(adapter);

        mWhereToAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The adapter shares salonNameArrayList, so callApi and parseJsonData change its rows by
        // mutating the list and calling notifyDataSetChanged.
        salonNameAdapter = new SalonNameAdapter(mContext, salonNameArrayList);
        mRecyclerView.setAdapter(salonNameAdapter);
        // Every keystroke fires a salon-name request; nothing cancels or orders the calls, so
        // a response for text no longer in the field is dropped.
        mLookingForAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is made visible again because a row tap hides it; typing after a pick
                // brings it back.
                mRecyclerView.setVisibility(View.VISIBLE);
                callApi(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs with the list still empty, so the no-record label starts out visible; callApi does
        // not call this, so the label only updates after a reply is parsed.
        noRecordFound();

        // Setting the text here fires onTextChanged, so the chosen name triggers one more request;
        // hiding the list afterwards keeps those new rows out of view until the next keystroke.
        salonNameAdapter.setOnCardItemClickListener((view, pos, salonNameList) -> {
            SalonNameBean salonNameBean = salonNameList.get(pos);
            mLookingForAC.setText(salonNameBean.getName());
            mRecyclerView.setVisibility(View.GONE);
        });

        mWhereToAC.setOnItemClickListener((adapterView, view, i, l) -> {
            CommonUtils.closeKeyBoard(mContext);
            // Position i indexes the adapter's current address list, so the place ID depends on
            // that list still matching the shown dropdown.
            String mPlaceid = adapter.getListOfAddress().get(i).getPlaceID();
            // API call to fetch the lat and lng of the address.
            callGetPlaceDetailsWebService(mPlaceid);
        });
    }

    // API call to fetch the lat and lng of the address.
    private void callGetPlaceDetailsWebService(String placeid) {
        // Uses the Google-specific Retrofit client rather than ApiFactory, and sends only the key
        // and place ID, with no access token.
        Api apiInterface = GoogleApiFactory.getGoogleRetrofitClient().create(Api.class);
        Map<String, String> map = new HashMap<>();
        map.put("key", API_KEY);
        map.put("placeid", placeid);
        Call<ResponseBody> call = apiInterface.getPlaceDetails(map);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    int statusCode = response.code();
                    // isSuccessful covers every 2xx code, but only 200 is parsed; any other 2xx
                    // reply neither parses nor hides the progress dialog.
                    if (statusCode == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

                            // Address Components
                            if (jsonObjectResult.has("address_components")) {
                                JSONArray jsonAddressArray = jsonObjectResult.getJSONArray("address_components");
                                if (jsonAddressArray.length() > 0) {
                                    JSONArray jsonArray = jsonObjectResult.getJSONArray("address_components");
                                    int size = jsonArray.length();
                                    for (int i = 0; i < size; i++) {
                                        if (jsonArray.getJSONObject(i).getJSONArray("types").length() > 0) {
                                            for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray("types").length(); j++) {
                                                // Each component's types are scanned until the first
                                                // match, then break moves to the next component. For
                                                // example, types ["locality","political"] set
                                                // localityOrCity at j = 0, while ["postal_code"]
                                                // sets postalCode, each only if still empty.
                                                if (postalCode.equals("") && jsonArray.getJSONObject(i).getJSONArray("types").get(j).equals("postal_code")) {
                                                    postalCode = jsonArray.getJSONObject(i).getString("long_name");
                                                    break;
                                                } else if (localityOrCity.equals("") && jsonArray.getJSONObject(i).getJSONArray("types").get(j).equals("locality")) {
                                                    localityOrCity = jsonArray.getJSONObject(i).getString("long_name");
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    PrintLog.e("", "postalCode :-->   " + postalCode);

                                    // geometry
                                    if (jsonObjectResult.has("geometry")) {
                                        if (jsonObjectResult.getJSONObject("geometry").has("location")) {
                                            try {
                                                // On Android's org.json, getString coerces a numeric
                                                // lat such as 37.98 to the string "37.98", so
                                                // numbers and strings both work here.
                                                latitudeStr = jsonObjectResult.getJSONObject("geometry").getJSONObject("location").getString("lat");
                                                longitudeStr = jsonObjectResult.getJSONObject("geometry").getJSONObject("location").getString("lng");

                                                PrintLog.e("lat====" + latitudeStr, "longi====" + longitudeStr);
                                                PrintLog.e("lat====", "localityOrCity====" + localityOrCity);

                                                Intent intent = new Intent();
                                                intent.putExtra(IntentKeys.LATITUDE.getKey(), latitudeStr);
                                                intent.putExtra(IntentKeys.LONGITUDE.getKey(), longitudeStr);
                                                intent.putExtra(IntentKeys.ADDRESS.getKey(), localityOrCity);
                                                intent.putExtra(IntentKeys.SALON_NAME.getKey(), mLookingForAC.getText().toString().trim());
                                                // Result code 201 is shared with onBackPressed, so
                                                // the receiver can only tell a real pick from a
                                                // cancel by the extras. The salon name is trimmed,
                                                // so "  Nails " arrives as "Nails".
                                                setResult(201, intent);
                                                finish();
                                                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                                            } catch (Exception e) {
                                                PrintLog.e("error====", "" + e.getMessage());
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers transport errors only; an HTTP error status goes to the else branch in
                // onResponse, which hides the dialog without showing a message.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns empty name and address and "0.0" coordinates under the same 201 code as a real
        // pick, and does not call super, so finishing and the slide-down animation happen only
        // here.
        Intent intent = new Intent();
        PrintLog.d("value===", "");
        intent.putExtra(IntentKeys.ADDRESS.getKey(), "");
        intent.putExtra(IntentKeys.SALON_NAME.getKey(), "");
        intent.putExtra(IntentKeys.LONGITUDE.getKey(), "0.0");
        intent.putExtra(IntentKeys.LATITUDE.getKey(), "0.0");
        setResult(201, intent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Shows the label only when the shared list is empty; the caller must notify the adapter first
     * for the rows and label to agree.
     */
    private void noRecordFound() {
        if (salonNameArrayList.isEmpty()) {
            textViewNoRecord.setVisibility(View.VISIBLE);
        } else {
            textViewNoRecord.setVisibility(View.GONE);
        }
    }

    /**
     * With no connection, only the clear happens and a notice is shown, so the list stays empty
     * for that text.
     */
    private void callApi(String editTextValue) {
        // The list is cleared before the request, and its old rows with it.
        salonNameArrayList.clear();
        salonNameAdapter.notifyDataSetChanged();
        PrintLog.e("editTextValue=====", "" + editTextValue);
        if (CommonUtils.isInternetOn(mContext)) {
            callSalonNamesApi(editTextValue);
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    private void callSalonNamesApi(String editText) {
        // Built without the authenticated header; the access token is sent instead as a form part
        // read from preferences.
        Api apiInterface = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();
        // The raw field text is sent, including an empty string after the field is cleared.
        params.put("name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editText));
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        Call<ResponseBody> call = apiInterface.salonNames(params);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!editText.equals(mLookingForAC.getText().toString()))
                    return;
                if (response.isSuccessful()) {
                    int statusCode = response.code();

                    if (statusCode == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObjectServerResponse = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // On Android's org.json, getString coerces a JSON boolean, so
                            // success:true and success:"true" both match; any other value does
                            // nothing.
                            if (jsonObjectServerResponse.getString("success").equals("true")) {

                                PrintLog.e("Server_response =====", "" + jsonObjectServerResponse.toString());
                                parseJsonData(jsonObjectServerResponse.getJSONArray("data"));
                            } else if (jsonObjectServerResponse.getString("success").equals("false")) {

                                // Only the first error's message is shown; an errors value that is
                                // not an array, or a missing key, ends in a JSONException that is
                                // only printed.
                                if (jsonObjectServerResponse.get("errors") instanceof JSONArray) {
                                    JSONArray jsonArrayErrorMessage = jsonObjectServerResponse.getJSONArray("errors");
                                    CommonUtils.showMessageFromServer(mContext, jsonArrayErrorMessage.getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // Unlike onFailure, an HTTP error status shows no message, and the list stays
                    // cleared from callApi.
                    CommonUtils.hideProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    private void parseJsonData(JSONArray jsonArrayResponse) {
        try {

            // Cleared again here so the list holds only this reply's rows, even if another reply
            // was already parsed after callApi's clear.
            salonNameArrayList.clear();
            for (int i = 0; i < jsonArrayResponse.length(); i++) {

                JSONObject jsonObjectSalonName = jsonArrayResponse.getJSONObject(i);

                // optString gives an empty string for a missing name or services key, so rows are
                // never skipped for missing fields.
                SalonNameBean salonNameBean = new SalonNameBean(jsonObjectSalonName.optString("name"), jsonObjectSalonName.optString("services")
                );

                salonNameArrayList.add(salonNameBean);
            }

            salonNameAdapter.notifyDataSetChanged();
            // Called after notifying so the label matches the rows just added; if parsing throws
            // part way, neither runs and the partly filled list is not redrawn.
            noRecordFound();

        } catch (Exception e) {
            PrintLog.e("error===", "" + e.getMessage());
        }
    }

    /**
     * Shows plain place-description strings and loads them through its Filter, which calls the
     * blocking autocomplete helper.
     */
    public class WhereToPlaceAdapter extends RecyclerView.Adapter<WhereToPlaceAdapter.ViewHolder> implements Filterable {
        private ArrayList<String> places = new ArrayList<>();
        private Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mPlace;

            public ViewHolder(final View itemView) {
                super(itemView);
                mPlace = itemView.findViewById(R.id.where_to_place);
            }
        }

        public WhereToPlaceAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_where_to_place, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int pos) {
            String place = places.get(pos);
            viewHolder.mPlace.setText(place);
        }

        @Override
        public int getItemCount() {
            return places.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        ArrayList<String> result = autocomplete(constraint.toString());
                        // autocomplete returns null when the request fails
                        places = result != null ? result : new ArrayList<>();

                        // Assign the data to the FilterResults
                        filterResults.values = places;
                        filterResults.count = places.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // With rows, the adapter is redrawn; with none, only mRecyclerView is
                    // invalidated, so a previous set of rows is not cleared from view by this
                    // branch.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        mRecyclerView.invalidate();
                    }
                }
            };
        }
    }

    /**
     * Returns null on URL or connection errors; on a JSON error it returns whatever was built so
     * far, which is null if the error came before the list was allocated.
     */
    public static ArrayList<String> autocomplete(String input) {
        ArrayList<String> resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // URLEncoder turns spaces into '+', so "Agia Sofia" becomes "&input=Agia+Sofia";
            // appending it last keeps the leading '&' valid after the components parameter.
            String encodedInput = "&input=" + URLEncoder.encode(input, "utf8");
            // The country:gr component limits predictions to that one country.
            URL url = new URL(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + "?key=" + API_KEY + "&components=country:gr" + encodedInput);
            // The key is masked before printing so the logged URL does not expose it.
            System.out.println("URL: " + url.toString().replace(API_KEY, "***"));
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads up to 1024 chars per pass and appends only the count read, so a short final
            // chunk does not add stale buffer contents.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e("Stylize", "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e("Stylize", "Error connecting to Places API", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
                System.out.println("============================================================");
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e("Stylize", "Cannot process JSON results", e);
        }

        return resultList;
    }
}
