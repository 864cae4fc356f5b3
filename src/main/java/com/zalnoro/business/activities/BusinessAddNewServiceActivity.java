/*
 * Shows a form for creating or editing one business service and submits it to the server as
 * multipart form fields. onCreate reads the intent extras first, choosing add or update mode, and
 * only then binds the views. In update mode it also starts a fetch whose callback fills the form
 * through parseJsonData. That callback arrives on the main thread after onCreate has returned, so
 * the views are bound by then. The price-type labels Fixed, Free, Starts At, Varies and Hide map
 * to ids 1 to 5, and parseJsonData, setPriceView and both save calls must keep the same labels.
 * Save checks the required fields, then calls the add or update endpoint depending on the mode.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.loopview.DurationPickerPopWin;
import com.zalnoro.helper.loopview.PaddingTimePickerPopWin;
import com.zalnoro.helper.loopview.PriceTypePickerPopWin;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles clicks on the back arrow and the Save text through onClick; the three picker views use
 * their own lambda listeners set in initViews.
 */
public class BusinessAddNewServiceActivity extends BaseActivity implements View.OnClickListener {

    private EditText editTextServiceName, editTextDes, editTextNote, editTextPrice;
    private TextView mDuration, mPriceType, mPaddingTime;
    /**
     * ussIdStr starts as "" so a blank id can be read as add mode; it is only filled when the
     * screen is opened with "ChildData".
     */
    private String scIdStr, subCatName, defaultServiceId, ussIdStr="";
    TextView toolbarTitle;
    private TextView textViewSave;
    /**
     * updateOrAddCategory holds either addCategory or updateCategory and is compared against them
     * on Save. If the COMING_FROM extra matches neither known origin, it stays "", and Save then
     * matches neither branch and sends nothing.
     */
    private String updateOrAddCategory="", addCategory = "addNewCategory", updateCategory = "updateCategory";
    private LinearLayout linearPrice;
    int RESULT_CODE_BUSINESS_SERVICE=111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_new_service);
        // getIntentValues must run before initViews because initViews copies subCatName into the
        // service-name field.
        getIntentValues();
        initViews();
    }

    /**
     * Chooses the mode from the COMING_FROM extra. Coming from the business service screen always
     * means add, with only the SC_ID taken. "ChildData" carries the service id, sub-category name
     * and default service id, and the mode depends on whether the service id is blank.
     */
    private void getIntentValues() {
        if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_BUSINESS_SERVICE.getKey())) {
            scIdStr = getIntent().getStringExtra(IntentKeys.SC_ID.getKey());
            PrintLog.e("SC_ID ====", "" + scIdStr);
            updateOrAddCategory = addCategory;
        } else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase("ChildData")) {
            ussIdStr = getIntent().getStringExtra(IntentKeys.USS_ID.getKey());
            subCatName = getIntent().getStringExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey());
            defaultServiceId = getIntent().getStringExtra(IntentKeys.dS_ID.getKey());
            PrintLog.e("USS_ID ====", "" + ussIdStr+" sub cat name==="+subCatName+" default service id=== "+defaultServiceId);
            // For example, a "ChildData" start with USS_ID "" adds a new service based on the
            // default service id, while USS_ID "17" edits service 17.
            if(CommonUtils.isStringNullOrBlank(ussIdStr)){
                updateOrAddCategory = addCategory;
            }else {
                updateOrAddCategory = updateCategory;
            }

            // The existing service is fetched only in update mode. Without a connection the form
            // keeps only the intent values.
            scIdStr = getIntent().getStringExtra(IntentKeys.SC_ID.getKey());
            if (updateOrAddCategory.equals(addCategory)) {
                return;
            } else if (CommonUtils.isInternetOn(mContext)) {
                callGetServiceApi(ussIdStr);
            } else {
                CommonUtils.showInternetNotWorking(mContext);
            }

        }
    }

    /**
     * Sends the access token and uss_id, and passes the "data" object of a successful reply to
     * parseJsonData. A "false" reply shows only the message of the first entry in its errors
     * array.
     */
    private void callGetServiceApi(String ussIdStr) {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> partMap = new HashMap<>();
        partMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        partMap.put("uss_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, ussIdStr));

        api.getUserBusinessCategory(partMap).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Only status 200 is parsed. The progress dialog is hidden inside this branch,
                    // before the JSON is read, so a malformed body does not leave it on screen.
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                parseJsonData(dataObject);
                            } else if (jsonObject.getString("success").equals("false")) {
                                // The message is shown only when "errors" is a JSON array, and
                                // only its first element is read.
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray jsonarray = jsonObject.getJSONArray("errors");
                                    JSONObject errorObject = jsonarray.getJSONObject(0);
                                    CommonUtils.showMessageFromServer(mContext, errorObject.getString("message"));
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure, such as no network or a timeout, shows a generic HTTP
                // error.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);

            }

        });
    }

    /**
     * Copies one service record into the form. Each getString throws if its key is missing, and
     * the single catch only logs, so a missing key stops every field after it from being filled.
     * Blank values are skipped, so those views keep their current text.
     */
    private void parseJsonData(JSONObject data) {
        try {
            // Turns the stored id into the label that setPriceView and the save calls read back.
            // For example, "3" shows "Starts At", and an id outside 1 to 5 leaves the label
            // unchanged.
            if (!CommonUtils.isStringNullOrBlank(data.getString("fk_pt_id"))) {
                String priceTypeId = data.getString("fk_pt_id");
                if (priceTypeId.equalsIgnoreCase("1")) {
                    mPriceType.setText("Fixed");
                } else if (priceTypeId.equalsIgnoreCase("2")) {
                    mPriceType.setText("Free");
                } else if (priceTypeId.equalsIgnoreCase("3")) {
                    mPriceType.setText("Starts At");
                } else if (priceTypeId.equalsIgnoreCase("4")) {
                    mPriceType.setText("Varies");
                } else if (priceTypeId.equalsIgnoreCase("5")) {
                    mPriceType.setText("Hide");
                }

                // The price row is set up here, before uss_price is read. For Free, Varies or Hide
                // the row is hidden and the price cleared, but a non-blank server price is then
                // written back into the hidden field.
                setPriceView();
            }

            // The stored name replaces the sub-category name that initViews put in the field, and
            // it also becomes the toolbar title.
            editTextServiceName.setText(data.getString("uss_name"));
            toolbarTitle.setText(data.getString("uss_name"));

            if (!CommonUtils.isStringNullOrBlank(data.getString("uss_price"))) {
                editTextPrice.setText(data.getString("uss_price"));
            }

            if (!CommonUtils.isStringNullOrBlank(data.getString("uss_duration"))) {
                mDuration.setText(data.getString("uss_duration"));
            }

            if (!CommonUtils.isStringNullOrBlank(data.getString("uss_padding_time"))) {
                mPaddingTime.setText(data.getString("uss_padding_time"));
            }

            if (!CommonUtils.isStringNullOrBlank(data.getString("uss_description"))) {
                editTextDes.setText(data.getString("uss_description"));
            }

            if (!CommonUtils.isStringNullOrBlank(data.getString("uss_customer_note"))) {
                editTextNote.setText(data.getString("uss_customer_note"));
            }
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }
    }

    /**
     * Finds the views, registers this activity for the back and Save clicks, and attaches a picker
     * popup to the duration, price type and padding time fields.
     */
    public void initViews() {
        ImageView leftButton = findViewById(R.id.leftButton);
        toolbarTitle = findViewById(R.id.toolbar_title);
        mDuration = findViewById(R.id.duration);
        mPriceType = findViewById(R.id.price_type);
        mPaddingTime = findViewById(R.id.padding_time);

        leftButton.setOnClickListener(this);
        toolbarTitle.setText(getResources().getString(R.string.new_service_header));
        toolbarTitle.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);

        textViewSave = findViewById(R.id.textViewSave);
        textViewSave.setOnClickListener(this);

        editTextServiceName = findViewById(R.id.editTextServiceName);
        // In add mode from the business service screen, subCatName is never set, so the field
        // starts with no name.
        editTextServiceName.setText(subCatName);
        editTextPrice = findViewById(R.id.editTextPrice);
        editTextDes = findViewById(R.id.editTextDes);
        editTextNote = findViewById(R.id.editTextNote);
        linearPrice = findViewById(R.id.linearPrice);

        // Strips the unit letters the duration picker adds. For example, picking "2h" and "30m"
        // stores "2:30", and that text is later sent as uss_duration.
        mDuration.setOnClickListener(view -> new DurationPickerPopWin.Builder(this, (Hours, Minute) -> {
            Hours = Hours.replace("h", "");
            Minute = Minute.replace("m", "");
            mDuration.setText(Hours + ":" + Minute);
        }).build().showPopWin(BusinessAddNewServiceActivity.this));

        // A new price type immediately shows or hides the price row through setPriceView.
        mPriceType.setOnClickListener(view -> new PriceTypePickerPopWin.Builder(this, type -> {
            mPriceType.setText(type);
            setPriceView();
        }).build().showPopWin(BusinessAddNewServiceActivity.this));

        mPaddingTime.setOnClickListener(view -> new PaddingTimePickerPopWin.Builder(this, value -> {
            mPaddingTime.setText(value);
        }).build().showPopWin(this));

    }

    /**
     * Fixed and Starts At need an amount, so the price row is shown. Free, Varies and Hide make
     * the row INVISIBLE, which keeps its space in the layout, and clear the price so an empty
     * uss_price is sent. Any other label leaves the row as it is.
     */
    private void setPriceView() {
        if (mPriceType.getText().toString().trim().equalsIgnoreCase("Fixed")) {
            linearPrice.setVisibility(View.VISIBLE);
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Free")) {
            linearPrice.setVisibility(View.INVISIBLE);
            editTextPrice.setText("");
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Starts At")) {
            linearPrice.setVisibility(View.VISIBLE);
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Varies")) {
            linearPrice.setVisibility(View.INVISIBLE);
            editTextPrice.setText("");
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Hide")) {
            linearPrice.setVisibility(View.INVISIBLE);
            editTextPrice.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Save goes through three checks in order: the required fields, then connectivity, then
        // the mode, which picks the add or update endpoint.
        switch (v.getId()) {
            case R.id.leftButton:
                this.finish();
                break;

            case R.id.textViewSave:
                if (setValidation()) {
                    if (CommonUtils.isInternetOn(mContext)) {
                        if (updateOrAddCategory.equalsIgnoreCase(addCategory)) {
                            callAddNewBusinessServiceApi();
                        } else if (updateOrAddCategory.equalsIgnoreCase(updateCategory)) {
                            callUpdateBusinessServiceApi();
                        }
                    } else {
                        CommonUtils.showInternetNotWorking(mContext);
                    }
                }
                break;
        }
    }

    /**
     * Sends every form field together with sc_id and uss_id, so the server can find the record
     * being edited. A price-type label not among the five known ones is sent as an empty fk_pt_id.
     */
    private void callUpdateBusinessServiceApi() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        String priceType = "";
        if (mPriceType.getText().toString().trim().equalsIgnoreCase("Fixed")) {
            priceType = "1";
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Free")) {
            priceType = "2";
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Starts At")) {
            priceType = "3";
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Varies")) {
            priceType = "4";
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Hide")) {
            priceType = "5";
        }
        PrintLog.e("Price_type ======", "" + priceType);

        Map<String, RequestBody> partMap = new HashMap<>();
        partMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        // In update mode scIdStr comes from the SC_ID extra read in getIntentValues.
        partMap.put("sc_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, scIdStr));
        partMap.put("uss_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, ussIdStr));
        partMap.put("uss_name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextServiceName.getText().toString().trim()));
        partMap.put("uss_duration", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, mDuration.getText().toString().trim()));
        partMap.put("fk_pt_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, priceType));
        partMap.put("uss_price", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextPrice.getText().toString().trim()));
        partMap.put("uss_description", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextDes.getText().toString().trim()));
        partMap.put("uss_customer_note", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextNote.getText().toString().trim()));
        partMap.put("uss_padding_time", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, mPaddingTime.getText().toString().trim()));

        api.updateUserBusinessCategory(partMap).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Handles the reply the same way as the fetch: only status 200 is parsed, and
                    // the dialog is hidden before parsing.
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                // Once the user dismisses the success dialog, this screen closes
                                // and the previous one shows again.
                                DialogForAction.showDialogForDone(mContext, "Alert", "Service updated successfully.", () -> finish());
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray jsonarray = jsonObject.getJSONArray("errors");
                                    JSONObject errorObject = jsonarray.getJSONObject(0);
                                    CommonUtils.showMessageFromServer(mContext, errorObject.getString("message"));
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);

            }

        });
    }

    /**
     * Builds the same field set as the update call but without uss_id, since the record does not
     * exist yet. fk_ds_id is added only when a default service id was passed in.
     */
    private void callAddNewBusinessServiceApi() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        String priceType = "";
        if (mPriceType.getText().toString().trim().equalsIgnoreCase("Fixed")) {
            priceType = "1";
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Free")) {
            priceType = "2";
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Starts At")) {
            priceType = "3";
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Varies")) {
            priceType = "4";
        } else if (mPriceType.getText().toString().trim().equalsIgnoreCase("Hide")) {
            priceType = "5";
        }
        PrintLog.e("Price_type ======", "" + priceType);

        Map<String, RequestBody> partMap = new HashMap<>();
        partMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        partMap.put("sc_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, scIdStr));
        // The part is skipped when defaultServiceId is null or empty, so a service not based on a
        // default one is sent without fk_ds_id.
        if(defaultServiceId != null && !defaultServiceId.equalsIgnoreCase(""))
        partMap.put("fk_ds_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, defaultServiceId));
        partMap.put("uss_name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextServiceName.getText().toString().trim()));
        partMap.put("uss_duration", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, mDuration.getText().toString().trim()));
        partMap.put("fk_pt_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, priceType));
        partMap.put("uss_price", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextPrice.getText().toString().trim()));
        partMap.put("uss_description", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextDes.getText().toString().trim()));
        partMap.put("uss_customer_note", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextNote.getText().toString().trim()));
        partMap.put("uss_padding_time", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, mPaddingTime.getText().toString().trim()));

        api.addUserBusinessCategory(partMap).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // As in the other calls, only a 200 reply is parsed, and the dialog is hidden
                    // before the body is read.
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                DialogForAction.showDialogForDone(mContext, "Alert", "Service successfully added in your list.", new DialogForAction.DoneListener() {
                                    @Override
                                    public void onDone() {
                                        // After a successful add, a new services list screen is
                                        // started and this form is finished, so the new entry
                                        // appears in a freshly loaded list.
                                        Intent intent=new Intent(BusinessAddNewServiceActivity.this,BusinessServicesActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            } else if (jsonObject.getString("success").equals("false")) {
                                // Only the first error message from the array is shown; a
                                // non-array "errors" value shows nothing.
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray jsonarray = jsonObject.getJSONArray("errors");
                                    JSONObject errorObject = jsonarray.getJSONObject(0);
                                    CommonUtils.showMessageFromServer(mContext, errorObject.getString("message"));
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures only hide the dialog and show the generic error;
                // the form keeps its contents so the user can try again.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);

            }

        });
    }

    /**
     * Only the service name and the duration are required; the first empty one shows its alert and
     * stops the save. Price, price type and padding time are not checked, so an unchosen price
     * type is sent as an empty fk_pt_id.
     */
    private boolean setValidation() {
        PrintLog.e("DURATION___", "====="+mDuration.getText().toString().trim());
        if (CommonUtils.isStringNullOrBlank(editTextServiceName.getText().toString().trim())) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.new_service_name), mContext);
            return false;
        } else if (CommonUtils.isStringNullOrBlank(mDuration.getText().toString().trim())) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.new_service_duration), mContext);
            return false;
        }
        return true;
    }
}
