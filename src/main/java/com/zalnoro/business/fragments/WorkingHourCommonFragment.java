/*
 * Shows the opening and closing time slots of one weekday for a staff member, and lets the user
 * remove a slot or open a screen to add one. The fragment gets the short day name, the staff
 * member's whole week as a JSON array string, and a flag through its arguments, then picks out the
 * matching day and gives its slots to an adapter. Removing a slot rebuilds the day's remaining
 * slots as one comma-separated string and sends it to the server. On success the hosting
 * WorkingHoursStaff activity reloads; on a refusal or a failure the slots are read again from the
 * unchanged JSON string, so the removed row comes back.
 */
package com.zalnoro.business.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.activities.NewScheduleActivity;
import com.zalnoro.business.activities.WorkingHoursStaff;
import com.zalnoro.business.adapters.WorkingHoursDayAdapter;
import com.zalnoro.business.beans.WorkingTimeStaffBean;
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

public class WorkingHourCommonFragment extends Fragment {

    private View view;
    private RecyclerView recyclerViewWorkingDays;
    private WorkingHoursDayAdapter workingHoursDayAdapter;
    private ArrayList<WorkingTimeStaffBean> workingTimeStaffArrayList = new ArrayList<>();
    /**
     * The week's JSON array as received, set only from the constructor or the arguments; it is the
     * source that later re-parses restore from.
     */
    private String dataJsonArray = "";
    /**
     * A three-letter day name, compared without regard to case against the first three characters
     * of each "sbh_day", so "mon" matches "Monday".
     */
    String selectedDay;
    /**
     * Empty means the time rows can be tapped to add a schedule; parseJsonResponse turns any other
     * value into "clicked" and passes it to the adapter.
     */
    String clicked = "";
    private String jsonTimeStr = "";
    /**
     * dayName holds the full "sbh_day" of the matched entry and is read later by the row-click
     * listener.
     */
    String staffId, dayName;
    WorkingHoursStaff workingHoursStaff;

    /**
     * Android recreates fragments through this no-argument constructor, and the state then comes
     * from the arguments alone.
     */
    public WorkingHourCommonFragment() {

    }

    /**
     * The values are also kept in the arguments, so the system can recreate the fragment with the
     * no-arg constructor.
     */
    public WorkingHourCommonFragment(String selectedDay, String dataJsonArray, String clicked, String staffId) {
        this.dataJsonArray = dataJsonArray;
        this.selectedDay = selectedDay;
        this.clicked = clicked;
        this.staffId = staffId;
        // The bundle comes from the five-argument getInstance, with position fixed at 0.
        setArguments(getInstance(0, selectedDay, dataJsonArray, staffId, clicked).getArguments());
    }

    /**
     * This variant stores no "clicked" key, so onCreateView falls back to "" and the time rows
     * stay tappable.
     */
    public static WorkingHourCommonFragment getInstance(int position, String days, String dataJsonArray, String staffId) {

        Bundle bundle = new Bundle();
        bundle.putString("selectedDay", days);
        bundle.putString("staffId", staffId);
        bundle.putString("argsInstance2", dataJsonArray);
        bundle.putString("pos", String.valueOf(position));

        WorkingHourCommonFragment workingHourCommonFragment = new WorkingHourCommonFragment();
        workingHourCommonFragment.setArguments(bundle);
        return workingHourCommonFragment;
    }

    public static WorkingHourCommonFragment getInstance(int position, String days, String dataJsonArray, String staffId, String clicked) {

        Bundle bundle = new Bundle();
        bundle.putString("selectedDay", days);
        bundle.putString("staffId", staffId);
        bundle.putString("argsInstance2", dataJsonArray);
        bundle.putString("pos", String.valueOf(position));
        // String.valueOf turns a null clicked into the text "null", which is not empty and so
        // later becomes "clicked".
        bundle.putString("clicked", String.valueOf(clicked));

        WorkingHourCommonFragment workingHourCommonFragment = new WorkingHourCommonFragment();
        workingHourCommonFragment.setArguments(bundle);
        return workingHourCommonFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_working_hour_common_days, container, false);
        // initViews must run before parsing, because parseJsonResponse sets the adapter on the
        // RecyclerView that initViews finds.
        initViews();
        // Argument values replace the fields set by the constructor; both paths carry the same
        // values.
        if (getArguments() != null) {
            selectedDay = getArguments().getString("selectedDay");
            staffId = getArguments().getString("staffId");
            dataJsonArray = getArguments().getString("argsInstance2");
            clicked = getArguments().getString("clicked", "");
        }

        try {
            parseJsonResponse(new JSONArray(dataJsonArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrintLog.e("Check================", "  " + dataJsonArray);
        return view;
    }

    /**
     * Clears the slot list first, so calling this again to restore after a failed removal does not
     * duplicate rows.
     */
    private void parseJsonResponse(JSONArray data) {
        try {

            workingTimeStaffArrayList.clear();
            if (clicked.equalsIgnoreCase("")) {
                clicked = "";
            } else {
                clicked = "clicked";
            }

            // Each "sbh_day" needs at least three characters for substring; the loop stops at the
            // first matching day, so later entries with the same prefix are ignored.
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                String receivedDay = jsonObject.getString("sbh_day");
                String dayShort = receivedDay.substring(0, 3);
                if (selectedDay.equalsIgnoreCase(dayShort)) {

                    dayName = jsonObject.getString("sbh_day");

                    JSONArray sbh_business_time = jsonObject.getJSONArray("sbh_business_time");

                    for (int i1 = 0; i1 < sbh_business_time.length(); i1++) {
                        JSONObject startEndTime = sbh_business_time.getJSONObject(i1);

                        workingTimeStaffArrayList.add(new WorkingTimeStaffBean(
                                startEndTime.getString("sbh_open_time"),
                                startEndTime.getString("sbh_close_time"), dayName));
                    }

                    // A new adapter is created on every parse, and it shares the field list that
                    // removeStaffTime changes.
                    workingHoursDayAdapter = new WorkingHoursDayAdapter(getContext(), workingTimeStaffArrayList, clicked);
                    recyclerViewWorkingDays.setAdapter(workingHoursDayAdapter);

                    // A tap on the time row opens NewScheduleActivity with request code 1003, but
                    // only while clicked is empty; the minus control removes the slot at the
                    // tapped position.
                    workingHoursDayAdapter.setOnCardItemClickListener((view, position) -> {

                        switch (view.getId()) {

                            case R.id.linearTimeId:

                                if (clicked.equalsIgnoreCase("")) {
                                    Intent intentNewTimeSlot = new Intent(getActivity(), NewScheduleActivity.class);
                                    intentNewTimeSlot.putExtra("NewScheduleDay", dayName);
                                    intentNewTimeSlot.putExtra("JsonArray", dataJsonArray);
                                    intentNewTimeSlot.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_WORKING_HOUR_FRAGMENT.getKey());
                                    intentNewTimeSlot.putExtra(IntentKeys.STAFF_ID.getKey(), staffId);
                                    startActivityForResult(intentNewTimeSlot, 1003);
                                }

                                break;
                            case R.id.editTextEditMinus:
                                removeStaffTime(position);
                                break;
                        }
                    });
                    break;
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the slot locally, then prepends each remaining slot to the string. With remaining
     * slots 09:00–12:00 and 14:00–18:00, the loop builds "09:00 - 12:00," and then "14:00 -
     * 18:00,09:00 - 12:00,", and the trim gives "14:00 - 18:00,09:00 - 12:00". The payload becomes
     * {"<day>":{"time":"..."}}, and an empty time string is sent when no slot is left.
     */
    private void removeStaffTime(int position) {

        jsonTimeStr = "";
        // The day is read before the removal, so it is still known when the removed slot was the
        // last one.
        String workingDays = workingTimeStaffArrayList.get(position).getDayName();
        workingTimeStaffArrayList.remove(position);
        for (int j = 0; j < workingTimeStaffArrayList.size(); j++) {
            WorkingTimeStaffBean slot = workingTimeStaffArrayList.get(j);
            jsonTimeStr = slot.getOpenTime() + " - " + slot.getCloseTime() + "," + jsonTimeStr;
            // Every slot came from the same matched day, so overwriting this value leaves it
            // unchanged.
            workingDays = slot.getDayName();
        }
        // drop the trailing comma
        if (!jsonTimeStr.isEmpty()) {
            jsonTimeStr = jsonTimeStr.substring(0, jsonTimeStr.length() - 1);
        }
        if (CommonUtils.isInternetOn(getActivity())) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectTime = new JSONObject();
            try {
                jsonObjectTime.put("time", jsonTimeStr);
                jsonObject.put(workingDays, jsonObjectTime);
                PrintLog.e("Dynamic_json=====", "" + jsonObject.toString());
                callStaffTimeUpdateApi(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else
            CommonUtils.showInternetNotWorking(getActivity());
    }

    /**
     * Sends the access token, the staff id and the JSON built by removeStaffTime as three
     * multipart parts.
     */
    private void callStaffTimeUpdateApi(String staffBusinessTime) {
        final StylizePreference stylizePreference = new StylizePreference(getActivity());
        CommonUtils.showProgressDialog(getActivity());
        Api api = ApiFactory.getClientWithoutHeader(getActivity()).create(Api.class);

        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        map.put("staff_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffId));
        map.put("staff_business_time", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffBusinessTime));
        Call<ResponseBody> call = api.updateStaffBusinessHours(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                // On success the adapter drops the row that was already removed
                                // from the list, and the host is flagged and told to call its API
                                // again.
                                workingHoursDayAdapter.notifyDataSetChanged();
                                workingHoursStaff.btnClickedCheck = true;
                                workingHoursStaff.callApi();
                            } else if (jsonObject.getString("success").equals("false") && jsonObject.get("errors") instanceof JSONArray) {
                                JSONArray errors = jsonObject.getJSONArray("errors");
                                JSONObject error = errors.getJSONObject(0);
                                CommonUtils.showMessageFromServer(getActivity(), error.getString("message"));
                            }
                            if (!jsonObject.getString("success").equals("true")) {
                                // Refused: the removed slot comes back, as it still is on the server.
                                parseJsonResponse(new JSONArray(dataJsonArray));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!response.isSuccessful()) {
                    CommonUtils.hideProgressDialog();
                    try {
                        // The list is restored before the error is reported, so the removed slot
                        // reappears even if the handler throws.
                        parseJsonResponse(new JSONArray(dataJsonArray));
                        ServerResponseHandler.responseNotSuccessful(response, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(getActivity(), HTTPKeys.HTTP_SOME_OTHER_ERROR);
                try {
                    // A transport failure also puts back the slots from the unchanged JSON.
                    parseJsonResponse(new JSONArray(dataJsonArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        PrintLog.e("OnResume=====", "call");
    }

    private void initViews() {
        // Throws ClassCastException unless the hosting activity is a WorkingHoursStaff, which the
        // success path of the update call depends on.
        workingHoursStaff = (WorkingHoursStaff) getActivity();
        recyclerViewWorkingDays = view.findViewById(R.id.recyclerViewWorkingDays);
        recyclerViewWorkingDays.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewWorkingDays.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
