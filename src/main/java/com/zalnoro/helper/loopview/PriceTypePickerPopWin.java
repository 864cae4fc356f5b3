/*
 * Shows a full-window popup with a wheel of five fixed price-type labels and reports the chosen
 * label to a listener. A Builder carries the context and listener into the constructor, which
 * inflates the layout, fills the wheel and wires the clicks. The wheel's scroll callback keeps
 * priceType in step with the wheel, and priceType starts at the first label. showPopWin slides the
 * picker container up from the bottom. Done passes priceType to the listener and then calls
 * dismissPopWin, while a click on the root content view calls dismissPopWin without reporting;
 * dismissPopWin slides the container down and closes the popup when that animation ends.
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
 * Popup window with a wheel picker for choosing a price type.
 */
public class PriceTypePickerPopWin extends PopupWindow implements View.OnClickListener {

    private static final int DEFAULT_MIN_YEAR = 1900;

    public View contentView;
    public Button doneBTN;
    public LoopView priceTypeLoopView;
    public View pickerContainerV;
    /**
     * Labels in wheel order, filled once by prepareDataSource, so the index the wheel reports maps
     * straight to a label.
     */
    List<String> priceTypeList = new ArrayList<>();
    private Context mContext;
    private OnPriceTypePickedListener mListener;

    /**
     * Label that Done reports; it holds "Fixed" until the wheel reports a selection, so Done works
     * even if the wheel is never moved.
     */
    private String priceType;


    /**
     * The context must be set before initView runs because inflation uses it; the listener may be
     * null, in which case Done only closes the popup.
     */
    public PriceTypePickerPopWin(Builder builder) {
        this.mContext = builder.context;
        this.mListener = builder.listener;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_price_type_picker, null);
        doneBTN = contentView.findViewById(R.id.btn_done);
        priceTypeLoopView = contentView.findViewById(R.id.picker_price_type);
        pickerContainerV = contentView.findViewById(R.id.container_picker);

        priceTypeLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // The wheel index is used directly as a list index, e.g. item 2 gives "Starts At".
                priceType = priceTypeList.get(item);
            }
        });

        // Fills the list and the wheel before the click listeners and window settings are applied.
        initPickerViews(); // init price type loop view
        // add listeners
        doneBTN.setOnClickListener(this);
        contentView.setOnClickListener(this);
        // init content view
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(contentView);
        // popup fills the whole window
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initPickerViews() {
        prepareDataSource();
        priceTypeLoopView.setDataList(priceTypeList);
        // Position 0 matches the initial priceType set in prepareDataSource, so the wheel and the
        // reported value agree before any scrolling.
        priceTypeLoopView.setInitPosition(0);
    }

    /**
     * Appends rather than replaces, so it must run only once per instance; a second call would
     * show each label twice.
     */
    void prepareDataSource() {
        priceTypeList.add("Fixed");
        priceTypeList.add("Free");
        priceTypeList.add("Starts At");
        priceTypeList.add("Varies");
        priceTypeList.add("Hide");

        //setting initial selected values
        priceType = priceTypeList.get(0);
    }


    public void showPopWin(Activity activity) {
        if (null != activity) {
            // The y offset goes from 1 to 0 of the container's own height, so it starts fully
            // below its final place and rises into view over 400 ms.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    public void dismissPopWin() {
        // The reverse slide, from 0 to 1 of its own height, with an accelerating interpolator.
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
                // dismiss is deferred to the end of the slide; calling it at once would remove the
                // view before the animation could be seen.
                dismiss();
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
                // Reports before dismissing; the listener gets the current label even if the user
                // scrolled and did not wait for the wheel to settle.
                mListener.onPriceTypePickCompleted(priceType);
            }
            dismissPopWin();
        }
    }

    /**
     * Receives one of the five labels from prepareDataSource.
     */
    public interface OnPriceTypePickedListener {
        void onPriceTypePickCompleted(String priceType);
    }

    public static class Builder {

        /**
         * Context used to inflate the picker
         */
        private Context context;

        /**
         * Interface for returning result
         */
        private OnPriceTypePickedListener listener;


        public Builder(Context context, OnPriceTypePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public PriceTypePickerPopWin build() {
            return new PriceTypePickerPopWin(this);
        }
    }
}
