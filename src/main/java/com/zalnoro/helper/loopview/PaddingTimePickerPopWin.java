/*
 * Shows a full-screen popup whose bottom panel holds a LoopView of padding times in minutes, and
 * reports the chosen value when Done is pressed. The builder supplies the context and listener,
 * and the constructor inflates the layout, fills the wheel and configures the popup. showPopWin
 * places the popup at the bottom of the activity's window with a slide-up animation. The wheel's
 * listener keeps the last settled value in paddingTime, which Done passes on before the panel
 * slides down and the popup is dismissed.
 */
package com.zalnoro.helper.loopview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalnoro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup window with a wheel picker for the padding time of a service, in minutes from 0 to 60 in
 * steps of 5. It uses the same one-wheel layout as the price type picker.
 */
public class PaddingTimePickerPopWin extends PopupWindow implements View.OnClickListener {

    public View contentView;
    public Button doneBTN;
    public LoopView paddingTimeLoopView;
    public View pickerContainerV;
    /**
     * Holds the strings "0", "5", ... "60" built by prepareDataSource. With 13 entries the wheel
     * wraps, so 60 is followed by 0.
     */
    List<String> paddingTimeList = new ArrayList<>();
    private Context mContext;
    private OnPaddingTimePickedListener mListener;

    /**
     * Last value the wheel settled on, starting at "0"; it changes only when the wheel reports a
     * settled row.
     */
    private String paddingTime;

    public PaddingTimePickerPopWin(Builder builder) {
        this.mContext = builder.context;
        this.mListener = builder.listener;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_price_type_picker, null);
        doneBTN = contentView.findViewById(R.id.btn_done);
        paddingTimeLoopView = contentView.findViewById(R.id.picker_price_type);
        pickerContainerV = contentView.findViewById(R.id.container_picker);

        paddingTimeLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // item is an index into paddingTimeList, e.g. 3 gives "15".
                paddingTime = paddingTimeList.get(item);
            }
        });

        // The list is filled inside initPickerViews before it is handed to the wheel.
        initPickerViews();
        doneBTN.setOnClickListener(this);
        // Taps outside the picker dismiss without reporting; only Done calls the listener.
        contentView.setOnClickListener(this);
        setTouchable(true);
        // A focusable popup with a background set is closed by Back directly, without the
        // slide-down animation.
        setFocusable(true);
        // The BitmapDrawable has no bitmap, so it draws nothing.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(contentView);
        // At full-screen size, every tap outside the panel lands on contentView, whose click
        // dismisses the popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initPickerViews() {
        prepareDataSource();
        paddingTimeLoopView.setDataList(paddingTimeList);
        // setInitPosition does not notify the listener, so prepareDataSource sets paddingTime to
        // the matching "0" itself.
        paddingTimeLoopView.setInitPosition(0);
    }

    void prepareDataSource() {
        // Minutes 0 to 60 in steps of 5 give 13 entries.
        for (int minutes = 0; minutes <= 60; minutes += 5) {
            paddingTimeList.add(String.valueOf(minutes));
        }
        paddingTime = paddingTimeList.get(0);
    }

    public void showPopWin(Activity activity) {
        // A null activity shows nothing.
        if (null != activity) {
            // Slides the picker up from one full own height below its place.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

            // The popup is shown first, so the panel is on screen when its slide animation starts.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    public void dismissPopWin() {
        // Slides the panel from its place down by one full height of its own.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing only at the animation's end lets the panel be seen sliding away.
                dismiss();
            }
        });

        pickerContainerV.startAnimation(trans);
    }

    @Override
    public void onClick(View v) {
        // A tap outside the panel closes the popup without reporting.
        if (v == contentView) {
            dismissPopWin();
        } else if (v == doneBTN) {
            if (null != mListener) {
                // Reports the last settled value, so a wheel still moving when Done is pressed
                // reports the value from before.
                mListener.onPaddingTimePickCompleted(paddingTime);
            }
            dismissPopWin();
        }
    }

    public interface OnPaddingTimePickedListener {
        void onPaddingTimePickCompleted(String paddingTime);
    }

    /**
     * Collects the context and listener before construction; each build call creates a new popup.
     */
    public static class Builder {

        private Context context;

        private OnPaddingTimePickedListener listener;

        public Builder(Context context, OnPaddingTimePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public PaddingTimePickerPopWin build() {
            return new PaddingTimePickerPopWin(this);
        }
    }
}
