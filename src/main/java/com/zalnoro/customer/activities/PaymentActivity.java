/*
 * Shows a summary of a chosen booking and, when the cash-payment row is tapped, sends it to the
 * server as a meeting and then offers to add a calendar reminder. onCreate reads the booking
 * details from the launching Intent and parses the start and end times into the shared date and
 * hour/minute fields before it fills the views. A successful add-meeting response leads to a done
 * dialog, then a reminder question. Answering yes goes through the calendar permission check to
 * addNewEvent. The no answer, a permission refusal and the OK after adding the event all return to
 * CustomerDashboardActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.zalnoro.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.calenderevent.CalendarHelper;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These start as empty strings, but getIntentValue overwrites them with getStringExtra, which
     * gives null for any extra the Intent lacks.
     */
    private String subcatId = "", salonId = "", dateSelected = "", startTime = "", endTime = "", staffId = "", subCatName = "", serviceName = "";
    /**
     * Display-only values: they are shown in the summary views and are not sent in the add-meeting
     * request.
     */
    private String duration, salonName, price, comingFrom;
    /**
     * Calendar parts filled by calculateTime. year, month and day come from whichever time was
     * parsed last, the end time. month is zero-based as Calendar.MONTH returns it, which matches
     * what the GregorianCalendar constructor in addNewEvent expects.
     */
    private int hour, min, month, year, day, startTimeHour, starTimetMin, endTimeHour, endTimeMin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Must run before initViews, which copies these fields into the text views.
        getIntentValue();
        initViews();
    }

    /**
     * Wires the back button and the cash-payment row to onClick, sets the toolbar title and fills
     * the summary views from the fields read from the Intent.
     */
    private void initViews() {
        ImageView leftButton = findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        TextView textViewTitle = findViewById(R.id.toolbar_title);
        textViewTitle.setText(getResources().getString(R.string.payment_header));
        textViewTitle.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);

        TextView txtEndTime = findViewById(R.id.textViewEndTime);
        TextView txtDuration = findViewById(R.id.textViewDuration);
        TextView txtService = findViewById(R.id.textViewServiceName);
        TextView txtPrice = findViewById(R.id.textViewPrice);
        TextView txtStartTime = findViewById(R.id.textViewStartTime);
        TextView txtSalon = findViewById(R.id.textViewSalonName);
        TextView txtCategoryName = findViewById(R.id.textViewCategory);
        RelativeLayout relativePayCash = findViewById(R.id.relativePayCash);
        relativePayCash.setOnClickListener(this);

        txtEndTime.setText(endTime);
        txtDuration.setText(duration);
        txtService.setText(serviceName);
        txtPrice.setText(price);
        txtStartTime.setText(startTime);
        txtCategoryName.setText(subCatName);
        txtSalon.setText(salonName);

    }

    /**
     * Reads every booking detail from the Intent, then derives the numeric calendar fields from
     * the date and time strings.
     */
    private void getIntentValue() {
        if (getIntent() != null) {
            subcatId = getIntent().getStringExtra(IntentKeys.SUB_CATEGORIES_ID.getKey());
            salonId = getIntent().getStringExtra(IntentKeys.SALON_ID.getKey());
            salonName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
            duration = getIntent().getStringExtra(IntentKeys.DURATION.getKey());
            subCatName = getIntent().getStringExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey());
            serviceName = getIntent().getStringExtra(IntentKeys.SERVICE_NAME.getKey());
            price = getIntent().getStringExtra(IntentKeys.PRICE.getKey());
            staffId = getIntent().getStringExtra(IntentKeys.STAFF_ID.getKey());
            endTime = getIntent().getStringExtra(IntentKeys.END_TIME.getKey());
            startTime = getIntent().getStringExtra(IntentKeys.START_TIME.getKey());
            dateSelected = getIntent().getStringExtra(IntentKeys.DATE_SELECTED.getKey());
            PrintLog.e("Calender-data>>>>>>>>>>>>", "date=" + dateSelected + " " + "start-time=" + startTime + " " + "endt-time=" + endTime);
            // Start is parsed before end, so the shared year, month and day end up from the end
            // time. Both calls use the same dateSelected, so the values agree when both parses
            // succeed.
            calculateTime(startTime, "startTime");
            calculateTime(endTime, "endTime");

        }

    }

    /**
     * Joins dateSelected and one time into a single string, parses it and splits the result into
     * fields. caseName, compared ignoring case, picks which hour/minute pair receives the result.
     * If parsing throws, the exception is caught and ignored, so the fields keep their earlier
     * values, zero at first.
     */
    private void calculateTime(String time, String caseName) {
        try {
            // The times come with the English AM/PM text whatever the device's language.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
            // The joined text must be yyyy-MM-dd, a space, then a 12-hour time with its marker,
            // such as "09:05 AM".
            Date date = formatter.parse(dateSelected + " " + time);
            Calendar mcurrentTime = Calendar.getInstance();
            mcurrentTime.setTime(date);
            int y = mcurrentTime.get(Calendar.YEAR);

            year = mcurrentTime.get(Calendar.YEAR);
            month = mcurrentTime.get(Calendar.MONTH);
            day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
            min = mcurrentTime.get(Calendar.MINUTE);
            // HOUR_OF_DAY is 0 to 23: "02:30 PM" gives hour 14 and min 30, "12:15 AM" gives hour
            // 0.
            hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            if (caseName.equalsIgnoreCase("startTime")) {
                startTimeHour = hour;
                starTimetMin = min;

            } else if (caseName.equalsIgnoreCase("endTime")) {
                endTimeHour = hour;
                endTimeMin = min;

            }
            PrintLog.e("Calender-data>>>>>>>>>>>>", year + " " + month + " " + day + " " + hour + " " + min);

        } catch (Exception e) {

        }
    }

    /**
     * Sends the booking as multipart form parts, with the access token read from preferences, and
     * shows a progress dialog that the response callback hides.
     */
    private void callAddMeetingApi() {
        StylizePreference appPreference = new StylizePreference(mContext);
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        // The ids go under fk_ keys, and the date and times go as the same strings the Intent
        // gave, not the parsed fields.
        params.put("fk_staff_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffId));
        params.put("fk_ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonId));
        params.put("fk_uss_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, subcatId));
        params.put("date", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, dateSelected));
        params.put("start_time", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, startTime));
        params.put("end_time", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, endTime));
        Call<ResponseBody> call = api.addMeeting(params);
        // enqueue returns at once. Retrofit on Android delivers the callback on the main thread,
        // so the dialogs below can be shown directly.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // A 200 response can still carry "success" = "false". In that case
                            // only the first error's message is shown, and only when "errors" is
                            // an array.
                            if (jObject.getString("success").equals("true")) {
                                DialogForAction.showDialogForDone(PaymentActivity.this, "Alert", "Your Booking has been confirmed", new DialogForAction.DoneListener() {
                                    @Override
                                    public void onDone() {

                                        // The reminder offer comes only after the
                                        // booking-confirmed dialog is dismissed.
                                        openReminderOnCalenderDialog();

                                    }
                                });

                            } else if (jObject.getString("success").equals("false")) {
                                if (jObject.get("errors") instanceof JSONArray) {

                                    CommonUtils.showMessageFromServer(mContext, jObject.getJSONArray("errors").getJSONObject(0).getString("message"));

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // Non-2xx statuses go to ServerResponseHandler. Any exception it throws is
                    // logged.
                    CommonUtils.hideProgressDialog();

                    try {
                        ServerResponseHandler.responseNotSuccessful(response, mContext);
                    } catch (Exception error) {
                        PrintLog.e("", error.toString());
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                // Transport failures, where no HTTP response arrived, show a generic error
                // message.
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Dialog show to user to add event for remainder
     */
    private void openReminderOnCalenderDialog() {
        // Yes leads toward the calendar event. No goes straight back to the dashboard.
        CommonUtils.showCancelOkAlert(mContext, mContext.getResources().getString(R.string.payment_reminder), new CommonUtils.OnAlertClickEvent() {
            @Override
            public void yesClickEvent() {
                // Without calendar permission this asks for it, and onRequestPermissionsResult
                // goes on with the answer.
                if (CalendarHelper.haveCalendarReadWritePermissions(PaymentActivity.this)) {
                    addNewEvent();

                } else CalendarHelper.requestCalendarReadWritePermission(PaymentActivity.this);
            }

            @Override
            public void noClickEvent() {
                Intent intent = new Intent(getApplicationContext(), CustomerDashboardActivity.class);
                // CLEAR_TOP removes the activities above an existing dashboard in the task, so
                // back does not return into this booking flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs for any permission result delivered to this activity. The requestCode is not
        // checked; the current permission state decides.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to the calendar question of the reminder offer: the event is added once it
        // is allowed, else the user goes on as with no reminder.
        if (CalendarHelper.haveCalendarReadWritePermissions(this)) {
            addNewEvent();
        } else {
            Intent intent = new Intent(getApplicationContext(), CustomerDashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * To add event to calender in android phone
     */
    private void addNewEvent() {
        long MillisecondsTime, startTime;
        MillisecondsTime = new Date().getTime();
        startTime = new Date().getTime();
        // Both times share one year, month and day, so the event starts and ends on the same day.
        // For example, 10:00 AM and 11:00 AM give a one-hour event.
        Calendar beginTime = new GregorianCalendar(year, month, day, startTimeHour, starTimetMin);
        Calendar endTime = new GregorianCalendar(year, month, day, endTimeHour, endTimeMin);
        PrintLog.e("Calender-data>>>>>>>>>>>>", "" + beginTime.getTimeInMillis());
        PrintLog.e("Calender-data>>>>>>>>>>>>", "" + endTime.getTimeInMillis());
        // The event is written through CalendarHelper with the service name in its title and the
        // two millisecond times. The success alert is then shown.
        CalendarHelper.MakeNewCalendarEntry(this, "Styloos "
                + serviceName, "Add event", "Somewhere", beginTime.getTimeInMillis(), endTime.getTimeInMillis()

                , false, true, 1, 30);
        // OK on the success alert ends the flow on the dashboard, as the other exits do.
        CommonUtils.showOkAlert(mContext, mContext.getResources().getString(R.string.payment_sucess), new CommonUtils.OnAlertOkClickEvent() {
            @Override
            public void okClickEvent() {
                Intent intent = new Intent(getApplicationContext(), CustomerDashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back closes this screen. Paying by cash first checks connectivity, so no request is made
        // while offline.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.relativePayCash:
                if (CommonUtils.isInternetOn(mContext)) {
                    callAddMeetingApi();
                } else CommonUtils.showInternetNotWorking(mContext);
                break;


        }

    }
}
