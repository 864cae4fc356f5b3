/*
 * A FrameLayout whose second child, the row, is dragged horizontally by a ViewDragHelper over the
 * first child, the menu, which onLayout pins to the right inner edge. The row's left edge stays
 * between closedLeft (padding plus its left margin) and openedLeft (closedLeft minus the menu's
 * width). mOpened is set as soon as a move is chosen, by open, close or a release, and onLayout
 * places the row from it whenever no drag or slide is running. When the helper comes back to idle,
 * the state is recomputed from where the row stopped and passed to the listener.
 */
package com.zalnoro.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Row that is swiped to the left to reveal a menu. It holds two children: the first is the menu,
 * kept at the right edge behind the row, and the second is the row itself, which slides left by
 * the menu's width when opened.
 */
public class SwipeRevealLayout extends FrameLayout {

    /**
     * Told when the row has come to rest open or closed.
     */
    interface OnStateChangeListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final ViewDragHelper mDragHelper;
    /**
     * Target state: set when a move is chosen, before a slide ends, so isOpened reports where the
     * row is heading.
     */
    private boolean mOpened;
    private OnStateChangeListener mStateChangeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1 keeps the helper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    void setOnStateChangeListener(OnStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void open(boolean animate) {
        moveTo(true, animate);
    }

    public void close(boolean animate) {
        moveTo(false, animate);
    }

    private void moveTo(boolean open, boolean animate) {
        View main = getMainView();
        // A slide needs a laid-out parent with both children; otherwise the state is only recorded
        // and onLayout applies it.
        if (animate && main != null && getWidth() > 0) {
            mOpened = open;
            // smoothSlideViewTo returns true while the row still has to move; the following frames
            // come from computeScroll.
            if (mDragHelper.smoothSlideViewTo(main, open ? openedLeft() : closedLeft(), main.getTop())) {
                postInvalidateOnAnimation();
            }
        } else {
            // Ending a running slide reports where it stopped, so the new state is set after it.
            mDragHelper.abort();
            mOpened = open;
            requestLayout();
        }
    }

    private View getMenuView() {
        // With fewer than two children there is no menu or row, so menuWidth is 0 and closedLeft
        // falls back to the padding.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getMainView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int menuWidth() {
        View menu = getMenuView();
        return menu == null ? 0 : menu.getWidth();
    }

    private int closedLeft() {
        View main = getMainView();
        int margin = main == null ? 0 : ((LayoutParams) main.getLayoutParams()).leftMargin;
        return getPaddingLeft() + margin;
    }

    private int openedLeft() {
        // With 16 px left padding, no margin and a 200 px menu, the row rests at 16 closed and at
        // -184 open.
        return closedLeft() - menuWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View main = getMainView();
        // The row's position is read before super.onLayout, which puts it back at its
        // gravity-based place.
        int dragLeft = main == null ? 0 : main.getLeft();
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenuView();
        if (main == null) {
            return;
        }
        int menuRight = right - left - getPaddingRight();
        // Keeps the menu's measured width and vertical bounds but right-aligns it inside the
        // padding, whatever its gravity.
        menu.layout(menuRight - menu.getMeasuredWidth(), menu.getTop(), menuRight, menu.getBottom());
        // While a drag or a slide is running, the row keeps its place.
        int mainLeft = mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE ? dragLeft
                : (mOpened ? openedLeft() : closedLeft());
        // The offset is the difference from where super.onLayout left the row, so its width is
        // unchanged.
        main.offsetLeftAndRight(mainLeft - main.getLeft());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is left to the helper, which takes the gesture once a drag on the row
        // passes the touch slop.
        return getMainView() != null && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMainView() == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs each animation frame; continueSettling moves the row one step and another frame is
        // requested until the slide ends.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the row can be captured; the menu never moves.
            return child == getMainView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Keeps the list from taking the gesture over while the row is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above zero is what lets the helper treat horizontal movement as a drag.
            return menuWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The row never goes right of its closed place or further left than one menu width.
            return Math.max(openedLeft(), Math.min(closedLeft(), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top cancels any vertical movement.
            return child.getTop();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean open;
            // A fling faster than the helper's minimum decides by direction, leftward opening;
            // otherwise the row opens past half the menu: with closedLeft 0 and a 200 px menu, a
            // release at -101 opens and one at -100 closes.
            if (Math.abs(xvel) > mDragHelper.getMinVelocity()) {
                open = xvel < 0;
            } else {
                open = releasedChild.getLeft() < closedLeft() - menuWidth() / 2;
            }
            mOpened = open;
            mDragHelper.settleCapturedViewAt(open ? openedLeft() : closedLeft(), releasedChild.getTop());
            postInvalidateOnAnimation();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                View main = getMainView();
                // Any resting place other than the closed one counts as open.
                mOpened = main != null && main.getLeft() != closedLeft();
                if (mStateChangeListener != null) {
                    mStateChangeListener.onStateChanged(SwipeRevealLayout.this, mOpened);
                }
            }
        }
    }
}
