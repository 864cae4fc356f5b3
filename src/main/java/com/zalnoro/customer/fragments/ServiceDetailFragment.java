/*
 * Shows one salon's services in a list grouped under category headers and opens a booking screen
 * when a row or its book button is tapped. onCreateView reads the salon values from the arguments.
 * Through initViews and setUpAdapter it binds the adapter to two lists, then posts the services
 * request. parseJsonData flattens each category and its subcategories into those same two lists,
 * kept index-aligned so that position p in one matches position p in the other. setUpAdapter must
 * run before the request, because the request reads the access token through salonDetailActivity,
 * which setUpAdapter assigns.
 */
package com.zalnoro.customer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.DividerDecoration;
import com.zalnoro.business.adapters.StickyHeaderDecoration;
import com.zalnoro.business.beans.HeaderBean;
import com.zalnoro.business.beans.SubcategoriesBean;
import com.zalnoro.customer.activities.AddMeetingActivity;
import com.zalnoro.customer.activities.CustomerServiceBookActivity;
import com.zalnoro.customer.activities.SalonDetailActivity;
import com.zalnoro.customer.adapters.CustomerServiceAdapter;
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

/**
 * Fragment for showing service details for particular salon and its subcategories
 */
public class ServiceDetailFragment extends Fragment implements View.OnClickListener {

    private View view;
    private RecyclerView recyclerViewServices;
    /**
     * One row per list position: a real subcategory, or a blank placeholder for a category without
     * subcategories; always the same length as headerArrayList.
     */
    private ArrayList<SubcategoriesBean> subcategoriesArrayList = new ArrayList<>();
    /**
     * Category of the row at the same position in subcategoriesArrayList, so a category with three
     * subcategories appears three times in a row.
     */
    private ArrayList<HeaderBean> headerArrayList = new ArrayList<>();
    private CustomerServiceAdapter customerServiceAdapter;
    /**
     * Each new view gets its own in setUpAdapter.
     */
    private LinearLayoutManager linearLayoutManager;
    private Context context;
    private String salonName;
    private String salonId;
    /**
     * Set in setUpAdapter by casting the host activity, so this fragment must be hosted by
     * SalonDetailActivity or the cast throws ClassCastException.
     */
    SalonDetailActivity salonDetailActivity;
    private TextView textViewNoRecordFound;
    private StickyHeaderDecoration decor;
    /**
     * duration is overwritten for each parsed subcategory, so after parsing it holds the last
     * one's value; rows carry their own duration in their bean.
     */
    private String duration,contactNumber,fkUtId;

    /**
     * The framework uses this constructor when it re-creates the fragment, and the values then
     * come back from the saved arguments.
     */
    public ServiceDetailFragment() {
    }

    /**
     * Values go in the arguments, which the framework keeps when it re-creates the fragment with
     * the no-argument constructor.
     */
    public ServiceDetailFragment(String salonId, String salonName,String contactNumber,String fkUtId) {
        Bundle args = new Bundle();
        args.putString("salonName", salonName);
        args.putString("salonId", salonId);
        args.putString("contactNumber", contactNumber);
        args.putString("fkUtId", fkUtId);
        setArguments(args);
    }

    /**
     * Reads the arguments before initViews so that salonId is set when the request is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer_service, container, false);
        salonName = getArguments().getString("salonName");
        salonId = getArguments().getString("salonId");
        contactNumber = getArguments().getString("contactNumber");
        fkUtId = getArguments().getString("fkUtId");
        context = getActivity();
        initViews();
        // Without a connection no request is sent and the list stays empty.
        if (CommonUtils.isInternetOn(getActivity())) {
            callCustomerServicesApi();
        } else {
            CommonUtils.showInternetNotWorking(getActivity());
        }
        return view;
    }

    /**
     * Call get customer service api
     */
    private void callCustomerServicesApi() {
        // The progress dialog is hidden in the success branch, in the non-successful branch and in
        // onFailure.
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        // Multipart form fields: the stored access token and the salon id sent as fk_ud_id.
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonDetailActivity.appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("fk_ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonId));
        api.customerServices(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //successful call
                if (response.isSuccessful()) {

                    // Response code for success
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            // ServerResponseHandler turns the body into a JSON string; a parse
                            // failure lands in the catch below and only prints the stack trace.
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // The success field is compared as text, so a value other than "true"
                            // or "false" leaves the screen unchanged.
                            if (jsonObject.getString("success").equals("true")) {

                                parseJsonData(jsonObject.getJSONArray("data"));

                            } else if (jsonObject.getString("success").equals("false")) {
                                // Only the first error's message is shown, and only when errors is
                                // an array.
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(context, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                //not successful
                else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        // Any exception thrown while handling the error response is logged and not
                        // rethrown.
                        ServerResponseHandler.responseNotSuccessful(response, getActivity());
                    } catch (Exception jsonException) {
                        PrintLog.e("", jsonException.toString());
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                // Covers transport failures such as no network or a timeout, shown as one generic
                // HTTP error.
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Parse service detail json data
     * @param jsonArray array with service details data
     */
    private void parseJsonData(JSONArray jsonArray) {
        try {
            // Cleared in place, as the adapter holds these same lists, so a reload shows each
            // service once.
            headerArrayList.clear();
            subcategoriesArrayList.clear();
            // Example: category A with subcategories a1 and a2, then category B with none, gives
            // headers [A, A, B] and rows [a1, a2, placeholder]; each HeaderBean also stores its
            // category's index i, here 0, 0, 1.
            for (int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                String headerNmae=jsonObject.getString("usc_id");
                String headerValue=jsonObject.getString("sc_name");
                JSONArray jsonArray1=jsonObject.getJSONArray("subcategory");
                // A category with no subcategories still gets one row, so its header is still
                // shown.
                if (jsonArray1.length()==0){
                    headerArrayList.add(new HeaderBean(headerValue,i,headerNmae));
                    subcategoriesArrayList.add(new SubcategoriesBean("",false));
                }
                for (int j=0;j<jsonArray1.length();j++){
                    JSONObject jsonObjectSub=jsonArray1.getJSONObject(j);

                    String subCatId=jsonObjectSub.getString("uss_id");
                    String subCatName=jsonObjectSub.getString("uss_name");
                    String price=jsonObjectSub.getString("uss_price");
                    duration = jsonObjectSub.getString("uss_duration");
                    headerArrayList.add(new HeaderBean(headerValue,i,headerNmae));
                    subcategoriesArrayList.add(new SubcategoriesBean(subCatId,subCatName,false,price,duration));
                }

            }
            // Called once after both lists are filled, so the adapter never sees them at different
            // lengths.
            customerServiceAdapter.notifyDataSetChanged();
            // Counts rows whose subcategory name is empty, taken to be the placeholders added for
            // empty categories.
            int placeholderCount=0;
            for (int i = 0; i < subcategoriesArrayList.size(); i++) {
                if (subcategoriesArrayList.get(i).getSubCatName().equalsIgnoreCase("")) {
                    placeholderCount=placeholderCount+1;
                }
            }
            // If every row is a placeholder the no-record text shows; an empty array also shows
            // it, since 0 equals a size of 0. Example: three rows with one real service gives 2
            // against 3, so the text is hidden.
            if (placeholderCount == subcategoriesArrayList.size()){
                textViewNoRecordFound.setVisibility(View.VISIBLE);
            }else {
               textViewNoRecordFound.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            PrintLog.e("", e.toString());
        }
    }

    /**
     * Initialise ui components
     */
    private void initViews() {
        setUpAdapter();
        textViewNoRecordFound=view.findViewById(R.id.textViewNoRecordFound);
    }

    /**
     * Set up services adapter
     */
    private void setUpAdapter() {
        salonDetailActivity = (SalonDetailActivity) getActivity();
        recyclerViewServices = view.findViewById(R.id.recyclerViewServices);

        // The adapter gets these list objects themselves, not copies, which is why parseJsonData
        // refills them in place.
        customerServiceAdapter = new CustomerServiceAdapter(getActivity(), subcategoriesArrayList,headerArrayList);
        recyclerViewServices.setAdapter(customerServiceAdapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewServices.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.transparent)
                .build();
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip some
        // layout passes.
        recyclerViewServices.setHasFixedSize(true);
        recyclerViewServices.addItemDecoration(divider);
        decor = new StickyHeaderDecoration(customerServiceAdapter);
        // Inserted at index 1, after the divider at index 0, so the sticky headers are drawn after
        // the divider.
        recyclerViewServices.addItemDecoration(decor, 1);
        // Posted so that the decorations are recomputed after the first layout pass, once item
        // positions exist.
        recyclerViewServices.post(new Runnable() {
            @Override
            public void run() {
                recyclerViewServices.invalidateItemDecorations();
            }
        });

        // The position indexes both lists, which is correct only while they stay aligned as
        // parseJsonData builds them.
        customerServiceAdapter.setOnRowClick((view, position) -> {
            SubcategoriesBean subcategoriesBean = subcategoriesArrayList.get(position);
            HeaderBean headerBean=headerArrayList.get(position);
            switch (view.getId()) {
                // Tapping the row body opens the service booking screen; it is the only branch
                // that passes the salon contact number and CATEGORIES_NAME.
                case R.id.relativeChild:

                    Intent intent = new Intent(getActivity(), CustomerServiceBookActivity.class);
                    intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_SERVICE_DETAIL.getKey());
                    intent.putExtra(IntentKeys.SUB_CATEGORIES_ID.getKey(), subcategoriesBean.getSubCatId());
                    intent.putExtra(IntentKeys.CATEGORIES_NAME.getKey(), headerBean.getHeaderName());
                    intent.putExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey(), contactNumber);
                    intent.putExtra(IntentKeys.SALON_ID.getKey(), salonId);
                    intent.putExtra(IntentKeys.SALON_NAME.getKey(), salonName);
                    intent.putExtra(IntentKeys.DURATION.getKey(), subcategoriesBean.getSubCatDuration());
                    // The category name is sent as SERVICE_NAME, and the subcategory name is sent
                    // separately below.
                    intent.putExtra(IntentKeys.SERVICE_NAME.getKey(), headerBean.getHeaderName());
                    intent.putExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey(), subcategoriesBean.getSubCatName());
                    intent.putExtra(IntentKeys.PRICE.getKey(), subcategoriesBean.getSubCatPrice());
                    intent.putExtra(IntentKeys.FK_UT_ID.getKey(), fkUtId);
                    startActivity(intent);
                    PrintLog.e("sub cat id ===",""+subcategoriesBean.getSubCatId());
                    PrintLog.e("Header name ===",""+headerBean.getHeaderName());

                    break;
                // The book button opens the meeting screen with the same service extras, but
                // without contact number and CATEGORIES_NAME.
                case R.id.textViewBook:

                    Intent intent1 = new Intent(getActivity(), AddMeetingActivity.class);
                    intent1.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_SERVICE_DETAIL.getKey());
                    intent1.putExtra(IntentKeys.SUB_CATEGORIES_ID.getKey(), subcategoriesBean.getSubCatId());
                    intent1.putExtra(IntentKeys.SALON_ID.getKey(), salonId);
                    intent1.putExtra(IntentKeys.SALON_NAME.getKey(), salonName);
                    intent1.putExtra(IntentKeys.DURATION.getKey(), subcategoriesBean.getSubCatDuration());
                    intent1.putExtra(IntentKeys.SERVICE_NAME.getKey(), headerBean.getHeaderName());
                    intent1.putExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey(), subcategoriesBean.getSubCatName());
                    intent1.putExtra(IntentKeys.PRICE.getKey(), subcategoriesBean.getSubCatPrice());
                    intent1.putExtra(IntentKeys.FK_UT_ID.getKey(), fkUtId);
                    startActivity(intent1);
                    PrintLog.e("sub cat id book===",""+subcategoriesBean.getSubCatId());
                    PrintLog.e("salon id ===", "" + salonId);

                    break;
            }
        });
    }

    /**
     * Required by View.OnClickListener; this fragment handles its taps through the adapter's row
     * listener instead.
     */
    @Override
    public void onClick(View v) {

    }
}
