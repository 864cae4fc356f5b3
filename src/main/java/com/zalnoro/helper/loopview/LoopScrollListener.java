/*
 * Callback passed to LoopView.setLoopListener; onItemSelect receives the selected item's index.
 */
package com.zalnoro.helper.loopview;

public interface LoopScrollListener {
    void onItemSelect(int item);
}
