/*
 * Shows the server's business categories as a full-screen list and returns the tapped one to the
 * caller. onCreate first builds the list and its adapter, then, if the device is online, posts the
 * stored access token to the category endpoint. The asynchronous reply refills the shared list and
 * refreshes the adapter. A row tap calls back into customClick, which returns the category's name
 * and id with result code 401 and closes the screen; the cancel button just closes it.
 */
package com.zalnoro.customer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.customer.adapters.StyleTypeAdapter;
import com.zalnoro.customer.beans.StyleType;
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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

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

public class StyleTypesActivity extends Activity implements StyleTypeAdapter.CustomClick {
    private TextView cancelBTN;
    private RecyclerView recyclerViewStyleList;
    private ArrayList<StyleType> styleTypeArrayList;
    private LinearLayoutManager linearLayoutManager;
    private StyleTypeAdapter styleTypeAdapter;
    StyleTypeAdapter.CustomClick customClick;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity,
        // which extends the platform Activity directly.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_types);
        // Forces the window to fill the screen regardless of the size its theme would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // initViews must come first, because it creates the list and adapter that the network
        // reply fills.
        initViews();
        if (CommonUtils.isInternetOn(this)) {
            // fetch the business categories listed as style types
            callGetBusinessCategoryApi();
        } else {
            CommonUtils.showInternetNotWorking(this);
        }
    }

    private void callGetBusinessCategoryApi() {
        StylizePreference stylizePreference = new StylizePreference(StyleTypesActivity.this);
        String access_token = stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN);
        Api mApiServices = ApiFactory.getClientWithoutHeader(this).create(Api.class);
        Map<String, RequestBody> requestBodyHashMap = new HashMap<>();
        // The token is sent as a multipart form field rather than a header, matching the
        // header-less client built above.
        requestBodyHashMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, access_token));
        Call<ResponseBody> callApi = mApiServices.userBusinessCat(requestBodyHashMap);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the list and adapter can be changed directly.
        callApi.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // success arrives as a string. "true" loads the data array, and
                            // "false" shows the message of the first entry when errors is an
                            // array. Any other value, or a JSON error, leaves the list unchanged.
                            if (jsonObject.getString("success").equals("true")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                parseJsonData(jsonArray);
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray mJsonArray = jsonObject.getJSONArray("errors");
                                    CommonUtils.showMessageFromServer(StyleTypesActivity.this, mJsonArray.getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        ServerResponseHandler.responseNotSuccessful(response, StyleTypesActivity.this);
                    } catch (Exception e) {
                        PrintLog.e("", e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                // Network failures show a generic HTTP error rather than the exception's text.
                CommonUtils.showErrorMessageHTTP(StyleTypesActivity.this, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    private void parseJsonData(JSONArray jsonArray) {
        try {
            // Clearing first means a repeated call replaces the rows rather than appending to
            // them. The adapter holds this same list, so the change appears only after
            // notifyDataSetChanged.
            styleTypeArrayList.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // optString yields an empty string for a missing key, so an incomplete entry still
                // becomes a row.
                String scId = jsonObject.optString("sc_id");
                String scName = jsonObject.optString("sc_name");
                String scGender = jsonObject.optString("sc_gender");
                String scImage = jsonObject.optString("sc_image");
                String is_selected = jsonObject.optString("is_selected");
                styleTypeArrayList.add(new StyleType(scId, scName, scGender, scImage, is_selected));
            }
            styleTypeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A malformed entry stops parsing; the error is only logged and no message is shown to
            // the user.
            PrintLog.e("error====", e.getMessage() + "");
        }
    }

    private void initViews() {
        styleTypeArrayList = new ArrayList<>();
        cancelBTN = findViewById(R.id.cancelBTN);
        // Cancel only finishes, so no category is returned.
        cancelBTN.setOnClickListener(v -> finish());
        recyclerViewStyleList = findViewById(R.id.recyclerViewStyleList);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewStyleList.setLayoutManager(linearLayoutManager);
        recyclerViewStyleList.setItemAnimator(new DefaultItemAnimator());
        customClick = this;
        styleTypeAdapter = new StyleTypeAdapter(StyleTypesActivity.this, styleTypeArrayList, customClick);
        recyclerViewStyleList.setAdapter(styleTypeAdapter);

    }

    @Override
    public void finish() {
        // Every finish, including from the cancel button and row taps, plays the stay and
        // slide-down transition.
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.putExtra(IntentKeys.STYLE_TYPE.getKey(), "");
        intent.putExtra(IntentKeys.STYLE_TYPE_ID.getKey(), "");
        setResult(401);
        this.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void customClick(View v, int position) {
        // position is the adapter position of the tapped row and indexes the same list the adapter
        // shows.
        StyleType singleStyleType = styleTypeArrayList.get(position);
        Intent intent = new Intent();
        intent.putExtra(IntentKeys.STYLE_TYPE.getKey(), singleStyleType.getScName());
        intent.putExtra(IntentKeys.STYLE_TYPE_ID.getKey(), singleStyleType.getScId());
        // Result code 401 carries the category's name under STYLE_TYPE and its id under
        // STYLE_TYPE_ID.
        setResult(401, intent);
        this.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}
