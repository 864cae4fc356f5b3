/*
 * Shows the business's bookings for the current day in a list. When the view is created it binds
 * the views and an adapter over one shared list, writes today's date into the header, then, if the
 * device is online, posts the stored access token to the bookings endpoint. The asynchronous reply
 * is parsed into booking beans that replace the list contents in place, after which the adapter
 * redraws and an empty-state label is shown or hidden. initView has to run before the date and the
 * request, because both use fields it assigns.
 */
package com.zalnoro.business.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.TodayBusinessBookingAdapter;
import com.zalnoro.business.beans.TodayBookingBean;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.util.ArrayList;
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

public class TodayBookingFragment extends Fragment {

    private View view;
    private TodayBusinessBookingAdapter todayBusinessBookingAdapter;
    /**
     * Created once in initView and handed to the adapter; parseJsonData clears and refills this
     * same instance, so the adapter sees new rows without getting a new reference.
     */
    private ArrayList<TodayBookingBean> todaysBookingArrayList;
    private TextView textViewNoRecordFound;
    private TextView textViewCurrentDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, so the container only supplies layout
        // parameters.
        view = inflater.inflate(R.layout.fragment_bussiness_today_booking, container, false);
        initView();
        getCurrentDate();
        // When offline no request is made, so the list stays empty and the empty-state label keeps
        // whatever state the layout gives it.
        if (CommonUtils.isInternetOn(getActivity()))
            callTodaysBookingApi();
        else
            CommonUtils.showInternetNotWorking(getActivity());
        return view;
    }

    private void getCurrentDate() {
        // The pattern gives the day of the month, a comma with no following space, the full month
        // name and a four-digit year.
        textViewCurrentDate.setText(CommonUtils.getCurrentDate("dd,MMMM yyyy"));
    }

    private void callTodaysBookingApi() {
        final StylizePreference stylizePreference = new StylizePreference(getActivity());
        // The dialog shown here is hidden again inside the callbacks below once the request has
        // ended.
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);

        Map<String, RequestBody> map = new HashMap<>();

        // The access token from preferences is the only part of this multipart request.
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,
                stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));


        Call<ResponseBody> call = api.myBookings(map);
        // Retrofit runs the call off the main thread and, on Android, delivers these callbacks on
        // the main thread, which is why parseJsonData can touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    // isSuccessful already covers every 2xx code, but only an exact 200 has its
                    // body parsed.
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // getString turns a JSON boolean into text, so a "success" sent as
                            // either true or "true" takes this branch.
                            if (jsonObject.getString("success").equals("true")) {
                                parseJsonData(jsonObject.getJSONArray("data"));
                            } else if (jsonObject.getString("success").equals("false") && jsonObject.get("errors") instanceof JSONArray) {
                                JSONArray errors = jsonObject.getJSONArray("errors");
                                JSONObject error = errors.getJSONObject(0);
                                CommonUtils.showMessageFromServer(getActivity(), error.getString("message"));
                            }

                        } catch (JSONException e) {
                            // A malformed body or a missing key ends up here and leaves the list
                            // as it was.
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        // Any non-2xx reply is passed to the shared handler, which gets the
                        // activity so it can report the error.
                        ServerResponseHandler.responseNotSuccessful(response, getActivity());
                    } catch (Exception e) {
                        PrintLog.e("", e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);

            }
        });

    }

    /**
     * Flattens the server's day groups into one list: each element of data holds a "booking"
     * array, and every booking of every group is added in order. For example, groups holding 2 and
     * 1 bookings give 3 rows. optString yields an empty string for a missing field, so a booking
     * without, say, "staff_name" still gets a row.
     */
    private void parseJsonData(JSONArray data) {
        try {

            todaysBookingArrayList.clear();

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                String date = jsonObject.optString("date");

                JSONArray bookingArray = jsonObject.getJSONArray("booking");

                for (int j = 0; j < bookingArray.length(); j++) {

                    JSONObject bookingArrayJSONObject = bookingArray.optJSONObject(j);
                    todaysBookingArrayList.add(new TodayBookingBean(bookingArrayJSONObject.optString("customer_name"),
                            bookingArrayJSONObject.optString("day"),
                            bookingArrayJSONObject.optString("staff_name"),
                            bookingArrayJSONObject.optString("service"),
                            bookingArrayJSONObject.optString("service_duration"),
                            bookingArrayJSONObject.optString("start_time"),
                            bookingArrayJSONObject.optString("end_time"),
                            bookingArrayJSONObject.optString("booking_date"),
                            bookingArrayJSONObject.optString("is_cancelled")));
                }
            }

            // The empty-state label is driven by the list after parsing, so a reply with groups
            // but no bookings also counts as empty.
            if (todaysBookingArrayList.isEmpty()) {
                textViewNoRecordFound.setVisibility(View.VISIBLE);
                textViewNoRecordFound.setText("No booking available for today");
            } else {
                textViewNoRecordFound.setVisibility(View.GONE);
            }
            todayBusinessBookingAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("", "" + e.getMessage());
        }

    }

    /**
     * Builds the list, finds the three views and wires the adapter to the RecyclerView; the list
     * must exist before the adapter is created, because the adapter is given this reference.
     */
    private void initView() {

        todaysBookingArrayList = new ArrayList<>();

        RecyclerView recyclerViewTodayBooking = view.findViewById(R.id.recyclerViewTodayBooking);
        textViewCurrentDate = view.findViewById(R.id.textViewCurrentDate);
        textViewNoRecordFound = view.findViewById(R.id.textViewNoRecordFound);

        todayBusinessBookingAdapter = new TodayBusinessBookingAdapter(getActivity(), todaysBookingArrayList);
        recyclerViewTodayBooking.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewTodayBooking.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTodayBooking.setAdapter(todayBusinessBookingAdapter);
    }
}
