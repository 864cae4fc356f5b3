/*
 * Runs the screen where a user picks a day, then a staff member when that step is shown, then a
 * start slot, for a new booking or for moving an existing meeting. getIntentValues reads the entry
 * point and starts the first list load, and initViews wires the calendar and the two card lists
 * whose clicks drive the later requests. The responses fill staffArrayList and staffHoursArrayList
 * in place. performOperationOnTimeSlot turns one slot tap into a run of selected slots and into
 * startTimeServer and endTime. onClick then checks dateSelected, startTimeServer and endTime, and
 * either opens PaymentActivity or sends the reschedule request. Each change of day or staff clears
 * the chosen start, end and slots, so confirm needs a fresh slot choice.
 */
package com.zalnoro.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shrikanthravi.collapsiblecalendarview.data.Day;
import com.shrikanthravi.collapsiblecalendarview.widget.CollapsibleCalendar;
import com.zalnoro.R;
import com.zalnoro.business.activities.BusinessDashboardActivity;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.customer.adapters.SelectStaffAdapter;
import com.zalnoro.customer.adapters.SelectTimeAdapter;
import com.zalnoro.customer.beans.MeetingStaffBean;
import com.zalnoro.customer.beans.StaffHoursBean;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.individual.activities.IndividualDashboardActivity;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMeetingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The time-slot list. The barber-hours response changes its visibility, so initViews must have
     * found it before that response is handled.
     */
    RecyclerView recyclerViewStaffTime;
    /**
     * Meeting id, read only in the reschedule and staff-booking branches and sent as um_id.
     * Elsewhere it stays null.
     */
    private String mettingIdStr;
    private String subcatId = "";
    private String salonId = "";
    /**
     * Chosen day. The calendar and the reschedule branch store it as yyyy-MM-dd. It is sent as
     * date in every request and joined with a slot start to form getMaxTime's input.
     */
    private String dateSelected = "";
    private SelectStaffAdapter selectStaffAdapter;
    private ArrayList<MeetingStaffBean> staffArrayList;
    private TextView textViewStaffNotAvailable;
    /**
     * Start time of the clicked slot, in the form the server sent it. Only an accepted tap in
     * performOperationOnTimeSlot sets it. A new day or staff pick clears it.
     */
    private String startTimeServer = "";
    /**
     * Service length as hours and minutes joined by a colon. getMaxTime splits it on ':' and reads
     * the first two parts as integers.
     */
    private String duration;
    /**
     * End of the selected run. checktimings writes it on every result that is not false, so after
     * a tap it holds the end of the last slot accepted.
     */
    private String endTime = "";
    private SelectTimeAdapter selectTimeAdapter;
    /**
     * Set only by tapping a staff card. On the path that hides staff selection it stays empty and
     * is passed on empty.
     */
    private String staffId = "";
    /**
     * Slots for the chosen day and staff or salon. Every loader clears and refills this same
     * object and never reassigns the field, then calls notifyDataSetChanged.
     */
    private ArrayList<StaffHoursBean> staffHoursArrayList;
    private LinearLayout holderTimeList;
    private String subCatName;
    private String price;
    private String serviceName;
    private TextView textViewConfirm;
    /**
     * User-type value from the intent. The value "3" hides the staff picker and loads hours by
     * salon instead of by staff.
     */
    private String fkUtId;
    private TextView headingSelectStaff;
    private RelativeLayout holderSelectStaff;
    private String salonName;
    private TextView selectionHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_metting);
        checkRequiredPermission(CommonUtils.CALENDER_PERMISSION);
        // getIntentValues runs first and looks up the views it changes itself. The requests it
        // starts fill lists and adapters that initViews creates, so their responses must be
        // handled after initViews has run.
        getIntentValues();
        initViews();
    }

    /**
     * Checks only that a day has been chosen, showing an alert if not. Returns false without
     * loading anything.
     */
    private boolean setValidation() {
        if (CommonUtils.isStringNullOrBlank(dateSelected)) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.add_meeting_date), mContext);
            return false;
        }
        return true;
    }

    /**
     * Branches on the COMING_FROM extra, which must be present because every branch calls
     * equalsIgnoreCase on it. Each branch copies the booking details it needs into fields and
     * starts the first list load. A value that matches none of the four branches loads nothing.
     */
    private void getIntentValues() {
        // These views are found here rather than in initViews because this method runs first and
        // already hides or restyles them.
        selectionHint = findViewById(R.id.selection_hint);
        textViewConfirm = findViewById(R.id.textViewConfirm);
        textViewConfirm.setOnClickListener(this);
        headingSelectStaff = findViewById(R.id.heading_select_staff);
        holderSelectStaff = findViewById(R.id.holder_select_staff);
        // New booking from a service detail screen. dateSelected stays empty until a day is tapped
        // on the calendar.
        if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_SERVICE_DETAIL.getKey())) {
            String comingFrom = getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey());
            subcatId = getIntent().getStringExtra(IntentKeys.SUB_CATEGORIES_ID.getKey());
            salonId = getIntent().getStringExtra(IntentKeys.SALON_ID.getKey());
            duration = getIntent().getStringExtra(IntentKeys.DURATION.getKey());
            subCatName = getIntent().getStringExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey());
            serviceName = getIntent().getStringExtra(IntentKeys.SERVICE_NAME.getKey());
            price = getIntent().getStringExtra(IntentKeys.PRICE.getKey());
            salonName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
            fkUtId = getIntent().getStringExtra(IntentKeys.FK_UT_ID.getKey());
            if (CommonUtils.isInternetOn(mContext)) {
                // fkUtId must be non-null here. A value of "3" skips the staff step, so hours are
                // fetched for the salon as a whole.
                if (fkUtId.equalsIgnoreCase("3")) {
                    headingSelectStaff.setVisibility(View.GONE);
                    holderSelectStaff.setVisibility(View.GONE);
                    selectionHint.setVisibility(View.GONE);
                    callGetBarberHoursList();
                } else
                    callGetStaffList();
            } else
                CommonUtils.showInternetNotWorking(mContext);
            PrintLog.e("COMING_FROM ====", "" + comingFrom);
            PrintLog.e("SUBCAT ID ====", "" + subcatId);
            PrintLog.e("SALON ID ====", "" + salonId);
            PrintLog.e("DURATION ====", "" + duration);
            PrintLog.e("fkUtId ====", "" + fkUtId);
        } else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_CUSTOMER_BOOK_SERVICE.getKey())) {
            getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey());
            subcatId = getIntent().getStringExtra(IntentKeys.SUB_CATEGORIES_ID.getKey());
            salonId = getIntent().getStringExtra(IntentKeys.SALON_ID.getKey());
            duration = getIntent().getStringExtra(IntentKeys.DURATION.getKey());
            subCatName = getIntent().getStringExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey());
            serviceName = getIntent().getStringExtra(IntentKeys.SERVICE_NAME.getKey());
            price = getIntent().getStringExtra(IntentKeys.PRICE.getKey());
            salonName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
            fkUtId = getIntent().getStringExtra(IntentKeys.FK_UT_ID.getKey());
            if (CommonUtils.isInternetOn(mContext)) {
                if (fkUtId.equalsIgnoreCase("3")) {
                    headingSelectStaff.setVisibility(View.GONE);
                    holderSelectStaff.setVisibility(View.GONE);
                    selectionHint.setVisibility(View.GONE);
                    callGetBarberHoursList();
                } else
                    callGetStaffList();
            } else
                CommonUtils.showInternetNotWorking(mContext);
        } else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_RESCHEDULE.getKey())) {
            mettingIdStr = getIntent().getStringExtra(IntentKeys.UM_ID.getKey());
            subcatId = getIntent().getStringExtra(IntentKeys.SUB_CATEGORIES_ID.getKey());
            salonId = getIntent().getStringExtra(IntentKeys.SALON_ID.getKey());
            dateSelected = getIntent().getStringExtra(IntentKeys.DATE_SELECTED.getKey());
            price = getIntent().getStringExtra(IntentKeys.PRICE.getKey());
            duration = getIntent().getStringExtra(IntentKeys.DURATION.getKey());
            salonName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
            subCatName = getIntent().getStringExtra(IntentKeys.SERVICE_SUB_CAT_NAME.getKey());
            fkUtId = getIntent().getStringExtra(IntentKeys.FK_UT_ID.getKey());
            PrintLog.e("SELECTED-DATE====", "" + dateSelected);
            PrintLog.e("SELECTED-DATE====", "" + subcatId);
            PrintLog.e("SELECTED-DATE====", "" + salonId);
            PrintLog.e("SELECTED-DATE====", "" + mettingIdStr);
            // The pattern expects a day number, a comma, the full month name and the year. With no
            // Locale given, the month name is matched against the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd,MMMM yyyy");
            Date date = null;
            try {
                date = sdf.parse(dateSelected);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Calendar months count from zero, so 1 is added. A one-digit month or day gets a
            // leading zero, e.g. month index 2 becomes "03".
            int month = cal.get(Calendar.MONTH) + 1;
            String monthStr;
            if (String.valueOf(month).length() > 1)
                monthStr = String.valueOf(month);
            else
                monthStr = "0" + String.valueOf(month);

            String dayStr;
            if (String.valueOf(cal.get(Calendar.DAY_OF_MONTH)).length() > 1)
                dayStr = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            else
                dayStr = "0" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            // For example, day 5 of month index 2 in year Y becomes "Y-03-05", the same shape the
            // calendar listener builds.
            dateSelected = String.valueOf(cal.get(Calendar.YEAR)) + "-" + monthStr + "-" + dayStr;
            PrintLog.e("DATE====== ", "" + dateSelected);
            // The list load starts once dateSelected is in yyyy-MM-dd, the form the server reads.
            if (CommonUtils.isInternetOn(mContext)) {
                if (fkUtId.equalsIgnoreCase("3")) {
                    headingSelectStaff.setVisibility(View.GONE);
                    holderSelectStaff.setVisibility(View.GONE);
                    selectionHint.setVisibility(View.GONE);
                    callGetBarberHoursList();
                } else
                    callGetStaffList();
            } else
                CommonUtils.showInternetNotWorking(mContext);
        } else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_SHOW_STAFF_BOOKING_FRAGMENT.getKey())) {
            mettingIdStr = getIntent().getStringExtra(IntentKeys.UM_ID.getKey());
            subcatId = getIntent().getStringExtra(IntentKeys.SUB_CATEGORIES_ID.getKey());
            salonId = appPreference.getString(PreferenceKeys.UD_ID);
            dateSelected = getIntent().getStringExtra(IntentKeys.DATE_SELECTED.getKey());
            duration = getIntent().getStringExtra(IntentKeys.DURATION.getKey());
            // Confirm starts grey and shows the reschedule label. performOperationOnTimeSlot turns
            // it red once a slot run is accepted.
            textViewConfirm.setBackgroundResource(R.drawable.grey_sqaure_bg);
            textViewConfirm.setText(mContext.getResources().getString(R.string.booking_reshedule));
            PrintLog.e("SELECTED-DATE====", "" + dateSelected);
            PrintLog.e("SELECTED-DATE====", "" + subcatId);
            PrintLog.e("SELECTED-DATE====", "" + salonId);
            PrintLog.e("SELECTED-DATE====", "" + mettingIdStr);
            changeOnUi();
        }
    }

    /**
     * Picks the first list load for the staff-booking branch. The choice uses the logged-in
     * account's stored user type, not an intent extra, because fkUtId is not read in that branch.
     */
    private void changeOnUi() {
        PrintLog.e("Log-in-user-type=======", "" + appPreference.getString(PreferenceKeys.FK_UT_ID));
        if (CommonUtils.isInternetOn(mContext)) {
            if (appPreference.getString(PreferenceKeys.FK_UT_ID).equalsIgnoreCase("3")) {
                headingSelectStaff.setVisibility(View.GONE);
                holderSelectStaff.setVisibility(View.GONE);
                selectionHint.setVisibility(View.GONE);
                selectionHint.setText(mContext.getResources().getString(R.string.add_meeting_time_not_found));
                callGetBarberHoursList();
            } else
                callGetStaffList();
        } else
            CommonUtils.showInternetNotWorking(mContext);
    }

    /**
     * Fetches hours for the whole salon on dateSelected, with no staff id. The response decides
     * whether the time list or the not-found hint is shown.
     */
    private void callGetBarberHoursList() {
        CommonUtils.showProgressDialog(mContext);
        Api taskService = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        // Each form field is sent as a multipart part made from its string value. The token comes
        // from stored preferences.
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("fk_ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonId));
        map.put("date", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, dateSelected));
        taskService.getBookingBarbarHourList(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            // The dialog is closed before parsing, so a JSONException below still
                            // leaves it closed.
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                Object obj = jsonObject.get("data");
                                // An array in data is treated as no hours: the list is hidden and
                                // the not-found hint is shown. An object is parsed for its
                                // business_hours.
                                if (obj instanceof JSONArray) {
                                    recyclerViewStaffTime.setVisibility(View.GONE);
                                    selectionHint.setVisibility(View.VISIBLE);
                                    selectionHint.setText(mContext.getResources().getString(R.string.add_meeting_time_not_found));
                                } else if (obj instanceof JSONObject) {
                                    recyclerViewStaffTime.setVisibility(View.VISIBLE);
                                    selectionHint.setVisibility(View.GONE);
                                    parseBarberHourJsonData(jsonObject.getJSONObject("data"));
                                }
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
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
                // Retrofit calls this on network failure or an exception around the call. The
                // dialog is closed and a generic HTTP error is shown.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Rebuilds the slot list from business_hours with every slot unselected. Unlike
     * parseStaffHoursJsonData, it reads no booked_time and never calls setBooked.
     */
    private void parseBarberHourJsonData(JSONObject object) {
        try {
            staffHoursArrayList.clear();
            JSONArray jsonArray = object.getJSONArray("business_hours");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                StaffHoursBean staffHoursBean = new StaffHoursBean();
                staffHoursBean.setStartTime(jsonObject.getString("start_time"));
                staffHoursBean.setEndTime(jsonObject.getString("end_time"));
                staffHoursBean.setSelected(false);
                staffHoursArrayList.add(staffHoursBean);
            }
            selectTimeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            PrintLog.e("Error=====", "" + e.getMessage());
        }
    }

    /**
     * Fetches the staff who offer subcatId at salonId on dateSelected. The data array of a success
     * reply goes to parseJsonData.
     */
    private void callGetBookingStaffListApi() {
        CommonUtils.showProgressDialog(mContext);
        Api taskService = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("fk_ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonId));
        map.put("uss_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, subcatId));
        map.put("date", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, dateSelected));
        taskService.getBookingStaffList(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                // getJSONArray throws if data is not an array, and the catch below
                                // logs that.
                                parseJsonData(jsonObject.getJSONArray("data"));
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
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

    /**
     * Rebuilds staffArrayList with every staff member unselected. The no-staff text is shown only
     * when the list ends up empty.
     */
    private void parseJsonData(JSONArray data) {
        try {
            staffArrayList.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                MeetingStaffBean meetingStaffBean = new MeetingStaffBean();
                meetingStaffBean.setStaffId(jsonObject.getString("staff_id"));
                meetingStaffBean.setStaffName(jsonObject.getString("staff_name"));
                meetingStaffBean.setStaffImg(jsonObject.getString("staff_image"));
                meetingStaffBean.setStaffSelected(false);
                staffArrayList.add(meetingStaffBean);
            }
            selectStaffAdapter.notifyDataSetChanged();
            if (!staffArrayList.isEmpty()) {
                textViewStaffNotAvailable.setVisibility(View.GONE);
            } else {
                textViewStaffNotAvailable.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }
    }

    /**
     * Creates both lists and their adapters, then wires the calendar and the two card-click
     * listeners. The lists must exist before any response callback parses into them.
     */
    private void initViews() {
        holderTimeList = findViewById(R.id.holder_time_list);
        staffArrayList = new ArrayList<>();
        staffHoursArrayList = new ArrayList<>();
        selectTimeAdapter = new SelectTimeAdapter(mContext, staffHoursArrayList);
        ImageView imageViewBack = findViewById(R.id.leftButton);
        imageViewBack.setOnClickListener(this);
        TextView textViewTitle = findViewById(R.id.toolbar_title);
        textViewTitle.setText(getResources().getString(R.string.add_meeting));
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);
        CollapsibleCalendar collapsibleCalendar = findViewById(R.id.mCalendar);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewStaff);
        selectStaffAdapter = new SelectStaffAdapter(mContext, staffArrayList);
        recyclerView.setAdapter(selectStaffAdapter);
        recyclerViewStaffTime = findViewById(R.id.recyclerViewStaffTime);
        recyclerViewStaffTime.setAdapter(selectTimeAdapter);
        textViewStaffNotAvailable = findViewById(R.id.textViewStaffNotAvailable);
        collapsibleCalendar.setCalendarListener(new CollapsibleCalendar.CalendarListener() {
            @Override
            public void onDaySelect() {
            }

            @Override
            public void onItemClick(View view, Day day) {
                String monthStr;
                int month = day.getMonth() + 1;
                if (String.valueOf(month).length() > 1)
                    monthStr = String.valueOf(month);
                else
                    monthStr = "0" + String.valueOf(month);

                String dayStr;
                if (String.valueOf(day.getDay()).length() > 1)
                    dayStr = String.valueOf(day.getDay());
                else {
                    PrintLog.e("Month======2 ", "0" + String.valueOf(day.getDay()));
                    dayStr = "0" + String.valueOf(day.getDay());
                }

                // Built from the library's Day fields. getMonth is treated as zero-based, hence
                // the +1 above.
                dateSelected = day.getYear() + "-" + monthStr + "-" + dayStr;
                PrintLog.e("DATE====== ", "" + dateSelected);
                // A slot picked on the day before goes with that day's hours.
                startTimeServer = "";
                endTime = "";
                staffHoursArrayList.clear();
                selectTimeAdapter.notifyDataSetChanged();
                if (setValidation()) {
                    if (CommonUtils.isInternetOn(mContext)) {
                        // Either the stored user type or the intent's fkUtId being "3" picks the
                        // salon-hours path. With the literal first, a null fkUtId, as in the
                        // staff-booking branch, compares false instead of throwing.
                        if (appPreference.getString(PreferenceKeys.FK_UT_ID).equalsIgnoreCase("3") || "3".equalsIgnoreCase(fkUtId))
                            callGetBarberHoursList();
                        else
                            callGetStaffList();
                    } else
                        CommonUtils.showInternetNotWorking(mContext);
                }
            }

            @Override
            public void onDataUpdate() {

            }

            @Override
            public void onMonthChange() {

            }

            @Override
            public void onWeekChange(int i) {

            }
        });
        // Single selection: only the tapped card is marked. Picking a staff member clears the
        // start, end and slot list before that person's hours load, so a slot from the previous
        // staff member cannot be confirmed.
        selectStaffAdapter.setOnCardItemClickListener((view, position) -> {
            MeetingStaffBean meetingStaffBean = staffArrayList.get(position);
            for (int i = 0; i < staffArrayList.size(); i++) {
                if (position == i) {
                    staffArrayList.get(i).setStaffSelected(true);
                } else {
                    staffArrayList.get(i).setStaffSelected(false);
                }
            }
            selectStaffAdapter.notifyDataSetChanged();
            if (CommonUtils.isInternetOn(mContext)) {
                startTimeServer = "";
                endTime = "";
                staffId = meetingStaffBean.getStaffId();
                staffHoursArrayList.clear();
                selectTimeAdapter.notifyDataSetChanged();
                callGetBookingStaffHoursApi(staffId);
            } else CommonUtils.showInternetNotWorking(mContext);
        });
        // Taps on booked slots do nothing. Any other tap clears every selection and recomputes the
        // run from the tapped slot's start on dateSelected.
        selectTimeAdapter.setOnCardItemClickListener((view, position) -> {
            if (!staffHoursArrayList.get(position).isBooked()) {
                for (int i = 0; i < staffHoursArrayList.size(); i++) {
                    staffHoursArrayList.get(i).setSelected(false);
                }
                // The joined string, yyyy-MM-dd plus a space and e.g. "10:00 AM", must fit
                // getMaxTime's "yyyy-MM-dd hh:mm a" pattern.
                performOperationOnTimeSlot(dateSelected + " " + staffHoursArrayList.get(position).getStartTime(), duration, position);
            }
        });
    }

    /**
     * Marks the slots the service occupies from the clicked one, and sets startTimeServer and
     * endTime for confirm. Example: slots 10:00-10:30 AM, 10:30-11:00, 11:00-11:30 and 11:30
     * AM-12:00 PM, none booked, duration "01:00", tap on slot 0. The service ends at 11:00 AM,
     * which is not after the last end of 12:00 PM, so the start is "10:00 AM" and slots 0 and 1
     * are selected.
     */
    public void performOperationOnTimeSlot(String startDate, String duration, int clickedPosition) {
        try {
            for (int i = 0; i < staffHoursArrayList.size(); i++) {
                if (i == clickedPosition) {
                    StaffHoursBean staffHoursBean = staffHoursArrayList.get(i);
                    // The service must end no later than the end time of the last slot in the
                    // list.
                    int lastItemPos = staffHoursArrayList.size() - 1;
                    String lastEndTime = staffHoursArrayList.get(lastItemPos).getEndTime();
                    // This also fails when a booked slot from i onward starts before the computed
                    // end. A booked slot that starts exactly at the end does not block, because
                    // before() is strict.
                    if (checktimings(getMaxTime(dateSelected + " " + staffHoursBean.getStartTime(), duration), lastEndTime, i, staffHoursArrayList)) {
                        startTimeServer = staffHoursArrayList.get(i).getStartTime();
                        // Slot j is selected when its own end is at or before the service end and
                        // no booked slot from j onward starts before that end. Each accepted j
                        // overwrites endTime with slot j's end, so in the example endTime finishes
                        // as "11:00 AM".
                        for (int j = i; j < staffHoursArrayList.size(); j++) {
                            StaffHoursBean staffHoursBean1 = staffHoursArrayList.get(j);
                            getMaxTime(startDate, duration);
                            staffHoursArrayList.get(j).setSelected(checktimings(staffHoursBean1.getEndTime(), getMaxTime(startDate, duration), j, staffHoursArrayList));
                        }
                    } else {
                        // The run does not fit, so confirm is greyed and disabled. The tap handler
                        // has already cleared every selection, so nothing stays marked.
                        textViewConfirm.setBackgroundResource(R.drawable.grey_sqaure_bg);
                        textViewConfirm.setEnabled(false);
                    }
                }
            }
            // Confirm is enabled only if at least one slot ended up selected. The loop stops at
            // the first selected slot it finds.
            for (int i = 0; i < staffHoursArrayList.size(); i++) {
                if (staffHoursArrayList.get(i).isSelected()) {
                    textViewConfirm.setBackgroundResource(R.drawable.red_rounded_bg);
                    textViewConfirm.setEnabled(true);
                    break;
                } else {
                    textViewConfirm.setBackgroundResource(R.drawable.grey_sqaure_bg);
                    textViewConfirm.setEnabled(false);
                }
            }
            selectTimeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A null from getMaxTime or an unparsable time ends here and is only logged.
            // Selections set before the exception stay as they were.
            PrintLog.e("error====", "" + e.getMessage());
        }
    }

    // Adds an "hh:mm" duration to the given date-time and returns the resulting time of day.
    private String getMaxTime(String toMaxTime, String duration) {
        try {
            // Parsing with Locale.ENGLISH keeps the AM/PM marker readable whatever the device
            // language is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
            // For example, "01:30" splits into hours 1 and minutes 30. A value without ':' has no
            // second part, falls into the catch and gives null.
            String arr[] = duration.split(":");
            Date dateObj = sdf.parse(toMaxTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateObj);
            // For example, 10:00 AM plus 1 hour and 30 minutes gives 11:30 AM. Calendar carries
            // minutes over into hours as needed.
            calendar.add(Calendar.HOUR, Integer.valueOf(arr[0]));
            calendar.add(Calendar.MINUTE, Integer.valueOf(arr[1]));
            SimpleDateFormat nsdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            // Only the time of day is kept, in the same "hh:mm a" form that checktimings parses.
            dateObj = nsdf.parse(nsdf.format(calendar.getTime()));
            calendar = Calendar.getInstance();
            calendar.setTime(dateObj);
            PrintLog.e("New-value====222", "" + nsdf.format(calendar.getTime()));
            return nsdf.format(calendar.getTime());
        } catch (Exception e) {
        }
        // Null means a parse or arithmetic failure. Callers pass it straight into checktimings.
        return null;
    }

    /**
     * Returns true when time is at or before managerTime and no slot from k onward that starts
     * before time is booked. It returns false when time is later than managerTime or
     * when either string can't be parsed. On any true result it also writes time into endTime.
     */
    private boolean checktimings(String time, String managerTime, int k, ArrayList<StaffHoursBean> staffHoursArrayList) {
        // Both strings must be in "hh:mm a" with an English AM/PM marker. No day is parsed, so all
        // times compare within a single day.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        try {
            Date userTime = sdf.parse(time);
            Date restrictedTime = sdf.parse(managerTime);
            // For example, time 10:30 AM against managerTime 11:00 AM takes this branch, while
            // 11:30 AM would take the after branch.
            if (userTime.before(restrictedTime)) {
                endTime = time;
                PrintLog.e("postion=====1111111111111111111111111", "" + k + " >" + endTime);
                for (int i = k; i < staffHoursArrayList.size(); i++) {
                    // Any booked slot from k that starts before time overlaps the run up to time.
                    if (sdf.parse(staffHoursArrayList.get(i).getStartTime()).before(userTime) && staffHoursArrayList.get(i).isBooked()) {
                        return false;
                    }
                }
                return true;
            } else if (userTime.after(restrictedTime)) {
                PrintLog.e("postion=====222", "" + k);
                return false;
            } else {
                // Equal times take the same path as earlier ones, so a slot ending exactly at the
                // limit counts as inside it.
                endTime = time;
                PrintLog.e("postion=====3333333333333333333333333", "" + k + " >" + endTime);
                for (int i = k; i < staffHoursArrayList.size(); i++) {
                    if (sdf.parse(staffHoursArrayList.get(i).getStartTime()).before(userTime) && staffHoursArrayList.get(i).isBooked()) {
                        return false;
                    }
                }
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts the staff list request only when online. Otherwise it shows the no-internet notice.
     */
    private void callGetStaffList() {
        if (CommonUtils.isInternetOn(mContext)) {
            callGetBookingStaffListApi();
        } else
            CommonUtils.showInternetNotWorking(mContext);
    }

    /**
     * Fetches business and booked hours for one staff member on dateSelected. The data object of a
     * success reply goes to parseStaffHoursJsonData.
     */
    private void callGetBookingStaffHoursApi(String staffId) {
        CommonUtils.showProgressDialog(mContext);
        Api taskService = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("staff_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffId));
        map.put("date", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, dateSelected));
        taskService.getBookingStaffHours(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                parseStaffHoursJsonData(jsonObject.getJSONObject("data"));
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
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

    /**
     * Rebuilds the slot list from business_hours and marks a slot booked when its start_time
     * equals one in booked_time. Matching is exact string equality through contains, so "09:00 AM"
     * and "9:00 AM" would not match.
     */
    private void parseStaffHoursJsonData(JSONObject object) {
        try {
            ArrayList<String> bookedStartTimes = new ArrayList<>();
            // Confirm is greyed because the list is rebuilt with nothing selected.
            textViewConfirm.setBackgroundResource(R.drawable.grey_sqaure_bg);
            staffHoursArrayList.clear();
            JSONArray jsonArray = object.getJSONArray("business_hours");
            // Booked start times are collected first so each business slot can be checked against
            // them in one pass.
            JSONArray jsonHrs = object.getJSONArray("booked_time");
            for (int j = 0; j < jsonHrs.length(); j++) {
                JSONObject jsonObject1 = jsonHrs.getJSONObject(j);
                bookedStartTimes.add(jsonObject1.getString("start_time"));
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                StaffHoursBean staffHoursBean = new StaffHoursBean();
                staffHoursBean.setStartTime(jsonObject.getString("start_time"));
                staffHoursBean.setEndTime(jsonObject.getString("end_time"));
                staffHoursBean.setSelected(false);
                if (bookedStartTimes.contains(jsonObject.getString("start_time"))) {
                    staffHoursBean.setBooked(true);
                    staffHoursArrayList.add(staffHoursBean);
                } else {
                    staffHoursBean.setBooked(false);
                    staffHoursArrayList.add(staffHoursBean);
                }
            }
            selectTimeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }

    }

    /**
     * Back closes the screen. Confirm needs a date, a start and an end; the reschedule entries
     * then send the change to the server, and new bookings go to PaymentActivity with every chosen
     * value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.textViewConfirm:
                if (setValidationAddMeeting()) {
                    // Both the reschedule entry and the staff-booking entry update an existing
                    // meeting through callRescheduleMeetingApi.
                    if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_RESCHEDULE.getKey()) || getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_SHOW_STAFF_BOOKING_FRAGMENT.getKey())) {
                        if (CommonUtils.isInternetOn(mContext)) {
                            callRescheduleMeetingApi();
                        } else
                            CommonUtils.showInternetNotWorking(mContext);
                    } else {
                        // staffId is empty when the staff step was hidden. startTimeServer and
                        // endTime are the "hh:mm a" strings from the last accepted slot run.
                        Intent paymentActivity = new Intent(mContext, PaymentActivity.class);
                        paymentActivity.putExtra(IntentKeys.SUB_CATEGORIES_ID.getKey(), subcatId);
                        paymentActivity.putExtra(IntentKeys.SALON_ID.getKey(), salonId);
                        paymentActivity.putExtra(IntentKeys.DATE_SELECTED.getKey(), dateSelected);
                        paymentActivity.putExtra(IntentKeys.END_TIME.getKey(), endTime);
                        paymentActivity.putExtra(IntentKeys.DURATION.getKey(), duration);
                        paymentActivity.putExtra(IntentKeys.SERVICE_NAME.getKey(), serviceName);
                        paymentActivity.putExtra(IntentKeys.PRICE.getKey(), price);
                        paymentActivity.putExtra(IntentKeys.START_TIME.getKey(), startTimeServer);
                        paymentActivity.putExtra(IntentKeys.SERVICE_CATEGORY.getKey(), subCatName);
                        paymentActivity.putExtra(IntentKeys.STAFF_ID.getKey(), staffId);
                        paymentActivity.putExtra(IntentKeys.SALON_NAME.getKey(), salonName);
                        startActivity(paymentActivity);
                    }
                }
                break;
        }
    }

    /**
     * Sends the existing meeting id with the staff, salon, service, date, start and end to the
     * addMeeting endpoint. On success, a done dialog leads to a dashboard chosen by where this
     * screen was opened from.
     */
    private void callRescheduleMeetingApi() {
        CommonUtils.showProgressDialog(mContext);
        Api taskService = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("um_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, mettingIdStr));
        map.put("fk_staff_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffId));
        map.put("fk_ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, salonId));
        map.put("fk_uss_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, subcatId));
        map.put("date", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, dateSelected));
        map.put("start_time", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, startTimeServer));
        map.put("end_time", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, endTime));
        taskService.addMeeting(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                DialogForAction.showDialogForDone(mContext, "Alert", "Booking Rescheduled successfully", new DialogForAction.DoneListener() {
                                    @Override
                                    public void onDone() {
                                        if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_RESCHEDULE.getKey())) {
                                            Intent intent = new Intent(getApplicationContext(), CustomerDashboardActivity.class);
                                            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities
                                            // above the dashboard when it is already in the task,
                                            // so the booking screens are removed from the back
                                            // stack.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        } else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_SHOW_STAFF_BOOKING_FRAGMENT.getKey())) {
                                            // For the staff-booking entry, the stored user type
                                            // picks the dashboard: "3" opens the individual
                                            // dashboard, and any other value opens the business
                                            // dashboard.
                                            if (appPreference.getString(PreferenceKeys.FK_UT_ID).equalsIgnoreCase("3")) {
                                                Intent intent = new Intent(getApplicationContext(), IndividualDashboardActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(getApplicationContext(), BusinessDashboardActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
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

    /**
     * Checks the date, start time and end time in that order, and shows the alert for the first
     * blank one only. True means all three are filled.
     */
    private boolean setValidationAddMeeting() {
        if (CommonUtils.isStringNullOrBlank(dateSelected)) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.add_meeting_date), mContext);
            return false;
        } else if (CommonUtils.isStringNullOrBlank(startTimeServer)) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.add_meeting_start_time), mContext);
            return false;
        } else if (CommonUtils.isStringNullOrBlank(endTime)) {
            CommonUtils.showAlert(mContext.getResources().getString(R.string.add_meeting__end_time), mContext);
            return false;
        }
        return true;
    }
}
