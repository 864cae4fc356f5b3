/*
 * Shows each staff member's name in a row and slides rows in from the left the first time they
 * appear. Taps on a row are forwarded with the row's adapter position to the listener set through
 * setOnCardItemClickListener. If no listener is set, taps are ignored. The animation state
 * lastPosition is kept for the adapter's whole life and is never reset.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.beans.BusinessStaffBean;

import java.util.ArrayList;

/**
 * Display list of staffs
 */
public class StaffListAdapter extends RecyclerView.Adapter<StaffListAdapter.ViewHolder>{
    /**
     * The highest position animated so far; -1 means none, so row 0 animates on the first bind.
     */
    private int lastPosition = -1;
    private CustomItemClickListener customClickListener;
    private final Context mContext;
    private ArrayList<BusinessStaffBean> staffArrayList;

/**
     * Constructor Initialisation.
     * @param context
     * @param mStaffArrayList
     */
    public StaffListAdapter(Context context, ArrayList<BusinessStaffBean> mStaffArrayList){
        this.mContext = context;
        this.staffArrayList = mStaffArrayList;
    }

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener){
        this.customClickListener = customClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_staff_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BusinessStaffBean staffBean = staffArrayList.get(position);
        holder.textViewStaffName.setText(staffBean.getStaffName());

        // Animation is decided after the text is bound, so every bind sets the name even when no
        // animation plays.
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return staffArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textViewStaffName;


        public ViewHolder(View itemView) {
            super(itemView);

            textViewStaffName = itemView.findViewById(R.id.textViewStaffName);
            itemView.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            // A null listener drops the tap; the position can be -1 if the row is tapped during a
            // layout change.
            if(customClickListener!=null){
                customClickListener.onCardItemClick(v,getAdapterPosition());
            }

        }
    }
    public interface CustomItemClickListener{
        void onCardItemClick(View view, int p);
    }

    private void setAnimation(View viewToAnimate, int position){
        // Only rows beyond every earlier one animate. For example, if rows 0 to 5 appear first,
        // scrolling back to row 3 does not animate it, while row 6 does.
        if (position > lastPosition){
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
