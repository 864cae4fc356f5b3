/*
 * Shows start and end time pickers for a salon, each made of hour, minute and AM/PM wheels that
 * start at the current time. Loop listeners store the selected indices in fields, and the
 * toolbar's right-hand item reads them back through the shared lists with getFromTime and
 * getToTime. The times are only written to the log; nothing is sent or returned to another screen.
 */
package com.zalnoro.business.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoro.R;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectSalonTimeActivity extends BaseActivity {
    /**
     * Declaration of variables
     */
    private int fromHourPos = 0;
    /**
     * Selected indices into hourList, minList and meridianList, seeded in initPickerViews and
     * replaced by the loop listeners as the wheels move.
     */
    private int fromMinutePos = 0;
    private int fromMeridianPos = 0;
    private int toHourPos = 0;
    private int toMinutePos = 0;
    private int toMeridianPos = 0;
    private LoopView mFromHourLV, mFromMinuteLV, mFromMeridianLV;
    private LoopView mToHourLV, mToMinuteLV, mToMeridianLV;
    /**
     * One set of lists backs both the start and the end pickers.
     */
    private List<String> hourList = new ArrayList<>();
    private List<String> minList = new ArrayList<>();
    private List<String> meridianList = new ArrayList<>();
    private TextView mToolbarTitle, mToolbarRightMenu;
    private ImageView mBackBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_salon_time);
        initView();
    }


    /**
     * Initializing all controls in this screen
     */
    private void initView() {
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarRightMenu = findViewById(R.id.rightTextView);
        mBackBTN = findViewById(R.id.leftButton);
        mFromHourLV = findViewById(R.id.from_picker_hour);
        mFromMinuteLV = findViewById(R.id.from_picker_minute);
        mFromMeridianLV = findViewById(R.id.from_picker_meridian);
        mToHourLV = findViewById(R.id.to_picker_hour);
        mToMinuteLV = findViewById(R.id.to_picker_minute);
        mToMeridianLV = findViewById(R.id.to_picker_meridian);
        // Listeners keep the position fields in step with the wheels; the getters read only these
        // fields.
        mFromHourLV.setLoopListener(item -> fromHourPos = item);
        mFromMinuteLV.setLoopListener(item -> fromMinutePos = item);
        mFromMeridianLV.setLoopListener(item -> fromMeridianPos = item);
        mToHourLV.setLoopListener(item -> toHourPos = item);
        mToMinuteLV.setLoopListener(item -> toMinutePos = item);
        mToMeridianLV.setLoopListener(item -> toMeridianPos = item);
        initPickerViews();

        setUpToolbar();
    }

    /**
     * Setting up the toolbar with text as well as visibility
     */
    private void setUpToolbar() {
        mToolbarTitle.setText(getResources().getString(R.string.title_select_salon_time));
        mToolbarRightMenu.setText(getResources().getString(R.string.right_menu_title));
        mToolbarRightMenu.setVisibility(View.VISIBLE);
        mBackBTN.setVisibility(View.VISIBLE);
        mBackBTN.setOnClickListener(view -> finish());
        // The right-hand item only logs both times under the tag Stylize.
        mToolbarRightMenu.setOnClickListener(view -> {
            String fromTime = getFromTime();
            String toTime = getToTime();
            Log.d("Stylize", "fromTime>>>>>>>>>>>>>>>>>>> " + fromTime);
            Log.d("Stylize", "toTime>>>>>>>>>>>>>>>>>>> " + toTime);
        });
    }

    /**
     * Initialize the time picker
     */
    private void initPickerViews() {
        // Calendar.HOUR is 0 at twelve o'clock, which is the last entry of the hour list
        int nowHour = Calendar.getInstance().get(Calendar.HOUR);
        // Example: at 3 o'clock Calendar.HOUR is 3, (3 + 11) % 12 gives 2, and index 2 of hourList
        // is "03".
        fromHourPos = (nowHour + 11) % 12;
        fromMinutePos = Calendar.getInstance().get(Calendar.MINUTE);
        // AM_PM is 0 or 1, the indices of AM and PM in meridianList, and the minute indexes
        // minList directly.
        fromMeridianPos = Calendar.getInstance().get(Calendar.AM_PM);

        // The end pickers are seeded from a fresh reading of the clock, using the same mapping.
        nowHour = Calendar.getInstance().get(Calendar.HOUR);
        toHourPos = (nowHour + 11) % 12;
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

        // Both sets of pickers are given the same list instances.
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
        // Example: 5 becomes "05", while 45 stays "45".
        return (value < 10) ? "0" + value : String.valueOf(value);
    }

    /**
     * @return selected start time, e.g. 09:30AM
     */
    public String getFromTime() {
        // Example: positions 11, 0 and 1 give 12:00PM.
        String meridian = meridianList.get(fromMeridianPos);
        return new StringBuffer().append(hourList.get(fromHourPos)).append(":")
                .append(minList.get(fromMinutePos)).append(meridian).toString();
    }

    /**
     * @return selected end time, e.g. 06:00PM
     */
    public String getToTime() {
        // Same build for the end pickers; positions 5, 15 and 0 give 06:15AM.
        String meridian = meridianList.get(toMeridianPos);
        return new StringBuffer().append(hourList.get(toHourPos)).append(":")
                .append(minList.get(toMinutePos)).append(meridian).toString();
    }
}
