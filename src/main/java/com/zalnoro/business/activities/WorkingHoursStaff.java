/*
 * Shows one staff member's working hours one weekday at a time and lets the user switch days,
 * toggle an edit mode and open a screen that adds a schedule. On creation it reads the staff id,
 * wires the seven day tabs and the toolbar, resets two preferences and fetches the hours from the
 * server. The returned "data" array is kept as a JSON string and handed, with a day label and an
 * edit flag, to a new WorkingHourCommonFragment each time the day or the mode changes. The
 * preferences LAST_VALUE_SELECTED and VALUE_ hold the chosen day label and the edit flag, and
 * click handlers read them back. A result code of 1003 from the schedule screen triggers a fresh
 * fetch.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalnoro.R;
import com.zalnoro.business.fragments.WorkingHourCommonFragment;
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

public class WorkingHoursStaff extends BaseActivity implements View.OnClickListener {
    /**
     * Day tabs; every one routes its clicks to onClick.
     */
    private TextView textViewMon, textViewTues, textViewWed, textViewThurs, textViewFri, textViewSat, textViewSun;

    /**
     * True while in view mode with the button reading "Edit"; false while in edit mode with it
     * reading "Cancel". Flipped only by the textViewEdit click.
     */
    public boolean btnClickedCheck = true;
    /**
     * Day names from the workingHoursDays resource array, indexed in tab order: 0 for the Monday
     * tab through 6 for the Sunday tab.
     */
    private String[] workingDaysData;
    /**
     * Entry of workingDaysData for the highlighted tab; sent to NewScheduleActivity as
     * "NewScheduleDay".
     */
    private String selectedDay;
    Typeface face;
    /**
     * The server's "data" array serialized as a string; null until the first successful response.
     * It is passed to every fragment and to NewScheduleActivity.
     */
    String dataJsonArray;
    /**
     * Taken from the launching intent; stays null when the extra is absent.
     */
    private String staffId;

    private TextView textViewEdit;
    private ImageView imageViewBack;
    private TextView toolbarTitle;
    private TextView rightTextView;


    /**
     * View ids of the seven day tabs in Monday-to-Sunday order; changeTextBackground walks this
     * list.
     */
    private ArrayList<Integer> changeTextArrayList=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_hours_test);
        face = Typeface.createFromAsset(getAssets(), "fonts/opensans_bold.TTF");
        // The staff id must be read before callApi, which sends it in the request.
        getIntentValue();
        initViews();

        // Clears the day and edit flag left by an earlier visit, so the screen always opens on
        // Monday in view mode, matching the Monday highlight set in initViews.
        appPreference.removeValue(PreferenceKeys.LAST_VALUE_SELECTED);
        appPreference.removeValue(PreferenceKeys.VALUE_);
        appPreference.setString(PreferenceKeys.LAST_VALUE_SELECTED, "Mon");

        callApi();
    }

    //For replacing fragment
    void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frameId, fragment, tag).commit();
    }

    /**
     * Syncs the Edit/Cancel label with btnClickedCheck before fetching. In view mode it also
     * clears VALUE_; when called from onActivityResult while in edit mode, the label stays
     * "Cancel" and VALUE_ is left as is.
     */
    public void callApi() {

        if (btnClickedCheck) {
            textViewEdit.setText("Edit");
            appPreference.setString(PreferenceKeys.VALUE_, "");
        } else {
            textViewEdit.setText("Cancel");
        }

        if (CommonUtils.isInternetOn(mContext))
            callGetStaffBusinessHourApi();
        else CommonUtils.showInternetNotWorking(mContext);
    }


    //API calling for the staff working hours
    private void callGetStaffBusinessHourApi() {

        CommonUtils.showProgressDialog(mContext);
        Api mApiService = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);

        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        requestBodyMap.put("staff_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffId));

        Call<ResponseBody> staffHoursCall = mApiService.getStaffBusinessHours(requestBodyMap);

        // Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread, so
        // they can touch views directly.
        staffHoursCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Only status 200 is parsed; other 2xx codes skip this block.
                    if (response.code() == 200) {
                        try {
                            {
                                // The dialog is hidden before parsing, so a JSON error below
                                // leaves no dialog on screen.
                                CommonUtils.hideProgressDialog();
                                JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));

                                // A "success" of "true" loads the days; "false" shows a server
                                // message; any other value does nothing.
                                if (jsonObject.getString("success").equals("true")) {
                                    parseJsonResponse(jsonObject.getJSONArray("data"));

                                } else if (jsonObject.getString("success").equals("false")) {
                                    // Only the first error's message is shown, and only when
                                    // "errors" is an array.
                                    if (jsonObject.get("errors") instanceof JSONArray) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                        CommonUtils.showMessageFromServer(mContext, jsonObject1.getString("message"));
                                    }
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
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on network failure or when the request cannot be made, not on error
                // status codes.
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }


    // Parse the Json Response
    private void parseJsonResponse(JSONArray data) {

        // Keeps the array for later day and mode switches, which rebuild fragments without another
        // request.
        dataJsonArray = data.toString();

        // Shows the last selected day, always with an empty edit flag, whatever mode the Edit
        // button is in.
        replaceFragment(new WorkingHourCommonFragment(appPreference.getString(PreferenceKeys.LAST_VALUE_SELECTED), dataJsonArray, "", staffId), "SalonDetailReviewsFragment");


    }


    private void getIntentValue() {
        // Resets the shared static ADAPTER_REFRESH flag each time this screen starts.
        AppConstants.ADAPTER_REFRESH = false;

        if (getIntent().hasExtra(IntentKeys.STAFF_ID.getKey())) {
            staffId = getIntent().getStringExtra(IntentKeys.STAFF_ID.getKey());

            PrintLog.e("STAFF_ID====", "" + staffId);
        }

    }

    private void initViews() {

        FrameLayout frameLayout = findViewById(R.id.frameId);
        textViewMon = findViewById(R.id.textViewMon);
        textViewMon.setOnClickListener(this);


        textViewTues = findViewById(R.id.textViewTues);
        textViewTues.setOnClickListener(this);

        textViewWed = findViewById(R.id.textViewWed);
        textViewWed.setOnClickListener(this);


        textViewThurs = findViewById(R.id.textViewThurs);
        textViewThurs.setOnClickListener(this);


        textViewFri = findViewById(R.id.textViewFri);
        textViewFri.setOnClickListener(this);


        textViewSat = findViewById(R.id.textViewSat);
        textViewSat.setOnClickListener(this);


        textViewSun = findViewById(R.id.textViewSun);
        textViewSun.setOnClickListener(this);

        textViewEdit = findViewById(R.id.textViewEdit);
        textViewEdit.setOnClickListener(this);

        // Cleared first so the list holds exactly seven ids in Monday-to-Sunday order even if
        // initViews runs again.
        changeTextArrayList.clear();
        changeTextArrayList.add(R.id.textViewMon);
        changeTextArrayList.add(R.id.textViewTues);
        changeTextArrayList.add(R.id.textViewWed);
        changeTextArrayList.add(R.id.textViewThurs);
        changeTextArrayList.add(R.id.textViewFri);
        changeTextArrayList.add(R.id.textViewSat);
        changeTextArrayList.add(R.id.textViewSun);

        // Highlights Monday, matching the "Mon" stored in onCreate and index 0 used for
        // selectedDay.
        changeTextBackground(R.id.textViewMon);
        workingDaysData = getResources().getStringArray(R.array.workingHoursDays);
        selectedDay = workingDaysData[0];

        setToolbar();
    }

    /**
     * Binds the back arrow and the right text view, which shows a plus icon and launches
     * NewScheduleActivity.
     */
    private void setToolbar() {
        imageViewBack = findViewById(R.id.leftButton);
        imageViewBack.setOnClickListener(this);

        toolbarTitle = findViewById(R.id.toolbar_title);

        rightTextView = findViewById(R.id.rightTextView);
        rightTextView.setOnClickListener(this);

        toolbarTitle.setText(getResources().getString(R.string.opening_hour_header));
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.staff_plus, 0, 0, 0);


        toolbarTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // Each day case follows the same steps: store the day label, rebuild the fragment with the
        // edit flag read from VALUE_, set selectedDay from the tab's index and move the highlight.
        switch (v.getId()) {

            case R.id.leftButton:
                finish();
                break;

            // The plus button opens NewScheduleActivity for the day currently selected, with the
            // day's existing ranges; its result 1003 reloads the hours here.
            case R.id.rightTextView: {
                Intent _iNewSchedule = new Intent(WorkingHoursStaff.this, NewScheduleActivity.class);
                _iNewSchedule.putExtra("NewScheduleDay", selectedDay);
                _iNewSchedule.putExtra("JsonArray", dataJsonArray);
                _iNewSchedule.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_WORKING_HOUR.getKey());
                _iNewSchedule.putExtra(IntentKeys.STAFF_ID.getKey(), staffId);
                startActivityForResult(_iNewSchedule, 1003);
                break;
            }


            // Toggles edit mode. From view mode: fragment rebuilt with "clicked", label "Cancel",
            // VALUE_ "clicked", flag false. From edit mode the reverse, with an empty flag. The
            // fragment keeps the last selected day.
            case R.id.textViewEdit:

                if (btnClickedCheck) {

                    replaceFragment(new WorkingHourCommonFragment(appPreference.getString(PreferenceKeys.LAST_VALUE_SELECTED), dataJsonArray, "clicked", staffId), "SalonDetailReviewsFragment");

                    textViewEdit.setText("Cancel");
                    appPreference.setString(PreferenceKeys.VALUE_, "clicked");
                    btnClickedCheck = false;

                } else {
                    textViewEdit.setText("Edit");
                    appPreference.setString(PreferenceKeys.VALUE_, "");
                    replaceFragment(new WorkingHourCommonFragment(appPreference.getString(PreferenceKeys.LAST_VALUE_SELECTED), dataJsonArray, "", staffId), "SalonDetailReviewsFragment");
                    btnClickedCheck = true;
                }

                break;


            // Friday uses label "Fri" and index 4 of workingDaysData.
            case R.id.textViewFri:
                appPreference.setString(PreferenceKeys.LAST_VALUE_SELECTED, "Fri");

                if (appPreference.getString(PreferenceKeys.VALUE_).equalsIgnoreCase("clicked")) {
                    replaceFragment(new WorkingHourCommonFragment("Fri", dataJsonArray, "clicked", staffId), "SalonDetailReviewsFragment");
                } else {
                    replaceFragment(new WorkingHourCommonFragment("Fri", dataJsonArray, "", staffId), "SalonDetailReviewsFragment");
                }

                selectedDay = workingDaysData[4];
                changeTextBackground(R.id.textViewFri);

                break;

            // Monday uses label "Mon" and index 0.
            case R.id.textViewMon:

                appPreference.setString(PreferenceKeys.LAST_VALUE_SELECTED, "Mon");

                if (appPreference.getString(PreferenceKeys.VALUE_).equalsIgnoreCase("clicked")) {
                    replaceFragment(new WorkingHourCommonFragment("Mon", dataJsonArray, "clicked", staffId), "SalonDetailReviewsFragment");
                } else {
                    replaceFragment(new WorkingHourCommonFragment("Mon", dataJsonArray, "", staffId), "SalonDetailReviewsFragment");

                }

                selectedDay = workingDaysData[0];
                changeTextBackground(R.id.textViewMon);

                break;

            // Saturday uses label "Sat" and index 5.
            case R.id.textViewSat:

                appPreference.setString(PreferenceKeys.LAST_VALUE_SELECTED, "Sat");

                if (appPreference.getString(PreferenceKeys.VALUE_).equalsIgnoreCase("clicked")) {
                    replaceFragment(new WorkingHourCommonFragment("Sat", dataJsonArray, "clicked", staffId), "SalonDetailReviewsFragment");
                } else {
                    replaceFragment(new WorkingHourCommonFragment("Sat", dataJsonArray, "", staffId), "SalonDetailReviewsFragment");
                }

                selectedDay = workingDaysData[5];
                changeTextBackground(R.id.textViewSat);

                break;

            // Sunday uses label "Sun" and index 6.
            case R.id.textViewSun:

                appPreference.setString(PreferenceKeys.LAST_VALUE_SELECTED, "Sun");

                if (appPreference.getString(PreferenceKeys.VALUE_).equalsIgnoreCase("clicked")) {
                    replaceFragment(new WorkingHourCommonFragment("Sun", dataJsonArray, "clicked", staffId), "SalonDetailReviewsFragment");
                } else {
                    replaceFragment(new WorkingHourCommonFragment("Sun", dataJsonArray, "", staffId), "SalonDetailReviewsFragment");
                }

                selectedDay = workingDaysData[6];
                changeTextBackground(R.id.textViewSun);

                break;

            // Thursday stores the label "Thu", not the tab name, with index 3.
            case R.id.textViewThurs:

                appPreference.setString(PreferenceKeys.LAST_VALUE_SELECTED, "Thu");

                if (appPreference.getString(PreferenceKeys.VALUE_).equalsIgnoreCase("clicked")) {
                    replaceFragment(new WorkingHourCommonFragment("Thu", dataJsonArray, "clicked", staffId), "SalonDetailReviewsFragment");
                } else {
                    replaceFragment(new WorkingHourCommonFragment("Thu", dataJsonArray, "", staffId), "SalonDetailReviewsFragment");

                }

                selectedDay = workingDaysData[3];
                changeTextBackground(R.id.textViewThurs);

                break;

            // Tuesday stores the label "Tue", with index 1.
            case R.id.textViewTues:

                appPreference.setString(PreferenceKeys.LAST_VALUE_SELECTED, "Tue");

                if (appPreference.getString(PreferenceKeys.VALUE_).equalsIgnoreCase("clicked")) {
                    replaceFragment(new WorkingHourCommonFragment("Tue", dataJsonArray, "clicked", staffId), "SalonDetailReviewsFragment");
                } else {
                    replaceFragment(new WorkingHourCommonFragment("Tue", dataJsonArray, "", staffId), "SalonDetailReviewsFragment");
                }


                selectedDay = workingDaysData[1];
                changeTextBackground(R.id.textViewTues);

                break;

            // Wednesday uses label "Wed" and index 2.
            case R.id.textViewWed:

                appPreference.setString(PreferenceKeys.LAST_VALUE_SELECTED, "Wed");

                if (appPreference.getString(PreferenceKeys.VALUE_).equalsIgnoreCase("clicked")) {
                    replaceFragment(new WorkingHourCommonFragment("Wed", dataJsonArray, "clicked", staffId), "SalonDetailReviewsFragment");
                } else {
                    replaceFragment(new WorkingHourCommonFragment("Wed", dataJsonArray, "", staffId), "SalonDetailReviewsFragment");
                }

                selectedDay = workingDaysData[2];

                changeTextBackground(R.id.textViewWed);

                break;

        }

    }


    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the result code, not the request code, so any launched activity returning
        // 1003 triggers a reload.
        switch (resultCode) {


            case 1003:

                callApi();

                break;

            default:
                break;
        }

    }


    /**
     * Colours the matching tab colorPrimary on white and every other tab black on
     * background_business. For example, passing the Wednesday id highlights that tab and resets
     * the other six; an id not in the list resets all seven.
     */
    public void changeTextBackground(int viewID) {

        for (int i = 0; i < changeTextArrayList.size(); i++) {

            if (changeTextArrayList.get(i) == viewID) {
                TextView selectedTextView = findViewById(viewID);
                selectedTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                selectedTextView.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                TextView selectedTextView = findViewById(changeTextArrayList.get(i));
                selectedTextView.setTextColor(getResources().getColor(R.color.black));
                selectedTextView.setBackgroundColor(getResources().getColor(R.color.background_business));

            }

        }

    }
}
