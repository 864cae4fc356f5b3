/*
 * Fetches the customer list from the server using the saved access token and shows it in a
 * RecyclerView, and a tap on a row opens CustomerDetailActivity with that customer's fields.
 * onCreate reads the COMING_FROM extra, builds the views and the adapter over
 * businessStaffArrayList, and only then starts the request. The response's "data" may be an array
 * of customers or an object holding them under "thread". Both parsers empty and refill the same
 * list in place, notify the adapter and toggle the no-record text. The list is mutated in place
 * because the adapter holds a reference to it.
 */
package com.zalnoro.individual.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.activities.CustomerDetailActivity;
import com.zalnoro.business.adapters.CustomerListAdapter;
import com.zalnoro.business.beans.BusinessStaffBean;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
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

public class CustomerListActivity extends BaseActivity implements View.OnClickListener {

    private CustomerListAdapter customerListAdapter;
    private TextView toolbarTitle;
    private ImageView imageViewBack;
    /**
     * Shared with the adapter; it is cleared and refilled, never reassigned after initViews.
     */
    private ArrayList<BusinessStaffBean>businessStaffArrayList;
    private TextView textViewNoRecordFound;
    /**
     * May be null if the extra is absent; it is passed on unchanged to the detail screen.
     */
    private String fromBusinessLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);

        Intent i = getIntent();
        fromBusinessLogin = i.getStringExtra(IntentKeys.COMING_FROM.getKey());
        PrintLog.e("intent-value=====", "" + fromBusinessLogin);

        initViews();
        // initViews must run first, since the response callbacks use the adapter, the list and
        // textViewNoRecordFound.
        callApi("CustomerList");
    }

    private void initViews(){
        imageViewBack = findViewById(R.id.leftButton);
        imageViewBack.setOnClickListener(this);
        imageViewBack.setVisibility(View.VISIBLE);

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getResources().getString(R.string.customer_list_header));

        businessStaffArrayList = new ArrayList<>();
        customerListAdapter = new CustomerListAdapter(this, businessStaffArrayList);
        RecyclerView businessCategoriesRecyclerView = findViewById(R.id.businessCategoriesRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        businessCategoriesRecyclerView.setLayoutManager(layoutManager);
        businessCategoriesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        businessCategoriesRecyclerView.setAdapter(customerListAdapter);
        imageViewBack = findViewById(R.id.leftButton);
        imageViewBack.setOnClickListener(this);
        imageViewBack.setVisibility(View.VISIBLE);

        // idValue is used as an index into the list the adapter passes back, and each field of
        // that customer is copied into its own extra.
        customerListAdapter.setOnCardItemClickListener(new CustomerListAdapter.CustomItemClickListener() {
            @Override
            public void onCardItemClick(View v, int idValue, ArrayList<BusinessStaffBean> arrayList) {
                Intent mIntent = new Intent(CustomerListActivity.this, CustomerDetailActivity.class);
                mIntent.putExtra(IntentKeys.COMING_FROM.getKey(), fromBusinessLogin);
                mIntent.putExtra(IntentKeys.CUSTOMER_NAME.getKey(), arrayList.get(idValue).getCustomerName());
                mIntent.putExtra(IntentKeys.IMAGE.getKey(), arrayList.get(idValue).getCustomerImage());
                mIntent.putExtra(IntentKeys.CUSTOMER_ID.getKey(), arrayList.get(idValue).getCustomerId());
                mIntent.putExtra(IntentKeys.CUSTOMER_PHONE.getKey(), arrayList.get(idValue).getCustomerPhone());
                mIntent.putExtra(IntentKeys.CUSTOMER_ADDRESS.getKey(), arrayList.get(idValue).getCustomerAddress());
                mIntent.putExtra(IntentKeys.CUSTOMER_CITY.getKey(), arrayList.get(idValue).getCustomerCity());
                mIntent.putExtra(IntentKeys.CUSTOMER_ZIPCODE.getKey(), arrayList.get(idValue).getCustomerZipcode());
                startActivity(mIntent);
            }
        });

        textViewNoRecordFound = findViewById(R.id.textViewNoRecordFound);
    }

    /**
     * Dispatches on a case-insensitive name, and only "CustomerList" starts a request. When
     * offline a message is shown and no request or progress dialog is started.
     */
    private void callApi(String functionKey) {
        if (CommonUtils.isInternetOn(mContext)) {
            if (functionKey.equalsIgnoreCase("CustomerList")) {
                callCustomerListApi();
            }
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    private void callCustomerListApi() {
        // The progress dialog is hidden in the 200, non-success and failure paths below.
        CommonUtils.showProgressDialog(mContext);

        Api apiService = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);

        Map<String, RequestBody> reqBody = new HashMap<String, RequestBody>();

        // The token comes from preferences and is "" if it was never stored; it is sent as a
        // multipart form field.
        reqBody.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));

        Call<ResponseBody> call = apiService.customerList(reqBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // NOTE : status code 200- 299 is call successful.
                if (response.isSuccessful()) {
                    // Only a 200 body is parsed, and the dialog is hidden before parsing so a JSON
                    // error still leaves it closed.
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject responseOBJ = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // "success" is compared as text. "true" leads to parsing and "false"
                            // shows the first server error.
                            if (responseOBJ.getString("success").equals("true")) {
                                // The type of "data" picks the parser: an array holds the
                                // customers directly, and an object holds them under "thread". Any
                                // other type leaves the list as it was.
                                Object json = responseOBJ.get("data");
                                if (json instanceof JSONArray) {
                                    parseCustomerListJsonDataArray(responseOBJ.getJSONArray("data"));
                                } else if (json instanceof JSONObject) {
                                    parseCustomerListJsonData(responseOBJ.getJSONObject("data"));
                                }
                            } else if (responseOBJ.getString("success").equals("false")) {
                                // Show the first error returned by the server
                                if (responseOBJ.get("errors") instanceof JSONArray) {
                                    JSONArray jsonArrayError = responseOBJ.getJSONArray("errors");
                                    // If "errors" is an empty array, this throws a JSONException,
                                    // which the catch below prints.
                                    JSONObject objectError = jsonArrayError.getJSONObject(0);
                                    CommonUtils.showMessageFromServer(mContext, objectError.getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        // For a non-2xx code, ServerResponseHandler builds the message, and any
                        // exception it throws is only printed.
                        CommonUtils.hideProgressDialog();
                        try {
                            ServerResponseHandler.responseNotSuccessful(response, mContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers network errors and request failures with one generic message.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    private void parseCustomerListJsonDataArray(JSONArray jsonArray) {
        try {
            // Clearing first makes a reload replace the list rather than append to it; missing
            // fields become "" through optString.
            businessStaffArrayList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                businessStaffArrayList.add(new BusinessStaffBean(jsonObject.optString("customer_id"),
                        jsonObject.optString("customer_name"),jsonObject.optString("phone"),
                        jsonObject.optString("about"),jsonObject.optString("address"),
                        jsonObject.optString("address2"),jsonObject.optString("city"),
                        jsonObject.optString("zipcode"),jsonObject.optString("customer_image")));
            }
            customerListAdapter.notifyDataSetChanged();
            // E.g. "data": [] leaves the list empty, so the no-record text shows over the empty
            // RecyclerView.
            if(businessStaffArrayList.isEmpty()){
                textViewNoRecordFound.setVisibility(View.VISIBLE);
            }else{
                textViewNoRecordFound.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }
    }

    private void parseCustomerListJsonData(JSONObject jsonObject) {
        try {
            businessStaffArrayList.clear();
            // Without a "thread" array this is null, the loop throws, and the catch only logs the
            // error.
            JSONArray jsonArray = jsonObject.optJSONArray("thread");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Reuses the parameter variable to hold each element in turn.
                jsonObject = jsonArray.optJSONObject(i);
                businessStaffArrayList.add(new BusinessStaffBean(jsonObject.optString("customer_id"),
                        jsonObject.optString("customer_name"),jsonObject.optString("phone"),
                        jsonObject.optString("about"),jsonObject.optString("address"),
                        jsonObject.optString("address2"),jsonObject.optString("city"),
                        jsonObject.optString("zipcode"),jsonObject.optString("customer_image")));
            }
            customerListAdapter.notifyDataSetChanged();
            if(businessStaffArrayList.isEmpty()){
                textViewNoRecordFound.setVisibility(View.VISIBLE);
            }else{
                textViewNoRecordFound.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow closes this screen.
        if (view.getId() == R.id.leftButton) {
            finish();
        }
    }
}
