/*
 * Shows one salon service's details and lets the customer book it or phone the salon. onCreate
 * reads the intent extras into fields, binds the views, and, if online, posts the access token and
 * sub-category id as multipart parts to the service detail endpoint. On success parseJsonData
 * writes price, padding time, duration, description and note into the views. The book button
 * forwards the received extras to AddMeetingActivity, and the phone button opens a dialog that can
 * start the dialer. getIntentValues must run before initViews (the title uses categoryName), and
 * both must run before the API call, which sends subcatId and writes into the views.
 */
package com.zalnoro.customer.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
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

public class CustomerServiceBookActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The empty-string defaults are overwritten in getIntentValues, which stores null for any
     * extra the intent does not carry.
     */
    private String comingFrom = "";
    private String subcatId = "";
    private String categoryName = "";
    /**
     * Read only by callAlertDialog; a null or blank value disables the call button there.
     */
    private String contactNumber;
    private String salonId = "";
    /**
     * duration, subCatName, serviceName, price and salonName are not shown here; they are only
     * passed on to AddMeetingActivity.
     */
    private String duration;
    private String subCatName;
    private String serviceName;
    private String price;
    private String salonName;
    private String fkUtId = "";


    private TextView textViewPaddingTime, textViewHour, textViewPrice, textViewDescriptions, textViewNote;
    private RelativeLayout relativeBook, relativeBookByPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_book);
        // Order matters: fields first, then views, then the request that needs both.
        getIntentValues();
        initViews();
        if (CommonUtils.isInternetOn(mContext)) {
            callServiceDetailApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    /**
     * Call service detail api, passing the uss id (sub category id)
     */

    private void callServiceDetailApi() {
        // Every callback path below hides this dialog again, including a failed call.
        CommonUtils.showProgressDialog(mContext);
        Api apiService =
                ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        // Each value is wrapped as its own RequestBody with the multipart form-data media type.
        map.put("access_token",
                RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("uss_id",
                RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, subcatId));
        Call<ResponseBody> listCall = apiService.serviceDetail(map);
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, so they may touch views.
        listCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    // Only status 200 is parsed; another 2xx code just dismisses the progress
                    // dialog and shows nothing.
                    if (response.code() == 200) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // getString turns a boolean success into the text "true" or "false",
                            // so both a string and a boolean field match.
                            if (jsonObject.getString("success").equals("true")) {
                                parseJsonData(jsonObject.getJSONObject("data"));
                            } else if (jsonObject.getString("success").equals("false") &&
                                    jsonObject.get("errors") instanceof JSONArray) {
                                CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                            }

                        } catch (JSONException e) {
                            // A parse failure is only printed, and the detail views keep their
                            // layout text.
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        // Exceptions thrown while handling the error response are logged rather
                        // than passed up.
                        ServerResponseHandler.responseNotSuccessful(response, mContext);
                    } catch (Exception err) {
                        PrintLog.e("", err.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                // A network failure or an exception during the call shows the generic HTTP error
                // message.
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);

            }
        });
    }

    /**
     * Parse service detail data
     *
     * @param data data get from response
     */
    private void parseJsonData(JSONObject data) {

        try {
            // Each field shows the data_not_available text when blank, otherwise the value with
            // its unit: uss_price "20" gives "$ 20", uss_padding_time "15" gives "15 min",
            // uss_duration "1" gives "1 Hour". A missing key makes getString throw, so that field
            // and every one after it are left unchanged.
            if (CommonUtils.isStringNullOrBlank(data.getString("uss_price"))) {
                textViewPrice.setText(getResources().getString(R.string.data_not_available));
            } else {
                textViewPrice.setText("$ " + data.getString("uss_price"));
            }

            if (CommonUtils.isStringNullOrBlank(data.getString("uss_padding_time"))) {
                textViewPaddingTime.setText(getResources().getString(R.string.data_not_available));
            } else {
                textViewPaddingTime.setText(data.getString("uss_padding_time") + " min");
            }

            if (CommonUtils.isStringNullOrBlank(data.getString("uss_duration"))) {
                textViewHour.setText(getResources().getString(R.string.data_not_available));
            } else {
                textViewHour.setText(data.getString("uss_duration") + " Hour");
            }

            if (CommonUtils.isStringNullOrBlank(data.getString("uss_description"))) {
                textViewDescriptions.setText(getResources().getString(R.string.data_not_available));
            } else {
                textViewDescriptions.setText(data.getString("uss_description"));
            }

            if (CommonUtils.isStringNullOrBlank(data.getString("uss_customer_note"))) {
                textViewNote.setText(getResources().getString(R.string.data_not_available));
            } else {
                textViewNote.setText(data.getString("uss_customer_note"));
            }


        } catch (Exception e) {
            PrintLog.e("", e.getMessage() + "");
        }
    }


    /**
     * Initialise views
     */
    private void initViews() {
        // The toolbar's left button acts as back and is handled in onClick.
        ImageView imageViewBack = findViewById(R.id.leftButton);
        TextView textViewtTitle = findViewById(R.id.toolbar_title);
        // The title is the category name received from the previous screen.
        textViewtTitle.setText(categoryName);
        imageViewBack.setOnClickListener(this);
        textViewtTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);
        //views inside layout
        textViewPrice = findViewById(R.id.textViewPrice);
        textViewHour = findViewById(R.id.textViewHour);
        textViewPaddingTime = findViewById(R.id.textViewPaddingTime);
        textViewDescriptions = findViewById(R.id.textViewDescriptions);
        textViewNote = findViewById(R.id.textViewNote);
        //buttons
        relativeBook = findViewById(R.id.relativeBook);
        relativeBookByPhone = findViewById(R.id.relativeBookByPhone);

        //set click listener
        relativeBook.setOnClickListener(this);
        relativeBookByPhone.setOnClickListener(this);


    }

    /**
     * get intent values provided by previous activity
     */
    private void getIntentValues() {
        if (getIntent() != null) {
            // Each extra is read with the key string from its IntentKeys entry, the same keys
            // intentBookMeeting uses to pass values on.
            comingFrom = getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey());
            subcatId = getIntent().getStringExtra(IntentKeys.SUB_CATEGORIES_ID.getKey());
            categoryName = getIntent().getStringExtra(IntentKeys.CATEGORIES_NAME.getKey());
            contactNumber = getIntent().getStringExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey());
            salonId = getIntent().getStringExtra(IntentKeys.SALON_ID.getKey());
            duration = getIntent().getStringExtra(IntentKeys.DURATION.getKey());
            subCatName = getIntent().getStringExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey());
            serviceName = getIntent().getStringExtra(IntentKeys.SERVICE_NAME.getKey());
            price = getIntent().getStringExtra(IntentKeys.PRICE.getKey());
            salonName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
            fkUtId = getIntent().getStringExtra(IntentKeys.FK_UT_ID.getKey());

            // Debug logs of the values that drive the title and the request.
            PrintLog.e("COMING_FROM ====", "" + comingFrom);
            PrintLog.e("ID ====", "" + subcatId);
            PrintLog.e("NAME ====", "" + categoryName);

        }

    }

    @Override
    public void onClick(View view) {
        // leftButton closes the screen, relativeBook opens booking, and relativeBookByPhone opens
        // the call dialog with the stored number.
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.relativeBook:
                intentBookMeeting();
                break;
            case R.id.relativeBookByPhone:
                callAlertDialog(contactNumber);
                break;
        }
    }

    /**
     * intent to book meeting acivity for book a meeting we set previous data to meeting activity here
     **/
    private void intentBookMeeting() {
        Intent intent = new Intent(mContext, AddMeetingActivity.class);
        // Marks this screen as the source with the COMING_FROM_CUSTOMER_BOOK_SERVICE key, then
        // copies the values received from the previous screen unchanged.
        intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_CUSTOMER_BOOK_SERVICE.getKey());
        intent.putExtra(IntentKeys.SUB_CATEGORIES_ID.getKey(), subcatId);
        intent.putExtra(IntentKeys.SALON_ID.getKey(), salonId);
        intent.putExtra(IntentKeys.SALON_NAME.getKey(), salonName);
        intent.putExtra(IntentKeys.DURATION.getKey(), duration);
        intent.putExtra(IntentKeys.SERVICE_NAME.getKey(), serviceName);
        intent.putExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey(), subCatName);
        intent.putExtra(IntentKeys.PRICE.getKey(), price);
        intent.putExtra(IntentKeys.FK_UT_ID.getKey(), fkUtId);
        startActivity(intent);


    }

    /**
     * Builds a custom call dialog. With a blank number it shows the no_data_call text, disables
     * Call and shows only the OK row; otherwise it shows the number with the Cancel and Call row.
     */
    private void callAlertDialog(final String contactNumber) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_call, null);
        alert.setView(dialogView);
        final TextView textViewCancel, textViewCall, textViewNumber;
        final LinearLayout linearLayoutOk, linearLayoutNoCall;
        textViewCancel = dialogView.findViewById(R.id.cancelDialog);
        textViewCall = dialogView.findViewById(R.id.callDialog);
        textViewNumber = dialogView.findViewById(R.id.moNumber);
        linearLayoutOk = dialogView.findViewById(R.id.linearOk);
        linearLayoutNoCall = dialogView.findViewById(R.id.linearCall);
        if (CommonUtils.isStringNullOrBlank(contactNumber)) {
            textViewNumber.setText(mContext.getResources().getString(R.string.no_data_call));
            textViewCall.setEnabled(false);
            linearLayoutOk.setVisibility(View.VISIBLE);
            linearLayoutNoCall.setVisibility(View.GONE);

        } else {
            textViewNumber.setText(contactNumber);
            textViewCall.setEnabled(true);
            linearLayoutOk.setVisibility(View.GONE);
            linearLayoutNoCall.setVisibility(View.VISIBLE);
        }

        // The window exists only after create, so its background is set here and not on the
        // builder.
        final AlertDialog alertDialog = alert.create();
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        linearLayoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        textViewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + contactNumber));
                    startActivity(intent);
                    // Dismissed only after startActivity returns; if it throws, for example when
                    // no app handles the intent, the dialog stays open and the exception is
                    // dropped.
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        alertDialog.show();
    }
}
