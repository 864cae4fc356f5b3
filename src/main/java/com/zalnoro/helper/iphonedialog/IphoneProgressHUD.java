/*
 * Shows a non-cancellable dialog holding a spinning wheel on a rounded panel while work runs. A
 * caller builds it with create and the chained setters, then calls show and later dismiss. The
 * dialog is built on the first show, so setter values take effect only if they are set before that
 * call. SpinView animates itself by reposting a Runnable while it is attached to a window, so the
 * animation starts when the dialog shows and stops when it is dismissed.
 */
package com.zalnoro.helper.iphonedialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalnoro.R;

/**
 * Modal progress indicator: a spinner on a rounded dark panel in the middle of a dimmed screen.
 * It cannot be cancelled by the user; the caller dismisses it when its work is done.
 */
public class IphoneProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private Style mStyle = Style.SPIN_INDETERMINATE;
    /**
     * Default 0 keeps FLAG_DIM_BEHIND but makes no visible darkening.
     */
    private float mDimAmount = 0f;
    /**
     * Null until the first show and reused afterwards, so setter calls made after that do not
     * change the dialog.
     */
    private Dialog mDialog;

    private IphoneProgressHUD(Context context) {
        mContext = context;
    }

    public static IphoneProgressHUD create(Context context) {
        return new IphoneProgressHUD(context);
    }

    public IphoneProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    /**
     * @param dimAmount 0 leaves the screen behind as it is, 1 makes it black.
     */
    public IphoneProgressHUD setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public void show() {
        // A HUD that was dismissed shows again with the same dialog and settings.
        if (mDialog == null) {
            mDialog = createDialog();
        }
        // The isShowing check makes a repeated show call do nothing.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        // Calling dismiss before show, or twice, does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private Dialog createDialog() {
        BackgroundLayout background = new BackgroundLayout(mContext);
        background.setBaseColor(mContext.getResources().getColor(R.color.progress_default_color));
        background.setCornerRadius(10);
        background.setGravity(Gravity.CENTER);
        // 20 dp of padding round the spinner, e.g. 60 pixels at density 3.0.
        int padding = Helper.dpToPixel(20, mContext);
        background.setPadding(padding, padding, padding, padding);

        // The spinner is a 40 dp square; at density 2.0 that is 80 pixels, so radius is 40 and the
        // spokes reach 40 * 0.9 = 36 pixels from the centre.
        int size = Helper.dpToPixel(40, mContext);
        SpinView spinView = new SpinView(mContext);
        // Speed 1 gives a frame time of 1000 / 12 / 1 = 83 ms, so twelve steps take about one
        // second.
        spinView.setAnimationSpeed(1f);
        background.addView(spinView, new LinearLayout.LayoutParams(size, size));

        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(background);
        // Not cancellable, so Back and outside taps leave it up and only dismiss closes it.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // A transparent window background shows only the rounded panel, instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FLAG_DIM_BEHIND darkens what lies behind by the dimAmount set on the window attributes
        // just below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = mDimAmount;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        return dialog;
    }

    /**
     * Twelve spokes, the brightest one stepping round a twelfth of a turn per frame; at speed 1
     * the wheel goes round once a second.
     */
    private static class SpinView extends View implements Indeterminate {

        /**
         * Number of spokes, and also the number of animation steps per turn.
         */
        private static final int SPOKES = 12;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Milliseconds between steps. It is set by setAnimationSpeed before the view is attached,
         * as createDialog does.
         */
        private int mFrameTime;
        private int mStep;
        /**
         * Cleared on detach so that a Runnable already running does not post itself again.
         */
        private boolean mRunning;

        private final Runnable mUpdater = new Runnable() {
            @Override
            public void run() {
                // Moves the bright spoke on by one, wrapping from 11 back to 0.
                mStep = (mStep + 1) % SPOKES;
                invalidate();
                // Reposting from inside run keeps the loop going only while the view is attached.
                if (mRunning) {
                    postDelayed(this, mFrameTime);
                }
            }
        };

        SpinView(Context context) {
            super(context);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void setAnimationSpeed(float scale) {
            // One second divided into twelve steps, scaled down by speed, e.g. scale 2 gives (int)
            // (83 / 2f) = 41 ms.
            mFrameTime = (int) (1000 / SPOKES / scale);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            mRunning = true;
            // Starting here ties the animation to the view being in a window.
            postDelayed(mUpdater, mFrameTime);
        }

        @Override
        protected void onDetachedFromWindow() {
            mRunning = false;
            // Removing pending callbacks stops the loop even if a post is already queued.
            removeCallbacks(mUpdater);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The wheel fits the smaller side, so it stays round in a view that is not square.
            float radius = Math.min(cx, cy);
            // Spokes are a fifth of the radius thick, e.g. 8 pixels for radius 40.
            mPaint.setStrokeWidth(radius / 5);
            for (int i = 0; i < SPOKES; i++) {
                // The spoke at mStep is opaque and the ones behind it fade out.
                int age = (mStep - i + SPOKES) % SPOKES;
                // Alpha drops by 200 / 12 for each step of age: age 0 gives 255, age 6 gives 255 -
                // 1200 / 12 = 155, and age 11 gives 255 - 2200 / 12 = 72.
                mPaint.setAlpha(255 - age * 200 / SPOKES);
                canvas.save();
                // Each spoke is the same vertical line rotated by i * 30 degrees about the centre;
                // save and restore undo the rotation before the next spoke.
                canvas.rotate(i * 360f / SPOKES, cx, cy);
                // The line runs from 0.9 to 0.45 of the radius above the centre, which leaves the
                // middle empty.
                canvas.drawLine(cx, cy - radius * 0.9f, cx, cy - radius * 0.45f, mPaint);
                canvas.restore();
            }
        }
    }
}
