package com.zalnoro.business.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Contract for adapters that supply sticky section headers; items with the same header id share
 * one header view.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * Returns the total number of items in the data set hold by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    int getItemCount();
    /**
     * Create a new {@link RecyclerView.ViewHolder} for the header.
     *
     * @param parent the RecyclerView for which a new binding is being created
     * @return a new {@link RecyclerView.ViewHolder}
     */
    T onCreateHeaderViewHolder(ViewGroup parent);
    /**
     * Bind the data for the given position to the given view holder.
     *
     * @param viewholder the view holder
     * @param position   the position of the item within the adapter's data set
     */
    void onBindHeaderViewHolder(T viewholder, int position);
}
