/*
 * Lets the signed-in user view and edit their profile. On open it sends the stored access token to
 * the server and fills the name, email, phone, about and address fields from the reply. The
 * toolbar's right text acts as save: it checks the name and email, then posts the edited fields
 * with the token, and on success stores the new name locally. Tapping the address field opens
 * LocationAddressActivity, and that field is not part of the update sent here.
 */
package com.zalnoro.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.business.activities.LocationAddressActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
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
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText editTextName,editTextNumber,editTextEmail,editTextAddress,editTextAboutMe;
    /**
     * Set in initViews, not at construction. Anything that uses it, such as the API call in
     * onCreate, must run after initViews.
     */
    private Context context;
    /**
     * Preference store that holds the access token sent with both requests. It also receives the
     * updated name after a successful save.
     */
    private StylizePreference stylizePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // Must come before the fetch, because initViews assigns context and stylizePreference,
        // which the connectivity check and callGetPersonalInfoApi both read.
        initViews();
        if (CommonUtils.isInternetOn(context)) {
            callGetPersonalInfoApi();
        } else {
            CommonUtils.showInternetNotWorking(context);
        }
    }

    private void callGetPersonalInfoApi() {
        CommonUtils.showProgressDialog(context);
        Api callService = ApiFactory.getClientWithoutHeader(context).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        // The only part sent is the stored access token. The server decides whose profile to
        // return from it.
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        Call<ResponseBody>  mCall = callService.personalInfo(map);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    if(response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // Same reply shape as the update call below: a "success" string,
                            // "data" on true, and an "errors" array whose first message is shown
                            // on false.
                            if(jsonObject.getString("success").equals("true")){
                                parseJsonData(jsonObject.getJSONObject("data"));
                            }else{
                                if((jsonObject.getString("success")).equals("false") && jsonObject.get("errors") instanceof JSONArray){
                                    CommonUtils.showMessageFromServer(context, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }}
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else if(!response.isSuccessful()){
                    CommonUtils.hideProgressDialog();
                    try {
                        ServerResponseHandler.responseNotSuccessful(response,context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Fills the fields in a fixed order: name, email, phone_num, about, address. getString throws
     * when a key is missing, and the catch then skips every field after it. Example: a reply with
     * no "phone_num" fills name and email but leaves about and address as they were. A value that
     * CommonUtils treats as blank sets the field to empty text.
     */
    private void parseJsonData(JSONObject jsonObject) {
        try{
            if(CommonUtils.isStringNullOrBlank(jsonObject.getString("name")))
                editTextName.setText("");
            else
                editTextName.setText(jsonObject.getString("name"));

            if(CommonUtils.isStringNullOrBlank(jsonObject.getString("email")))
                editTextEmail.setText("");
            else
                editTextEmail.setText(jsonObject.getString("email"));

            if(CommonUtils.isStringNullOrBlank(jsonObject.getString("phone_num")))
                editTextNumber.setText("");
            else
                editTextNumber.setText(jsonObject.getString("phone_num"));


            if(CommonUtils.isStringNullOrBlank(jsonObject.getString("about")))
                editTextAboutMe.setText("");
            else
                editTextAboutMe.setText(jsonObject.getString("about"));


            if(CommonUtils.isStringNullOrBlank(jsonObject.getString("address")))
                editTextAddress.setText("");
            else
                editTextAddress.setText(jsonObject.getString("address"));



        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initViews() {

        // Assigned first so the preference store and every later helper call get a non-null
        // context.
        context = this;
        stylizePreference = new StylizePreference(context);
        ImageView backBtn = findViewById(R.id.leftButton);
        backBtn.setOnClickListener(this);

        TextView mTxtTitle = findViewById(R.id.toolbar_title);
        TextView mTxtSave = findViewById(R.id.rightTextView);
        mTxtTitle.setText(getResources().getString(R.string.personal_info_header));
        // The right-hand toolbar text is the save button. Its clicks reach onClick under
        // rightTextView.
        mTxtSave.setText(getResources().getString(R.string.personal_info_headersave));
        mTxtSave.setOnClickListener(this);
        mTxtTitle.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        mTxtSave.setVisibility(View.VISIBLE);


        editTextName = findViewById(R.id.editTextName);
        editTextNumber = findViewById(R.id.editTextNumber);
        editTextEmail = findViewById(R.id.editTextEmail);

        editTextAddress = findViewById(R.id.editTextAddress);
        // Clicking the address field opens a separate screen instead of editing in place. Nothing
        // from that screen is read back here.
        editTextAddress.setOnClickListener(this);

        editTextAboutMe = findViewById(R.id.editTextAboutMe);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;

            case R.id.rightTextView:
                // Field checks run before the connectivity check, so the user sees field errors
                // even when offline.
                if(setValidation()){
                    if (CommonUtils.isInternetOn(context)) {
                        callUpdatePersonalInfoApi();
                    } else {
                        CommonUtils.showInternetNotWorking(context);
                    }
                }

                break;

            case R.id.editTextAddress:
                startActivity(new Intent(this, LocationAddressActivity.class));
                break;
        }

    }

    /**
     * Only name and email are checked. Name must be non-blank, and email must be non-blank and
     * match the platform email pattern. Phone and about may be empty. Checks stop at the first
     * failure and show its alert.
     */
    private boolean setValidation() {
        if(CommonUtils.isStringNullOrBlank(editTextName.getText().toString().trim())){
            CommonUtils.showAlert(context.getResources().getString(R.string.personal_infoname_txt),context);
            return false;
        }

        if(CommonUtils.isStringNullOrBlank(editTextEmail.getText().toString().trim())){
            CommonUtils.showAlert(context.getResources().getString(R.string.val_sign_up_email),context);
            return false;
        }

        if(!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString().trim()).matches()){
            CommonUtils.showAlert(context.getResources().getString(R.string.val_sign_up_email_valid),context);
            return false;
        }
        return true;
    }

    private void callUpdatePersonalInfoApi() {
        CommonUtils.showProgressDialog(context);
        Api callService = ApiFactory.getClientWithoutHeader(context).create(Api.class);

        // Five parts are sent: the token, name, phone, email and about. All text is trimmed.
        // Address is not included.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextName.getText().toString().trim()));
        map.put("phone_num", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextNumber.getText().toString().trim()));
        map.put("email", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextEmail.getText().toString().trim()));
        map.put("about", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextAboutMe.getText().toString().trim()));

        Call<ResponseBody> mCall = callService.updatePersonalInfo(map);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    if(response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if(jsonObject.getString("success").equals("true")){
                                CommonUtils.showAlert("Profile Updated Successful",context);
                                // The new name is saved under UD_NAME only after the server
                                // confirms. A failed update leaves the stored name unchanged.
                                stylizePreference.setString(PreferenceKeys.UD_NAME,editTextName.getText().toString().trim());
                            }else{
                                if((jsonObject.getString("success")).equals("false") && jsonObject.get("errors") instanceof JSONArray){
                                    CommonUtils.showMessageFromServer(context, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }}
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else if(!response.isSuccessful()){
                    CommonUtils.hideProgressDialog();
                    try {
                        ServerResponseHandler.responseNotSuccessful(response,context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no connection or a timeout hide the dialog and show a
                // generic HTTP error.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }
}
