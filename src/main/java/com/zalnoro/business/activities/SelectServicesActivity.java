/*
 * Shows the services a staff member can offer, grouped by category, lets the user tick or untick
 * each one, and saves the ticked set back to the server. On start it reads the staff id from the
 * intent, builds the toolbar and list, then fetches the categories. The response is flattened into
 * two parallel lists, one row and one header entry per service, which the adapter and the
 * sticky-header decoration both read. Row clicks flip the selected flag on the shared bean list,
 * and the Save text joins the ids of selected rows into a comma list that is posted with the staff
 * id. A successful save shows a dialog whose confirmation closes the screen.
 */
package com.zalnoro.business.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.DividerDecoration;
import com.zalnoro.business.adapters.ServiceAdapter;
import com.zalnoro.business.adapters.StickyHeaderDecoration;
import com.zalnoro.business.beans.HeaderBean;
import com.zalnoro.business.beans.SubcategoriesBean;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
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
 * Handles clicks for the toolbar back button and the Save text; list row clicks come through the
 * adapter's own callback instead.
 */
public class SelectServicesActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerViewSelectServices;
    private ServiceAdapter selectServiceAdapter;
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    /**
     * Row data for the list, shared by reference with the adapter; index k here is row k on screen
     * and pairs with index k of headerArrayList.
     */
    private ArrayList<SubcategoriesBean> subcategoriesArrayList = new ArrayList<>();
    /**
     * Holds one header entry per row, not per category, so its size matches
     * subcategoriesArrayList; the section index in each entry is the category's position in the
     * server array.
     */
    private ArrayList<HeaderBean> headerArrayList = new ArrayList<>();
    private StickyHeaderDecoration decor;
    /**
     * Stays empty if the intent has no staff id extra, and is then still sent as an empty staff_id
     * in both requests.
     */
    private String staffId = "";
    /**
     * Rebuilt by getSelectedIds on each Save tap, then read by callUpdateStaffCategories as
     * fk_uss_id.
     */
    private String serviceIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_services);
        initViews();
    }

    /**
     * Order matters: the staff id must be read before the fetch is sent, and the adapter must
     * exist before the response arrives, since parseJsonData notifies it.
     */
    private void initViews() {
        getIntentValue();
        setToolBar();
        setUpAdapter();
        callApi();
    }

    /**
     * Reads staffId only when the extra is present, so a missing key keeps the empty default.
     */
    private void getIntentValue() {
        if (getIntent().hasExtra(IntentKeys.STAFF_ID.getKey()))
            staffId = getIntent().getStringExtra(IntentKeys.STAFF_ID.getKey());
    }

    private void callApi() {
        // Without a connection nothing is requested and the list stays empty.
        if (CommonUtils.isInternetOn(mContext)) {
            callGetStaffCategoriesApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    /**
     * Method to get List Of Categories for the Staff
     */
    private void callGetStaffCategoriesApi() {
        // Each form value is sent as a multipart part of the same content type; the access token
        // comes from stored preferences.
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        params.put("staff_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffId));
        api.getStaffCategories(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            // The handler's string form of the body is parsed here; a body that is
                            // not a JSON object throws JSONException, which is only printed and
                            // leaves the list unchanged.
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                // Both lists are cleared together before refilling, so a repeated
                                // fetch does not append duplicates and their indexes stay paired.
                                subcategoriesArrayList.clear();
                                headerArrayList.clear();
                                parseJsonData(jsonObject.getJSONArray("data"));
                            } else if (jsonObject.getString("success").equals("false")) {
                                // Only the first error's message is shown, and only when "errors"
                                // is an array; a "success" value other than "true" or "false"
                                // shows nothing.
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        // Statuses outside the 2xx range go to the shared handler, which gets the
                        // context so it can report them.
                        ServerResponseHandler.responseNotSuccessful(response, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Network failures and other exceptions from the call end here with a generic
                // error message.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }

        });
    }

    /**
     * Method to Parse Json Data
     */
    private void parseJsonData(JSONArray jsonArray) {
        // carries over to the next entry when "is_selected" is neither "1" nor "0"
        boolean isSelected = false;
        try {
            // Flattens each category into rows. A category with services adds one row per service
            // that has a non-blank id, and a category with none adds a single placeholder row with
            // an empty id so its header still appears. Example: category A with two services and
            // category B with none give rows A1, A2 and B's placeholder, with headers A, A, B and
            // section indexes 0, 0, 1.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject menuObject = jsonArray.getJSONObject(i);
                String scId = menuObject.getString("sc_id");
                String scName = menuObject.getString("sc_name");
                JSONArray subcategoryArray = menuObject.getJSONArray("subcategory");

                if (subcategoryArray.length() == 0) {
                    headerArrayList.add(new HeaderBean(scName, i, scId));
                    subcategoriesArrayList.add(new SubcategoriesBean("", false));
                }


                for (int j = 0; j < subcategoryArray.length(); j++) {
                    JSONObject diffMenuObject = subcategoryArray.getJSONObject(j);

                    String ussId = diffMenuObject.getString("uss_id");
                    String ussName = diffMenuObject.getString("uss_name");
                    String ussPrice = diffMenuObject.getString("uss_price");
                    String ussDuration = diffMenuObject.getString("uss_duration");

                    String stringSelected = diffMenuObject.getString("is_selected");
                    String fkPtId = diffMenuObject.getString("fk_pt_id");
                    if (stringSelected.equalsIgnoreCase("1")) {
                        isSelected = true;

                    } else if (stringSelected.equalsIgnoreCase("0")) {
                        isSelected = false;

                    }

                    // A service with a blank id adds nothing to either list, which keeps the two
                    // lists the same length.
                    if (!CommonUtils.isStringNullOrBlank(ussId)) {
                        headerArrayList.add(new HeaderBean(scName, i, scId));

                        subcategoriesArrayList.add(new SubcategoriesBean(ussId, ussName, isSelected,ussPrice,ussDuration,"",fkPtId));
                        PrintLog.e("subcatdata===", " " + ussName + " subcat==== " + ussId);
                    }
                }

            }

            // Any JSON error stops parsing partway; the rows already added are then shown by the
            // notify in the catch.
            selectServiceAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
            selectServiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Method to Setup Adapter
     */
    private void setUpAdapter() {
        recyclerViewSelectServices = findViewById(R.id.recyclerViewSelectServices);
        // The adapter gets the same list objects, so later clears, adds and selection flips reach
        // it once it is notified.
        selectServiceAdapter = new ServiceAdapter(this, subcategoriesArrayList, headerArrayList);
        recyclerViewSelectServices.setAdapter(selectServiceAdapter);
        recyclerViewSelectServices.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // Dividers use the transparent colour, so they add spacing between rows without a visible
        // line.
        final DividerDecoration dividerDecoration = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.transparent)
                .build();
        // Tells the RecyclerView that adapter changes do not alter its own size, so updates skip
        // relaying out the view itself.
        recyclerViewSelectServices.setHasFixedSize(true);
        recyclerViewSelectServices.addItemDecoration(dividerDecoration);
        decor = new StickyHeaderDecoration(selectServiceAdapter);

        recyclerViewSelectServices.setAdapter(selectServiceAdapter);
        // Inserted at index 1, after the divider at index 0; RecyclerView draws decorations in
        // list order, so the headers paint over the dividers.
        recyclerViewSelectServices.addItemDecoration(decor, 1);

        selectServiceAdapter.onItemClickMethod(new ServiceAdapter.CustomClick() {
            @Override
            public void onItemClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.relativeSubCatMain:
                        // The click position indexes subcategoriesArrayList directly, because the
                        // adapter's rows are that same list.
                        SubcategoriesBean subcategoriesBean = subcategoriesArrayList.get(position);
                        if (subcategoriesBean.isSelected()) {
                            subcategoriesBean.setSelected(false);
                        } else {
                            subcategoriesBean.setSelected(true);
                        }
                        // The bean was changed in place, so set() stores the same object; the full
                        // notify then redraws every row with its new check state.
                        subcategoriesArrayList.set(position, subcategoriesBean);
                        selectServiceAdapter.notifyDataSetChanged();


                        break;
                }


            }
        });
    }

    /**
     * set Toolbar
     */
    private void setToolBar() {
        // The back arrow and the Save text both route their clicks to this activity's onClick.
        ImageView leftButton = findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        TextView rightTv = findViewById(R.id.rightTextView);
        rightTv.setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.txt_select_service));
        rightTv.setText(getResources().getString(R.string.save_txt));
        tvTitle.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.VISIBLE);


    }

    /**
     * Fills the same two parallel lists from a fixed inline JSON in another shape (items holding
     * id, name and data), using the same one-header-per-row and empty-category placeholder rules
     * as parseJsonData. It does not notify the adapter, and any JSON error silently ends the fill.
     */
    private void setDummyData() {
        try {

            JSONObject menuObject2 = new JSONObject("{\"ID\":5,\"name\":\"MyTest\",\n\n\"items\":[\n      {\n         \"id\":\"1\",\n         \"name\":\"Hair\",\n         \"data\": [\n                     {\n                      \"id\" : \"1\",\n                       \"name\": \"myname1\"\n                     }\n                   \n                 ]\n           },\n              {\n         \"id\":\"2\",\n          \"name\":\"Nails\",\n         \"data\":  [\n                     {\n                      \"id\" : \"11\",\n                       \"name\": \"nails\"\n                     } \n                   \n                 ]\n           },\n              {\n         \"id\":\"3\",\n          \"name\":\"Style\",\n         \"data\":  [\n                     {\n                      \"id\" : \"112\",\n                       \"name\": \"Style\"\n                     } ,\n                     {\n                      \"id\" : \"212\",\n                       \"name\": \"Style22\"\n                     }\n                   \n                 ]\n           },\n              {\n         \"id\":\"4\",\n          \"name\":\"Tatoos\",\n         \"data\":  [\n                     \n                   \n                 ]\n           }\n\n        ]\n}\n\n");

            JSONArray jsonArray = menuObject2.getJSONArray("items");


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject menuObject = jsonArray.getJSONObject(i);
                String id = menuObject.getString("id");
                String name = menuObject.getString("name");
                JSONArray subcategoryArray = menuObject.getJSONArray("data");

                if (subcategoryArray.length() == 0) {
                    headerArrayList.add(new HeaderBean(name, i, id));
                    subcategoriesArrayList.add(new SubcategoriesBean("", false));
                }
                for (int j = 0; j < subcategoryArray.length(); j++) {
                    JSONObject diffMenuObject = subcategoryArray.getJSONObject(j);

                    // The id is read, so a missing key throws, but each row is built from the name
                    // alone.
                    diffMenuObject.getString("id");
                    String name1 = diffMenuObject.getString("name");


                    headerArrayList.add(new HeaderBean(name, i, id));

                    subcategoriesArrayList.add(new SubcategoriesBean(name1, false));
                }

            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightTextView:
                if (CommonUtils.isInternetOn(mContext)) {
                    // getSelectedIds returns true in every case, so when online the save request
                    // is always sent, even with no service selected, in which case the id list is
                    // empty.
                    if (getSelectedIds()) {
                        callUpdateStaffCategories();
                    }
                } else {
                    CommonUtils.showInternetNotWorking(mContext);
                }

                break;
        }
    }

    /**
     * Each selected id is put in front of the string with a trailing comma, so the result is in
     * reverse row order. Example: with rows 4 and 9 selected the string goes "4,", then "9,4,",
     * and the trim leaves "9,4"; with nothing selected it stays empty.
     */
    private boolean getSelectedIds() {
        serviceIds = "";

        for (int i = 0; i < subcategoriesArrayList.size(); i++) {
            if (subcategoriesArrayList.get(i).isSelected()) {

                serviceIds = subcategoriesArrayList.get(i).getSubCatId() + "," + serviceIds;
            }

        }
        // drop the trailing comma
        if (!serviceIds.isEmpty())
            serviceIds = serviceIds.substring(0, serviceIds.length() - 1);

        PrintLog.e("Serviceid=======", "" + serviceIds);
        return true;
    }

    /**
     * Sends the staff id with the comma-joined ids built by getSelectedIds, which must run first.
     * The server's "success" flag decides between the done dialog and the first error message.
     */
    private void callUpdateStaffCategories() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        params.put("staff_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffId));

        params.put("fk_uss_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, serviceIds));
        api.updateStaffCategories(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                openSaveDialog();

                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        ServerResponseHandler.responseNotSuccessful(response, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }

        });
    }

    private void openSaveDialog() {
        // The screen closes only after the user confirms this dialog, not at the moment the save
        // succeeds.
        DialogForAction.showDialogForDone(this, "Syloos", "Service are successfully updated", new DialogForAction.DoneListener() {
            @Override
            public void onDone() {
                finish();
            }
        });
    }
}
