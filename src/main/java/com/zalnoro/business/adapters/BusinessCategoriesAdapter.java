/*
 * Lists business categories as rows, each with a name and a checkbox, and reports row taps to a
 * listener set from outside. Binding sets each checkbox from the bean's selection flag. A tap
 * hands the listener the row position and the backing list itself, so any change the listener
 * makes to a bean's flag is what the next bind shows once the adapter is notified.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.beans.BusinessCatBean;

import java.util.ArrayList;

public class BusinessCategoriesAdapter extends RecyclerView.Adapter<BusinessCategoriesAdapter.ViewHolder> {
    private final Context mContext;
    private ArrayList<BusinessCatBean> businessCatArrayList;
    private CustomItemClickListener customClickListener;
    private int lastSelectedPosition = -1;

    public BusinessCategoriesAdapter(Context context, ArrayList<BusinessCatBean> businessCatArrayList) {
        this.mContext = context;
        this.businessCatArrayList = businessCatArrayList;
    }

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_business_categories, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textViewBusinessName.setText(businessCatArrayList.get(position).getBusinessName());
        // The flag is a string: "1" checks the box and "0" clears it. Any other value leaves the
        // checkbox as the recycled view had it, and a null flag throws here.
        if (businessCatArrayList.get(position).getIsSelected().equalsIgnoreCase("1")) {
            holder.catCheckBox.setChecked(true);
        } else if (businessCatArrayList.get(position).getIsSelected().equalsIgnoreCase("0")) {
            holder.catCheckBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return businessCatArrayList.size();
    }

    public interface CustomItemClickListener {
        void onCardItemClick(View v, int position, ArrayList<BusinessCatBean> businessCatList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewBusinessName;
        CheckBox catCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            // Setting the listener once here, rather than in onBindViewHolder, works because
            // onClick reads the position at tap time, so a recycled holder reports the row it now
            // shows.
            itemView.setOnClickListener(this);
            textViewBusinessName = itemView.findViewById(R.id.textViewBusinessNAme);
            catCheckBox = itemView.findViewById(R.id.catCheckBox);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the list is
            // changing, and that value is passed on as it is.
            if (customClickListener != null)
                customClickListener.onCardItemClick(v, getAdapterPosition(), BusinessCategoriesAdapter.this.businessCatArrayList);
        }
    }
}
