/*
 * Lists salon names in a RecyclerView, each row showing the name, passed through
 * CommonUtils.firstLetterUpperCase, and the salon's services. A tap on a row is handed to the
 * listener set through setOnCardItemClickListener, together with the adapter position and the
 * whole backing list, so the receiver picks the entry; taps before a listener is set are ignored.
 */
package com.zalnoro.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.customer.beans.SalonNameBean;
import com.zalnoro.helper.CommonUtils;

import java.util.ArrayList;

public class SalonNameAdapter extends RecyclerView.Adapter<SalonNameAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<SalonNameBean> salonNameArrayList;
    private CustomItemClickListener customClickListener;

    public SalonNameAdapter(Context context, ArrayList<SalonNameBean> list) {
        this.mContext = context;
        this.salonNameArrayList = list;
    }

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public SalonNameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.row_item_salon_names, parent, false);
        return new SalonNameAdapter.ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(SalonNameAdapter.ViewHolder viewHolder, int position) {
        // The position indexes the same list whose size getItemCount reports, so both rely on the
        // list not changing between notify calls.
        final SalonNameBean salonNameBean = salonNameArrayList.get(position);
        viewHolder.textViewSalonName.setText(CommonUtils.firstLetterUpperCase(salonNameBean.getName()));
        viewHolder.textViewSalonService.setText(salonNameBean.getServices());

    }

    @Override
    public int getItemCount() {
        return salonNameArrayList.size();
    }

    public interface CustomItemClickListener {
        void onCardItemClick(View view, int position, ArrayList<SalonNameBean> model);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView textViewSalonName, textViewSalonService;

        public ViewHolder(View itemView) {
            super(itemView);
            // Registered once per holder; the position is looked up at tap time, so rebinding the
            // view needs no new handler.
            itemView.setOnClickListener(this);
            textViewSalonName =  itemView.findViewById(R.id.textViewSalonName);
            textViewSalonService = itemView.findViewById(R.id.textViewSalonService);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) for an unbound holder and is
            // passed on as is.
            if (customClickListener != null)
                customClickListener.onCardItemClick(v, getAdapterPosition(),salonNameArrayList);
        }
    }

}
