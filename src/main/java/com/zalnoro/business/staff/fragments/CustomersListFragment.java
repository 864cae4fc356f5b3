/*
 * Fetches the logged-in user's customers from the server and shows them in a vertical
 * RecyclerView, opening a customer detail screen when a card is tapped. onCreateView inflates the
 * layout and wires the list, adapter and empty-state text in initViews, then starts the request
 * only if a connection is available. The asynchronous callback parses the response's "data" object
 * into the list the adapter shares and then refreshes the adapter. initViews must therefore run
 * before the request, so that these views exist when the response arrives. A "false" success flag
 * shows the first message of the "errors" array.
 */
package com.zalnoro.business.staff.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.activities.CustomerDetailActivity;
import com.zalnoro.business.adapters.CustomerListAdapter;
import com.zalnoro.business.beans.BusinessStaffBean;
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
 * Shows the customers list.
 */
public class CustomersListFragment extends Fragment implements View.OnClickListener {
    /**
     * The adapter is built over mCustomerArrayList and keeps that same list, so parsing refills this
     * list in place rather than replacing it.
     */
    private TextView mNoDataFountTextView;
    /**
     * Must be notified after the shared list is refilled, which parseJsonData does once parsing
     * ends.
     */
    private CustomerListAdapter mCustomerListAdapter;
    private ArrayList<BusinessStaffBean> mCustomerArrayList;
    /**
     * Root view from onCreateView; initViews finds every child view through it, so it must be
     * assigned first.
     */
    private View view;

    // View Intiialization
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout carries a toolbar, which initViews hides for this fragment.
        view= inflater.inflate(R.layout.activity_staff, container, false);
        initViews();
        // Without a connection only a notice is shown and no request is made, so the list stays
        // empty.
        if(CommonUtils.isInternetOn(getActivity()))
            callCustomerListApi();
        else
            CommonUtils.showInternetNotWorking(getActivity());
        return view;
    }

    private void initViews() {
        View toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        // The list has to exist before the adapter is built a few lines below, since the adapter
        // receives this same reference.
        mCustomerArrayList = new ArrayList<>();
        mNoDataFountTextView = view.findViewById(R.id.textViewNoRecordFound);
        mCustomerListAdapter = new CustomerListAdapter(getActivity(), mCustomerArrayList);
        RecyclerView mCustomerRecyclerView = view.findViewById(R.id.businessCategoriesRecyclerView);
        mCustomerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCustomerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mCustomerRecyclerView.setAdapter(mCustomerListAdapter);
        // The adapter passes back its list and the tapped position. Each customer field is read
        // from that entry and put into an Intent extra, along with a COMING_FROM marker that names
        // this listing as the caller of CustomerDetailActivity.
        mCustomerListAdapter.setOnCardItemClickListener(new CustomerListAdapter.CustomItemClickListener() {
            @Override
            public void onCardItemClick(View view, int AdapterPosition, ArrayList<BusinessStaffBean> customerList) {

                Intent mIntent = new Intent(getActivity(), CustomerDetailActivity.class);
                mIntent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_STAFF_CUSTOMER_LIST_LISTING.getKey());
                mIntent.putExtra(IntentKeys.CUSTOMER_NAME.getKey(), customerList.get(AdapterPosition).getCustomerName());
                mIntent.putExtra(IntentKeys.IMAGE.getKey(), customerList.get(AdapterPosition).getCustomerImage());
                mIntent.putExtra(IntentKeys.CUSTOMER_ID.getKey(), customerList.get(AdapterPosition).getCustomerId());
                mIntent.putExtra(IntentKeys.CUSTOMER_PHONE.getKey(), customerList.get(AdapterPosition).getCustomerPhone());
                mIntent.putExtra(IntentKeys.CUSTOMER_ADDRESS.getKey(), customerList.get(AdapterPosition).getCustomerAddress());
                mIntent.putExtra(IntentKeys.CUSTOMER_CITY.getKey(), customerList.get(AdapterPosition).getCustomerCity());
                mIntent.putExtra(IntentKeys.CUSTOMER_ZIPCODE.getKey(), customerList.get(AdapterPosition).getCustomerZipcode());
                PrintLog.e("all-details=====",customerList.get(AdapterPosition).getCustomerPhone()+" "+customerList.get(AdapterPosition).getCustomerAddress()+" "+customerList.get(AdapterPosition).getCustomerCity()+" "+customerList.get(AdapterPosition).getCustomerZipcode());
                startActivity(mIntent);
            }
        });
    }

    /**
     * Fetches the customer list for the logged-in user.
     */
    private void callCustomerListApi() {
        StylizePreference mPreference = new StylizePreference(getActivity());
        // The dialog shown here is hidden in the HTTP 200 branch, the unsuccessful-response branch
        // and onFailure.
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();
        // The only form part is the access token from preferences, sent as multipart form data.
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, mPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        retrofit2.Call<ResponseBody> call = api.customerList(params);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can update views.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject mObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // "success" is compared as a string, so a JSON boolean true and the
                            // string "true" both match. Any other value falls through and nothing
                            // is shown.
                            if (mObject.getString("success").equals("true")) {
                                parseJsonData(mObject.getJSONObject("data"));
                            } else if (mObject.getString("success").equals("false")) {
                                // handle errors array here
                                if (mObject.get("errors") instanceof JSONArray) {
                                    JSONArray mBjectJSONArray = mObject.getJSONArray("errors");
                                    CommonUtils.showMessageFromServer(getActivity(), mBjectJSONArray.getJSONObject(0).getString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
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
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Parse all the data from response and update in ArrayList
     */
    private void parseJsonData(JSONObject mResultObject) {
        try {
            // Clearing first makes a repeated load replace the old entries instead of appending to
            // them.
            mCustomerArrayList.clear();
            JSONArray mResultArray = null;
            // Customers are read from the "thread" array inside the data object.
            mResultArray = mResultObject.optJSONArray("thread");
            for (int index = 0; index < mResultArray.length(); index++) {
                JSONObject mPositionObject = mResultArray.getJSONObject(index);
                // customer_image, customer_name and customer_id are read with getString, which
                // throws for a missing key and ends the loop in the catch below. The remaining
                // fields use optString and become empty strings when absent.
                String mCustomerImageUrl = mPositionObject.getString("customer_image");
                String mCustomerName = mPositionObject.getString("customer_name");
                String mCustomerId = mPositionObject.getString("customer_id");
                // A null or blank image value is stored as an empty string in the bean.
                if(CommonUtils.isStringNullOrBlank(mCustomerImageUrl))
                    mCustomerImageUrl="";
                BusinessStaffBean mObject = new BusinessStaffBean(mCustomerId, mCustomerName, mPositionObject.optString("phone"),
                        mPositionObject.optString("about"), mPositionObject.optString("address"), mPositionObject.optString("address2"),
                        mPositionObject.optString("city"), mPositionObject.optString("zipcode"), mCustomerImageUrl);
                mCustomerArrayList.add(mObject);
            }
            // The no-data text follows the final list size; for example, an empty "thread" array
            // leaves zero entries and shows it.
            if (mCustomerArrayList.isEmpty())
                mNoDataFountTextView.setVisibility(View.VISIBLE);
            else
                mNoDataFountTextView.setVisibility(View.GONE);
            // A full redraw is used because every entry was cleared and re-added in place.
            mCustomerListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
