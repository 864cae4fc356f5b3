package com.zalnoro.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnoro.R;
import com.zalnoro.customer.beans.MeetingStaffBean;
import com.zalnoro.helper.CircleImageView;

import java.util.ArrayList;

/**
 * Adapter for choosing a staff member; a selected member's photo is replaced by the selected
 * marker.
 */
public class SelectStaffAdapter extends RecyclerView.Adapter<SelectStaffAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<MeetingStaffBean> staffArrayList;
    private CustomItemClickListener customClickListener;

    public SelectStaffAdapter(Context context, ArrayList<MeetingStaffBean> staffArrayList) {
        this.mContext = context;
        this.staffArrayList = staffArrayList;
    }


    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }


    @Override
    public SelectStaffAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.row_select_staff, parent, false);
        return new SelectStaffAdapter.ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(SelectStaffAdapter.ViewHolder viewHolder, int position) {

        final MeetingStaffBean staffBean = staffArrayList.get(position);

        // A load still running for this recycled view is cleared first, so it cannot replace what
        // is set here. A selected member shows the marker, others their photo, or the default
        // picture when the image value is empty; an unselected member's null value throws here.
        Glide.clear(viewHolder.staffPic);
        if (staffBean.isStaffSelected()) {
            viewHolder.staffPic.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.staff_selected));
        } else if (!staffBean.getStaffImg().equalsIgnoreCase("")) {
            Glide.with(mContext)
                    .load(staffBean.getStaffImg())
                    .into(viewHolder.staffPic);
        } else {
            viewHolder.staffPic.setImageResource(R.mipmap.user_image);
        }

        viewHolder.textViewStaffName.setText(staffBean.getStaffName());

    }



    @Override
    public int getItemCount() {
        return staffArrayList.size();
    }

    public interface CustomItemClickListener {
        void onCardItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        CircleImageView staffPic;
        TextView textViewStaffName;

        public ViewHolder(View itemView) {
            super(itemView);
            staffPic = itemView.findViewById(R.id.staff_image);
            textViewStaffName = itemView.findViewById(R.id.textViewStaffName);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position is read at tap time and can be -1 while the list is changing.
            if (customClickListener != null)
                customClickListener.onCardItemClick(view, getAdapterPosition());
        }
    }

}
