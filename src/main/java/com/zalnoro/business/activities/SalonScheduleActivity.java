/*
 * Shows a week of business hours as rows grouped under sticky day headers, loaded from the server
 * when the screen opens. callGetBusinessHoursApi passes the reply to parseJsonData, which fills
 * two parallel lists that the adapter also reads. Index i in both lists describes the same row.
 * Tapping a header or a row opens the set-hours screen for that day. Tapping a row's switch goes
 * through activateDeactivateApi and callUpdateBusinessHoursApi, and the row changes only after the
 * server confirms. initViews must run before callApi, because the async reply notifies the adapter
 * that setUpAdapter creates.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.DividerDecoration;
import com.zalnoro.business.adapters.SalonScheduleAdapter;
import com.zalnoro.business.adapters.StickyHeaderDecoration;
import com.zalnoro.business.beans.HeaderBean;
import com.zalnoro.business.beans.SubcategoriesBean;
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
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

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

/**
 * This class will show the Salon Schedule
 */

public class SalonScheduleActivity extends BaseActivity implements View.OnClickListener, RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerViewSalonSchedule;
    /**
     * Created with the activity as context; setUpAdapter sets its vertical orientation after
     * attaching it.
     */
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    private SalonScheduleAdapter slonScheduleAdapter;
    /**
     * Rows and their headers are paired by index. The adapter holds these same list objects, so
     * the shown code clears, adds to or sets entries in them but never replaces them.
     */
    private ArrayList<SubcategoriesBean> subcategoriesArrayList = new ArrayList<>();
    private ArrayList<HeaderBean> headerArrayList = new ArrayList<>();
    StickyRecyclerHeadersDecoration headersDecor;
    /**
     * Used by the touch code to find which sticky header, if any, lies under a touch point.
     */
    private StickyHeaderDecoration decor;
    /**
     * Built at the end of setUpAdapter. onInterceptTouchEvent calls it on every touch once a
     * header listener is set.
     */
    private GestureDetector mTapDetector;
    /**
     * While this is null, onInterceptTouchEvent returns false and headers receive no special touch
     * handling. setUpAdapter installs an empty listener, so header taps are handled.
     */
    private OnHeaderClickListener mOnHeaderClickListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_schedule);
        // Runs first so the adapter exists before any server reply tries to notify it.
        initViews();

        callApi();
    }


    /**
     * Required by RecyclerView.OnItemTouchListener. Left empty, so requests from children to stop
     * intercepting have no effect here.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }


    private void callApi() {

        // When offline, no request is sent and no progress dialog is shown, only the offline
        // message.
        if (CommonUtils.isInternetOn(mContext))
            callGetBusinessHoursApi();
        else
            CommonUtils.showInternetNotWorking(mContext);
    }
    //----------------------------------------------------------------------------------------------

    /**
     * This method will call the api for salon hours
     */
    private void callGetBusinessHoursApi() {
        // The dialog is hidden on every completion path.
        CommonUtils.showProgressDialog(mContext);
        Api apiServices = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);

        Map<String, RequestBody> map = new HashMap<>();
        // The stored access token is sent as a multipart part named access_token, the only part of
        // this request.
        RequestBody access_token = RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,
                appPreference.getString(PreferenceKeys.ACCESS_TOKEN));
        map.put("access_token", access_token);

        Call<ResponseBody> call = apiServices.getBusinessHours(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    try {
                        // 2xx for successful
                        CommonUtils.hideProgressDialog();
                        String responseString = ServerResponseHandler.responseYesSuccessful(response);
                        JSONObject mJsonObject = new JSONObject(responseString);
                        // "success" is compared as the text "true" or "false". Any other value
                        // falls through with no message. A missing key throws JSONException, which
                        // is caught below after the dialog is already hidden.
                        if (mJsonObject.getString("success").equals("true")) {
                            // success true

                            subcategoriesArrayList.clear();
                            // Both lists are cleared before parsing, so a re-fetch from
                            // onActivityResult replaces the rows instead of appending to them.
                            headerArrayList.clear();

                            parseJsonData(mJsonObject.getJSONArray("data"));


                            // success false
                        } else if (mJsonObject.getString("success").equals("false")) {
                            // A server message appears only when "errors" is a JSON array, and
                            // only the first entry's message is shown.
                            if (mJsonObject.get("errors") instanceof JSONArray) {
                                CommonUtils.showMessageFromServer(mContext, mJsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // if response is not successful
                    if (!response.isSuccessful()) {
                        CommonUtils.hideProgressDialog();
                        try {
                            ServerResponseHandler.responseNotSuccessful(response, mContext);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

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
     * Builds the rows in a fixed Monday-to-Sunday order, whatever order the server uses. For
     * example, if Monday is absent and Tuesday has two time ranges, Monday gets one blank row with
     * header ("Monday", 0, "1"). Tuesday then gets two rows, each with header ("Tuesday", 1, "1").
     * Every header's second value is therefore the weekday index 0 to 6.
     */
    private void parseJsonData(JSONArray data) {

        ArrayList<String> weekDays = new ArrayList<>();

        weekDays.add("Monday");
        weekDays.add("Tuesday");
        weekDays.add("Wednesday");
        weekDays.add("Thursday");
        weekDays.add("Friday");
        weekDays.add("Saturday");
        weekDays.add("Sunday");

        ArrayList<String> listOfDaysFromServer = new ArrayList<>();

        try {
            for (int i = 0; i < data.length(); i++) {

                JSONObject dayJsonObject = data.getJSONObject(i);
                // Collects every ubh_day first so the loop below can tell whether a weekday is
                // present at all. This presence test is a case-sensitive match against the English
                // weekday names.
                listOfDaysFromServer.add(dayJsonObject.getString("ubh_day"));
            }


            for (int i = 0; i < weekDays.size(); i++) {


                String day = weekDays.get(i);

                if (listOfDaysFromServer.contains(day)) {

                    //if server has date then pair with day received list

                    for (int k = 0; k < data.length(); k++) {
                        JSONObject jsonObject = data.getJSONObject(k);

                        // Compares day names ignoring case, and each matching server entry adds
                        // its own rows.
                        if (jsonObject.getString("ubh_day").equalsIgnoreCase(day)) {

                            JSONArray timeArray = jsonObject.getJSONArray("ubh_business_time");


                            boolean isOpenStatus;

                            // The day counts as open only when ubh_full_day_open is non-blank and
                            // equals "1". Any other value, including "0", leaves it false. The
                            // same flag is applied to every time range of that day.
                            if (!CommonUtils.isStringNullOrBlank(jsonObject.getString("ubh_full_day_open")) && jsonObject.getString("ubh_full_day_open").equalsIgnoreCase("1")) {
                                isOpenStatus = true;
                            } else {
                                isOpenStatus = false;
                            }


                            // Adds one header and one row for each time range. A day that is
                            // present but has an empty ubh_business_time array gets no rows at
                            // all.
                            for (int j = 0; j < timeArray.length(); j++) {

                                JSONObject jsonObject1 = timeArray.getJSONObject(j);

                                String openTime = jsonObject1.getString("ubh_open_time");
                                String closeTime = jsonObject1.getString("ubh_close_time");

                                // Every row of a day gets its own header object carrying the same
                                // weekday index i.
                                HeaderBean headerBean = new HeaderBean(day, i, "1");
                                headerArrayList.add(headerBean);

                                SubcategoriesBean subcategoriesBean = new SubcategoriesBean();

                                subcategoriesBean.setOpenTime(openTime);
                                subcategoriesBean.setCloseTime(closeTime);
                                subcategoriesBean.setSubCatName(day);
                                subcategoriesBean.setSelected(isOpenStatus);

                                subcategoriesArrayList.add(subcategoriesBean);

                            }
                        }


                    }

                } else {

                    //if not exist set empty with day name

                    HeaderBean headerBean = new HeaderBean(day, i, "1");
                    headerArrayList.add(headerBean);

                    SubcategoriesBean subcategoriesBean = new SubcategoriesBean();

                    // A weekday missing from the server gets a single row with blank times, and
                    // its selected state is left at the bean's default.
                    subcategoriesBean.setOpenTime("");
                    subcategoriesBean.setCloseTime("");
                    subcategoriesBean.setSubCatName(day);

                    subcategoriesArrayList.add(subcategoriesBean);


                }

            }

            // Runs only after both lists are fully rebuilt. Any exception in the loops skips this
            // notify, and rows added before the exception stay in the lists.
            slonScheduleAdapter.notifyDataSetChanged();


        } catch (Exception e) {

        }


    }
//----------------------------------------------------------------------------------------------

    /**
     * This method helps to initialize the views
     */
    private void initViews() {

        // The toolbar is set up before the list, and neither step depends on server data.
        setToolBar();
        setUpAdapter();

    }
//----------------------------------------------------------------------------------------------

    /**
     * This method helps to set the tool bar
     */
    private void setToolBar() {

        ImageView imageViewLeft = findViewById(R.id.leftButton);
        // The left toolbar button closes the screen through onClick.
        imageViewLeft.setOnClickListener(this);
        TextView textViewTitle = findViewById(R.id.toolbar_title);
        textViewTitle.setText(getResources().getString(R.string.txt_salon_schedule));
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewLeft.setVisibility(View.VISIBLE);

    }

    //----------------------------------------------------------------------------------------------

    /**
     * This method will set adapter
     */
    private void setUpAdapter() {
        recyclerViewSalonSchedule = findViewById(R.id.recyclerViewSalonSchedule);
        // The adapter receives the activity's own lists, so parsing fills it without creating a
        // new adapter.
        slonScheduleAdapter = new SalonScheduleAdapter(this, subcategoriesArrayList, headerArrayList);
        recyclerViewSalonSchedule.setAdapter(slonScheduleAdapter);
        recyclerViewSalonSchedule.setLayoutManager(linearLayoutManager);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.transparent)
                .build();
        // Sets the fixed-size flag and adds the transparent divider first.
        recyclerViewSalonSchedule.setHasFixedSize(true);
        recyclerViewSalonSchedule.addItemDecoration(divider);
        decor = new StickyHeaderDecoration(slonScheduleAdapter);
        // Inserting the sticky header decoration at index 1 places it after the divider in the
        // decoration list.
        recyclerViewSalonSchedule.addItemDecoration(decor, 1/*index*/);
        // Registers the activity so onInterceptTouchEvent sees touches before the rows do.
        recyclerViewSalonSchedule.addOnItemTouchListener(this);
        // Connects the adapter's row-click callback to personOnClick.
        itemClicked();
        recyclerViewSalonSchedule.addOnItemTouchListener(this);

        // Posted so it runs after the view has been attached and laid out, which makes the
        // decorations recompute their offsets for the first rows.
        recyclerViewSalonSchedule.post(new Runnable() {
            @Override
            public void run() {
                recyclerViewSalonSchedule.invalidateItemDecorations();

            }
        });


        // The listener does nothing, but setting it to non-null is what enables header touch
        // handling in onInterceptTouchEvent.
        setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View headerView, int position) {

            }
        });

        // Built on the RecyclerView's context with SingleTapDetector, which uses decor to look up
        // header taps.
        mTapDetector = new GestureDetector(recyclerViewSalonSchedule.getContext(), new SingleTapDetector());

        PrintLog.e("value", "" + mTapDetector);

    }
    //----------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Only the left toolbar button is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        // With no header listener, every touch passes through to the rows.
        if (mOnHeaderClickListener == null) return false;

        // handle tap for this sticky header, mTapDetector is your GestureDetector
        if (mTapDetector.onTouchEvent(event)) {
            // A single tap over a header, or a double tap, makes the detector return true. The
            // event is then handled directly by onTouchEvent and consumed.
            onTouchEvent(rv, event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On ACTION_DOWN over a header, which means a position other than -1, the gesture is
            // claimed so that the following events reach onTouchEvent instead of the rows under
            // the header.
            int itemPosition = decor.findHeaderPositionUnder((int) event.getX(), (int) event.getY());
            if (itemPosition != -1)
                return true;

        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        // Acts only on ACTION_UP. The view under the point must be a RelativeLayout for the tap to
        // count as a header tap. Its day text is sent to the set-hours screen, and this screen
        // then finishes.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View header = decor.findHeaderViewUnder(event.getX(), event.getY());

            if (header instanceof RelativeLayout) {
                TextView headerTextViewName = header.findViewById(R.id.textViewServiceHeaderName);


                Intent intent = new Intent(this, SalonScheduleSetHoursActivity.class);
                intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_SALON_SCHEDULE.getKey());
                intent.putExtra(IntentKeys.SELECTED_DAY.getKey(), headerTextViewName.getText());
                startActivity(intent);
                finish();

            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Loads the hours again when a screen returns result code 121. parseJsonData clears both
        // lists first, so no rows are duplicated.
        if (resultCode == 121) {
            callApi();
        }

    }


    //----------------------------------------------------------------------------------------------


    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    /**
     * The adapter reports the clicked child view and its position. Because the lists are parallel,
     * that position selects both the row bean and its header.
     */
    public void itemClicked() {
        slonScheduleAdapter.onItemClickMethod((view, pos) -> {

            SubcategoriesBean subcategoriesBean = subcategoriesArrayList.get(pos);


            HeaderBean header = headerArrayList.get(pos);


            personOnClick(view, subcategoriesBean, pos, header);
        });
    }   //----------------------------------------------------------------------------------------------

    /**
     * This method helps to perform the on click of the buttons and views
     *
     * @param view              the clicked view
     * @param subcategoriesBean the bean of the clicked row
     * @param pos               the position of the clicked row
     * @param header            the header of the clicked row
     */
    private void personOnClick(View view,
                               SubcategoriesBean subcategoriesBean,
                               int pos,
                               HeaderBean header) {


        // Chooses the action from the id of the clicked child view. The row body opens the
        // set-hours screen, and the switch sends the opposite of the row's current open state.
        switch (view.getId()) {

            case R.id.row_holder:
                PrintLog.e("subcategoriesBean==========", subcategoriesBean.getSubCatId() + " Name = " + subcategoriesBean.getSubCatName());

                Intent intent = new Intent(this, SalonScheduleSetHoursActivity.class);
                intent.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_SALON_SCHEDULE.getKey());
                intent.putExtra(IntentKeys.SELECTED_DAY.getKey(), header.getHeaderName());
                startActivity(intent);
                finish();
                break;   //----------------------------------------------------------------------------------------------

            case R.id.switchButton:
                // A row that is open sends "0" and a closed row sends "1". The local state changes
                // only when the server confirms.
                if (subcategoriesBean.isSelected()) {
                    activateDeactivateApi("0", subcategoriesBean, pos);
                } else {
                    activateDeactivateApi("1", subcategoriesBean, pos);
                }

                break;
        }

    }

    /*{"time": Open Time-Close Time,"flag": 0/1}*/


    private void activateDeactivateApi(String flag, SubcategoriesBean subcategoriesBean, int pos) {

        // Builds a body keyed by day name. For example, a Tuesday row with 09:00 and 17:00 and
        // flag "0" becomes {"Tuesday":{"time":"09:00-17:00","flag":"0"}}. A day with blank times
        // sends "time":"-".
        if (CommonUtils.isInternetOn(mContext)) {

            JSONObject main_jsonObjectData = new JSONObject();
            JSONObject jsonObjectInterior = new JSONObject();

            try {
                jsonObjectInterior.put("time", subcategoriesBean.getOpenTime() + "-" + subcategoriesBean.getCloseTime());
                jsonObjectInterior.put("flag", flag);

                main_jsonObjectData.put(subcategoriesBean.getSubCatName(), jsonObjectInterior);


                PrintLog.e("Dynamic_json=====", "" + main_jsonObjectData.toString());


                // The position and bean are passed on so the reply can update exactly this row.
                callUpdateBusinessHoursApi(main_jsonObjectData.toString(), pos, subcategoriesBean, flag);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }

    }

    /**
     * Sends the access token together with the one-day JSON as multipart parts. On success the
     * toggled row is updated in place.
     */
    private void callUpdateBusinessHoursApi(String businessTimeJson, int pos, SubcategoriesBean subcategoriesBean, String activateDeactivate) {

        CommonUtils.showProgressDialog(mContext);
        Api apiServices = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);

        Map<String, RequestBody> map = new HashMap<>();
        RequestBody access_token = RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,
                appPreference.getString(PreferenceKeys.ACCESS_TOKEN));
        map.put("access_token", access_token);

        RequestBody ubh_business_time = RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, businessTimeJson);
        map.put("ubh_business_time", ubh_business_time);

        Call<ResponseBody> call = apiServices.updateBusinessHours(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    try {
                        // 2xx for successful
                        CommonUtils.hideProgressDialog();
                        String responseString = ServerResponseHandler.responseYesSuccessful(response);
                        JSONObject mJsonObject = new JSONObject(responseString);
                        if (mJsonObject.getString("success").equals("true")) {
                            // success true

                            if (mJsonObject.getString("data").equalsIgnoreCase("true")) {

                                if (activateDeactivate.equalsIgnoreCase("0")) {
                                    subcategoriesBean.setSelected(false);
                                } else {
                                    subcategoriesBean.setSelected(true);
                                }


                                // The bean is the same object taken from the list, so this stores
                                // the same reference. notifyItemChanged then redraws only that
                                // row.
                                subcategoriesArrayList.set(pos, subcategoriesBean);

                                slonScheduleAdapter.notifyItemChanged(pos);
                            }


                            // success false
                        } else if (mJsonObject.getString("success").equals("false")) {
                            if (mJsonObject.get("errors") instanceof JSONArray) {
                                CommonUtils.showMessageFromServer(mContext, mJsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // if response is not successful
                    if (!response.isSuccessful()) {
                        CommonUtils.hideProgressDialog();
                        try {
                            ServerResponseHandler.responseNotSuccessful(response, mContext);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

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
     * Recognizes single taps on a sticky header. It reports them to the header listener, plays the
     * click sound and passes the event to the header view. Double taps are always consumed.
     */
    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Gives -1 when no header is under the tap. The listener still receives that value if
            // a header view is found.
            int itemPosition = decor.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
            View header = decor.findHeaderViewUnder(e.getX(), e.getY());

            if (header != null) {
                //here your code when the header is clicked.
                header = decor.getMyHeaderView();
                // Not null at this point, because onInterceptTouchEvent stops before using the
                // detector when no listener is set.
                mOnHeaderClickListener.onHeaderClick(header, itemPosition);
                recyclerViewSalonSchedule.playSoundEffect(SoundEffectConstants.CLICK);
                header.onTouchEvent(e);
                return true;
            }

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true marks double taps as handled, so onInterceptTouchEvent also consumes
            // them.
            return true;
        }
    }

}
