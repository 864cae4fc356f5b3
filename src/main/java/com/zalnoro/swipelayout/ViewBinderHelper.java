package com.zalnoro.swipelayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open or closed state of SwipeRevealLayout rows in a list by the id of the item each
 * row shows, so the state follows the item when row views are recycled. With open-only-one set,
 * opening a row closes the others.
 */
public class ViewBinderHelper {

    private static final String BUNDLE_KEY = "ViewBinderHelper_open_ids";

    /**
     * mOpenIds outlives recycled rows and is what gets saved. mLayouts maps each id to the row now
     * showing it, one entry per row.
     */
    private final Set<String> mOpenIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> mLayouts = new HashMap<>();
    private boolean mOpenOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    /**
     * Call from the adapter's bind, with the id of the item the row now shows.
     */
    public void bind(SwipeRevealLayout swipeLayout, final String id) {
        // A recycled row no longer belongs to the id it showed before.
        mLayouts.values().remove(swipeLayout);
        // Binding the same id to another row replaces the earlier row for that id.
        mLayouts.put(id, swipeLayout);

        if (mOpenIds.contains(id)) {
            // Without animation, so a recycled row shows its item's state at once instead of
            // sliding.
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }

        // The listener holds the id bound now. Rebinding replaces it, so a recycled row reports
        // for its new item.
        swipeLayout.setOnStateChangeListener((layout, opened) -> {
            if (!opened) {
                mOpenIds.remove(id);
                return;
            }
            if (mOpenOnlyOne) {
                // Closed rows later report back through their own listeners and drop their ids.
                for (SwipeRevealLayout other : mLayouts.values()) {
                    if (other != layout && other.isOpened()) {
                        other.close(true);
                    }
                }
                // Also forgets open ids of items whose rows are off screen, so only this id stays
                // open.
                mOpenIds.clear();
            }
            mOpenIds.add(id);
        });
    }

    public void saveStates(Bundle outState) {
        if (outState != null) {
            // Bundle holds lists, not sets, so the ids are copied into one. Their order is not
            // kept.
            outState.putStringArrayList(BUNDLE_KEY, new ArrayList<>(mOpenIds));
        }
    }

    public void restoreStates(Bundle inState) {
        // Without the key, the current states are left as they are.
        if (inState != null && inState.containsKey(BUNDLE_KEY)) {
            mOpenIds.clear();
            mOpenIds.addAll(inState.getStringArrayList(BUNDLE_KEY));
        }
    }
}
