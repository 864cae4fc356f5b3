/*
 * Reserves mHeight pixels below every child through getItemOffsets, then paints a rectangle into
 * that gap in onDraw, beneath the rows themselves. The Builder turns dimension and colour
 * resources into pixels and a colour before calling the private constructor. Any value not set on
 * the Builder stays 0.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of the given height and colour under each row of a vertical list, inset by the
 * given padding on both sides.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int mHeight;
    private final int mPadding;
    private final Paint mPaint = new Paint();

    private DividerDecoration(int height, int padding, int color) {
        mHeight = height;
        mPadding = padding;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, the last one included, gets the gap below it; nothing is added above it or at
        // the sides.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Example: a 1080-pixel-wide list with no padding and an mPadding of 16 draws from 16 to
        // 1064.
        int left = parent.getPaddingLeft() + mPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - mPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin and the translation keeps the line under the row while the
            // row moves in an animation.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }

    public static class Builder {

        private final Resources mResources;
        private int mHeight;
        private int mPadding;
        private int mColor;

        public Builder(Context context) {
            mResources = context.getResources();
        }

        public Builder setHeight(@DimenRes int resource) {
            // The value is rounded to whole pixels; at density 2, a 1dp dimension gives a height
            // of 2.
            mHeight = mResources.getDimensionPixelSize(resource);
            return this;
        }

        public Builder setPadding(@DimenRes int resource) {
            mPadding = mResources.getDimensionPixelSize(resource);
            return this;
        }

        public Builder setColorResource(@ColorRes int resource) {
            mColor = mResources.getColor(resource);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(mHeight, mPadding, mColor);
        }
    }
}
