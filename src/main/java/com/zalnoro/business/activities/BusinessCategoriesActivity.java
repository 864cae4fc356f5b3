/*
 * Shows the business categories from the server as cards the user can toggle, and sends the chosen
 * ones back. onCreate lays out the views and, when a connection is available, fetches the
 * categories. parseJsonData turns the reply's "data" array into BusinessCatBean rows in
 * businessCatBeanArrayList, which the adapter shares by reference. Tapping a card flips that row's
 * is_selected flag between "1" and "0". The save text in the toolbar posts the ids of rows marked
 * "1" and closes the screen once the server reports success.
 */
package com.zalnoro.business.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.BusinessCategoriesAdapter;
import com.zalnoro.business.beans.BusinessCatBean;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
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

public class BusinessCategoriesActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackBTN;
    private TextView toolbarTitle, rightTextView;
    /**
     * Backing list handed to the adapter in initViews; rows are added to this same instance, so
     * notifyDataSetChanged is enough to show them.
     */
    private ArrayList<BusinessCatBean> businessCatBeanArrayList;
    private BusinessCategoriesAdapter businessCategoriesAdapter;
    private RecyclerView businessCategoriesRecyclerView;
    String catData[];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_categories);
        initViews();
        // The fetch runs only here, once per creation; without a connection the list stays empty.
        if (CommonUtils.isInternetOn(mContext)) {
            callBusinessCategoryApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    /**
     * Posts the stored access token as a multipart part and fills the list from the reply. A 200
     * reply whose "success" is "true" is parsed. A "false" reply with an "errors" array shows the
     * first error's message. A non-successful HTTP status goes to ServerResponseHandler, and a
     * transport failure shows a generic HTTP error.
     */
    private void callBusinessCategoryApi() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);

        Map<String, RequestBody> params = new HashMap<>();
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,
                appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));

        api.businessCategory(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject json = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // "success" is read with getString, so a JSON boolean true also
                            // compares equal to "true".
                            if (json.getString("success").equals("true")) {
                                parseJsonData(json.getJSONArray("data"));

                            } else if (json.getString("success").equals("false")) {
                                // Only when "errors" is an array is its first entry's message
                                // shown.
                                if (json.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, json.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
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
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }


    /**
     * Appends one bean per element of data, reading "sc_name", "sc_id" and "is_selected" as
     * strings. The list is not cleared first, so each call adds to what is already there. A
     * missing key or a non-object element throws, which ends the loop; the exception is only
     * logged.
     */
    private void parseJsonData(JSONArray data) {
        try {

            for (int i = 0; i < data.length(); i++) {

                JSONObject jsData = data.getJSONObject(i);
                BusinessCatBean businessCatBean = new BusinessCatBean();

                businessCatBean.setBusinessName(jsData.getString("sc_name"));
                // The checked flag is always reset to false here; the selection that is saved
                // comes from is_selected instead, as read in callUpdateBusinessCategoryApi.
                businessCatBean.setChecked(false);
                businessCatBean.setId(jsData.getString("sc_id"));
                businessCatBean.setIsSelected(jsData.getString("is_selected"));

                businessCatBeanArrayList.add(businessCatBean);

            }
            businessCategoriesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }

    }

    private void initViews() {
        mBackBTN = findViewById(R.id.leftButton);
        mBackBTN.setOnClickListener(this);
        toolbarTitle = findViewById(R.id.toolbar_title);
        rightTextView = findViewById(R.id.rightTextView);
        toolbarTitle.setText(getResources().getString(R.string.business_cat_header));
        rightTextView.setText(getResources().getString(R.string.personal_info_headersave));
        toolbarTitle.setVisibility(View.VISIBLE);
        mBackBTN.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        businessCatBeanArrayList = new ArrayList<>();
        businessCategoriesAdapter = new BusinessCategoriesAdapter(this, businessCatBeanArrayList);
        businessCategoriesRecyclerView = findViewById(R.id.businessCategoriesRecyclerView);
        businessCategoriesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        businessCategoriesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        businessCategoriesRecyclerView.setAdapter(businessCategoriesAdapter);
        // The listener receives the adapter's list and the tapped position. A value other than "1"
        // or "0" is left as it is, and the whole list is redrawn either way.
        businessCategoriesAdapter.setOnCardItemClickListener((view, position, data) -> {

            if (data.get(position).getIsSelected().equalsIgnoreCase("1")) {
                data.get(position).setIsSelected("0");
            } else if (data.get(position).getIsSelected().equalsIgnoreCase("0")) {
                data.get(position).setIsSelected("1");
            }
            businessCategoriesAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            // Save sends the current selections; nothing is sent while offline.
            case R.id.rightTextView:
                if (CommonUtils.isInternetOn(mContext)) {
                    callUpdateBusinessCategoryApi();
                } else {
                    CommonUtils.showInternetNotWorking(mContext);
                }
                break;
        }
    }

    /**
     * Builds a comma-separated id list from rows whose is_selected is "1" (compared
     * case-insensitively). It then posts the list as "add_sc_id" together with the access token,
     * and the activity finishes on a "true" reply.
     */
    private void callUpdateBusinessCategoryApi() {

        String addScId = "", str = "";
        for (int i = 0; i < businessCatBeanArrayList.size(); i++) {
            BusinessCatBean businessCatBean = businessCatBeanArrayList.get(i);

            String isChecked = businessCatBean.getIsSelected();
            if (isChecked.equalsIgnoreCase("1")) {
                // Each id is prepended, so the list ends up in reverse order. With ids "5" then
                // "8" selected, str goes to "5," and then "8,5,", which becomes "8,5" after the
                // trim below.
                str = businessCatBean.getId() + "," + str;

            }
        }
        // drop the trailing comma
        if (!str.isEmpty()) {
            addScId = str.substring(0, str.length() - 1);
        }

        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);

        Map<String, RequestBody> params = new HashMap<>();
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,
                appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));

        // With no row selected, addScId stays "", so an empty "add_sc_id" part is still sent.
        params.put("add_sc_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, addScId));

        api.updateBusinessCategory(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject json = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (json.getString("success").equals("true")) {
                                // The screen closes only after the server accepts; on a "false"
                                // reply it stays open with its toggles intact.
                                finish();
                            } else if (json.getString("success").equals("false")) {
                                if (json.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, json.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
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
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }
}
