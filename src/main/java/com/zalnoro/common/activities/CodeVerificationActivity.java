/*
 * Runs the email-code step of sign-up: makes a random four-digit code, sends it to the server with
 * the user's name and email, and checks what the user types against it. onCreate reads the device
 * token and the sign-up extras before anything uses them. The code sits in app preferences, so a
 * resend replaces it and the submit check always compares against the latest one. When the code
 * matches, the full sign-up form goes to the server. The account fields that come back are saved,
 * and the user type in the reply picks the dashboard that opens.
 */
package com.zalnoro.common.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalnoro.R;
import com.zalnoro.business.activities.BusinessDashboardActivity;
import com.zalnoro.business.staff.activities.StaffDashboardActivity;
import com.zalnoro.customer.activities.CustomerDashboardActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.APIKeys;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.sendcustommail.MailSender;
import com.zalnoro.individual.activities.IndividualDashboardActivity;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.security.SecureRandom;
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

public class CodeVerificationActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout submitBTN;
    private TextView textViewResendCode;
    /**
     * Sign-up values copied from the launching intent in getIntentValue; each is null if the extra
     * was not supplied.
     */
    private String userName, emailAddress, gender, password, businessName;
    private EditText editTextCode;
    private MailSender mailSender;
    /**
     * Raw user-type extra, compared case-insensitively in callSignUpApi to choose the numeric user
     * type sent to the server.
     */
    private String selectedUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verification);
        // Order matters: the token must be read before callSignUpApi can run, and getIntentValue
        // must run before initViews and generateOtpAndSendMail, because both read userName and
        // emailAddress.
        getFcmToken();
        getIntentValue();
        initViews();
        generateOtpAndSendMail();
    }


    /* Get Firebase id */
    private String deviceIdStr;

    public void getFcmToken() {
        try {
            // If the token lookup throws, the catch sets an empty string, so the later preference
            // write and multipart part still get a string value.
            deviceIdStr = FirebaseInstanceId.getInstance().getToken();
            PrintLog.d("fireBaseId ==========", "" + deviceIdStr);
        } catch (Exception e) {
            deviceIdStr = "";
        }
    }

    /**
     * get Intent Value
     */
    private void getIntentValue() {
        // Besides reading extras, this binds the code field and the resend link, so onClick can
        // handle the resend tap and read the typed code.
        editTextCode = findViewById(R.id.editTextCode);
        textViewResendCode = findViewById(R.id.textViewResendCode);
        textViewResendCode.setOnClickListener(this);

        mailSender = new MailSender();
        userName = getIntent().getStringExtra(IntentKeys.SIGNUP_NAME.getKey());
        emailAddress = getIntent().getStringExtra(IntentKeys.SIGNUP_EMAIL.getKey());
        gender = getIntent().getStringExtra(IntentKeys.SIGNUP_GENDER.getKey());
        password = getIntent().getStringExtra(IntentKeys.SIGNUP_PASS.getKey());
        businessName = getIntent().getStringExtra(IntentKeys.SIGNUP_BUSINESS_NAME.getKey());
        selectedUserType = getIntent().getStringExtra(IntentKeys.USER_TYPE.getKey());
    }

    private void generateOtpAndSendMail() {
        /* generate random number */
        String randomNumber = String.format("%04d", new SecureRandom().nextInt(10000));
        // Storing the code overwrites any earlier one, so after a resend an old code no longer
        // passes the check in onClick.
        appPreference.setString(PreferenceKeys.OTP_RANDOM_NUMBER, randomNumber);
        // The code is saved even when offline, but nothing is sent to the server until the user
        // taps resend with a working connection.
        if (CommonUtils.isInternetOn(mContext)) {
            callVerificationApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relativeSubmit:
                // The stored code is compared with the trimmed input, so stray spaces around
                // "0042" still match; the sign-up request is sent only on a match.
                if (appPreference.getString(PreferenceKeys.OTP_RANDOM_NUMBER).equalsIgnoreCase(editTextCode.getText().toString().trim())) {
                    if (CommonUtils.isInternetOn(mContext)) {
                        callSignUpApi();
                    } else {
                        CommonUtils.showInternetNotWorking(mContext);
                    }
                } else {
                    CommonUtils.showMessageFromServer(mContext, "Verification code is not valid");
                }
                break;
            case R.id.textViewResendCode:
                // Resend makes a brand-new code rather than sending the old one again.
                generateOtpAndSendMail();
                break;
        }
    }

    private RelativeLayout relativeSubmit;
    private TextView resendCode;
    private EditText codeET;
    private TextView textViewUserName;

    /**
     * Initialize all views here
     */
    private void initViews() {
        textViewUserName = findViewById(R.id.userNameTV);
        // Finds the same view as textViewResendCode; the click listener is attached in
        // getIntentValue.
        resendCode = findViewById(R.id.textViewResendCode);
        relativeSubmit = findViewById(R.id.relativeSubmit);
        relativeSubmit.setOnClickListener(this);
        // Runs after getIntentValue, so the greeting uses the sign-up name from the intent.
        textViewUserName.setText("Hello " + userName + ",");
    }

    /**
     * Sends name, email and the current stored code as multipart parts through a client without
     * auth headers, because the user has no session yet; the reply is handled asynchronously on
     * the callbacks below.
     */
    private void callVerificationApi() {
        CommonUtils.showProgressDialog(this);
        Api api = ApiFactory.getClientWithoutHeader(this).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("ud_name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, userName));
        params.put("ud_email", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, emailAddress));
        params.put("ud_verify_code", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.OTP_RANDOM_NUMBER)));
        Call<ResponseBody> call = api.accountVerify(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
// responseCode 200 used for success
                    if (response.code() == 200) {
                        try {
                            // The progress dialog is dismissed before parsing, so a JSONException
                            // caught below still leaves the screen usable.
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // getString returns a JSON boolean as its text, so both true and
                            // "true" compare equal to "true" here.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.e("Server_response =====", "" + jsonObject.toString());
                                // The confirmation appears only when the data field reads "true";
                                // any other value shows nothing.
                                if (jsonObject.getString("data").equals("true")) {
                                    CommonUtils.showMessageFromServer(mContext, "Verification Code send on your e-mail address.");
                                }
                            } else if (jsonObject.getString("success").equals("false")) {
                                Object returnErrorObject = jsonObject.get("errors");
                                // Only an errors array is read, and only its first entry's message
                                // is shown; an errors object or string is ignored.
                                if (returnErrorObject instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(getApplicationContext(), jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        ServerResponseHandler.responseNotSuccessful(response, getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getApplicationContext(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Sends the full sign-up form for the verified email; the response handling follows the same
     * success/errors pattern as callVerificationApi but goes on to parseJsonData.
     */
    private void callSignUpApi() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("ud_name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, userName));
        params.put("ud_email", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, emailAddress));
        params.put("ud_password", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, password));
        params.put("ud_gender", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, gender));
        // The device token is kept in preferences as well as sent, so the stored value matches the
        // one the server recorded.
        appPreference.setString(PreferenceKeys.DEVICE_ID, deviceIdStr);
        params.put("ud_device_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, deviceIdStr));
        // Normal email sign-up sends empty social ids in place of Twitter and Facebook ids.
        params.put("tw_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, ""));
        params.put("fb_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, ""));
        params.put("ud_device_type", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, APIKeys.DEVICE_TYPE.getKey()));

        // Customer maps to 4, business to 2, individual to 3, and any other value leaves 0; only
        // business and individual add a business_name part.
        int userTypeId = 0;
        if (selectedUserType.equalsIgnoreCase(IntentKeys.USER_TYPE_CUSTOMER.getKey())) {
            userTypeId = 4;
        } else if (selectedUserType.equalsIgnoreCase(IntentKeys.USER_TYPE_BUSINESS.getKey())) {
            userTypeId = 2;
            params.put("business_name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, businessName));
        } else if (selectedUserType.equalsIgnoreCase(IntentKeys.USER_TYPE_INDIVIDUAL.getKey())) {
            userTypeId = 3;
            params.put("business_name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, businessName));
        }

        appPreference.setString(PreferenceKeys.DEVICE_ID, deviceIdStr);
        // The user type goes as a separate call argument, not as one of the multipart parts.
        Call<ResponseBody> call = api.normalSignUpForApplication(params, userTypeId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
// responseCode 200 used for success
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                // The data object holds the created account and is handed to
                                // parseJsonData to save it and navigate.
                                parseJsonData(jsonObject.getJSONObject("data"));
                            } else if (jsonObject.getString("success").equals("false")) {
                                Object returnErrorObject = jsonObject.get("errors");
                                if (returnErrorObject instanceof JSONArray) {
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Parse Json Data
     */
    private void parseJsonData(JSONObject response) {
        try {
            // optString gives an empty string for a missing key, so every preference is written
            // even if the server leaves a field out.
            appPreference.setString(PreferenceKeys.UD_NAME, response.optString("ud_name"));
            appPreference.setString(PreferenceKeys.UD_EMAIL, response.optString("ud_email"));
            appPreference.setString(PreferenceKeys.UD_ID, response.optString("ud_id"));
            appPreference.setString(PreferenceKeys.FK_UT_ID, response.optString("fk_ut_id"));
            appPreference.setString(PreferenceKeys.UD_PASSWORD, response.optString("ud_password"));
            appPreference.setString(PreferenceKeys.UD_GENDER, response.optString("ud_gender"));
            appPreference.setString(PreferenceKeys.TW_ID, response.optString("tw_id"));
            appPreference.setString(PreferenceKeys.FB_ID, response.optString("fb_id"));
            appPreference.setString(PreferenceKeys.UD_ENABLED, response.optString("ud_enabled"));
            appPreference.setString(PreferenceKeys.UD_DELETED, response.optString("ud_deleted"));
            appPreference.setString(PreferenceKeys.UD_CREATED_DATE, response.optString("ud_created_date"));
            appPreference.setString(PreferenceKeys.UD_UPDATED_DATE, response.optString("ud_update_date"));
            appPreference.setString(PreferenceKeys.UD_PRFILE_IMAGE_URL, response.optString("ud_profile_Image"));
            // The access token saved here is what later authenticated screens can read from
            // preferences.
            appPreference.setString(PreferenceKeys.ACCESS_TOKEN, response.optString("access_token"));
            try {
                // Routing uses the user type returned by the server, not the type picked earlier:
                // 2 business, 3 individual, 4 customer, 5 staff; any other value leaves the user
                // on this screen.
                if (response.optString("fk_ut_id").equalsIgnoreCase("2")) {
                    Intent businessDashboardIntent = new Intent(mContext, BusinessDashboardActivity.class);
                    // These flags clear the task, so back from the dashboard cannot return to
                    // sign-up or verification.
                    businessDashboardIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(businessDashboardIntent);
                    finish();
                } else if (response.optString("fk_ut_id").equalsIgnoreCase("3")) {
                    Intent individualDashboardIntent = new Intent(mContext, IndividualDashboardActivity.class);
                    individualDashboardIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(individualDashboardIntent);
                    finish();
                } else if (response.optString("fk_ut_id").equalsIgnoreCase("4")) {
                    Intent customerDashboardIntent = new Intent(mContext, CustomerDashboardActivity.class);
                    customerDashboardIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(customerDashboardIntent);
                    finish();
                } else if (response.optString("fk_ut_id").equalsIgnoreCase("5")) {
                    Intent staffDashboardIntent = new Intent(mContext, StaffDashboardActivity.class);
                    staffDashboardIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(staffDashboardIntent);
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Send Email Task to send Random otp
     */
    public class SendEmailTask extends AsyncTask<Void, Void, Void> {

        private String resp;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Sending otp...");
            // Not cancelable, so the user cannot act on the screen until onPostExecute dismisses
            // the dialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Runs off the main thread, sending the current preference code to emailAddress
                // with the name for the message; the result goes into the outer isMailSend field.
                isMailSend = mailSender.isMailSend(mContext, "sender@mail.example", "MAIL_PASSWORD_PLACEHOLDER", appPreference.getString(PreferenceKeys.OTP_RANDOM_NUMBER), userName, emailAddress);
            } catch (Exception e) {
                e.printStackTrace();
                // Keeps the failure text in resp and forces isMailSend false, so onPostExecute
                // shows the generic retry message.
                resp = e.getMessage();
                isMailSend = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (isMailSend) {
                CommonUtils.showMessageFromServer(mContext, "Code send on your e-mail");
            } else {
                CommonUtils.showMessageFromServer(mContext, "Something went wrong , Please try again.");
            }
        }
    }

    /**
     * Written by doInBackground and read by onPostExecute; AsyncTask runs onPostExecute after
     * doInBackground finishes.
     */
    private boolean isMailSend;
}
