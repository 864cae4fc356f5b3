/*
 * Lets the user search for a place by text and returns the chosen location to the calling screen.
 * An autocomplete field draws suggestions from PlacesAutoCompleteAdapter, and picking one sends
 * its place ID to the Google Places details service. The response is scanned for the first postal
 * code and locality, the first component's short name, and the latitude and longitude. These go
 * back as intent extras with result code 1004 and the activity finishes; if the response lacks
 * address components or a location, the screen stays open.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.PlacesAutoCompleteAdapter;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.GoogleApiFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SearchPlaceActivity extends BaseActivity {
    private ImageView imageViewBack;
    private TextView toolbarTitle;
    private AutoCompleteTextView autoCompleteTextView;
    private PlacesAutoCompleteAdapter placesAutoCompleteAdapter;
    /**
     * Key for the details request, loaded from a string resource in initViews.
     */
    private String API_KEY;
    private String latitudeStr, longitudeStr;
    /**
     * Filled from the details response; postalCode and localityOrCity are set only while still
     * empty, so the first matching component wins.
     */
    private String postalCode = "", localityOrCity = "", addressLine = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_places);
        initViews();
    }

    /**
     * Initializing all controls in this screen
     */
    private void initViews() {
        imageViewBack = findViewById(R.id.leftButton);
        toolbarTitle = findViewById(R.id.toolbar_title);
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(view -> finish());
        toolbarTitle.setText("Search Location");
        toolbarTitle.setVisibility(View.VISIBLE);

        // Loaded before any suggestion can be clicked, since the details request sends it as the
        // key parameter.
        API_KEY = mContext.getResources().getString(R.string.auto_complete_key_codiant);
        autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        // The click handler looks up the clicked position in this adapter's address list to get
        // the place ID.
        placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(mContext, R.layout.row_item_add_address);
        autoCompleteTextView.setAdapter(placesAutoCompleteAdapter);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
                // The coordinates are cleared before each lookup; the postal code, locality and
                // address line are not reset here.
                latitudeStr = "";
                longitudeStr = "";
                callGetPlaceDetailsWebService(placesAutoCompleteAdapter.getListOfAddress().get(position).getPlaceID());
                CommonUtils.closeKeyBoard(mContext);
            }
        });
        autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter from a hardware key or the Done action only hides the keyboard; returning
                // false leaves the event to the default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    CommonUtils.closeKeyBoard(mContext);
                }
                return false;
            }
        });
    }

    /**
     * Fetches the details of the chosen place and returns its location to the caller
     */
    private void callGetPlaceDetailsWebService(String placeIdStr) {
        // Uses a separate Retrofit client for the Google service; the key and place ID go in the
        // query map.
        Api apiServiceObj = GoogleApiFactory.getGoogleRetrofitClient().create(Api.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", API_KEY);
        map.put("placeid", placeIdStr);
        apiServiceObj.getPlaceDetails(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            // Expects a result object; if it is missing, a JSONException is thrown
                            // and the generic error is shown.
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            JSONObject resultObject = jsonObject.getJSONObject("result");
                            if (resultObject.has("address_components")) {
                                // An empty component list skips everything, so nothing is returned
                                // and the screen stays open.
                                if (resultObject.getJSONArray("address_components").length() > 0) {
                                    JSONArray jsonArray = resultObject.getJSONArray("address_components");
                                    int count = jsonArray.length();
                                    for (int i = 0; i < count; i++) {
                                        // This reads component 0 on every pass, so addressLine
                                        // always ends up as the first component's short name.
                                        addressLine = jsonArray.getJSONObject(0).getString("short_name");
                                        if (jsonArray.getJSONObject(i).getJSONArray("types").length() > 0) {
                                            // Types of one component are scanned in order, and
                                            // once one of them fills postalCode or localityOrCity,
                                            // the break ends that component's scan. Example:
                                            // components "12" with street_number, "Springfield"
                                            // with locality and political, and "62704" with
                                            // postal_code give addressLine 12, localityOrCity
                                            // Springfield and postalCode 62704.
                                            for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray("types").length(); j++) {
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


                                    /**
                                     * CHECKING THE LAT AND LNG EXIST
                                     */
                                    if (resultObject.has("geometry")) {
                                        if (resultObject.getJSONObject("geometry").has("location")) {
                                            try {
                                                // getString returns the JSON numbers as text, so the
                                                // coordinates are passed on as strings.
                                                latitudeStr = resultObject.getJSONObject("geometry").getJSONObject("location").getString("lat");
                                                longitudeStr = resultObject.getJSONObject("geometry").getJSONObject("location").getString("lng");

                                                PrintLog.e("lat====" + latitudeStr, "longi====" + longitudeStr);
                                                PrintLog.e("lat====", "localityOrCity====" + localityOrCity);

                                                Intent intent = new Intent();
                                                intent.putExtra(IntentKeys.LATITUDE.getKey(), latitudeStr);
                                                intent.putExtra(IntentKeys.LONGITUDE.getKey(), longitudeStr);
                                                // The ADDRESS extra carries the locality, not a full
                                                // address.
                                                intent.putExtra(IntentKeys.ADDRESS.getKey(), localityOrCity);
                                                intent.putExtra(IntentKeys.POSTAL_CODE.getKey(), postalCode);
                                                intent.putExtra(IntentKeys.ADDRESS_LINE.getKey(), addressLine);
                                                // The caller tells this result apart by code 1004;
                                                // the activity finishes only after all five extras
                                                // are set.
                                                setResult(1004, intent);
                                                finish();
                                            } catch (Exception e) {
                                                // A failure here is only logged and the screen stays
                                                // open.
                                                PrintLog.e("error====", "" + e.getMessage());
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // JSON errors from the outer parse show the generic error message.
                            CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // A non-2xx reply hides the dialog and shows nothing else.
                    CommonUtils.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures show a generic HTTP error message.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }
}
