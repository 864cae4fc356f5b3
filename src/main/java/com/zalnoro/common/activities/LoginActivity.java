/*
 * Handles sign-in by email and password, and uses a Facebook login only to fill in the email
 * field. At startup the activity registers a Facebook callback and reads the Firebase messaging
 * token into deviceIdStr. Tapping sign-in runs checkValidation and a connectivity check, then
 * callLoginApi posts the credentials. On success, parseJsonData picks a dashboard from the
 * user-type id in the reply, and saveLoginData writes the account fields to preferences before
 * that dashboard opens and this screen closes. The Facebook result reaches the registered callback
 * only because onActivityResult forwards it to mCallbackManager.
 */
package com.zalnoro.common.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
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
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.individual.activities.IndividualDashboardActivity;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.util.Arrays;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Activity context used by the helper dialogs, alerts and the API factory, which are all
     * called from this class and its callbacks.
     */
    Context context = this;
    private EditText editTextEmailAddress,editTextPassword;
    private RelativeLayout relativeSignIn;
    private LinearLayout linearSignUpNow;
    /**
     * Messaging token read once in initViews. callLoginApi later writes it to preferences under
     * DEVICE_ID.
     */
    private String deviceIdStr;
    /**
     * Created in setFacebook. onActivityResult hands every result to it so the login callback can
     * fire.
     */
    private CallbackManager mCallbackManager;
    private TextView textViewFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Lets the layout draw under the status bar while keeping the inset stable. On API 21 and
        // above the status bar is also made transparent, so the background shows through it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        initViews();
        // The listener must be set after initViews, because textViewFacebook is only assigned
        // there. The Facebook login asks for profile and email read permissions, and its outcome
        // is delivered to the callback registered in setFacebook.
        textViewFacebook.setOnClickListener(view -> {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
         });
    }

    private void initViews() {

        // Registers the Facebook callback and reads the token before the views are wired. This way
        // both are ready before any click can reach them.
        setFacebook();
        getFcmToken();
        textViewFacebook=findViewById(R.id.textViewFacebook);
        editTextEmailAddress = findViewById(R.id.editTextEmailAddress);
        editTextPassword = findViewById(R.id.editTextPassword);

        relativeSignIn = findViewById(R.id.relativeSignIn);
        relativeSignIn.setOnClickListener(this);

        linearSignUpNow = findViewById(R.id.linearSignUpNow);
        linearSignUpNow.setOnClickListener(this);


        }

    private void setFacebook() {
        mCallbackManager = CallbackManager.Factory.create();
        // Only onSuccess continues the flow, by requesting the profile. Cancel and error just show
        // a toast and leave the user on this screen.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                PrintLog.e("Success","Login");
                getUserDetails(loginResult);
            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginActivity.this,"Cancel",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(LoginActivity.this,exception.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);

        // The callback manager reports whether the result belonged to the Facebook login. If it
        // did, its callback has already run and nothing else is needed.
        if (mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

    }
    /**
     * Asks the Graph API for the current user's profile with the token from the login. When the
     * reply has an email, that email is put into the email field. It does not sign the user in:
     * they still tap sign-in, so the address goes through checkValidation and callLoginApi like a
     * typed one.
     */
    protected void getUserDetails(LoginResult loginResult)
    {
        GraphRequest data_request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject json_object,
                            GraphResponse response) {

                        PrintLog.e("user-data===", ""
                                + json_object.toString());
                        // Any JSON error while reading the reply is printed and swallowed, so a
                        // malformed reply leaves the email field unchanged.
                        try {
                             if(json_object.has("email"))
                            {
                                editTextEmailAddress.setText(json_object
                                        .getString("email"));

                            }
                             if(json_object.has("id"))
                             {
                                  String fb_id = json_object.getString("id");
                             }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle permission_param = new Bundle();
        // Restricts the reply to id, name, email and a picture sized 120 by 220.
        permission_param.putString("fields", "id,name,email,picture.width(120).height(220)");
        data_request.setParameters(permission_param);
        // Runs off the main thread. onCompleted above fills the field when the reply arrives.
        data_request.executeAsync();
    }
    public void  getFcmToken ()
    {
        try
        {
             // If reading the token throws, deviceIdStr becomes an empty string, and that value is
             // what gets stored at sign-in.
             deviceIdStr = FirebaseInstanceId.getInstance().getToken();

        }catch (Exception e)
        {
            deviceIdStr = "";
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Validation runs first, so an offline user still sees field errors before the
            // no-internet message.
            case R.id.relativeSignIn:
                if (checkValidation()) {
                    if (CommonUtils.isInternetOn(context))
                        callLoginApi();
                    else
                        CommonUtils.showInternetNotWorking(context);
                }
                break;
            case R.id.linearSignUpNow:
                // This screen closes when sign-up opens, so pressing back from sign-up does not
                // return here.
                startActivity(new Intent(this, SignUpSelectUserActivity.class));
                finish();
                break;
        }
    }

    private void callLoginApi() {
        CommonUtils.showProgressDialog(context);
        // Uses a client with no auth header, since no access token exists before sign-in.
        Api calllogin = ApiFactory.getClientWithoutHeader(context).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();

        // Email and password are trimmed, matching the trimmed values checkValidation tested.
        map.put("ud_email", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextEmailAddress.getText().toString().trim()));
        map.put("ud_password", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextPassword.getText().toString().trim()));
        map.put("ud_device_type", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, APIKeys.DEVICE_TYPE.getKey()));
        map.put("ud_login_type", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, APIKeys.LOGIN_TYPE_MAIL.getKey()));
        // The device token is saved before the request goes out, so it is stored even if the login
        // fails.
        appPreference.setString(PreferenceKeys.DEVICE_ID,deviceIdStr);
        Call<ResponseBody>  mCall = calllogin.normalLoginForApplication(map);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    if(response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // The server marks success with a "success" string. Only "true" goes
                            // on to parse "data". With "false", the first entry of an "errors"
                            // array is shown, for example [{"message":"..."}] displays that
                            // message.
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
                // Reached on transport failures such as no connection or a timeout, and shows a
                // generic HTTP error.
                CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Routes by the user-type id in the login data. "2" opens the business dashboard, "3" the
     * individual one, "4" the customer one and "5" the staff one. optString yields "" for a
     * missing key, so a missing or unknown id matches no branch, and the user stays here with
     * nothing saved. Example: {"fk_ut_id":"4"} saves the data and opens CustomerDashboardActivity.
     */
    private void parseJsonData(JSONObject jsonObject){
        try{
            if(jsonObject.optString("fk_ut_id").equalsIgnoreCase("2"))
            {
                if(saveLoginData(jsonObject))
                {
                    startActivity(new Intent(this, BusinessDashboardActivity.class));
                    finish();
                }
            }
            else if(jsonObject.optString("fk_ut_id").equalsIgnoreCase("3"))
            {
                if(saveLoginData(jsonObject))
                {
                    startActivity(new Intent(this, IndividualDashboardActivity.class));
                    finish();
                }
            }
            else  if(jsonObject.optString("fk_ut_id").equalsIgnoreCase("4"))
            {
                if(saveLoginData(jsonObject))
                {
                    startActivity(new Intent(this,CustomerDashboardActivity.class));
                    finish();
                }
            }
            else if(jsonObject.optString("fk_ut_id").equalsIgnoreCase("5"))
            {
                if(saveLoginData(jsonObject))
                {
                    startActivity(new Intent(this,StaffDashboardActivity.class));
                    finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies nine account fields, including the access token, into preferences. Keys missing from
     * the reply are stored as "". It returns true after writing, so every matching branch in
     * parseJsonData goes on to open its dashboard.
     */
    private boolean saveLoginData(JSONObject jsonObject){
        appPreference.setString(PreferenceKeys.UD_NAME,jsonObject.optString("ud_name"));
        appPreference.setString(PreferenceKeys.UD_ID,jsonObject.optString("ud_id"));
        appPreference.setString(PreferenceKeys.FK_UT_ID,jsonObject.optString("fk_ut_id"));
        appPreference.setString(PreferenceKeys.UD_EMAIL,jsonObject.optString("ud_email"));
        appPreference.setString(PreferenceKeys.UD_GENDER,jsonObject.optString("ud_gender"));
        appPreference.setString(PreferenceKeys.UD_ENABLED,jsonObject.optString("ud_enabled"));
        appPreference.setString(PreferenceKeys.UD_DELETED,jsonObject.optString("ud_deleted"));
        appPreference.setString(PreferenceKeys.ACCESS_TOKEN,jsonObject.optString("access_token"));
        appPreference.setString(PreferenceKeys.UD_PRFILE_IMAGE_URL,jsonObject.optString("ud_profile_Image"));
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, showing that field's alert. The order is:
     * email not blank, email matches the platform email pattern, password not blank, and password
     * at least six characters after trimming. Example: "  abc12  " trims to "abc12", which has
     * length 5 and is rejected.
     */
    private boolean checkValidation() {
        if(CommonUtils.isStringNullOrBlank(editTextEmailAddress.getText().toString().trim())){
            CommonUtils.showAlert(context.getResources().getString(R.string.val_sign_up_email),context);
            return false;
        }

        if(!Patterns.EMAIL_ADDRESS.matcher(editTextEmailAddress.getText().toString().trim()).matches()){
            CommonUtils.showAlert(context.getResources().getString(R.string.val_sign_up_email_valid),context);
            return false;
        }

        if(CommonUtils.isStringNullOrBlank(editTextPassword.getText().toString().trim())){
            CommonUtils.showAlert(context.getResources().getString(R.string.val_sign_up_password),context);
            return false;
        }
        if(!(editTextPassword.getText().toString().trim().length()>=6)){
            CommonUtils.showAlert(context.getResources().getString(R.string.val_sign_up_password_length),context);
            return false;
        }

        return true;
    }
}
