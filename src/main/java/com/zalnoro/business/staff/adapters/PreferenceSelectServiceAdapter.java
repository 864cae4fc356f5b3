/*
 * Lists service names in a RecyclerView, one tappable row each, with the first letter upper-cased
 * through CommonUtils. Taps go to the CustomClicked listener set through setOnItemClicked,
 * together with the row's adapter position, so the caller looks up the chosen service in its own
 * list.
 */
package com.zalnoro.business.staff.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.staff.beans.AddPreferenceServiceBean;
import com.zalnoro.helper.CommonUtils;

import java.util.ArrayList;

public class PreferenceSelectServiceAdapter extends RecyclerView.Adapter<PreferenceSelectServiceAdapter.ViewHolder> {

    /**
     * Kept by reference: the count and each bind read this list directly.
     */
    ArrayList<AddPreferenceServiceBean> addPreferenceServiceArrayList;
    Context context;
    CustomClicked customClicked;

    public PreferenceSelectServiceAdapter(Context context, ArrayList<AddPreferenceServiceBean> addPreferenceServiceArrayList) {
        this.context = context;
        this.addPreferenceServiceArrayList = addPreferenceServiceArrayList;
    }

    @Override
    public int getItemCount() {
        return addPreferenceServiceArrayList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_preference_staff_service, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AddPreferenceServiceBean addPreferenceServiceBean = addPreferenceServiceArrayList.get(position);

        holder.textViewServiceName.setText(CommonUtils.firstLetterUpperCase(addPreferenceServiceBean.getServiceName()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textViewServiceName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Every row forwards taps. With no listener set, the click does nothing.
            itemView.setOnClickListener(this);

            textViewServiceName = itemView.findViewById(R.id.textViewServiceName);
        }

        @Override
        public void onClick(View v) {
            if (customClicked != null) {
                // The position is NO_POSITION (-1) if the row is leaving the list, so a receiver
                // that indexes its list with it would get -1 in that case.
                customClicked.rowClicked(v, getAdapterPosition());
            }
        }
    }

    /**
     * Besides storing the listener, this replaces the context given to the constructor with the
     * one passed here.
     */
    public void setOnItemClicked(Context context, CustomClicked customClicked) {
        this.context = context;
        this.customClicked = customClicked;
    }

    public interface CustomClicked {
        void rowClicked(View view, int position);
    }
}
