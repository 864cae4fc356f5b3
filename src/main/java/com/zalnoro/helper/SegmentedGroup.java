/*
 * Styles a horizontal RadioGroup as a bar of segments once its children have been inflated. Each
 * RadioButton child gets a two-state background and text colour. A checked segment is filled with
 * the primary colour and has white text, and an unchecked one is white with a primary-coloured
 * border and text. Children that are not RadioButtons are left untouched.
 */
package com.zalnoro.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalnoro.R;

/**
 * RadioGroup laid out as a row of joined segments: each RadioButton child loses its radio circle,
 * and the checked one is filled with the primary colour.
 */
public class SegmentedGroup extends RadioGroup {

    public SegmentedGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Styling runs only here, after inflation, so RadioButtons added in code afterwards keep their
     * default look.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int tint = getResources().getColor(R.color.colorPrimary);
        // The border is one density unit wide, e.g. 3 pixels at density 3.0. The cast truncates,
        // so density 1.5 gives 1 pixel.
        int stroke = (int) getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            RadioButton button = (RadioButton) child;
            // Removing the button drawable hides the radio circle so that only the text shows.
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);

            StateListDrawable background = new StateListDrawable();
            // The checked state is added first because a StateListDrawable uses the first state
            // set that matches. The empty set below matches every state and so acts as the
            // default.
            background.addState(new int[]{android.R.attr.state_checked}, segment(tint, tint, stroke));
            background.addState(new int[]{}, segment(Color.WHITE, tint, stroke));
            button.setBackground(background);
            // Same ordering as the background: white text on the filled segment, primary-coloured
            // text on a white one.
            button.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{Color.WHITE, tint}));
        }
    }

    /**
     * Builds one segment face: a rectangle filled with fill and outlined by a border of
     * strokeWidth pixels.
     */
    private static GradientDrawable segment(int fill, int border, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke(strokeWidth, border);
        return drawable;
    }
}
