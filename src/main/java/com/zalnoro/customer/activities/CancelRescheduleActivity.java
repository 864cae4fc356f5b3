/*
 * Shows one booking's details, fetched from the server, and lets the user reschedule, cancel, call
 * the contact or share. onCreate finds the views, then getIntentData reads the booking id and
 * status from the launching intent and sets which actions are visible. If a connection is found,
 * it calls the details API, whose response fills the views and the fields later passed to
 * AddMeetingActivity or used by the call dialog. Cancelling goes through a confirmation dialog and
 * a cancel API that finishes the screen with a result code. Facebook sharing relies on
 * onActivityResult forwarding results to the CallbackManager created in initViews.
 */
package com.zalnoro.customer.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zalnoro.R;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelRescheduleActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancelBookingTextView, recheduleTextView, staffNameTextView, callTextView, textViewTime;

    private TextView bookingStatusTextView, textViewSalonName, addressTextView, serviceNameTextView;

    private TextView priceHourTextView, dateTextView,textViewShare;

    /**
     * umIdStr comes from the UM_ID extra and is sent as um_id to both API calls. The other strings
     * are set only by parseJsonData from the details response and are read when building the
     * reschedule intent and the call dialog.
     */
    private String umIdStr, cancelBookingStatus,salonId,subCatId,bookingDate,price,duration,subCatName,contactNumber;

    private CircleImageView imageSalon;

    /**
     * Receives login results through onActivityResult and delivers them to the callback registered
     * when the Facebook option is picked.
     */
    private CallbackManager callbackManager;

    /**
     * Starts as an empty string, unlike the other booking strings, and is overwritten from
     * fk_ut_id when the details arrive.
     */
    private String fkUtId = "";

    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_reschedule);
        // initViews must run first, because getIntentData changes the text and visibility of views
        // that initViews looks up.
        initViews();

        getIntentData();

    }


    /**
     * get intent data
     */
    private void getIntentData() {
        // Without the UM_ID extra no server request is made, and the layout keeps its default
        // texts and visibility.
        if (getIntent().hasExtra(IntentKeys.UM_ID.getKey())) {

            umIdStr = getIntent().getStringExtra(IntentKeys.UM_ID.getKey());

            cancelBookingStatus = getIntent().getStringExtra(IntentKeys.CANCEL_BOOKING_STATUS.getKey());

            // Status "0" shows both action buttons with the confirmed label. "1" hides them and
            // shows the cancel label in the primary colour. Any other value leaves the buttons as
            // the layout defines them.
            if (cancelBookingStatus.equalsIgnoreCase("0")) {
                recheduleTextView.setVisibility(View.VISIBLE);
                cancelBookingTextView.setVisibility(View.VISIBLE);
                bookingStatusTextView.setText(getResources().getString(R.string.booking_confirmed));
            } else if (cancelBookingStatus.equalsIgnoreCase("1")) {
                recheduleTextView.setVisibility(View.GONE);
                cancelBookingTextView.setVisibility(View.GONE);
                bookingStatusTextView.setText(getResources().getString(R.string.cancel));
                bookingStatusTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
            }


            // The details request is only sent when a connection is found; otherwise a no-internet
            // message is shown and the detail views stay unfilled.
            if (CommonUtils.isInternetOn(mContext)) {

                callBookingDetailsApi();
            } else {
                CommonUtils.showInternetNotWorking(mContext);

            }
        }
    }

    /**
     * Call Booking Details Api
     */
    private void callBookingDetailsApi() {
        CommonUtils.showProgressDialog(mContext);
        Api myRegister = ApiFactory.getClientWithoutHeader(mContext)
                .create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        // Both values are sent as multipart form fields: the stored access token and this
        // booking's um_id.
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("um_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, umIdStr));

        myRegister.myBookingsDetails(map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // Only status 200 is parsed here; the server also reports failure
                            // inside the body through a "success" string, checked below.
                            switch (response.code()) {

                                case 200:

                                    try {
                                        CommonUtils.hideProgressDialog();

                                        final JSONObject objResponse = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                                        // "success" is compared as the string "true" or "false"; a
                                        // missing key throws JSONException, which is caught and
                                        // only printed.
                                        if (objResponse.getString("success").equals("true")) {
                                            JSONObject dataObject = objResponse.getJSONObject("data");

                                            parseJsonData(dataObject);


                                        } else if (objResponse.getString("success").equals("false")) {
                                            // Only an errors array is shown, and only its first
                                            // message; any other shape of errors is ignored.
                                            if (objResponse.get("errors") instanceof JSONArray) {

                                                CommonUtils.showMessageFromServer(mContext, objResponse.getJSONArray("errors").getJSONObject(0).getString("message"));
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;

                            }
                        } else if (!response.isSuccessful()) {
                            CommonUtils.hideProgressDialog();
                            try {
                                // Non-2xx responses go to the shared handler, and any exception it
                                // throws is logged rather than escaping the callback.
                                ServerResponseHandler.responseNotSuccessful(response, mContext);

                            } catch (Exception e) {
                                PrintLog.e("", e.toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        CommonUtils.hideProgressDialog();
                        // Network failures, timeouts and cancelled calls all end here with one
                        // generic HTTP error message.
                        CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
                    }
                });
    }

    /**
     * Display Data
     *
     * @param dataObject
     */
    private void parseJsonData(JSONObject dataObject) {

        // optString returns an empty string for a missing key, so every field and view below gets
        // "" rather than null when the server leaves a value out.
        salonId=dataObject.optString("ud_id");
        subCatId=dataObject.optString("uss_id");
        bookingDate=dataObject.optString("booking_date");
        price=dataObject.optString("price");
        duration=dataObject.optString("duration");
        subCatName=dataObject.optString("service_name");
        contactNumber=dataObject.optString("contact");
        fkUtId=dataObject.optString("fk_ut_id");

        addressTextView.setText(dataObject.optString("address"));
        textViewSalonName.setText(CommonUtils.firstLetterUpperCase(dataObject.optString("salon_name")));
        serviceNameTextView.setText(dataObject.optString("service_name"));
        textViewTime.setText(dataObject.optString("booking_time"));
        // Joins a dollar sign, the price and the duration; for example, price "25" and duration "1
        // hr" show "$25 - 1 hr".
        priceHourTextView.setText("$" + dataObject.optString("price") + " - " + dataObject.optString("duration"));
        staffNameTextView.setText(dataObject.optString("staff_name"));
        // The day name and booking date are joined with one space.
        dateTextView.setText(dataObject.optString("day")+" "+dataObject.optString("booking_date"));
        try {
            // Image load exceptions are only printed, so the text details set above still show.
            Glide.with(mContext).
                    load(dataObject.optString("image"))
                    .placeholder(R.mipmap.user_image)
                    .into(imageSalon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INIT VIEW
     */
    private void initViews() {
        // Created before any click, so onActivityResult and the Facebook login callback share one
        // manager.
        callbackManager = CallbackManager.Factory.create();
        TextView toolbarTextView = findViewById(R.id.toolbar_title);
        toolbarTextView.setText(getResources().getString(R.string.title_my_bookings));
        ImageView rightButton = findViewById(R.id.right_button);
        // The toolbar's right button shows a cross icon and closes the screen in onClick.
        rightButton.setImageResource(R.mipmap.cross);
        rightButton.setOnClickListener(this);
        toolbarTextView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);


        textViewShare=findViewById(R.id.textViewShare);
        textViewShare.setOnClickListener(this);

        callTextView = findViewById(R.id.callTextView);
        callTextView.setOnClickListener(this);

        bookingStatusTextView = findViewById(R.id.bookingStatusTextView);

        textViewSalonName = findViewById(R.id.textViewSalonName);
        addressTextView = findViewById(R.id.addressTextView);
        serviceNameTextView = findViewById(R.id.serviceNameTextView);
        textViewTime = findViewById(R.id.textViewTime);
        priceHourTextView = findViewById(R.id.priceHourTextView);
        dateTextView = findViewById(R.id.dateTextView);
        cancelBookingTextView = findViewById(R.id.cancelBookingTextView);
        // Both action buttons get listeners even when getIntentData later hides them.
        cancelBookingTextView.setOnClickListener(this);
        recheduleTextView = findViewById(R.id.recheduleTextView);
        recheduleTextView.setOnClickListener(this);
        staffNameTextView = findViewById(R.id.staffNameTextView);
        imageSalon = findViewById(R.id.imageSalon);


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.right_button:
                finish();
                // The stay/slide_down pair plays as the screen closes.
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
            case R.id.recheduleTextView:

                // Opens AddMeetingActivity in reschedule mode with the booking fields stored by
                // the last details response.
                intent = new Intent(mContext, AddMeetingActivity.class);
                intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_RESCHEDULE.getKey());
                intent.putExtra(IntentKeys.SALON_ID.getKey(), salonId);
                intent.putExtra(IntentKeys.UM_ID.getKey(), umIdStr);
                intent.putExtra(IntentKeys.SUB_CATEGORIES_ID.getKey(), subCatId);
                intent.putExtra(IntentKeys.DATE_SELECTED.getKey(), bookingDate);
                intent.putExtra(IntentKeys.PRICE.getKey(), price);
                intent.putExtra(IntentKeys.DURATION.getKey(), duration);
                intent.putExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey(), subCatName);
                intent.putExtra(IntentKeys.FK_UT_ID.getKey(), fkUtId);
                // The salon name is taken from the view, which holds the server value after
                // firstLetterUpperCase, trimmed.
                intent.putExtra(IntentKeys.SALON_NAME.getKey(), textViewSalonName.getText().toString().trim());
                startActivity(intent);

                break;

            case R.id.callTextView:
                callAlertDialog();

                break;

            case R.id.cancelBookingTextView:

                openCancelDialog();

                break;


            case R.id.textViewShare:
                DialogForAction.openSocialSharingDialog(this, new DialogForAction.OnSocialClickedListener() {
                    @Override
                    public void onFaceBookClicked() {

                        // Login only starts here. Its result comes back later through
                        // onActivityResult and reaches the callback registered just below.
                        LoginManager.getInstance().logInWithReadPermissions(CancelRescheduleActivity.this, Arrays.asList("public_profile", "email"));


                        // A callback is registered on each Facebook tap; on success,
                        // getUserDetails fetches the profile and then opens the share dialog.
                        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {

                                PrintLog.e("Success", "Login");
                                getUserDetails(loginResult);
                            }

                            @Override
                            public void onCancel() {
                                Toast.makeText(mContext, "Login Cancel", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        });
                    }

                    @Override
                    public void onTwitterClicked() {

                        shareOnTwitter();


                    }

                    @Override
                    public void onMailClicked() {

                        // Sends the mail message text through a chooser, so the user picks the
                        // app. The text/html type limits the choices to apps that accept that
                        // type.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Styloos");
                        intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.mail_message));
                        intent.setType("text/html");
                        startActivity(Intent.createChooser(intent, "Send mail"));
                    }
                });
                break;
        }

    }

    private void shareOnTwitter() {

        // A plain-text SEND intent is resolved against the installed apps to look for the Twitter
        // client.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.mail_message));
        boolean isTwitterInstalled=false;

        // See if official Twitter app is found
        PackageManager packManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent,  PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resolvedInfoList) {
            // Targets the first resolved activity whose package begins with com.twitter.android
            // explicitly, so the share opens that app directly without a chooser.
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                shareIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name );
                isTwitterInstalled=true;
                break;
            }
        }
        CommonUtils.hideProgressDialog();
        if (isTwitterInstalled) {
            startActivity(shareIntent);
        } else {
            // With no match, the user is told the app is missing and nothing is started.
            CommonUtils.showMessageFromServer(mContext,"Twitter App is not installed");
        }
    }

    protected void getUserDetails(LoginResult loginResult) {
        // The Graph "me" request asks for id, name, email and a sized picture. Once it completes,
        // the link share dialog is shown.
        GraphRequest data_request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject json_object,
                            GraphResponse response) {

                        shareDialog= new ShareDialog(CancelRescheduleActivity.this);
                        // canShow checks whether link content can be shared on this device; if
                        // not, nothing further happens after login.
                        if(ShareDialog.canShow(ShareLinkContent.class)){
                            ShareLinkContent shareLinkContent= new ShareLinkContent.Builder()
                                    .setQuote(getResources().getString(R.string.mail_message))
                                    .setContentUrl(Uri.parse("www.google.com"))
                                    .build();
                            shareDialog.show(shareLinkContent);
                        }

                    }
                });
        Bundle permission_param = new Bundle();
        permission_param.putString("fields", "id,name,email,picture.width(120).height(220)");
        data_request.setParameters(permission_param);
        data_request.executeAsync();

    }


    /**
     * Builds the call dialog from a custom layout. A null or blank contact number disables calling
     * and shows only an OK row; otherwise the number and the call row appear.
     */
    private void callAlertDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        //pass custom layout to builder
        LayoutInflater alertDialogLayoutInflater = getLayoutInflater();
        View alertDialogView = alertDialogLayoutInflater.inflate(R.layout.alert_dialog_call, null);
        dialogBuilder.setView(alertDialogView);

        TextView cancelTextView, callTextView;
        TextView textView = alertDialogView.findViewById(R.id.moNumber);
        LinearLayout linearOk, linearCall;

        cancelTextView = alertDialogView.findViewById(R.id.cancelDialog);
        callTextView = alertDialogView.findViewById(R.id.callDialog);
        linearOk = alertDialogView.findViewById(R.id.linearOk);
        linearCall = alertDialogView.findViewById(R.id.linearCall);

        if (CommonUtils.isStringNullOrBlank(contactNumber)) {
            textView.setText(mContext.getResources().getString(R.string.no_data_call));
            callTextView.setEnabled(false);
            linearOk.setVisibility(View.VISIBLE);
            linearCall.setVisibility(View.GONE);
        } else {
            textView.setText(contactNumber);
            callTextView.setEnabled(true);
            linearOk.setVisibility(View.GONE);
            linearCall.setVisibility(View.VISIBLE);
        }

        final AlertDialog alertDialog = dialogBuilder.create();
        // The transparent window background lets the custom layout's own background show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        linearOk.setOnClickListener(v -> {

            alertDialog.dismiss();

        });
        cancelTextView.setOnClickListener(v -> {

            alertDialog.dismiss();


        });
        callTextView.setOnClickListener(v -> {

            try {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call, so no call permission is needed. If starting it throws, the exception is
                // swallowed and the dialog stays open.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + contactNumber));
                startActivity(callIntent);
                alertDialog.dismiss();
            } catch (Exception e) {
                e.getMessage();
            }


        });

        alertDialog.show();
    }

    /**
     * Reuses the delete-account dialog layout with its texts replaced. The dialog ignores back
     * presses and outside touches, so the user must pick one of its two buttons.
     */
    private void openCancelDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_delete_account);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.SmileWindow;

        TextView headerTextView = dialog.findViewById(R.id.headerTextView);

        headerTextView.setText(getResources().getString(R.string.cancel_booking_dialog));

        TextView noStayTextView = dialog.findViewById(R.id.noStayTextView);
        noStayTextView.setText("Cancel");
        TextView deleteAcTextView = dialog.findViewById(R.id.deleteAcTextView);

        deleteAcTextView.setText(getResources().getString(R.string.booking_cancel_schedule));

        noStayTextView.setOnClickListener(v -> {

            dialog.dismiss();

        });

        // Dismisses the dialog first, then checks the connection before sending the cancel
        // request.
        deleteAcTextView.setOnClickListener(v -> {
            dialog.dismiss();

            if (CommonUtils.isInternetOn(mContext)) {
                callCancelBookingsApi();
            } else {
                CommonUtils.showInternetNotWorking(mContext);
            }
        });


        dialog.show();
    }


    /**
     * Call Cancel Booking API
     */
    private void callCancelBookingsApi() {
        CommonUtils.showProgressDialog(mContext);
        Api myRegister = ApiFactory.getClientWithoutHeader(mContext)
                .create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        // Uses the same token and um_id form fields as the details request.
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("um_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, umIdStr));

        myRegister.cancelBooking(map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            switch (response.code()) {

                                case 200:

                                    try {
                                        CommonUtils.hideProgressDialog();

                                        final JSONObject objResponse = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                                        if (objResponse.getString("success").equals("true")) {
                                            // On success, the launching activity receives result
                                            // code 2001 and this screen closes. On a "false" body
                                            // the screen stays open and shows the first server
                                            // error.
                                            setResult(2001);
                                            finish();
                                        } else if (objResponse.getString("success").equals("false")) {
                                            if (objResponse.get("errors") instanceof JSONArray) {

                                                CommonUtils.showMessageFromServer(mContext, objResponse.getJSONArray("errors").getJSONObject(0).getString("message"));
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;

                            }
                        } else if (!response.isSuccessful()) {
                            CommonUtils.hideProgressDialog();
                            try {
                                ServerResponseHandler.responseNotSuccessful(response, mContext);

                            } catch (Exception e) {
                                PrintLog.e("", e.toString());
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result to the Facebook CallbackManager, so a finished login reaches the
        // FacebookCallback registered in onFaceBookClicked.
        if (callbackManager.onActivityResult(requestCode, resultCode, data));
    }

}
