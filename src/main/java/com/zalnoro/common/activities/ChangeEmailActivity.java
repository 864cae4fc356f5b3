/*
 * Loads the user's current name and email from the settings endpoint into two edit texts, lets the
 * user change them, and posts the trimmed values back. onCreate binds the views and then starts
 * the settings request, and its callback fills the fields through parseGetSettingJsonData. Tapping
 * relativeChangePass runs setValidation, and only when every check passes and a connection exists
 * does it send the update with the stored access token. Both requests show a progress dialog while
 * in flight, and a "false" success flag shows the first message from the "errors" array. mContext
 * and appPreference are inherited from BaseActivity.
 */
package com.zalnoro.common.activities;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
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

public class ChangeEmailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the settings response, then read back and trimmed, both for validation and for
     * the update request.
     */
    private EditText editTextName,editTextEmailAddress;
    /**
     * Tapping this view submits the name and email form.
     */
    private RelativeLayout relativeChangePass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_change_email);

        // Views must be bound before the settings request starts, because its callback writes into
        // the edit texts.
        initViews();

        if (CommonUtils.isInternetOn(mContext)) {
            callGetSettingsApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }
    //Get Setting API
    private void callGetSettingsApi() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();
        // The access token is the only form part; the reply's "data" object is expected to carry
        // ud_name and ud_email.
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        retrofit2.Call<ResponseBody> call = api.getSettings(params);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject mObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // "success" is compared as a string, so a JSON true and the string
                            // "true" both lead to parsing.
                            if (mObject.getString("success").equals("true")) {
                                PrintLog.e("Server_response =====", "" + mObject.toString());
                                JSONObject mBjectJSONObject = mObject.getJSONObject("data");
                                parseGetSettingJsonData(mBjectJSONObject);
                            } else if (mObject.getString("success").equals("false")) {
                                // handle errors array here
                                if (mObject.get("errors") instanceof JSONArray) {
                                    JSONArray mBjectJSONArray = mObject.getJSONArray("errors");
                                    CommonUtils.showMessageFromServer(mContext, mBjectJSONArray.getJSONObject(0).getString("message"));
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

    //Parse get setting data
    private void parseGetSettingJsonData(JSONObject mObject) {
        try {
            // getString throws for a missing key. A missing ud_name therefore skips both fields
            // and lands in the catch, while a blank value leaves the field empty.
            if(CommonUtils.isStringNullOrBlank(mObject.getString("ud_name")))
                editTextName.setText("");
            else
            editTextName.setText(mObject.getString("ud_name"));
            if(CommonUtils.isStringNullOrBlank(mObject.getString("ud_email")))
                editTextEmailAddress.setText("");
            else
                editTextEmailAddress.setText(mObject.getString("ud_email"));

        } catch (Exception mEx) {
            PrintLog.e("error======", "" + mEx.getMessage());
        }
    }

    //Init Views
    private void initViews()
    {
        ImageView leftButton = findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        TextView toolbarTitle =findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.change_email_header));
        toolbarTitle.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);

        editTextName =findViewById(R.id.editTextName);
        editTextEmailAddress=findViewById(R.id.editTextEmailAddress);

        relativeChangePass = findViewById(R.id.relativeChangePass);
        relativeChangePass.setOnClickListener(this);
    }

    //Item clicks of views
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar's left button closes the screen without saving.
            case R.id.leftButton:
                finish();
                break;
            case R.id.relativeChangePass:
                // Nothing is sent unless validation passes and a connection is available.
                if(setValidation())
                {
                    if(CommonUtils.isInternetOn(mContext)) {
                        callUpdateSettingsApi();
                    } else {
                        CommonUtils.showInternetNotWorking(mContext);
                    }
                }
                break;

        }
    }

    //Validate
    private boolean setValidation(){
        if (CommonUtils.isStringNullOrBlank(editTextName.getText().toString().trim())) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.val_sign_up_name), mContext);
            return false;
        }
        else if (CommonUtils.isStringNullOrBlank(editTextEmailAddress.getText().toString().trim())) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.val_sign_up_email), mContext);
            return false;
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmailAddress.getText().toString().trim()).matches()) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.val_sign_up_email_valid), mContext);
            return false;
        }

        return true;
    }

    //Update Setting API
    private void callUpdateSettingsApi() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();

        // Sends the same trimmed values that setValidation just checked, together with the access
        // token.
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        params.put("ud_name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextName.getText().toString().trim()));
        params.put("ud_email", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextEmailAddress.getText().toString().trim()));
        retrofit2.Call<ResponseBody> call = api.updateSettings(params);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject mObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (mObject.getString("success").equals("true")) {
                                PrintLog.e("Server_response =====", "" + mObject.toString());
                                // "data" is read as a string, so a JSON true becomes "true" and
                                // shows the confirmation. Any other value ends without a message.
                                if(mObject.getString("data").equals("true"))
                                {
                                    CommonUtils.showMessageFromServer(mContext, "General info updated");
                                }
                            } else if (mObject.getString("success").equals("false")) {
                                // handle errors array here
                                if (mObject.get("errors") instanceof JSONArray) {
                                    // Only the first server error is shown; if "errors" is not an
                                    // array, nothing is displayed.
                                    JSONArray mBjectJSONArray = mObject.getJSONArray("errors");
                                    CommonUtils.showMessageFromServer(mContext, mBjectJSONArray.getJSONObject(0).getString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // For non-2xx replies, the dialog is hidden before the response is handed to
                    // ServerResponseHandler.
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
                // Network or conversion failures arrive here and produce a generic HTTP error
                // message.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }
}
