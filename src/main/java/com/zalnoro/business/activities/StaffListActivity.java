/*
 * Shows the business's staff as a list loaded from the server, and lets the user open a member,
 * add one, or delete one after confirming. onCreate first reads the caller's "coming from" extra
 * and then runs initViews to build the list, adapter and click handlers. getIntentValue then sets
 * up the toolbar and starts a fetch only for the staff-selected caller. Fetched rows fill
 * businessStaffArrayList and the adapter is notified. A confirmed delete removes one row in place,
 * and coming back from the add screen with result code 111 reloads the whole list.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.BusinessStaffAdapter;
import com.zalnoro.business.beans.BusinessStaffBean;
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

public class StaffListActivity extends BaseActivity implements View.OnClickListener {

    private TextView rightTextView,toolbarTitle,textViewNoRecordFound;
    private ImageView imageViewBack;
    private BusinessStaffAdapter busineesStaffAdapter;
    /**
     * Rows shown by the adapter. It is created once in initViews and handed to the adapter's
     * constructor, then cleared and refilled on each load.
     */
    private ArrayList<BusinessStaffBean> businessStaffArrayList;
    /**
     * Value of the COMING_FROM extra. It is passed to the adapter's constructor and logged.
     */
    private String customerOrStaff;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);
        // Read before initViews because the adapter is built with this value.
        customerOrStaff=getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey());
        PrintLog.e("customerOrStaff",""+customerOrStaff);
        initViews();
        // Runs after initViews so the list, adapter and empty-state view exist before any fetched
        // data is parsed into them.
        getIntentValue();
    }

    private void getIntentValue() {
        toolbarTitle=findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);

        rightTextView = findViewById(R.id.rightTextView);
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.staff_plus,0,0,0);
        rightTextView.setOnClickListener(this);
        // The add button is shown and the list fetched only for the staff-selected caller. For any
        // other value the title and button keep the layout's defaults and nothing is requested.
        if(getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_SELECTED.getKey())) {
            toolbarTitle.setText(getResources().getString(R.string.staff_header));
            rightTextView.setVisibility(View.VISIBLE);
            callApi();
        }
    }

    /**
     * This method is used to call api
     */
    private void callApi() {
        // Connectivity is checked before each request. When offline, only a notice is shown and
        // the current list stays as it is.
        if (CommonUtils.isInternetOn(mContext)) {
            callStaffListApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);

        }
    }

    /**
     * This method is used to call api
     */
    private void callStaffListApi() {
        // The progress dialog is hidden inside the callback once a response or failure arrives.
        CommonUtils.showProgressDialog(mContext);
        /*Getting API's Service Interface*/
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);


        Map<String, RequestBody> params_map = new HashMap<>();
        // The only parameter is the stored access token, sent as a multipart form part.
        params_map.put("access_token",  RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,
                appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));

        Call<ResponseBody> getStaffListApi = api.getStaffList(params_map);
        // enqueue runs the call asynchronously, so parsing happens later in the callback and not
        // during onCreate.
        getStaffListApi.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Only status 200 is parsed. Other successful codes skip the parsing block.
                    if (response.code()== 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            // The body is unwrapped by ServerResponseHandler. The "success" field
                            // is then compared as the exact string "true" or "false", so any other
                            // value does nothing.
                            JSONObject resultJsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                           /* Handling success response*/
                            if (resultJsonObject.getString("success").equals("true")) {
                                parseJsonData(resultJsonObject.getJSONArray("data"));
                            }
                            /*Handling false response*/
                            else if (resultJsonObject.getString("success").equals("false")) {
                                // Only the first error's message is shown, and only when "errors"
                                // is a JSON array.
                                if(resultJsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, resultJsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));

                                }
                            }

                        } catch (JSONException e) {
                            // A malformed body or a missing key ends up here. The error is only
                            // printed and the list is left unchanged.
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    /*Parse error if response is not successful*/
                    try {
                        // Non-2xx responses are passed to ServerResponseHandler to parse and
                        // report.
                        ServerResponseHandler.responseNotSuccessful(response,mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers network or conversion failures, which show a generic HTTP error message.
                CommonUtils.hideProgressDialog();
                /*Handling failure response in case of HTTP*/
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Replaces the list's contents with the parsed array and refreshes the adapter and the "no
     * record" view.
     */
    private void parseJsonData(JSONArray jsonArrayServices) {
        try {


            // Clearing first makes a reload replace the rows instead of appending duplicates.
            businessStaffArrayList.clear();
            for(int i = 0; i<jsonArrayServices.length(); i++){
            JSONObject jsonObjectServiceList=jsonArrayServices.getJSONObject(i);
            // getString throws when a key is absent, and that jumps to the catch with only the
            // rows added so far. For example, if the third of five items lacks staff_name, two
            // rows remain and are displayed.
            String staffImage = jsonObjectServiceList.getString("staff_image");
            String staffName = jsonObjectServiceList.getString("staff_name");
            String staffId = jsonObjectServiceList.getString("staff_id");

            // A null or blank image is stored as an empty string so the bean always gets a
            // non-null value.
            if(CommonUtils.isStringNullOrBlank(staffImage)){
                staffImage="";
            }
            businessStaffArrayList.add(new BusinessStaffBean(staffImage,staffName,staffId));
            }
            if(businessStaffArrayList.isEmpty()){
                textViewNoRecordFound.setVisibility(View.VISIBLE);
            }else{
                textViewNoRecordFound.setVisibility(View.GONE);
            }
            busineesStaffAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            PrintLog.e("",e.getMessage()+"");
            // Uses the same empty or non-empty rule as the normal path, applied to whatever was
            // parsed before the failure.
            textViewNoRecordFound.setVisibility(businessStaffArrayList.isEmpty() ? View.VISIBLE : View.GONE);
            busineesStaffAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        // The list must exist before the adapter is built from it.
        businessStaffArrayList=new ArrayList<>();
            busineesStaffAdapter=new BusinessStaffAdapter(this, businessStaffArrayList,customerOrStaff);
        RecyclerView recyclerView = findViewById(R.id.businessCategoriesRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(busineesStaffAdapter);

        imageViewBack=findViewById(R.id.leftButton);
        imageViewBack.setOnClickListener(this);
        imageViewBack.setVisibility(View.VISIBLE);

        // The adapter reports card taps and delete taps back here.
        busineesStaffAdapter.setOnCardItemClickListener(new BusinessStaffAdapter.CustomItemClickListener() {
            @Override
            public void onCardItemClick(View v, int pos, ArrayList<BusinessStaffBean> businessServiceArrayList) {
                Intent intent=new Intent(StaffListActivity.this,StaffDetailsActivity.class);
                intent.putExtra(IntentKeys.COMING_FROM.getKey(),IntentKeys.COMING_FROM_STAFF_LISTING.getKey());
                // The staff id is taken from the list the adapter passes back, at the tapped
                // position.
                intent.putExtra(IntentKeys.STAFF_ID.getKey(),businessServiceArrayList.get(pos).getStaffId());
                startActivity(intent);

            }

            @Override
            public void onCardItemDeleteClick(View v, int position) {
                // The delete request is sent only if the user accepts. Declining does nothing.
                DialogForAction.showDialogForDeleteChatAsk(mContext, getResources().getString(R.string.delete_staff),
                        "Delete Staff", getResources().getString(R.string.cancel_dialog), new DialogForAction.OnAskQuestionListener() {
                            @Override
                            public void onAccepted() {
                                if (CommonUtils.isInternetOn(mContext)) {
                                    // The position captured at tap time is used twice: to read the
                                    // id now and to remove the row after the server confirms.
                                    callDeleteStaffApi(String.valueOf(businessStaffArrayList.get(position).getStaffId()),position);
                                } else {
                                    CommonUtils.showInternetNotWorking(mContext);

                                }
                            }

                            @Override
                            public void onDeclined() {

                            }
                        });


            }
        });
        // Must be assigned before any response is parsed, because parseJsonData toggles its
        // visibility.
        textViewNoRecordFound=findViewById(R.id.textViewNoRecordFound);

    }

    /**
     * Sends the access token plus the staff id and removes the matching row only after the server
     * confirms.
     */
    private void callDeleteStaffApi(String staffId, int position) {


        CommonUtils.showProgressDialog(mContext);
        /*Getting API's Service Interface*/
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);


        Map<String, RequestBody> params_map = new HashMap<>();
        params_map.put("access_token",  RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,
                appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        params_map.put("staff_id",  RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffId));
        Call<ResponseBody> deleteStaffApi = api.deleteStaff(params_map);
        deleteStaffApi.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code()== 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject resultJsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                           /* Handling success response*/
                            if (resultJsonObject.getString("success").equals("true")) {
                                // The row is removed only when both "success" and "data" are the
                                // string "true". Otherwise the list is untouched.
                                if(resultJsonObject.getString("data").equals("true")){
                                    businessStaffArrayList.remove(position);
                                    // notifyItemRemoved animates the deleted row away. The range
                                    // change then rebinds the rows from that index onward so their
                                    // positions match the shorter list. For example, deleting
                                    // index 1 of 3 rows leaves 2, and rows are rebound from index
                                    // 1 with count 2.
                                    busineesStaffAdapter.notifyItemRemoved(position);
                                    busineesStaffAdapter.notifyItemRangeChanged(position, businessStaffArrayList.size());
                                }
                            }
                            /*Handling false response*/
                            else if (resultJsonObject.getString("success").equals("false")) {
                                if(resultJsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, resultJsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    /*Parse error if response is not successful*/
                    try {
                        ServerResponseHandler.responseNotSuccessful(response,mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                /*Handling failure response in case of HTTP*/
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Handles the back button in the toolbar and the add button.
        switch (v.getId()) {
            case R.id.leftButton:
                //action to perform when user clicks on back button
                finish();
                break;
            case R.id.rightTextView:
                //action to perform for add staff
                Intent intent=new Intent(this,StaffDetailsActivity.class);
                intent.putExtra(IntentKeys.COMING_FROM.getKey(),IntentKeys.COMING_FROM_STAFF_LISTING_ADD.getKey());
                // The add screen is opened for a result so that a successful add can trigger a
                // reload here.
                startActivityForResult(intent,111);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode. Any finished screen that reports 111 causes
        // a full reload from the server.
        if(resultCode==111){
            callApi();
        }
    }
}
