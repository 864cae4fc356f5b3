/*
 * Lets a user build the list of opening time ranges for one day and send it to the server for a
 * staff member. onCreate wires the views and two sets of hour, minute and meridian wheels, then
 * reads the day and any existing schedule from the intent, adding that day's stored ranges to
 * timeArrayList. Each wheel's listener keeps its selected index in a position field, and Save
 * turns the six indices into an "hh:mm AM-hh:mm PM" range and appends it unless it is already
 * listed. The Done button joins every range into one string and posts it keyed by the day name; on
 * success the screen returns result code 1003 and closes. timeArrayList is shared by reference
 * with whichever adapter is current.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.NewScheduleTimeAdapter;
import com.zalnoro.business.beans.ScheduleTime;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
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
import retrofit2.Callback;
import retrofit2.Response;

public class NewScheduleActivity extends BaseActivity implements View.OnClickListener, NewScheduleTimeAdapter.CustomItemClickListener {

    /**
     * Day name from the intent; it selects the matching entry in parseJsonResponse and becomes the
     * key of the JSON sent on Done.
     */
    private String daySchedule;
    private TextView textViewSave, textViewDay;
    private TextView textViewEdit;
    private LoopView mFromHourLV, mFromMinuteLV, mFromMeridianLV;
    private LoopView mToHourLV, mToMinuteLV, mToMeridianLV;
    /**
     * Wheel contents built in initPickerViews: hours "01" to "12", minutes "00" to "59", and "AM",
     * "PM". The position fields below index into these lists.
     */
    private List<String> hourList = new ArrayList<>();
    private List<String> minList = new ArrayList<>();
    private List<String> meridianList = new ArrayList<>();
    private NewScheduleTimeAdapter newScheduleTimeAdapter;

    /**
     * Selected index of each wheel, updated by the loop listeners and read by getFromTime and
     * getToTime; initPickerViews seeds them with the current time.
     */
    private int fromHourPos = 0, fromMinutePos = 0, fromMeridianPos = 0, toHourPos = 0, toMinutePos = 0, toMeridianPos = 0;

    private RecyclerView recyclerViewNewSchedule;

    /**
     * Replaced in setUpAdapter by the list handed to the adapter, so every later add must go
     * through this field to reach the screen.
     */
    private ArrayList<ScheduleTime> timeArrayList = new ArrayList<>();

    /**
     * True while the next Edit tap should show the rows with viewOpen; each tap flips it.
     */
    private boolean btnClickedCheck = true;
    /**
     * Passed as the last adapter argument: viewClosed at start and on every second Edit tap,
     * viewOpen on the others.
     */
    public static int viewOpen = 1, viewClosed = 0;

    /**
     * Rebuilt from scratch on each Done tap.
     */
    private String jsonTimeStr = "";
    /**
     * Stays empty when the intent has no staff id, and is then sent as an empty staff_id part.
     */
    private String staffId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_schedule);
        // initView must run first, because getIntentValue writes to textViewDay and
        // parseJsonResponse notifies the adapter that setUpAdapter creates.
        initView();
        getIntentValue();
    }

    /**
     * Reads the day name, the optional staff id and the existing schedule JSON that the
     * working-hours screen passes, so the day's other ranges are kept when saving. Any failure is
     * caught and logged, and the screen stays empty.
     */
    private void getIntentValue() {
        try {
            daySchedule = getIntent().getStringExtra("NewScheduleDay");
            textViewDay.setText(daySchedule);

            if (getIntent().hasExtra(IntentKeys.STAFF_ID.getKey())) {
                staffId = getIntent().getStringExtra(IntentKeys.STAFF_ID.getKey());
                PrintLog.e("STAFF_ID====", staffId + "");
            }

            // Without this extra the list starts empty, and Done sends only the ranges added on
            // this screen.
            if (getIntent().hasExtra("JsonArray")) {
                JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("JsonArray"));
                parseJsonResponse(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first entry whose sbh_day matches daySchedule ignoring case, adds each of its
     * sbh_business_time pairs as one "open-close" row, then stops. For example,
     * {"sbh_day":"monday","sbh_business_time":[{"sbh_open_time":"09:00 AM","sbh_close_time":"05:00
     * PM"}]} at index 2 with day "Monday" adds ScheduleTime("2","09:00 AM-05:00 PM"). A
     * JSONException midway keeps the rows added so far; a null daySchedule throws past this catch
     * into getIntentValue's.
     */
    private void parseJsonResponse(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String day = jsonObject.getString("sbh_day");

                if (daySchedule.equalsIgnoreCase(day)) {
                    PrintLog.e("", " inside if==================== ");
                    JSONArray jsonObjectArray = jsonObject.getJSONArray("sbh_business_time");
                    for (int k = 0; k < jsonObjectArray.length(); k++) {
                        JSONObject childJsonObject = jsonObjectArray.getJSONObject(k);
                        // The row id is the day's index in the outer array, not the time's index.
                        timeArrayList.add(new ScheduleTime(i + "", childJsonObject.getString("sbh_open_time") + "-" + childJsonObject.getString("sbh_close_time")));
                    }
                    newScheduleTimeAdapter.notifyDataSetChanged();
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initView() {
        mFromHourLV = findViewById(R.id.from_picker_hour);
        mFromMinuteLV = findViewById(R.id.from_picker_minute);
        mFromMeridianLV = findViewById(R.id.from_picker_meridian);

        mToHourLV = findViewById(R.id.to_picker_hour);
        mToMinuteLV = findViewById(R.id.to_picker_minute);
        mToMeridianLV = findViewById(R.id.to_picker_meridian);

        // Each listener only records the index; no time text is built until Save reads them.
        mFromHourLV.setLoopListener(item -> fromHourPos = item);
        mFromMinuteLV.setLoopListener(item -> fromMinutePos = item);
        mFromMeridianLV.setLoopListener(item -> {
            fromMeridianPos = item;
        });

        mToHourLV.setLoopListener(item -> toHourPos = item);
        mToMinuteLV.setLoopListener(item -> toMinutePos = item);
        mToMeridianLV.setLoopListener(item -> {
            toMeridianPos = item;
        });

        textViewDay = findViewById(R.id.textViewDay);

        textViewSave = findViewById(R.id.textViewSave);
        textViewSave.setOnClickListener(this);

        textViewEdit = findViewById(R.id.textViewEdit);
        textViewEdit.setOnClickListener(this);

        // Must follow the findViewById calls above, since it fills those wheels.
        initPickerViews(); // init hour, minute and meridian loop views

        ImageView leftButton = findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);

        TextView heading = findViewById(R.id.toolbar_title);
        TextView rightButton = findViewById(R.id.rightTextView);

        heading.setText(getResources().getString(R.string.new_schedule_header));
        rightButton.setText(getResources().getString(R.string.done_txt));
        rightButton.setOnClickListener(this);

        heading.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // Creates the adapter that parseJsonResponse later notifies.
        setUpAdapter();
    }

    private void setUpAdapter() {
        recyclerViewNewSchedule = findViewById(R.id.recyclerViewNewSchedule);
        recyclerViewNewSchedule.setNestedScrollingEnabled(false);

        // This new list is the one the adapter holds; rows added to the field before this line
        // would be lost.
        timeArrayList = new ArrayList<>();
        newScheduleTimeAdapter = new NewScheduleTimeAdapter(this, timeArrayList, false, viewClosed);
        recyclerViewNewSchedule = findViewById(R.id.recyclerViewNewSchedule);
        recyclerViewNewSchedule.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewNewSchedule.setItemAnimator(new DefaultItemAnimator());
        recyclerViewNewSchedule.setAdapter(newScheduleTimeAdapter);
    }


    /**
     * Fills the wheels and starts both From and To at the current time. "hh" gives the 12-hour
     * clock as "01" to "12", so subtracting one yields the hourList index: 3:07 PM gives "03",
     * index 2, minute index 7 and AM_PM 1, which is "PM" in meridianList. At half past midnight
     * "hh" gives "12" and index 11.
     */
    private void initPickerViews() {
        Calendar calendar = Calendar.getInstance();

        fromHourPos = Integer.parseInt(new SimpleDateFormat("hh").format(calendar.getTime())) - 1;
        fromMinutePos = Calendar.getInstance().get(Calendar.MINUTE);
        fromMeridianPos = Calendar.getInstance().get(Calendar.AM_PM);

        toHourPos = Integer.parseInt(new SimpleDateFormat("hh").format(calendar.getTime())) - 1;
        toMinutePos = Calendar.getInstance().get(Calendar.MINUTE);
        toMeridianPos = Calendar.getInstance().get(Calendar.AM_PM);

        // The lists are appended to, so calling this method twice would double the wheel entries.
        for (int i = 1; i <= 12; i++) hourList.add(format2LenStr(i));
        for (int j = 0; j < 60; j++) minList.add(format2LenStr(j));

        meridianList.add("AM");
        meridianList.add("PM");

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
     * Left-pads values below ten with a zero: 7 becomes "07", 12 stays "12".
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }


    /**
     * Builds text such as "09:30 AM" from indices 8, 30 and 0, the same format the duplicate check
     * in performSaveTimeOperation compares against.
     */
    public String getFromTime() {
        String selectedFromMeridian = meridianList.get(fromMeridianPos);
        String selectedFromHour = String.valueOf(hourList.get(fromHourPos));
        String selectedFromMinute = String.valueOf(minList.get(fromMinutePos));
        return selectedFromHour + ":" + selectedFromMinute + " " + selectedFromMeridian;
    }

    /**
     * Same as getFromTime, read from the To wheels.
     */
    public String getToTime() {
        String selectedToMeridian = meridianList.get(toMeridianPos);
        String selectedToHour = String.valueOf(hourList.get(toHourPos));
        String selectedToMinute = String.valueOf(minList.get(toMinutePos));
        return selectedToHour + ":" + selectedToMinute + " " + selectedToMeridian;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;

            // Sends the whole day's list, including rows from the intent, only when a connection
            // is available.
            case R.id.rightTextView:
                if (CommonUtils.isInternetOn(mContext)) {
                    jsonTimeStr = "";
                    // Each range is prepended, so the string comes out reversed with a trailing
                    // comma: rows A then B give "B,A,", trimmed below to "B,A". With no rows the
                    // string stays empty and is sent as is.
                    for (int i = 0; i < timeArrayList.size(); i++) {
                        jsonTimeStr = timeArrayList.get(i).getTime() + "," + jsonTimeStr;
                    }
                    if (!jsonTimeStr.isEmpty()) {
                        jsonTimeStr = jsonTimeStr.substring(0, jsonTimeStr.length() - 1);
                    }

                    //create working days time json
                    JSONObject daysTimeJsonObject = new JSONObject();
                    try {
                        daysTimeJsonObject.put("time", jsonTimeStr);

                        JSONObject dynamic_json = new JSONObject();
                        // The day name is the key, giving for example {"Monday":{"time":"09:00
                        // AM-05:00 PM"}}.
                        dynamic_json.put(daySchedule, daysTimeJsonObject);
                        PrintLog.e("Dynamic_json=====", "" + dynamic_json.toString());
                        callUpdateStaffBusinessHourApi(dynamic_json.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtils.showInternetNotWorking(mContext);
                }
                break;

            case R.id.textViewEdit:
                // Both branches replace the adapter with edit mode set true over the same
                // timeArrayList; only the view flag alternates. The field is reassigned so later
                // notifyDataSetChanged calls reach the adapter on screen.
                if (btnClickedCheck) {
                    newScheduleTimeAdapter = new NewScheduleTimeAdapter(this, timeArrayList, true, viewOpen, (view, position) -> {
                    });
                    recyclerViewNewSchedule.setAdapter(newScheduleTimeAdapter);
                    btnClickedCheck = false;
                } else {
                    newScheduleTimeAdapter = new NewScheduleTimeAdapter(this, timeArrayList, true, viewClosed, new NewScheduleTimeAdapter.CustomItemClickListener() {
                        @Override
                        public void onCardItemClick(View v, int position) {

                        }
                    });
                    recyclerViewNewSchedule.setAdapter(newScheduleTimeAdapter);
                    btnClickedCheck = true;
                }
                break;


            case R.id.textViewSave:
                performSaveTimeOperation();
                break;
        }
    }


    /**
     * Posts the access token, staffId and the day JSON as multipart parts. The progress dialog
     * shown here is hidden on a 200 reply, on an unsuccessful reply and on a failure.
     */
    private void callUpdateStaffBusinessHourApi(String time) {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        params.put("staff_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffId));
        params.put("staff_business_time", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, time));
        api.updateStaffBusinessHours(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObjectResponse = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // "true" shows a done dialog whose confirmation returns result code
                            // 1003 to the caller and closes the screen; "false" with an errors
                            // array shows only the first error's message.
                            if (jsonObjectResponse.getString("success").equals("true")) {
                                DialogForAction.showDialogForDone(mContext, " ", "Opening hours added successfully", new DialogForAction.DoneListener() {
                                    @Override
                                    public void onDone() {
                                        Intent returnIntent = new Intent();
                                        setResult(1003, returnIntent);
                                        finish();
                                    }
                                });
                            } else if (jsonObjectResponse.getString("success").equals("false") && jsonObjectResponse.get("errors") instanceof JSONArray) {
                                CommonUtils.showMessageFromServer(mContext, jsonObjectResponse.getJSONArray("errors").getJSONObject(0).getString("message"));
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
     * Adds the range set on the wheels as a row unless an identical row exists. Only an exact text
     * match counts, so "09:00 AM-05:00 PM" blocks itself but not "09:00 AM-05:30 PM". The Edit
     * button is revealed even when the range is rejected.
     */
    private void performSaveTimeOperation() {
        textViewEdit.setVisibility(View.VISIBLE);

        String toTime = getToTime();
        String fromTime = getFromTime();
        PrintLog.e(">>>>>>>>>>>>>>>>>>>>", "To =============== " + toTime);
        PrintLog.e(">>>>>>>>>>>>>>>>>>>>", "From =============== " + fromTime);

        ArrayList list = new ArrayList();
        boolean add = true;

        // list grows by one row per pass and is checked after each add, so a match anywhere is
        // found. add turns false on the first match, so the dialog shows at most once.
        for (int i = 0; i < timeArrayList.size(); i++) {
            list.add(timeArrayList.get(i).getTime());
            if (list.contains(fromTime + "-" + toTime) && add == true) {

                DialogForAction.showDialogForDone(mContext, "",
                        "Please select some other time", new DialogForAction.DoneListener() {
                            @Override
                            public void onDone() {

                            }
                        });
                add = false;
            }

        }

        if (add) {
            // New rows get id "0", unlike rows from the intent, which carry their day index.
            timeArrayList.add(new ScheduleTime(0 + "", fromTime + "-" + toTime));
        }
        // Runs even on rejection; the adapter reads timeArrayList directly, so this redraws any
        // added row.
        newScheduleTimeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCardItemClick(View v, int position) {
        Toast.makeText(mContext, "" + position, Toast.LENGTH_SHORT).show();

    }
}
