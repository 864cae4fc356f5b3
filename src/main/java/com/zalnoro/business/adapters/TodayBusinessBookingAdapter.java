/*
 * Fills one row per booking for today with the customer, the service, an optional staff name, the
 * time range and a status label. Every field is read from the booking at the bound position. The
 * status text and colour are picked from the booking's cancelled flag. The ViewHolder registers no
 * click handler, so the listener stored through setOnCardItemClickListener is only kept in the
 * adapter.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.beans.TodayBookingBean;
import com.zalnoro.helper.CommonUtils;

import java.util.ArrayList;

/**
 * Display list of todays booking data
 *
 */
public class TodayBusinessBookingAdapter extends RecyclerView.Adapter<TodayBusinessBookingAdapter.ViewHolder>{
    private CustomItemClickListener customClickListener;
    private final Context mContext;
    /**
     * The adapter reads this list directly, so changes to it appear only after the adapter is
     * notified.
     */
    private ArrayList<TodayBookingBean> todaysBookingArrayList;

/**
     * Constructor Initialisation
     * @param context
     * @param mTodaysBookingArrayList
     */
    public TodayBusinessBookingAdapter(Context context, ArrayList<TodayBookingBean> mTodaysBookingArrayList){
        this.mContext = context;
        this.todaysBookingArrayList = mTodaysBookingArrayList;
    }

    /**
     * Stores the listener; no code in this adapter calls it.
     */
    public void setOnCardItemClickListener(CustomItemClickListener customClickListener){
        this.customClickListener = customClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_todays_booking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.textViewCustomerName.setText(todaysBookingArrayList.get(position).getCustomerName());
        holder.textViewService.setText(todaysBookingArrayList.get(position).getService());
        // A blank staff name clears the staff field, so a recycled row shows no previous staff.
        if (!CommonUtils.isStringNullOrBlank(todaysBookingArrayList.get(position).getStaffName())) {
            holder.textViewStaffName.setText("by " + todaysBookingArrayList.get(position).getStaffName());
        } else {
            holder.textViewStaffName.setText("");
        }
        // The start and end times are joined with " - ", so "09:00" and "10:00" show as "09:00 -
        // 10:00".
        holder.textViewTime.setText(todaysBookingArrayList.get(position).getStartTime() + " - " + todaysBookingArrayList.get(position).getEndTime());

        // "1" marks a booking as cancelled, shown in colorPrimary, and "0" marks it as confirmed,
        // shown in green. Any other value leaves textViewConfirmed with whatever text and colour
        // it had before. The comparison ignores case.
        if (todaysBookingArrayList.get(position).getIsCancelled().equalsIgnoreCase("1")) {
            holder.textViewConfirmed.setText(mContext.getResources().getString(R.string.cancel));
            // Resources.getColor(int) resolves the colour without a theme.
            holder.textViewConfirmed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else if (todaysBookingArrayList.get(position).getIsCancelled().equalsIgnoreCase("0")) {
            holder.textViewConfirmed.setText(mContext.getResources().getString(R.string.booking_confirmed));
            holder.textViewConfirmed.setTextColor(mContext.getResources().getColor(R.color.green));
        }
    }

    @Override
    public int getItemCount() {
        return todaysBookingArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * The holder keeps only references to the views; it has no click handling.
         */
        private TextView textViewCustomerName,textViewService,textViewStaffName,textViewConfirmed,textViewTime;


        public ViewHolder(View itemView) {
            super(itemView);
            textViewCustomerName = itemView.findViewById(R.id.textViewCustomerName);
            textViewService = itemView.findViewById(R.id.textViewService);
            textViewStaffName = itemView.findViewById(R.id.textViewStaffName);
            textViewConfirmed = itemView.findViewById(R.id.textViewConfirmed);
            textViewTime = itemView.findViewById(R.id.textViewTime);

        }

    }
    public interface CustomItemClickListener{
        void onCardItemClick(View view, int p);
    }
}
