/*
 * Draws a picker wheel whose position is a single pixel offset, mScrollY, and turns touch input
 * into changes of it. A drag moves the offset directly through a GestureDetector, while a fling or
 * a tap hands it to an OverScroller, whose progress computeScroll copies back each frame. When
 * motion ends, snap rounds the offset to a whole row and reports that row's index. A list with
 * more rows than are visible has a practically unbounded offset and takes row indexes modulo the
 * list size; a shorter list is held between its first and last row.
 */
package com.zalnoro.helper.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a column of text rows that is dragged or flung up and down, with the middle row
 * between two lines being the selected one. When the wheel comes to rest on a row, the listener
 * gets that row's index in the data list. A list longer than the visible rows wraps round.
 */
public class LoopView extends View {

    /**
     * Rows shown at once. It fixes the measured height and is also the wrapping threshold, so a
     * list of 5 or fewer rows does not wrap.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * Row height in pixels, 2.2 times the text size; at 18 sp on density 2.0 with font scale 1 the
     * text is 36 pixels and a row is 79.
     */
    private final int mItemHeight;

    /**
     * setDataList keeps the caller's list itself rather than a copy, so later changes to it appear
     * at the next draw but do not remeasure the view.
     */
    private List<String> mDataList = new ArrayList<>();
    private LoopScrollListener mListener;
    /**
     * Row i is in the middle when mScrollY equals i * mItemHeight.
     */
    private int mScrollY;
    /**
     * True while a fling, a snap or a tap scroll is running.
     */
    private boolean mMoving;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mItemHeight = (int) (textSize * 2.2f);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the wheel stops any running fling or snap. Clearing mMoving lets the up
                // event snap the wheel where the finger leaves it.
                mScroller.forceFinished(true);
                mMoving = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the finger movement since the last event and is positive when the
                // finger moves up, so an upward drag raises mScrollY and brings later rows to the
                // middle.
                mScrollY = clamp(mScrollY + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a downward fling has positive velocity but must
                // lower the offset. The bounds keep a short list between its first and last row.
                mScroller.fling(0, mScrollY, 0, (int) -velocityY, 0, 0, minScroll(), maxScroll());
                // Setting mMoving here stops onTouchEvent from snapping on the up event that ends
                // the fling; computeScroll snaps when the fling stops.
                mMoving = true;
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on a row above or below the middle turns the wheel to that row.
                int rows = Math.round((e.getY() - getHeight() / 2f) / mItemHeight);
                // For example, with 79-pixel rows a tap 160 pixels below the centre gives rows =
                // round(2.03) = 2, so a wheel resting on row 4 targets row 6, clamped for a short
                // list.
                int target = clamp((Math.round(mScrollY / (float) mItemHeight) + rows) * mItemHeight);
                // When this 300 ms scroll ends, computeScroll calls snap, which reports the row.
                mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 300);
                mMoving = true;
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setLoopListener(LoopScrollListener listener) {
        mListener = listener;
    }

    public void setDataList(List<String> dataList) {
        mDataList = dataList;
        // The measured width depends on the longest text, so a new list needs a new layout pass.
        requestLayout();
        invalidate();
    }

    /**
     * Puts the given row in the middle without an animation and without calling the listener.
     */
    public void setInitPosition(int position) {
        // Stopping the scroller and clearing mMoving keeps a running animation from moving the
        // wheel away again.
        mScroller.forceFinished(true);
        mMoving = false;
        // clamp keeps a short list within its rows, e.g. position 9 on a 3-row list becomes row 2.
        mScrollY = clamp(position * mItemHeight);
        invalidate();
    }

    private boolean canLoop() {
        // Wrapping needs more rows than are visible, e.g. 13 rows wrap but 5 do not.
        return mDataList.size() > VISIBLE_ITEMS;
    }

    private int minScroll() {
        // Half the int range leaves room to add a drag or scroll delta without overflowing, so a
        // wrapping wheel is in effect unbounded.
        return canLoop() ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxScroll() {
        // Without wrapping, the last row is the furthest position; an empty list gives 0.
        return canLoop() ? Integer.MAX_VALUE / 2 : Math.max(0, mDataList.size() - 1) * mItemHeight;
    }

    private int clamp(int scrollY) {
        return Math.max(minScroll(), Math.min(maxScroll(), scrollY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : mDataList) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(item));
        }
        // Width is the widest text plus one row height of margin plus padding; resolveSize lets
        // the parent's spec override it.
        int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float halfHeight = mItemHeight / 2f;
        // The two lines mark the middle row's band, one row high, centred on the view.
        canvas.drawLine(0, centerY - halfHeight, getWidth(), centerY - halfHeight, mLinePaint);
        canvas.drawLine(0, centerY + halfHeight, getWidth(), centerY + halfHeight, mLinePaint);

        int count = mDataList.size();
        if (count == 0) {
            return;
        }
        // floor is used rather than integer division so that a negative offset gives the row
        // above, e.g. -10 with 79-pixel rows gives row -1, not 0.
        int middle = (int) Math.floor(mScrollY / (float) mItemHeight);
        // Two extra rows on each side also cover partly visible rows at the edges, e.g. a
        // 395-pixel view with 79-pixel rows draws middle - 4 to middle + 4.
        int rows = getHeight() / mItemHeight / 2 + 2;
        // Ascent is negative, so half of ascent plus descent is the shift that centres the text
        // vertically on y.
        float textOffset = (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        for (int i = middle - rows; i <= middle + rows; i++) {
            // The double modulo maps any row number into 0..count-1, e.g. row -1 of 13 rows shows
            // index 12. Without wrapping, rows outside the list are skipped.
            int index = canLoop() ? ((i % count) + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            // Row i reaches the centre exactly when mScrollY equals i * mItemHeight.
            float y = centerY + i * mItemHeight - mScrollY;
            float distance = Math.abs(y - centerY);
            // A row within half a row of the centre is drawn dark as the selected one.
            if (distance < halfHeight) {
                mTextPaint.setColor(0xFF333333);
            } else {
                // Rows fade out towards the top and bottom edges.
                float fade = Math.min(1f, distance / centerY);
                // Alpha falls from 255 beside the middle band to 35 at the edges, e.g. a row at
                // half of centerY gets 220 * 0.5 + 35 = 145.
                mTextPaint.setColor(Color.argb((int) (220 * (1 - fade)) + 35, 0x99, 0x99, 0x99));
            }
            canvas.drawText(mDataList.get(index), centerX, y - textOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking over a gesture that started on the wheel.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag that ends without a fling or tap scroll is snapped here; otherwise computeScroll
        // snaps when the scroller finishes.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mMoving) {
            snap();
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (!mMoving) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            postInvalidateOnAnimation();
        } else {
            // Once the scroller is done, snap either starts a short scroll to the nearest row or,
            // if the wheel is already there, reports that row.
            snap();
        }
    }

    /**
     * Turns the wheel to the nearest row, or, when already there, settles on it.
     */
    private void snap() {
        // Rounds to the nearest row, e.g. offset 200 with 79-pixel rows gives 2.53, which rounds
        // to row 3 and a target of 237.
        int target = clamp(Math.round(mScrollY / (float) mItemHeight) * mItemHeight);
        if (target != mScrollY) {
            // mMoving makes computeScroll follow this 200 ms scroll and call snap again at its
            // end, which then settles.
            mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
            mMoving = true;
            postInvalidateOnAnimation();
            return;
        }
        mMoving = false;
        int count = mDataList.size();
        if (count == 0) {
            return;
        }
        int row = target / mItemHeight;
        // For example, row -1 of 13 rows is index 12; for a list that does not wrap, the row is
        // already in range.
        int index = ((row % count) + count) % count;
        // Keeps the offset small after the wheel has gone round several times.
        mScrollY = index * mItemHeight;
        invalidate();
        if (mListener != null) {
            // Called on every settle, even when the row has not changed.
            mListener.onItemSelect(index);
        }
    }
}
