/*
 * Shows the bookings for one day below a collapsible calendar. On creation, initViews sets the
 * date to today and builds an empty list, the adapter that shares it, and the calendar listener.
 * When the device is online, callBookingHistoryApi then posts the access token and date. On a
 * successful reply, parseJsonData rebuilds the shared list and tells the adapter. Picking a day
 * reformats the date as yyyy-MM-dd and runs the same request again, so dateSelected, the list and
 * the adapter are state shared by these methods.
 */
package com.zalnoro.business.staff.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shrikanthravi.collapsiblecalendarview.data.Day;
import com.shrikanthravi.collapsiblecalendarview.widget.CollapsibleCalendar;
import com.zalnoro.R;
import com.zalnoro.business.staff.adapters.BookingStaffListAdapter;
import com.zalnoro.business.staff.beans.BookingBean;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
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

public class BookingsStaffFragment extends Fragment {

    private CollapsibleCalendar mCalendar;
    private String dateSelected;
    private BookingStaffListAdapter bookingStaffListAdapter;
    private RecyclerView recyclerViewBooking;
    private TextView textViewNoBookings;
    private View view;
    /**
     * Created in initViews and given to the adapter as the same object. parseJsonData clears and
     * refills it in place; replacing it with a new list would leave the adapter showing the old
     * one.
     */
    private ArrayList<BookingBean> bookingStaffArrayList;

    public BookingsStaffFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_customer_pick_date_time, container, false);

        // Must run first, because it sets dateSelected and creates the list and adapter that the
        // request and its parser use.
        initViews();

        // Without a connection no request is made, and the list stays empty with the empty-state
        // text left as the layout defines it.
        if (CommonUtils.isInternetOn(getActivity())) {
            callBookingHistoryApi();
        } else {
            CommonUtils.showInternetNotWorking(getActivity());
        }

        return view;
    }

    /**
     * Sends the token saved in preferences and dateSelected as form parts to myBookings, using a
     * client built without headers. The progress dialog shown here is hidden in onFailure, on
     * non-successful replies, and on a 200 reply before parsing.
     */
    private void callBookingHistoryApi() {
        final StylizePreference stylizePreference = new StylizePreference(getActivity());
        CommonUtils.showProgressDialog(getActivity());

        Api retrofitApi = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);

        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        requestBodyMap.put("date", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, dateSelected));
        Call<ResponseBody> call = retrofitApi.myBookings(requestBodyMap);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();

                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // The success flag is compared as a string. "true" passes the data
                            // array to parseJsonData. "false" shows the first error's message only
                            // when errors is a JSON array; otherwise nothing is shown.
                            if (jsonObject.getString("success").equals("true")) {
                                parseJsonData(jsonObject.getJSONArray("data"));
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    String messageResponse = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message");
                                    CommonUtils.showMessageFromServer(getActivity(), messageResponse);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        ServerResponseHandler.responseNotSuccessful(response, getActivity());
                    } catch (Exception e) {
                        PrintLog.e("", "" + e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures show the generic HTTP_SOME_OTHER_ERROR message.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Flattens the reply: data holds objects that each carry a booking array, and every booking
     * becomes one BookingBean, in array order. For example, two data entries with 2 and 1 bookings
     * give three rows. Fields missing from a booking come back from optString as empty strings
     * rather than failing.
     */
    private void parseJsonData(JSONArray jsonArray) {
        try {
            // Clearing first means each response replaces the rows of the previously requested
            // date instead of adding to them.
            bookingStaffArrayList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                JSONArray jsonArray1 = jsonObject1.getJSONArray("booking");

                for (int j = 0; j < jsonArray1.length(); j++) {
                    JSONObject jsonObject = jsonArray1.getJSONObject(j);

                    String staffName = jsonObject.optString("staff_name");
                    String service = jsonObject.optString("service");

                    String startTime = jsonObject.optString("start_time");
                    String endTime = jsonObject.optString("end_time");

                    String isCancelled = jsonObject.optString("is_cancelled");

                    bookingStaffArrayList.add(new BookingBean(staffName, service, startTime, endTime, isCancelled));
                }
            }
            bookingStaffListAdapter.notifyDataSetChanged();

            // The no-bookings text shows only when the rebuilt list is empty. An empty data array,
            // or entries whose booking arrays are all empty, both lead to the empty state.
            if (bookingStaffArrayList.isEmpty()) {
                textViewNoBookings.setVisibility(View.VISIBLE);
            } else {
                textViewNoBookings.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure here, such as a JSONException for a missing data entry or booking array,
            // is only logged and nothing is shown to the user.
            PrintLog.e("", "" + e.getMessage());
        }
    }

    //--------------------------------------------HELPER_METHODS----------------------------------------

    private void initViews() {
        try {
            // Today's date, formatted in the device's default time zone as yyyy-MM-dd. This is the
            // same shape the calendar handler builds, so the first request and later ones send the
            // date in one form.
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = df.format(c);
            dateSelected = formattedDate;
            PrintLog.e("Current_time====", "" + formattedDate);
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }

        textViewNoBookings = view.findViewById(R.id.textViewNoBookings);
        bookingStaffArrayList = new ArrayList<>();

        mCalendar = view.findViewById(R.id.mCalendar);
        bookingStaffListAdapter = new BookingStaffListAdapter(getActivity(), bookingStaffArrayList);
        recyclerViewBooking = view.findViewById(R.id.recyclerViewBooking);
        recyclerViewBooking.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerViewBooking.setItemAnimator(new DefaultItemAnimator());
        recyclerViewBooking.setAdapter(bookingStaffListAdapter);

        mCalendar.setCalendarListener(new CollapsibleCalendar.CalendarListener() {
            @Override
            public void onItemClick(View v, Day day) {

                // The calendar's month is zero-based, hence the plus one. Month and day are
                // zero-padded to two digits; for example, year Y with month index 2 and day 7
                // gives "Y-03-07".
                int month = day.getMonth() + 1;
                String month_string;
                String day_string;

                if (String.valueOf(month).length() > 1) {
                    month_string = String.valueOf(month);
                } else {
                    month_string = "0" + String.valueOf(month);
                }

                if (String.valueOf(day.getDay()).length() > 1) {
                    day_string = String.valueOf(day.getDay());
                } else {
                    day_string = "0" + String.valueOf(day.getDay());
                }
                dateSelected = day.getYear() + "-" + month_string + "-" + day_string;
                PrintLog.e("DATE====== ", "" + dateSelected);

                // Every tap on a day sends a new request for that date when online. The other
                // calendar callbacks do nothing.
                if (CommonUtils.isInternetOn(getActivity())) {
                    callBookingHistoryApi();
                } else {
                    CommonUtils.showInternetNotWorking(getActivity());
                }
            }

            @Override
            public void onDataUpdate() {

            }

            @Override
            public void onDaySelect() {
            }

            @Override
            public void onMonthChange() {
            }

            @Override
            public void onWeekChange(int position) {
            }
        });
    }
}
