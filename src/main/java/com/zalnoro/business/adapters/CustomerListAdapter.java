/*
 * Lists customers as rows, each with a name and a round image filled from the customer fields of
 * BusinessStaffBean entries. Each bind calls setUiData for the row's position. A tap on the row's
 * front layout is reported to the listener together with the backing list.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnoro.R;
import com.zalnoro.business.beans.BusinessStaffBean;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;

import java.util.ArrayList;

public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.ViewHolder> {
    private final Context mContext;
    private ArrayList<BusinessStaffBean> businessStaffArrayList;
    private CustomItemClickListener customClickListener;
    private String customerOrStaff;

    public CustomerListAdapter(Context context, ArrayList<BusinessStaffBean> businessStaffArrayList) {
        this.mContext = context;
        this.businessStaffArrayList = businessStaffArrayList;
        this.customerOrStaff = customerOrStaff;
    }

    /**
     * Must be called before any row is tapped, because the click handler calls the listener
     * without checking for null.
     */
    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_cutomer_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        setUiData(holder, position);

    }

    private void setUiData(ViewHolder holder, int position) {
        holder.textViewStaffName.setText(CommonUtils.firstLetterUpperCase(businessStaffArrayList.get(position).getCustomerName()));
        // thumbnail(0.5f) asks Glide for a half-size version as well, which can appear before the
        // full image.
        Glide.with(mContext)
                .load(businessStaffArrayList.get(position).getCustomerImage())
                .thumbnail(0.5f)
                .into(holder.staffImage);
    }

    @Override
    public int getItemCount() {
        return businessStaffArrayList.size();
    }

    public interface CustomItemClickListener {
        void onCardItemClick(View v, int position, ArrayList<BusinessStaffBean> businessStaffList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewStaffName;
        CircleImageView staffImage;
        private RelativeLayout frontLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewStaffName = itemView.findViewById(R.id.textViewStaffName);
            staffImage = itemView.findViewById(R.id.staffImage);
            // row_item_cutomer_list must contain frontLayout, or setting its listener below
            // throws.
            frontLayout = itemView.findViewById(R.id.frontLayout);

            // The listener is set once per holder here. It reads getAdapterPosition at tap time,
            // so a recycled holder reports the row it now shows.
            frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes itemView, the whole row, as the view argument rather than the tapped
                    // frontLayout. The position may be RecyclerView.NO_POSITION during a list
                    // change.
                    customClickListener.onCardItemClick(itemView, getAdapterPosition(), businessStaffArrayList);
                }
            });
        }


    }
}
