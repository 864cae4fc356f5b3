/*
 * Shows working-hours rows, each with an on/off switch, grouped under headers through
 * StickyHeaderAdapter. Item rows come from subCatArrayList and headers from headerList.
 * getHeaderId reads headerList at the item's position, so headerList needs an entry for every item
 * index. Taps on a row or on its switch go to the CustomClick set through onItemClickMethod, and
 * the adapter itself changes no data.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.beans.HeaderBean;
import com.zalnoro.business.beans.SubcategoriesBean;

import java.util.ArrayList;

public class SalonScheduleAdapter extends RecyclerView.Adapter<SalonScheduleAdapter.ViewHolder> implements StickyHeaderAdapter<SalonScheduleAdapter.HeaderHolder> {

    public Context mContext;
    ArrayList<SubcategoriesBean> subCatArrayList;
    CustomClick itemClick;
    ArrayList<HeaderBean> headerList;
    /**
     * Holds the row view inflated most recently. Each call to onCreateViewHolder overwrites it.
     */
    View view;

    public SalonScheduleAdapter(Context context, ArrayList<SubcategoriesBean> subCatArrayList, ArrayList<HeaderBean> headerList) {
        this.subCatArrayList = subCatArrayList;
        this.mContext = context;
        this.headerList = headerList;
    }

    @Override
    public SalonScheduleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContext).inflate(R.layout.row_item_working_hours, parent, false);
        return new SalonScheduleAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SalonScheduleAdapter.ViewHolder holder, int position) {
        SubcategoriesBean mainSubcatBean = subCatArrayList.get(position);
        // A row with no open time is hidden; a row with one shows them again, as its holder may
        // have been hidden for another row.
        if (mainSubcatBean.getOpenTime().equalsIgnoreCase("")) {
            holder.textViewTime.setVisibility(View.GONE);
            holder.row_holder.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            // Shows the range as open-close. For example, open 09:00 and close 18:00 give
            // 09:00-18:00.
            holder.textViewTime.setText(mainSubcatBean.getOpenTime() + "-" + mainSubcatBean.getCloseTime());
            holder.textViewTime.setVisibility(View.VISIBLE);
            holder.row_holder.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // The checked state is set on every bind, so a recycled switch never keeps another row's
        // state. The bean's selected flag is not updated here, so a tap that is not written back
        // to the bean is undone on the next bind.
        if (mainSubcatBean.isSelected()) {
            holder.switchButton.setChecked(true);
        } else {
            holder.switchButton.setChecked(false);
        }
    }

    /**
     * Stores the listener used by every row's click handler. It can be set at any time, since the
     * handlers read the field when clicked.
     */
    public void onItemClickMethod(CustomClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getItemCount() {
        return subCatArrayList.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Items with the same header id share one header. The position is an item position, used
        // directly as an index into headerList.
        return headerList.get(position).getHeaderId();
    }

    @Override
    public SalonScheduleAdapter.HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_service_header, parent, false);
        return new SalonScheduleAdapter.HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(SalonScheduleAdapter.HeaderHolder viewholder, int position) {
        // Uses the same indexing as getHeaderId: the header bound here is the one at the item's
        // position.
        HeaderBean headerBean = headerList.get(position);
        viewholder.textViewServiceHeaderName.setText(headerBean.getHeaderName());
        viewholder.textViewServiceHeaderId.setText(headerBean.getId());
    }

    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewServiceHeaderName, textViewServiceHeaderId;
        ImageView imageViewHeaderPlus;
        RelativeLayout relativeMainHeader;

        public HeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            relativeMainHeader = itemView.findViewById(R.id.relativeMainHeader);
            textViewServiceHeaderName = itemView.findViewById(R.id.textViewServiceHeaderName);
            textViewServiceHeaderId = itemView.findViewById(R.id.textViewServiceHeaderId);
            imageViewHeaderPlus = itemView.findViewById(R.id.imageViewHeaderPlus);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public interface CustomClick {
        void onItemClick(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout row_holder;
        private TextView textViewTime;
        private View dividerView;
        private Switch switchButton;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            dividerView = itemView.findViewById(R.id.dividerView);
            switchButton = itemView.findViewById(R.id.switchButton);
            // The switch and the row share one handler, so the listener tells them apart by the
            // view it receives.
            switchButton.setOnClickListener(this);
            row_holder = itemView.findViewById(R.id.row_holder);
            row_holder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks that happen before onItemClickMethod is called are ignored. The position is
            // read from getAdapterPosition at click time.
            if (itemClick != null) {
                itemClick.onItemClick(v, getAdapterPosition());
            }
        }
    }


}
