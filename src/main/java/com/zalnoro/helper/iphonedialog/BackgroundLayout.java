/*
 * Linear layout that paints itself with a solid-color rounded rectangle. Each constructor applies
 * the default color with no rounding. Each setter updates one stored value and then rebuilds the
 * whole background from both fields.
 */
package com.zalnoro.helper.iphonedialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalnoro.R;

class BackgroundLayout extends LinearLayout {

    /**
     * Holds the radius after it passes through Helper.dpToPixel. mBackgroundColor stays 0 until
     * setBaseColor runs, because the constructor's default color is not stored in it.
     */
    private float mCornerRadius;
    private int mBackgroundColor;

    public BackgroundLayout(Context context) {
        super(context);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {

        final int defaultColor = getContext().getResources().getColor(R.color.progress_default_color);
        initBackground(defaultColor, mCornerRadius);
    }

    /**
     * A new drawable is made on every call; setBackground exists only from API 16, so older
     * versions fall back to setBackgroundDrawable.
     */
    private void initBackground(int color, float cornerRadius) {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(cornerRadius);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(gradientDrawable);
        } else {
            setBackgroundDrawable(gradientDrawable);
        }

    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = Helper.dpToPixel(cornerRadius, getContext());
        initBackground(mBackgroundColor, mCornerRadius);
    }


    public void setBaseColor(int color) {
        mBackgroundColor = color;
        initBackground(mBackgroundColor, mCornerRadius);

    }

}
