/*
 * Shows the signed-in customer's bookings as a list grouped under sticky date headers.
 * onCreateView first wires the RecyclerView, adapter and decorations over two lists that the
 * adapter shares by reference. It then requests the booking history if the device is online. The
 * asynchronous response is flattened into those lists, the adapter is notified and the empty-state
 * label is toggled. Tapping a booking opens the cancel/reschedule screen for a result, and result
 * code 2001 repeats the whole request.
 */
package com.zalnoro.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.DividerDecoration;
import com.zalnoro.business.adapters.StickyHeaderDecoration;
import com.zalnoro.business.beans.HeaderBean;
import com.zalnoro.customer.activities.CancelRescheduleActivity;
import com.zalnoro.customer.adapters.CustomerBookingAdapter;
import com.zalnoro.customer.beans.BookingSubcategoriesBean;
import com.zalnoro.customer.beans.CustomerBooking;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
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

public class CustomerBookingFragment extends Fragment implements RecyclerView.OnItemTouchListener {

    /**
     * Root of the inflated layout; setAdapterData looks up the label and the RecyclerView from it.
     */
    private View view;
    /**
     * These two lists run in parallel: entry i of each describes the same booking row, and
     * parseJsonData clears and fills them together.
     */
    private ArrayList<BookingSubcategoriesBean> subcategoriesArrayList = new ArrayList<>();
    private ArrayList<HeaderBean> headerArrayList = new ArrayList<>();
    private ArrayList<CustomerBooking> customerBookings;
    private CustomerBookingAdapter customerBookingAdapter;
    private StickyHeaderDecoration decor;
    private RecyclerView mRecyclerView;
    private TextView textViewNoRecordFound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment's host attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_customer_booking, container, false);
        // setAdapterData runs first so the adapter and the empty-state label exist when the
        // asynchronous response is parsed.
        setAdapterData();
        callApi();
        return view;
    }

    private void callApi() {
        // When offline, only a notice is shown and the list keeps whatever it already held.
        if (CommonUtils.isInternetOn(getActivity())) {
            callBookingHistoryApi();
        } else {

            CommonUtils.showInternetNotWorking(getActivity());
        }
    }

    private void callBookingHistoryApi() {
        StylizePreference stylizePreference = new StylizePreference(getActivity());
        // The dialog shown here is hidden on the 200 path before parsing, on an unsuccessful
        // status, and on failure.
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);
        Map<String, RequestBody> params = new HashMap();
        // The stored access token is the only form part sent with the request.
        params.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        Call<ResponseBody> result = api.myBookings(params);
        // enqueue returns at once, and one of the two callbacks below runs when the call ends.
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            // Hidden before parsing, so a JSONException below cannot leave the
                            // dialog on screen.
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // getString also renders a JSON boolean as "true" or "false"; any
                            // other value leaves the screen unchanged.
                            if (jsonObject.getString("success").equals("true")) {
                                JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                                parseJsonData(dataJsonArray);
                            } else if (jsonObject.getString("success").equals("false")) {
                                // Only an array of errors is shown, and only its first message; a
                                // missing "errors" key throws and lands in the catch below.
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray errorJsonArray = jsonObject.getJSONArray("errors");
                                    JSONObject errorJsonObj = errorJsonArray.getJSONObject(0);
                                    String errorMessage = errorJsonObj.getString("message");
                                    CommonUtils.showMessageFromServer(getActivity(), errorMessage);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        // Non-2xx statuses are handed to ServerResponseHandler, and anything it
                        // throws is only logged.
                        ServerResponseHandler.responseNotSuccessful(response, getActivity());
                    } catch (Exception e) {
                        PrintLog.e("", e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on network failure or when the call cannot be made, and shows a generic
                // HTTP error.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Expects data as an array of date groups, each with a "date" and a "booking" array, and
     * flattens them into one row per booking. For [{date D1, booking [b1, b2]}, {date D2, booking
     * [b3]}] the rows become b1, b2, b3 and the headers become D1 with id "0", D1 with "0", D2
     * with "1". Missing booking fields become empty strings, but a missing date or booking array
     * throws and is logged by the catch below.
     */
    private void parseJsonData(JSONArray dataJsonArray) {
        try {
            // Cleared in place, as the adapter holds these same lists, so a reload shows each
            // booking once.
            headerArrayList.clear();
            subcategoriesArrayList.clear();
            for (int headerPosition = 0; headerPosition < dataJsonArray.length(); headerPosition++) {
                JSONObject dateJsonObject = dataJsonArray.getJSONObject(headerPosition);
                String date = dateJsonObject.getString("date");
                JSONArray bookingJsonArray = dateJsonObject.getJSONArray("booking");
                for (int bookingJsonArrayPosition = 0; bookingJsonArrayPosition < bookingJsonArray.length(); bookingJsonArrayPosition++) {
                    JSONObject bookingJsonObject = bookingJsonArray.getJSONObject(bookingJsonArrayPosition);
                    String umId = bookingJsonObject.optString("um_id");
                    String salonName = bookingJsonObject.optString("salon_name");
                    String image = bookingJsonObject.optString("image");
                    String day = bookingJsonObject.optString("day");
                    String bookingDate = bookingJsonObject.optString("booking_date");
                    String serviceName = bookingJsonObject.optString("service_name");
                    String price = bookingJsonObject.optString("price");
                    String duration = bookingJsonObject.optString("duration");
                    String bookingTime = bookingJsonObject.optString("booking_time");
                    String cancelReject = bookingJsonObject.optString("cancelled");

                    // one header entry per booking, all bookings of a date share the date's position as header id
                    headerArrayList.add(new HeaderBean(date, day, headerPosition, String.valueOf(headerPosition)));
                    subcategoriesArrayList.add(new BookingSubcategoriesBean(umId, salonName, image, day, bookingDate, serviceName, price, duration, bookingTime, cancelReject));
                }
            }
            // Notified once, after both lists have been rebuilt.
            customerBookingAdapter.notifyDataSetChanged();
            // Emptiness follows the booking count, so date groups whose booking arrays are all
            // empty still show the label.
            if (headerArrayList.isEmpty()) {
                textViewNoRecordFound.setVisibility(View.VISIBLE);
            } else {
                textViewNoRecordFound.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintLog.e("", "" + e.getMessage());
        }
    }

    private void setAdapterData() {
        textViewNoRecordFound = view.findViewById(R.id.textViewNoRecordFound);
        // The adapter receives these exact list instances, so later clear and add calls on them
        // change what it shows.
        customerBookingAdapter = new CustomerBookingAdapter(getActivity(), subcategoriesArrayList, headerArrayList);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(customerBookingAdapter);
        // The divider is transparent, so bookings are separated by spacing only.
        RecyclerView.ItemDecoration itemDecoration = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.transparent)
                .build();
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(itemDecoration);

        decor = new StickyHeaderDecoration(customerBookingAdapter);
        // Index 1 places the sticky-header decoration after the divider decoration, so it is drawn
        // after it.
        mRecyclerView.addItemDecoration(decor, 1);

        // The listener methods below intercept nothing, so touches still reach the rows.
        mRecyclerView.addOnItemTouchListener(this);
        // The clicked position indexes subcategoriesArrayList. The booking's UM id and cancelled
        // flag go to the cancel/reschedule screen, which is started with request code 2001.
        customerBookingAdapter.setOnCardItemClickListener((v, position) -> {
            BookingSubcategoriesBean bookingSubcategoriesBean = subcategoriesArrayList.get(position);
            Intent intent = new Intent(getActivity(), CancelRescheduleActivity.class);
            intent.putExtra(IntentKeys.UM_ID.getKey(), bookingSubcategoriesBean.getUmId());
            intent.putExtra(IntentKeys.CANCEL_BOOKING_STATUS.getKey(), bookingSubcategoriesBean.getCancelled());
            startActivityForResult(intent, 2001);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the bookings when the cancel/reschedule screen reports a change
        if (resultCode == 2001) {
            callApi();
        }
    }

    /**
     * Returning false never claims a gesture, leaving it to the RecyclerView and its rows.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
