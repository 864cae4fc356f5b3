/*
 * Full-screen popup that lets the user pick a duration from an hour wheel (00h to 23h) and a
 * minute wheel (00m or 30m). The Builder supplies the context and callback, and the constructor
 * inflates the layout. It then wires both wheels to record the selected label into hrs and min,
 * and fills the lists. showPopWin slides the picker container up from the bottom of an activity.
 * Tapping the backdrop or the done button runs dismissPopWin, which slides it back down and only
 * then dismisses the window; done first reports the current labels to the callback.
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

public class DurationPickerPopWin extends PopupWindow implements View.OnClickListener {

    private static final int DEFAULT_MIN_YEAR = 1900;
    private Context mContext;
    private OnDurationPickedListener mListener;


    public View contentView;
    public Button doneBTN;
    public LoopView hrsLoopView;
    public LoopView minLoopView;
    public View pickerContainerV;

    /**
     * Labels shown by the wheels; the wheel callbacks index into these lists, so positions match
     * the displayed items one to one.
     */
    List<String> hrsList = new ArrayList<>();
    List<String> minList = new ArrayList<>();

    /**
     * Currently selected labels, set before the popup can be shown because prepareDataSource seeds
     * them with the first items.
     */
    private String hrs;
    private String min;

    public static class Builder {

        // Required
        private Context context;
        /**
         * May be null; onClick checks it before calling it.
         */
        private OnDurationPickedListener listener;

        /**
         * Required
         *
         * @param context  Context
         * @param listener 回调
         */
        public Builder(Context context, OnDurationPickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public DurationPickerPopWin build() {
            return new DurationPickerPopWin(this);
        }
    }

    public DurationPickerPopWin(Builder builder) {

        this.mContext = builder.context;
        this.mListener = builder.listener;
        initView();
    }


    private void initView() {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_duration_picker, null);
        doneBTN = contentView.findViewById(R.id.btn_done);
        hrsLoopView = contentView.findViewById(R.id.picker_hrs);
        minLoopView = contentView.findViewById(R.id.picker_min);
        pickerContainerV = contentView.findViewById(R.id.container_picker);

        // Each selection stores the label, not the index, e.g. scrolling the hour wheel to index 9
        // sets hrs to "09h".
        hrsLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {

                hrs = hrsList.get(item);
            }
        });
        minLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {

                min = minList.get(item);
            }
        });
        // Init hour and minute pickers
        initPickerViews();
        // The done button and the full-screen root both go to onClick, which tells them apart by
        // identity.
        doneBTN.setOnClickListener(this);
        contentView.setOnClickListener(this);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(contentView);
        // The window covers the whole screen, so the root view acts as a backdrop that closes the
        // popup when clicked.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    }


    /**
     * Data must be filled before setDataList so the wheels get every entry and position 0 matches
     * the seeded defaults.
     */
    private void initPickerViews() {

        prepareDataSource();

        hrsLoopView.setDataList(hrsList);
        hrsLoopView.setInitPosition(0);

        minLoopView.setDataList(minList);
        minLoopView.setInitPosition(0);


    }

    /**
     * Appends rather than replaces, so it relies on running once per instance; because of the
     * seeded defaults, pressing done without scrolling reports "00h" and "00m".
     */
    void prepareDataSource() {
        hrsList.add("00h");
        hrsList.add("01h");
        hrsList.add("02h");
        hrsList.add("03h");
        hrsList.add("04h");
        hrsList.add("05h");
        hrsList.add("06h");
        hrsList.add("07h");
        hrsList.add("08h");
        hrsList.add("09h");
        hrsList.add("10h");
        hrsList.add("11h");
        hrsList.add("12h");
        hrsList.add("13h");
        hrsList.add("14h");
        hrsList.add("15h");
        hrsList.add("16h");
        hrsList.add("17h");
        hrsList.add("18h");
        hrsList.add("19h");
        hrsList.add("20h");
        hrsList.add("21h");
        hrsList.add("22h");
        hrsList.add("23h");

        minList.add("00m");
        minList.add("30m");

        hrs = hrsList.get(0);
        min = minList.get(0);
    }


    public void showPopWin(Activity activity) {

        // With a null activity nothing is shown.
        if (null != activity) {

            // Y goes from one full container height below its place to its place, so the picker
            // slides up.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    1,
                    Animation.RELATIVE_TO_SELF,
                    0
            );

            // Shows the window first, then starts the 400 ms slide on the container.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    public void dismissPopWin() {

        // Reverse of the show slide: from its place down by its own height.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                1
                );

        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Dismissing only when the slide ends keeps the window visible for the whole
                // animation; dismissing earlier would cut it off.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        pickerContainerV.startAnimation(trans);
    }


    @Override
    public void onClick(View v) {

        if (v == contentView) {
            dismissPopWin();

        } else if (v == doneBTN) {

            if (null != mListener) {

                // Reports the stored labels, e.g. "02h" and "30m" after picking index 2 and index
                // 1.
                mListener.onDurationPickCompleted(hrs, min);
            }
            dismissPopWin();

        }
    }

    /**
     * Receives the chosen hour and minute as the displayed label strings, not numbers.
     */
    public interface OnDurationPickedListener {

        /**
         * 挑选更改
         *
         * @param hrs
         * @param min
         */
        void onDurationPickCompleted(String hrs, String min);

    }

}
