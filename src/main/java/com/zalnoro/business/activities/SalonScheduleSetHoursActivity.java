/*
 * Lets a salon pick opening and closing times for one weekday and saves them to the server.
 * onCreate reads the day from the launching intent, then fills six wheel pickers (hour, minute and
 * AM/PM for each end) that start at the current time. Each picker's loop listener writes the
 * chosen index into a position field, and getFromTime and getToTime turn those indices back into
 * text through the shared lists. Tapping Done wraps the range in a JSON object keyed by the day
 * and posts it; on a confirmed save it opens the schedule screen and closes itself.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.loopview.LoopView;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SalonScheduleSetHoursActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Wheel pickers for the start time; the to-pickers on the next line mirror them for the end
     * time.
     */
    private LoopView mFromHourLV, mFromMinuteLV, mFromMeridianLV;
    private LoopView mToHourLV, mToMinuteLV, mToMeridianLV;
    /**
     * Item lists shared by both sets of pickers: index 0 is "01" in hourList, "00" in minList and
     * "AM" in meridianList, so a picker position is always read back through the same list it
     * indexes.
     */
    private List<String> hourList = new ArrayList<>(), minList = new ArrayList<>(), meridianList = new ArrayList<>();
    /**
     * Selected indices into the lists above, seeded in initPickerViews and then overwritten by the
     * loop listeners as the user scrolls.
     */
    private int fromHourPos = 0, fromMinutePos = 0, fromMeridianPos = 0;
    private int toHourPos = 0, toMinutePos = 0, toMeridianPos = 0;
    /**
     * jsonTimeStr holds the last submitted range, such as 09:00AM-06:00PM; selectedDay becomes the
     * top-level key of the posted JSON and the text of the header label.
     */
    private String jsonTimeStr = "", selectedDay = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_schedule_set_hours);
        // The day must be read before initView, which writes it into the header text view.
        getIntentValue();
        initView();
    }

    /**
     * Get values coming from previous screen
     */
    private void getIntentValue() {
        // selectedDay is set only when the caller is the salon schedule screen and also passes
        // SELECTED_DAY; in every other case it keeps its initial value.
        if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_SALON_SCHEDULE.getKey())) {
            if (getIntent().hasExtra(IntentKeys.SELECTED_DAY.getKey())) {
                selectedDay = getIntent().getStringExtra(IntentKeys.SELECTED_DAY.getKey());
                PrintLog.e("SELECED_DAY====", "" + selectedDay);
            }
        }
    }

    /**
     * Initialize all controls in this screen
     */
    private void initView() {
        mFromHourLV = findViewById(R.id.from_picker_hour);
        mFromMinuteLV = findViewById(R.id.from_picker_minute);
        mFromMeridianLV = findViewById(R.id.from_picker_meridian);
        mToHourLV = findViewById(R.id.to_picker_hour);
        mToMinuteLV = findViewById(R.id.to_picker_minute);
        mToMeridianLV = findViewById(R.id.to_picker_meridian);
        // Listeners are attached before the pickers get their data, so each later selection
        // replaces the seeded index in the matching field.
        mFromHourLV.setLoopListener(item -> fromHourPos = item);
        mFromMinuteLV.setLoopListener(item -> fromMinutePos = item);
        mFromMeridianLV.setLoopListener(item -> fromMeridianPos = item);
        mToHourLV.setLoopListener(item -> toHourPos = item);
        mToMinuteLV.setLoopListener(item -> toMinutePos = item);
        mToMeridianLV.setLoopListener(item -> toMeridianPos = item);
        initPickerViews();
        ImageView leftBTN = findViewById(R.id.leftButton);
        leftBTN.setOnClickListener(this);
        leftBTN.setVisibility(View.VISIBLE);
        TextView rightTV = findViewById(R.id.rightTextView);
        // The right-hand toolbar text acts as the Done button handled in onClick.
        rightTV.setText(getResources().getString(R.string.done_txt));
        rightTV.setOnClickListener(this);
        rightTV.setVisibility(View.VISIBLE);

        TextView selectedDayTV = findViewById(R.id.selectedDayTextView);
        selectedDayTV.setVisibility(View.VISIBLE);
        selectedDayTV.setText(selectedDay);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        // The day label takes the place of the usual toolbar title.
        toolbarTitle.setVisibility(View.GONE);
    }

    /**
     * Initialize the time picker
     */
    private void initPickerViews() {
        Calendar cal = Calendar.getInstance();
        // "hh" formats the hour in 12-hour form, 01 to 12, so subtracting one gives its index in
        // hourList: at 15:20 the text is 03, the index 2, which shows "03"; at noon "12" maps to
        // index 11.
        SimpleDateFormat df = new SimpleDateFormat("hh");
        fromHourPos = Integer.parseInt(df.format(cal.getTime())) - 1;
        // The minute, 0 to 59, is used directly as an index into minList, and Calendar.AM_PM gives
        // 0 for AM and 1 for PM, matching the order of meridianList.
        fromMinutePos = Calendar.getInstance().get(Calendar.MINUTE);
        fromMeridianPos = Calendar.getInstance().get(Calendar.AM_PM);

        // The end pickers start at the same current time as the start pickers.
        toHourPos = Integer.parseInt(df.format(cal.getTime())) - 1;
        toMinutePos = Calendar.getInstance().get(Calendar.MINUTE);
        toMeridianPos = Calendar.getInstance().get(Calendar.AM_PM);

        for (int i = 1; i <= 12; i++) {
            hourList.add(format2LenStr(i));
        }
        for (int i = 0; i < 60; i++) {
            minList.add(format2LenStr(i));
        }
        meridianList.add("AM");
        meridianList.add("PM");

        // Both sets of pickers receive the same list instances.
        mFromHourLV.setDataList(hourList);
        mFromHourLV.setInitPosition(fromHourPos);
        mFromMinuteLV.setDataList(minList);
        mFromMinuteLV.setInitPosition(fromMinutePos);
        mFromMeridianLV.setDataList(meridianList);
        mFromMeridianLV.setInitPosition(fromMeridianPos);
        mToHourLV.setDataList(hourList);
        mToHourLV.setInitPosition(toHourPos);
        mToMinuteLV.setDataList(minList);
        mToMinuteLV.setInitPosition(toMinutePos);
        mToMeridianLV.setDataList(meridianList);
        mToMeridianLV.setInitPosition(toMeridianPos);
    }

    /**
     * Pads a number below 10 with a leading zero
     */
    public static String format2LenStr(int value) {
        // Example: 7 becomes "07", while 30 stays "30".
        return (value < 10) ? "0" + value : String.valueOf(value);
    }

    /**
     * @return selected start time, e.g. 09:30AM
     */
    public String getFromTime() {
        // Reads each chosen index back through the list it indexes; positions 8, 30 and 0 give
        // 09:30AM, with no space before the meridian.
        String meridian = meridianList.get(fromMeridianPos);
        return "" + hourList.get(fromHourPos) + ":" + minList.get(fromMinutePos) + meridian;
    }

    /**
     * @return selected end time, e.g. 06:00PM
     */
    public String getToTime() {
        // Same lookup for the end pickers; positions 5, 0 and 1 give 06:00PM.
        String meridian = meridianList.get(toMeridianPos);
        return "" + hourList.get(toHourPos) + ":" + minList.get(toMinutePos) + meridian;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;

            case R.id.rightTextView:
                // Both times are read when Done is tapped, from whatever indices the listeners
                // last stored.
                String toTimeStr = getToTime();
                String fromTimeStr = getFromTime();
                PrintLog.e(">>>>>>>>>>>>>>>>>>>>", "TIME =============== " + fromTimeStr + "-" + toTimeStr);
                // The range is joined start first, for example 09:00AM-06:00PM.
                jsonTimeStr = fromTimeStr + "-" + toTimeStr;
                // Without a connection nothing is sent and only a message is shown.
                if (CommonUtils.isInternetOn(mContext)) {
                    JSONObject jsonObjectFirstLevel = new JSONObject();
                    JSONObject jsonObjectSecondLevel = new JSONObject();
                    try {
                        // The resulting body looks like
                        // {"<day>":{"time":"09:00AM-06:00PM","flag":"1"}} and is sent as one
                        // string field.
                        jsonObjectSecondLevel.put("time", jsonTimeStr);
                        jsonObjectSecondLevel.put("flag", "1");


                        /**
                         * Putting object values
                         */
                        jsonObjectFirstLevel.put(selectedDay, jsonObjectSecondLevel);
                        PrintLog.e("Dynamic_json=====", "" + jsonObjectFirstLevel.toString());
                        callUpdateBusinessHoursApi(jsonObjectFirstLevel.toString());

                    } catch (JSONException e) {
                        // On a JSON error the request is not sent.
                        e.printStackTrace();
                    }

                } else {
                    CommonUtils.showInternetNotWorking(mContext);
                }
                break;
        }
    }

    /**
     * Sends the business hours of the selected day to the server
     */
    private void callUpdateBusinessHoursApi(String dynamicJsonStr) {
        // The dialog stays up until one of the callbacks below hides it.
        CommonUtils.showProgressDialog(mContext);
        Api apiService = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> parameterMap = new HashMap<>();
        // Both values go as multipart parts: the stored access token and the JSON string built in
        // onClick.
        parameterMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        parameterMap.put("ubh_business_time", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, dynamicJsonStr));
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, so the UI calls inside them are allowed.
        apiService.updateBusinessHours(parameterMap).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {

                            // Hiding before parsing means a malformed body still clears the
                            // dialog.
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // success and data are read as strings and compared with "true"; only
                            // when both match does the app open the schedule screen and close this
                            // one.
                            if (jsonObject.getString("success").equals("true")) {
                                if (jsonObject.getString("data").equalsIgnoreCase("true")) {
                                    Intent intent = new Intent(SalonScheduleSetHoursActivity.this, SalonScheduleActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else if (jsonObject.getString("success").equals("false")) {
                                // Only an errors array is shown, using the message of its first
                                // entry.
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // Non-2xx responses are handed to ServerResponseHandler; any exception it
                    // throws is only printed.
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
                // Network or conversion failures end here with a generic HTTP error message.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }
}
