/*
 * Shows notes, each with a service name and note text, in one of two modes chosen by the
 * comingFrom string given at construction. When it equals the COMING_FROM_CUSTOMER_SELECTED key,
 * rows use the staff note layout with no swipe or click handling. Any other value inflates the
 * customer note layout, adds a swipe-to-reveal delete area to each row through ViewBinderHelper,
 * and sends row and delete taps to the CustomClicked listener. The hosting screen can pass a
 * Bundle to saveStates and restoreStates so the helper's state survives recreation.
 */
package com.zalnoro.business.staff.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.staff.beans.StaffNoteListBean;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.swipelayout.SwipeRevealLayout;
import com.zalnoro.swipelayout.ViewBinderHelper;

import java.util.ArrayList;

public class StaffNoteListAdapter extends RecyclerView.Adapter<StaffNoteListAdapter.ViewHolder> {
    private ArrayList<StaffNoteListBean> staffNoteArrayList;
    CustomClicked customClicked;
    /**
     * One helper serves the whole adapter and tracks swipe layouts by note id rather than by view
     * holder.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * The mode string. The same equalsIgnoreCase test against COMING_FROM_CUSTOMER_SELECTED
     * appears in the constructor, onCreateViewHolder, onBindViewHolder and the holder, and all of
     * them must agree so that each layout is searched only for the views it contains.
     */
    private String customerOrStaff;


    public StaffNoteListAdapter(ArrayList<StaffNoteListBean> staffNoteListBeanArrayList, String comingFrom) {
        this.staffNoteArrayList = staffNoteListBeanArrayList;
        this.customerOrStaff = comingFrom;

        if (!comingFrom.equalsIgnoreCase(IntentKeys.COMING_FROM_CUSTOMER_SELECTED.getKey())) {
            // In swipe mode, the helper is set so that at most one row is open at a time.
            binderHelper.setOpenOnlyOne(true);
        }
    }

    @Override
    public int getItemCount() {
        return staffNoteArrayList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_CUSTOMER_SELECTED.getKey())) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_staff_note_list, parent, false);
        } else {
            // Only rows from this layout are searched for relativeDelete and swipeLayout, because
            // the holder looks them up only outside the customer-selected mode.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_customer_note_list, parent, false);
        }
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StaffNoteListBean staffNoteListBean = staffNoteArrayList.get(position);
        holder.textViewServiceName.setText(CommonUtils.firstLetterUpperCase(staffNoteListBean.getServiceName()));
        holder.textViewNote.setText(CommonUtils.firstLetterUpperCase(staffNoteListBean.getNote()));

        if (!customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_CUSTOMER_SELECTED.getKey())) {
            // Binding by note id lets the helper apply the state belonging to this note even when
            // the holder was recycled from another row. The following bind call then attaches the
            // click handlers, so taps are handled only in this mode.
            binderHelper.bind(holder.swipeLayout, staffNoteListBean.getNoteId());
            holder.bind(staffNoteListBean);
        }
    }

    /**
     * Passes the Bundle to the helper. Giving the same saved Bundle back to restoreStates hands
     * the stored state back to it.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewServiceName, textViewNote;
        private RelativeLayout relativeDelete;
        private SwipeRevealLayout swipeLayout;
        private View frontLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            textViewServiceName = itemView.findViewById(R.id.textViewServiceName);
            textViewNote = itemView.findViewById(R.id.textViewNote);
            frontLayout = itemView.findViewById(R.id.frontLayout);

            if (!customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_CUSTOMER_SELECTED.getKey())) {
                relativeDelete = itemView.findViewById(R.id.relativeDelete);
                swipeLayout = itemView.findViewById(R.id.swipeLayout);
            }
        }

        public void bind(StaffNoteListBean staffNoteListBean) {
            // Handlers are attached again on each bind. They read the holder's position at tap
            // time, so it matches the current row, or is -1 if the row is leaving.
            frontLayout.setOnClickListener(view -> {
                if (customClicked != null) {
                    customClicked.rowClicked(view, getAdapterPosition());
                }
            });

            if (!customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_CUSTOMER_SELECTED.getKey())) {
                relativeDelete.setOnClickListener(view -> {
                    if (customClicked != null) {
                        customClicked.onCardItemDeleteClick(view, getAdapterPosition());
                    }
                });
            }

        }
    }

    /**
     * Only the listener is kept; the context argument is not used.
     */
    public void setOnItemClicked(Context context, CustomClicked customClicked) {
        this.customClicked = customClicked;
    }

    public interface CustomClicked {
        void rowClicked(View view, int position);

        /**
         * Fired by the delete area revealed by swiping a row.
         */
        void onCardItemDeleteClick(View view, int position);
    }
}
