/*
 * Shows a business's bookings for one day and lets the user reschedule or cancel upcoming ones.
 * onCreateView builds the views, sets the date to today and requests that day's bookings with the
 * stored access token, the date and the current staff id. The returned data is flattened into
 * bookingArrayList, which the booking adapter shares. Tapping a calendar day reloads bookings for
 * that day. On a BusinessDashboardActivity host, tapping the toolbar title loads a staff picker,
 * and choosing a row sets staffId and reloads. Tapping an uncancelled future booking opens a
 * dialog that starts the reschedule screen or calls the cancel endpoint.
 */
package com.zalnoro.customer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shrikanthravi.collapsiblecalendarview.data.Day;
import com.shrikanthravi.collapsiblecalendarview.widget.CollapsibleCalendar;
import com.zalnoro.R;
import com.zalnoro.business.activities.BusinessDashboardActivity;
import com.zalnoro.business.adapters.StaffListAdapter;
import com.zalnoro.business.beans.BusinessStaffBean;
import com.zalnoro.business.staff.adapters.BookingStaffListAdapter;
import com.zalnoro.business.staff.beans.BookingBean;
import com.zalnoro.customer.activities.AddMeetingActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.individual.activities.IndividualDashboardActivity;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class ShowStaffBookingsFragment extends Fragment {

    private RecyclerView recyclerViewStaffList, recyclerViewBooking;
    private StaffListAdapter staffListAdapter;
    private Context mContext;
    private View view;
    /**
     * Shared by reference with staffListAdapter. It is emptied after a pick, so the staff list
     * shows only between a title tap and a selection.
     */
    private ArrayList<BusinessStaffBean> staffArrayList;
    private StylizePreference stylizePreference;
    private TextView textViewNoBookings;
    private CollapsibleCalendar mCalendar;
    /**
     * Kept in yyyy-MM-dd form. Set to today in intiViews and replaced on each calendar tap. It is
     * sent as "date" and also passed to the reschedule screen.
     */
    private String dateSelected;
    /**
     * Shared by reference with bookingStaffListAdapter, so parseJsonData clears and refills this
     * same instance rather than replacing it.
     */
    private ArrayList<BookingBean> bookingArrayList;
    private BookingStaffListAdapter bookingStaffListAdapter;
    /**
     * Sent as "staff_id" with every bookings request. It starts empty and changes only when a
     * staff row is tapped.
     */
    private String staffId = "";
    private RelativeLayout relativeStaffList;

    /**
     * Leaves mContext null; onCreateView then falls back to the host activity.
     */
    public ShowStaffBookingsFragment() {
    }

    /**
     * The stored context is used for every API call, preference read, dialog and resource lookup,
     * instead of the host activity. A fragment the framework re-creates uses its new host activity.
     */
    public ShowStaffBookingsFragment(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_customer_pick_date_time, container, false);
        // A fragment made with the no-argument constructor, or re-created by the framework, has no
        // stored context, so the host activity is used.
        if (mContext == null) {
            mContext = getActivity();
        }
        // intiViews must run first: callBookingHistoryApi reads stylizePreference and
        // dateSelected, which are both assigned there.
        intiViews();
        callApi();
        return view;
    }

    /**
     * Also called after a staff pick, so each reload re-checks connectivity before showing the
     * progress dialog.
     */
    public void callApi() {
        if (CommonUtils.isInternetOn(mContext)) {
            callBookingHistoryApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    /**
     * Posts only the access token. A successful reply fills the staff picker through
     * parseStaffListJsonData; otherwise an error is shown.
     */
    private void callStaffListApi() {
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        api.getStaffList(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Only status 200 is parsed; other 2xx codes fall through with nothing done.
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject mainObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // "success" is read as a string, so a reply where it is neither "true"
                            // nor "false" is ignored silently.
                            if (mainObject.getString("success").equals("true")) {
                                parseStaffListJsonData(mainObject.getJSONArray("data"));

                            } else if (mainObject.getString("success").equals("false")) {
                                // Only the first entry of an "errors" array is shown; a non-array
                                // "errors" value shows nothing.
                                if (mainObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, mainObject.getJSONArray("errors").getJSONObject(0).getString("message"));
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
     * Rebuilds the picker in place. Each row needs "staff_image", "staff_name" and "staff_id"; a
     * missing key throws, stops the loop and skips the adapter refresh.
     */
    private void parseStaffListJsonData(JSONArray data) {
        try {
            staffArrayList.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject staffObject = data.getJSONObject(i);
                String staffImage = staffObject.getString("staff_image");
                String staffName = staffObject.getString("staff_name");
                String staff_id = staffObject.getString("staff_id");

                // A null or blank image is normalised so the adapter always gets a string.
                if (CommonUtils.isStringNullOrBlank(staffImage)) {
                    staffImage = "";
                }
                // A header row built from the calendar title string is added only once, just
                // before the first staff row, so an empty reply leaves the picker empty with no
                // header.
                if (i == 0) {
                    String calendarTitle = mContext.getResources().getString(R.string.business_title_calender);
                    staffArrayList.add(new BusinessStaffBean("", calendarTitle, ""));
                }
                staffArrayList.add(new BusinessStaffBean(staffImage, staffName, staff_id));
            }
            staffListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }
    }

    /**
     * Shows the progress dialog, then posts token, date and staffId. The reply's "data" array goes
     * to parseJsonData.
     */
    private void callBookingHistoryApi() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("date", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, dateSelected));
        map.put("staff_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffId));
        api.myBookings(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject mainObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (mainObject.getString("success").equals("true")) {
                                // Error branches below mirror those of the staff list call.
                                parseJsonData(mainObject.getJSONArray("data"));

                            } else if (mainObject.getString("success").equals("false")) {
                                if (mainObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, mainObject.getJSONArray("errors").getJSONObject(0).getString("message"));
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
     * "data" is a list of groups, each holding a "booking" array. All bookings are flattened into
     * one list: two groups with 2 and 3 bookings give 5 rows.
     */
    private void parseJsonData(JSONArray data) {
        try {
            bookingArrayList.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObjectRow = data.getJSONObject(i);
                JSONArray jsonArrayData = jsonObjectRow.getJSONArray("booking");
                for (int j = 0; j < jsonArrayData.length(); j++) {
                    JSONObject jsonObject = jsonArrayData.getJSONObject(j);
                    // optString turns missing fields into empty strings, so one incomplete booking
                    // does not drop the rest.
                    String umId = jsonObject.optString("um_id");
                    String fkCustomerId = jsonObject.optString("fk_customer_id");
                    String ussId = jsonObject.optString("uss_id");
                    String staffName = jsonObject.optString("staff_name");
                    String customerName = jsonObject.optString("customer_name");
                    String service = jsonObject.optString("service");
                    String startTime = jsonObject.optString("start_time");
                    String endTime = jsonObject.optString("end_time");
                    String date = jsonObject.optString("booking_date");
                    String status = jsonObject.optString("is_cancelled");
                    String duration = jsonObject.optString("service_duration");
                    bookingArrayList.add(new BookingBean(customerName, umId, fkCustomerId, ussId, staffName, service, startTime, endTime, date, status, duration));
                }
            }
            // The adapter is notified first and the empty-state label is toggled after, so the
            // label reflects the refilled list.
            bookingStaffListAdapter.notifyDataSetChanged();
            if (bookingArrayList.isEmpty()) {
                textViewNoBookings.setVisibility(View.VISIBLE);
            } else {
                textViewNoBookings.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }
    }

    /**
     * Wires views, adapters and listeners. Both lists must exist before their adapters are built,
     * because the adapters receive these same list objects.
     */
    private void intiViews() {

        relativeStaffList = view.findViewById(R.id.relativeStaffList);

        // On a host that is not BusinessDashboardActivity the cast fails and is logged, so the
        // title tap is never wired and the staff picker can never be filled.
        try {
            ((BusinessDashboardActivity) getActivity()).getmToolbarTitle().setOnClickListener(view -> {
                if (CommonUtils.isInternetOn(mContext)) {
                    callStaffListApi();
                } else {
                    CommonUtils.showInternetNotWorking(mContext);
                }
            });
        } catch (ClassCastException e) {
            PrintLog.e("error====", "" + e.getMessage());
        }
        stylizePreference = new StylizePreference(mContext);
        staffArrayList = new ArrayList<>();
        textViewNoBookings = view.findViewById(R.id.textViewNoBookings);
        mCalendar = view.findViewById(R.id.mCalendar);
        try {
            // Today's date in the same yyyy-MM-dd form the calendar taps later produce.
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            dateSelected = sdf.format(date);
            PrintLog.e("Current_time====", "" + dateSelected);
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }

        bookingArrayList = new ArrayList<>();
        mCalendar = view.findViewById(R.id.mCalendar);
        bookingStaffListAdapter = new BookingStaffListAdapter(mContext, bookingArrayList);
        recyclerViewBooking = view.findViewById(R.id.recyclerViewBooking);
        recyclerViewBooking.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewBooking.setItemAnimator(new DefaultItemAnimator());
        recyclerViewBooking.setAdapter(bookingStaffListAdapter);
        // Needs mCalendar and bookingStaffListAdapter already assigned, since it registers
        // listeners on both.
        adapterEvent();

        staffListAdapter = new StaffListAdapter(mContext, staffArrayList);
        recyclerViewStaffList = view.findViewById(R.id.recyclerViewStaffList);
        recyclerViewStaffList.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewStaffList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewStaffList.setAdapter(staffListAdapter);
        // Rows exist only after a title tap on a BusinessDashboardActivity host, so the cast below
        // runs only on that host.
        staffListAdapter.setOnCardItemClickListener((view, positon) -> {
            BusinessStaffBean bean = staffArrayList.get(positon);
            // The header row also carries an id, which is sent as staff_id like any other.
            staffId = bean.getStaffId();
            ((BusinessDashboardActivity) getActivity()).getmToolbarTitle().setText(bean.getStaffName());
            // Emptying the list hides the picker once a choice is made, before bookings reload.
            staffArrayList.clear();
            staffListAdapter.notifyDataSetChanged();
            callApi();
        });
    }

    private void adapterEvent() {
        // Only onItemClick acts; the other callbacks are left empty.
        mCalendar.setCalendarListener(new CollapsibleCalendar.CalendarListener() {
            @Override
            public void onDaySelect() {

            }

            @Override
            public void onItemClick(View view, Day day) {
                // The calendar's month is zero-based. Month index 8 becomes 9 and is padded to
                // "09"; day 5 becomes "05"; day 12 stays "12".
                int month = (day.getMonth() + 1);
                String dateMonth = String.valueOf(month).length() > 1 ? String.valueOf(month) : "0" + String.valueOf(month);
                String dateDay = String.valueOf(day.getDay()).length() > 1 ? String.valueOf(day.getDay()) : "0" + String.valueOf(day.getDay());
                dateSelected = day.getYear() + "-" + dateMonth + "-" + dateDay;
                PrintLog.e("DATE====== ", "" + dateSelected);
                if (CommonUtils.isInternetOn(mContext)) {
                    callBookingHistoryApi();
                } else {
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
            public void onWeekChange(int position) {

            }
        });
        // Only bookings whose "is_cancelled" value is "0" react to a tap; others do nothing.
        bookingStaffListAdapter.setOnCardItemClickListener((view, positon) -> {
            BookingBean bean = bookingArrayList.get(positon);
            if (bean.getStatus().equalsIgnoreCase("0")) {
                String date = bean.getBookingDate();
                // Both dates are parsed with the same day-only format, so time of day plays no
                // part in the comparison.
                String currentDate = CommonUtils.getCurrentDate("yyyy-MM-dd");
                PrintLog.e("date==========", "current " + currentDate);
                try{
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date currentDay = dateFormat.parse(currentDate);
                    Date bookingDay = dateFormat.parse(date);
                    // before() is strict, so a booking today or earlier shows the reschedule
                    // message. Only a booking dated at least one day after today opens the dialog.
                    if (currentDay.before(bookingDay)) {
                        PrintLog.e("date==========", "if-----");
                        openRescheduleDialog(bean);
                    }else {
                        PrintLog.e("date==========", "else-----");
                        CommonUtils.showMessageFromServer(mContext, mContext.getResources().getString(R.string.message_reschedule));
                    }
                }catch (Exception e){ }

            }
        });
    }

    /**
     * The dialog offers two paths for the tapped booking: open the meeting screen to reschedule,
     * or cancel it on the server.
     */
    private void openRescheduleDialog(BookingBean bookingBean) {
        DialogForAction.bookingCancelRescheduleDialog(mContext, new DialogForAction.BookingScreenListener() {
            @Override
            public void rescheduleListener() {
                Intent i = new Intent(mContext, AddMeetingActivity.class);
                i.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_SHOW_STAFF_BOOKING_FRAGMENT.getKey());
                i.putExtra(IntentKeys.UM_ID.getKey(), bookingBean.getMeetingId());
                i.putExtra(IntentKeys.SUB_CATEGORIES_ID.getKey(), bookingBean.getServiceId());
                // Passes the calendar's selected date, not the booking's own date field.
                i.putExtra(IntentKeys.DATE_SELECTED.getKey(), dateSelected);
                i.putExtra(IntentKeys.DURATION.getKey(), bookingBean.getDuration());
                startActivity(i);

            }

            @Override
            public void cancelBookingListener() {
                if (CommonUtils.isInternetOn(mContext)) {
                    callUserCancelBookingsApi(bookingBean.getMeetingId());
                } else {
                    CommonUtils.showInternetNotWorking(mContext);
                }

            }
        });
    }

    /**
     * Posts the token and the booking's meeting id. On success it leaves this screen instead of
     * refreshing the list.
     */
    private void callUserCancelBookingsApi(String umId) {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("um_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, umId));
        api.userCancelBooking(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject mainObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (mainObject.getString("success").equals("true")) {
                                // The stored FK_UT_ID picks the dashboard to return to; any value
                                // other than "3" or "2" leaves the user here with the list
                                // unchanged.
                                if (stylizePreference.getString(PreferenceKeys.FK_UT_ID).equalsIgnoreCase("3")) {
                                    Intent i = new Intent(mContext, IndividualDashboardActivity.class);
                                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of that
                                    // dashboard in the task and removes the activities above it,
                                    // rather than stacking a new one.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                } else if (stylizePreference.getString(PreferenceKeys.FK_UT_ID).equalsIgnoreCase("2")) {
                                    Intent i = new Intent(mContext, BusinessDashboardActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            } else if (mainObject.getString("success").equals("false")) {
                                if (mainObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, mainObject.getJSONArray("errors").getJSONObject(0).getString("message"));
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
}
