/*
 * Base activity for the app's screens. It wraps the base context with ViewPump, builds the
 * preference store in onCreate, and runs a permission check that ends in one of two hooks for
 * subclasses to override. It also sends Retrofit calls through enqueue, which shows the progress
 * HUD and applies the usual "success" handling; callLogoutApi is the built-in caller of enqueue.
 * appPreference exists only once onCreate has run, so anything that reads it, such as
 * callLogoutApi, must be called after that.
 */
package com.zalnoro.common.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens: the preference store, runtime permissions and logout.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult acts only on results that carry this code, so a request sent with
     * any other code never reaches the hooks.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Initialised to the activity itself, so dialogs, the API client and intents all get an
     * activity context.
     */
    protected Context mContext = this;

    /**
     * Stays null until onCreate; callLogoutApi reads the access token from it.
     */
    public StylizePreference appPreference;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump must wrap the context here, before any view is inflated, so that every
        // inflation of this activity goes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set before super.onCreate, which may restore fragments that read it
        appPreference = new StylizePreference(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Asks for the permissions not granted yet; when all are granted already,
     * invokedWhenNoOrAllreadyPermissionGranted runs at once.
     */
    public void checkRequiredPermission(String[] permissions) {
        // Only permissions not granted yet are requested. For example, with camera granted and
        // storage not, only storage is asked for. An empty input array leaves this list empty and
        // runs the hook at once.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            invokedWhenNoOrAllreadyPermissionGranted();
        } else {
            // The request is asynchronous; the user's answer comes back in
            // onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array calls neither hook.
        if (requestCode != PERMISSION_REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        // All or nothing: one denial among three requested permissions returns here, and there is
        // no hook for a denial.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Reached only when every permission in this request was granted.
        invokedWhenPermissionGranted();
    }

    /**
     * No-op by default; subclasses override it to act when nothing had to be asked.
     */
    public void invokedWhenNoOrAllreadyPermissionGranted() {
    }

    public void invokedWhenPermissionGranted() {
    }

    /**
     * Logs out on the server, drops the stored session and opens the sign-in screen on a new task.
     */
    public void callLogoutApi() {
        // The client is built without a header, so the token travels as a form part instead.
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();
        // The stored token is sent as a multipart text part named "access_token".
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        // The session is cleared only when the server answers "success" "true". A "false" answer
        // or an HTTP error leaves the user signed in and shows a message.
        enqueue(api.logout(params), jsonObject -> {
            appPreference.clearSharedPreference();
            Intent intent = new Intent(mContext, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the task, so Back cannot return to screens
            // of the signed-out session.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Listener for enqueue. It may throw JSONException, which enqueue catches and prints.
     */
    protected interface OnSuccess {
        void onSuccess(JSONObject jsonObject) throws JSONException;
    }

    /**
     * The screens' usual response handling, with the progress dialog: "success" "true" goes to the
     * listener, "false" shows the first server error.
     */
    protected void enqueue(Call<ResponseBody> call, OnSuccess onSuccess) {
        // Shown before the request is sent; the response branches below hide it.
        CommonUtils.showProgressDialog(mContext);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Only a 200 body is parsed.
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            // A body without a "success" key makes getString throw, and the catch
                            // below handles it.
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                onSuccess.onSuccess(jsonObject);
                            } else if (jsonObject.getString("success").equals("false")) {
                                // Only the first entry of an "errors" array is shown. For example,
                                // [{"message":"Invalid token"}] shows "Invalid token". If "errors"
                                // is not an array, nothing is shown.
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON failure is only printed: the listener does not run and the
                            // user sees no message.
                            e.printStackTrace();
                        }
                    }
                } else {
                    CommonUtils.hideProgressDialog();
                    // Non-2xx responses are passed to ServerResponseHandler with the activity as
                    // context.
                    ServerResponseHandler.responseNotSuccessful(response, mContext);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when no response arrived, for example when the network failed; a generic
                // message is shown.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }
}
