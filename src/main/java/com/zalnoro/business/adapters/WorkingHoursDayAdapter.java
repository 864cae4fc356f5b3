/*
 * Lists time slots, each drawn as "open-close" text with an optional minus icon. The minus icon
 * appears on every row when the adapter is built with a non-empty clicked string. Taps on the row,
 * on its time block and on the minus icon all go to one listener with the tapped view, so the
 * receiver tells them apart by view. The constructors that take no list leave workingDaysArrayList
 * unassigned.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.beans.WorkingTimeStaffBean;

import java.util.ArrayList;

/**
 * WorkingHoursDayAdapter class display adapter of business working hours and staff working times.
 * 
 */
public class WorkingHoursDayAdapter extends RecyclerView.Adapter<WorkingHoursDayAdapter.ViewHolder>{
    private CustomItemClickListener customClickListener;
    private Context mContext;
    private ArrayList<WorkingTimeStaffBean> workingDaysArrayList;
    /**
     * Any non-null, non-empty value turns on the minus icon in every row; its content is not
     * otherwise read.
     */
    private String clicked;
    /**
     * Leaves the context, list and clicked unset.
     */
    public WorkingHoursDayAdapter() {

    }

    /**
     *  Constructor Initialisation
     * @param context
     * @param mWorkingDaysArrayList
     */
    public WorkingHoursDayAdapter(Context context, ArrayList<WorkingTimeStaffBean> mWorkingDaysArrayList){
        this.mContext = context;
        this.workingDaysArrayList = mWorkingDaysArrayList;
    }

    /**
     *  Constructor Initialisation
     * @param context
     * @param mWorkingDaysArrayList
     * @param clicked
     */
    public WorkingHoursDayAdapter(Context context, ArrayList<WorkingTimeStaffBean> mWorkingDaysArrayList, String clicked){
        this.mContext = context;
        this.workingDaysArrayList = mWorkingDaysArrayList;
        this.clicked = clicked;

    }

    /**
     *  Constructor Initialisation
     * @param context
     * @param clicked
     */
    public WorkingHoursDayAdapter(Context context, String clicked){
        // Only the context and the clicked flag are set here; the list stays null.
        this.mContext = context;
        this.clicked = clicked;

    }

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener){
        this.customClickListener = customClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_working_hours_staff, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        WorkingTimeStaffBean workingTimeStaffBean = workingDaysArrayList.get(position);
        // Times are joined with a bare hyphen, so "09:00" and "17:00" show as "09:00-17:00".
        holder.textViewTime.setText(workingTimeStaffBean.getOpenTime() + "-" + workingTimeStaffBean.getCloseTime());
        // The icon is only ever made visible here; when clicked is empty its visibility is left as
        // the layout or an earlier bind set it.
        if (clicked != null && !clicked.equalsIgnoreCase("")) {
            holder.editTextEditMinus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return workingDaysArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textViewTime;
        ImageView editTextEditMinus;
        LinearLayout linearTimeId;


        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            editTextEditMinus = itemView.findViewById(R.id.editTextEditMinus);
            // The icon, the time block and the whole row share one handler, so a tap on any of
            // them reports the view that was hit.
            editTextEditMinus.setOnClickListener(this);
            linearTimeId = itemView.findViewById(R.id.linearTimeId);
            linearTimeId.setOnClickListener(this);


        }
        @Override
        public void onClick(View v) {
            if(customClickListener!=null){
                // The listener gets the hit view; checking v.getId() against
                // R.id.editTextEditMinus or R.id.linearTimeId separates the targets. A null
                // listener drops the tap.
                customClickListener.onCardItemClick(v,getAdapterPosition());
            }

        }
    }
    public interface CustomItemClickListener{
        void onCardItemClick(View view, int p);
    }
}
