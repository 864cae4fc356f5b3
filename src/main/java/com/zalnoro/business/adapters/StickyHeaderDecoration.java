package com.zalnoro.business.adapters;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a header from a StickyHeaderAdapter above the first row of each group of rows that share a
 * header id, and keeps the header of the top group stuck to the top of the list until the next
 * group's header pushes it away. A header view set to GONE takes no space and is not drawn.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter mAdapter;
    /**
     * One view holder per header id, kept for the decoration's whole life and rebound for each row
     * asked about.
     */
    private final Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<>();
    /**
     * The headers drawn in the last frame, in drawing order, for finding the one under a touch.
     */
    private final List<DrawnHeader> mDrawnHeaders = new ArrayList<>();
    private View mMyHeaderView;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Removed or stale rows report NO_POSITION and get no header space.
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        if (isValid(position) && hasHeader(position)) {
            View header = getHeader(parent, position);
            // getHeader has just laid the view out, so its height is already the measured one.
            if (header.getVisibility() != View.GONE) {
                top = header.getHeight();
            }
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Cleared each frame, so touches only match headers that are on screen now.
        mDrawnHeaders.clear();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first row on screen always shows its header; the others only where a group starts.
            if (!isValid(position) || (i != 0 && !hasHeader(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            if (header.getVisibility() == View.GONE) {
                continue;
            }
            int left = parent.getPaddingLeft();
            int top = getHeaderTop(parent, i, child, position, header.getHeight());
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            // Kept with its bounds in list coordinates, for the touch lookups below.
            mDrawnHeaders.add(new DrawnHeader(
                    new Rect(left, top, left + header.getWidth(), top + header.getHeight()), position, header));
        }
    }

    /**
     * @return the adapter position of the row whose header is drawn at the point, or -1
     */
    public int findHeaderPositionUnder(int x, int y) {
        DrawnHeader drawnHeader = findDrawnHeader(x, y);
        return drawnHeader == null ? -1 : drawnHeader.position;
    }

    /**
     * @return the header view drawn at the point, or null; it is kept for getMyHeaderView
     */
    public View findHeaderViewUnder(float x, float y) {
        DrawnHeader drawnHeader = findDrawnHeader((int) x, (int) y);
        if (drawnHeader == null) {
            return null;
        }
        // Remembered for getMyHeaderView; a miss leaves the earlier value in place.
        mMyHeaderView = drawnHeader.view;
        return mMyHeaderView;
    }

    /**
     * @return the header view last found by findHeaderViewUnder
     */
    public View getMyHeaderView() {
        return mMyHeaderView;
    }

    private DrawnHeader findDrawnHeader(int x, int y) {
        // The last drawn header is on top.
        for (int i = mDrawnHeaders.size() - 1; i >= 0; i--) {
            if (mDrawnHeaders.get(i).bounds.contains(x, y)) {
                return mDrawnHeaders.get(i);
            }
        }
        return null;
    }

    private boolean isValid(int position) {
        // The upper bound guards positions left over after items are removed.
        return position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount();
    }

    private boolean hasHeader(int position) {
        // With header ids 5, 5, 7, rows 0 and 2 start a group, and row 1 shares row 0's header.
        return position == 0 || mAdapter.getHeaderId(position - 1) != mAdapter.getHeaderId(position);
    }

    /**
     * Returns the header view of the row's group, bound for the row and laid out to the list's
     * width. Each header id keeps one view holder.
     */
    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(headerId);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mHeaderCache.put(headerId, holder);
        }
        // Bound on every call, since one holder serves all rows of its group.
        mAdapter.onBindHeaderViewHolder(holder, position);

        View header = holder.itemView;
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // The width is exactly the list's and the height is free, so a header gets its wrapped
        // height. For a 1080 px list with 16 px padding on each side, a MATCH_PARENT header is
        // 1048 px wide.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
        header.measure(childWidthSpec, childHeightSpec);
        // Laid out at the origin because the header is never attached; it is drawn by moving the
        // canvas.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    private int getHeaderTop(RecyclerView parent, int layoutIndex, View child, int position, int headerHeight) {
        // The header sits just above its row: a row at y 300 with a 60 px header gives 240.
        int top = (int) child.getY() - headerHeight;
        if (layoutIndex != 0) {
            return top;
        }
        // The top group's header stays at 0 while its row scrolls out.
        top = Math.max(0, top);
        long headerId = mAdapter.getHeaderId(position);
        for (int i = 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int nextPosition = parent.getChildAdapterPosition(next);
            // The first visible row of another group decides the push. With both headers 60 px
            // tall and that row at y 100, the top becomes min(0, 100 - 60 - 60) = -20.
            if (isValid(nextPosition) && mAdapter.getHeaderId(nextPosition) != headerId) {
                View nextHeader = getHeader(parent, nextPosition);
                int nextHeaderHeight = nextHeader.getVisibility() == View.GONE ? 0 : nextHeader.getHeight();
                // The next group's header pushes this one up once they meet.
                return Math.min(top, (int) next.getY() - nextHeaderHeight - headerHeight);
            }
        }
        return top;
    }

    private static class DrawnHeader {
        final Rect bounds;
        final int position;
        final View view;

        DrawnHeader(Rect bounds, int position, View view) {
            this.bounds = bounds;
            this.position = position;
            this.view = view;
        }
    }
}
