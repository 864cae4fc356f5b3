/*
 * Shows time slots as RecyclerView rows, each a single text of start and end time whose colour
 * marks the slot as selected, booked or free. onBindViewHolder picks the state from the
 * StaffHoursBean at that position, and a tap on a row reports its adapter position to the listener
 * set through setOnCardItemClickListener, if one is set.
 */
package com.zalnoro.customer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.customer.beans.StaffHoursBean;

import java.util.ArrayList;

public class SelectTimeAdapter extends RecyclerView.Adapter<SelectTimeAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<StaffHoursBean> staffHoursArrayList;
    private CustomItemClickListener customClickListener;

    public SelectTimeAdapter(Context context, ArrayList<StaffHoursBean> staffArrayList) {
        this.mContext = context;
        this.staffHoursArrayList = staffArrayList;
    }

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public SelectTimeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.row_time_selection, parent, false);
        return new SelectTimeAdapter.ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(SelectTimeAdapter.ViewHolder viewHolder, int position) {

        final StaffHoursBean staffHoursBean = staffHoursArrayList.get(position);

        // Selected is tested first, so a slot that is both selected and booked shows as selected,
        // in green. The text is the same in every branch: start "10:00" and end "10:30" give
        // "10:00-10:30".
        if (staffHoursBean.isSelected()) {
            viewHolder.time.setText(staffHoursBean.getStartTime() + "-" + staffHoursBean.getEndTime());
            viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.green));
            viewHolder.time.setBackgroundResource(android.R.drawable.screen_background_light_transparent);
        } else if (staffHoursBean.isBooked()) {
            viewHolder.time.setText(staffHoursBean.getStartTime() + "-" + staffHoursBean.getEndTime());
            viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            viewHolder.time.setBackgroundResource(android.R.drawable.screen_background_light_transparent);
        } else {
            viewHolder.time.setText(staffHoursBean.getStartTime() + "-" + staffHoursBean.getEndTime());
            viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.black));
            // Free slots get a nearly transparent black given in #AARRGGBB form; the other
            // branches set a background resource, so each state replaces whatever background the
            // recycled view last had.
            viewHolder.time.setBackgroundColor(Color.parseColor("#07000000"));

        }
    }

    @Override
    public int getItemCount() {
        return staffHoursArrayList.size();
    }

    public interface CustomItemClickListener {
        void onCardItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            // Click handling is set once per holder; the position is read when tapped, so it is
            // RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (customClickListener != null)
                customClickListener.onCardItemClick(view, getAdapterPosition());
        }
    }
}
