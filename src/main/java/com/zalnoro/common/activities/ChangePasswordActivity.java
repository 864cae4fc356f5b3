/*
 * Lets the user enter the old password and a new one twice. Tapping relativeChangePass validates
 * the three fields and, when online, posts the change with the stored access token. A successful
 * reply shows a done dialog, and that dialog's callback calls callLogoutApi if a connection is
 * available. No request is made when the screen opens. Failures show the first server error
 * message, the ServerResponseHandler output for non-2xx replies, or a generic HTTP error.
 */
package com.zalnoro.common.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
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

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView leftButton;
    private TextView toolbarTitle;
    private EditText editTextOldPass, editTextNewPass, editTextConfirmPass;
    private RelativeLayout relativeChangePass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        initViews();

    }

    //Init Views
    private void initViews() {
        leftButton = findViewById(R.id.leftButton);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.change_pass_header));
        toolbarTitle.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        editTextOldPass = findViewById(R.id.editTextOldPass);
        editTextNewPass = findViewById(R.id.editTextNewPass);
        editTextConfirmPass = findViewById(R.id.editTextConfirmPass);

        relativeChangePass = findViewById(R.id.relativeChangePass);
        relativeChangePass.setOnClickListener(this);
    }

    //Item clicks of views
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;

            case R.id.relativeChangePass:
                // Validation runs before the connection check, so form errors are reported even
                // when offline.
                if(checkValidation()) {
                    if(CommonUtils.isInternetOn(mContext)) {
                        callChangePasswordApi();
                    } else {
                        CommonUtils.showInternetNotWorking(mContext);
                    }
                }
                break;
        }
    }

    //Change password API
    private void callChangePasswordApi() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();

        // ud_password takes the confirm field's value. checkValidation has already required it to
        // equal the trimmed new password, so both hold the same text.
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        params.put("ud_password", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextConfirmPass.getText().toString().trim()));
        params.put("ud_old_password", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextOldPass.getText().toString().trim()));
        retrofit2.Call<ResponseBody> call = api.changePassword(params);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            // The dialog is hidden before the body is parsed, so a malformed reply
                            // only prints a stack trace and leaves no spinner on screen.
                            CommonUtils.hideProgressDialog();
                            JSONObject mObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (mObject.getString("success").equals("true")) {
                                // Logout waits until the user confirms the done dialog. When
                                // offline, only a notice is shown and callLogoutApi is not called.
                                DialogForAction.showDialogForDone(mContext, "", mContext.getResources().getString(R.string.password_change_successfully), new DialogForAction.DoneListener() {
                                    @Override
                                    public void onDone() {
                                        if(CommonUtils.isInternetOn(mContext)) {
                                            callLogoutApi();
                                        } else {
                                            CommonUtils.showInternetNotWorking(mContext);
                                        }
                                    }
                                });

                            } else if (mObject.getString("success").equals("false")) {
                                // handle errors array here
                                if (mObject.get("errors") instanceof JSONArray) {
                                    // Only the first error's message is shown; if "errors" is not
                                    // an array, nothing is displayed.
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

    //Check Validation
    private boolean checkValidation() {
        // Checks stop at the first failure: all three fields must be non-blank, the trimmed new
        // password must be at least 6 characters, and the new password must equal the confirm
        // field. For example, "abc12" (5 chars) fails the length rule even when confirm matches,
        // and "abc123" against "abc124" passes the length rule but fails the match.
        if (CommonUtils.isStringNullOrBlank(editTextOldPass.getText().toString().trim())) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.change_pass_old_pass), mContext);
            return false;
        }
        if (CommonUtils.isStringNullOrBlank(editTextNewPass.getText().toString().trim())) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.change_pass_new_pass), mContext);
            return false;
        }
        if (CommonUtils.isStringNullOrBlank(editTextConfirmPass.getText().toString().trim())) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.change_pass_confirm_pass), mContext);
            return false;
        }
        if (editTextNewPass.getText().toString().trim().length() < 6) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.val_sign_up_password_length), mContext);
            return false;
        }
        // Both sides are trimmed, so a trailing space typed in only one field does not cause a
        // mismatch.
        if (!editTextNewPass.getText().toString().trim().equals(editTextConfirmPass.getText().toString().trim())) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.change_pass_same_pass), mContext);
            return false;
        }
        return true;
    }

}
