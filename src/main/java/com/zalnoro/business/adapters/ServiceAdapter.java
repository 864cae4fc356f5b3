/*
 * Binds a list of subcategory services into selectable rows, each showing a name, a price label, a
 * duration and a check mark. It also supplies sticky-header rows through StickyHeaderAdapter.
 * headerList is indexed by the same positions as subCatArrayList, so both lists must have an entry
 * for every item. Row taps go to the CustomClick registered through onItemClickMethod; header taps
 * do nothing.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.beans.HeaderBean;
import com.zalnoro.business.beans.SubcategoriesBean;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;

import java.util.ArrayList;

/**
 * Display the list view of services of particular category.
 *
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> implements StickyHeaderAdapter<ServiceAdapter.HeaderHolder> {
    public Context mContext;
    /**
     * Each entry is one row; its position also selects the matching entry in headerList.
     */
    ArrayList<SubcategoriesBean> subCatArrayList;
    /**
     * Parallel to subCatArrayList: entry i gives the header id and header text for item i.
     */
    ArrayList<HeaderBean> headerList;
    /**
     * Stays null until onItemClickMethod is called, and taps made before then are dropped.
     */
    CustomClick itemClick;
    View view;

    public ServiceAdapter(Context mContext, ArrayList<SubcategoriesBean> subCatArrayList, ArrayList<HeaderBean> headerList) {
        this.subCatArrayList = subCatArrayList;
        this.mContext = mContext;
        this.headerList = headerList;
    }

    @Override
    public ServiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContext).inflate(R.layout.row_item_select_service, parent, false);
        return new ServiceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceAdapter.ViewHolder holder, final int position) {
        SubcategoriesBean categoriesBean = subCatArrayList.get(position);
        PrintLog.e("subcatbean====", "" + categoriesBean.getSubCatName());

        // A blank name hides both the name and the relativeHeader block of the row, and skips
        // binding the price and duration.
        if (CommonUtils.isStringNullOrBlank(categoriesBean.getSubCatName())) {
            holder.textViewServiceSubCatName.setVisibility(View.GONE);
            holder.relativeHeader.setVisibility(View.GONE);
        } else {

            holder.textViewServiceSubCatName.setText(categoriesBean.getSubCatName());


            // A non-blank price always wins over the price type; the type is consulted only when
            // no price is set, and types 1, 3 and unknown ones leave the cleared text.
            holder.textViewPrice.setText("");
            if (!CommonUtils.isStringNullOrBlank(categoriesBean.getSubCatPrice())) {
                holder.textViewPrice.setText("$ " + categoriesBean.getSubCatPrice());
            } else if (!categoriesBean.getPtId().equalsIgnoreCase("1")) {

                if (categoriesBean.getPtId().equalsIgnoreCase("2")) {
                    holder.textViewPrice.setText("Free");
                } else if (!categoriesBean.getPtId().equalsIgnoreCase("3")) {
                    if (categoriesBean.getPtId().equalsIgnoreCase("4")) {
                        holder.textViewPrice.setText("Varies");
                    } else if (categoriesBean.getPtId().equalsIgnoreCase("5")) {
                        holder.textViewPrice.setText("Hide");
                    }
                }
            }


            // A duration of "1.5" is shown as "1.5 hour"; a blank duration clears the field.
            if (CommonUtils.isStringNullOrBlank(categoriesBean.getSubCatDuration())) {
                holder.textViewHour.setText("");
            } else {
                holder.textViewHour.setText(categoriesBean.getSubCatDuration() + " hour");
            }
            holder.textViewServiceSubCatName.setVisibility(View.VISIBLE);
            holder.relativeHeader.setVisibility(View.VISIBLE);
        }

        // The check mark is set on every bind, so a recycled row never keeps the previous item's
        // selection.
        if (categoriesBean.isSelected()) {
            holder.imageViewRight.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewRight.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener; only one receiver is kept.
     */
    public void onItemClickMethod(CustomClick objectMethod) {
        itemClick = objectMethod;
    }

    @Override
    public int getItemCount() {
        return subCatArrayList.size();
    }


    @Override
    public long getHeaderId(int position) {
        // The id comes from headerList at the item's own index, so a position past the end of
        // headerList throws IndexOutOfBoundsException.
        return headerList.get(position).getHeaderId();
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_service_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(ServiceAdapter.HeaderHolder viewholder, final int position) {
        final HeaderBean headerBean = headerList.get(position);
        viewholder.textViewServiceHeaderName.setText(headerBean.getHeaderName());
        viewholder.textViewServiceHeaderId.setText(headerBean.getId());
    }

    /**
     * ViewHolder class
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewServiceSubCatName;
        TextView textViewPrice;
        TextView textViewHour;
        RelativeLayout relativeSubCatMain;
        RelativeLayout relativeHeader;
        ImageView imageViewRight;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            textViewServiceSubCatName = view.findViewById(R.id.textViewServiceSubCatName);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            textViewHour = view.findViewById(R.id.textViewHour);
            relativeSubCatMain = view.findViewById(R.id.relativeSubCatMain);
            relativeHeader = view.findViewById(R.id.relativeHeader);
            imageViewRight = view.findViewById(R.id.imageViewRight);
            // Starts hidden; onBindViewHolder then sets it from the bean's selected flag.
            imageViewRight.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (itemClick != null) {
                // getAdapterPosition is RecyclerView.NO_POSITION (-1) if the row is tapped while
                // its position is unknown, for example during a layout change.
                itemClick.onItemClick(v, getAdapterPosition());
            }
        }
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

            // The plus icon is hidden when the holder is created, and nothing in this adapter
            // shows it again.
            imageViewHeaderPlus.setVisibility(View.GONE);
        }

        /**
         * The header registers itself as its click listener but ignores taps.
         */
        @Override
        public void onClick(View v) {
        }
    }


    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface CustomClick {
        void onItemClick(View v, int p);
    }
}
