/*
 * Shows service subcategories as rows in a sticky-header list, with the header data drawn from a
 * second list. Rows and headers are matched by position, because getHeaderId and
 * onBindHeaderViewHolder index headerList with the same position used for subCatArrayList. Each
 * bind fills the name, a price label and a duration, and shows a minus icon only while edit mode
 * is on. Taps on a row or on its minus icon go to the ItemInterFace set through onItemClickMethod.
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
import com.zalnoro.swipelayout.ViewBinderHelper;

import java.util.ArrayList;

public class BusinessServicesAdapter extends RecyclerView.Adapter<BusinessServicesAdapter.ViewHolder> implements StickyHeaderAdapter<BusinessServicesAdapter.HeaderHolder> {

    public Context mContext;
    ArrayList<SubcategoriesBean> subCatArrayList;
    ArrayList<HeaderBean> headerList;
    ItemInterFace itemClick;
    /**
     * Holds the row view that onCreateViewHolder inflated last. The ViewHolder constructor finds
     * its minus icon through this field, which at that moment holds the view just passed in.
     */
    View view;
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Edit mode flag. A change made through setEditButtonClicked reaches rows only when they are
     * bound again, so the caller has to notify the adapter for visible rows to update.
     */
    private boolean editButtonClicked = false;

    public BusinessServicesAdapter(Context context, ArrayList<SubcategoriesBean> subCatArrayList, ArrayList<HeaderBean> headerList) {
        this.subCatArrayList = subCatArrayList;
        this.mContext = context;
        this.headerList = headerList;


    }
    public BusinessServicesAdapter(Context context, ArrayList<SubcategoriesBean> subCatArrayList, ArrayList<HeaderBean> headerList,boolean editButtonClicked) {
        this.subCatArrayList = subCatArrayList;
        this.mContext = context;
        this.headerList = headerList;
        this.editButtonClicked = editButtonClicked;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContext).inflate(R.layout.row_item_service_sub_cat, parent, false);


        return new ViewHolder(view);
    }

    public boolean isEditButtonClicked() {
        return editButtonClicked;
    }

    public void setEditButtonClicked(boolean editButtonClicked) {
        this.editButtonClicked = editButtonClicked;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SubcategoriesBean subBean = subCatArrayList.get(position);

        // An empty name hides the name view and relativeHeader, and leaves price and duration
        // untouched. A null name throws here.
        if (subBean.getSubCatName().equalsIgnoreCase("")) {
            holder.textViewServiceSubCatName.setVisibility(View.GONE);
            holder.relativeHeader.setVisibility(View.GONE);
        } else {
            holder.textViewServiceSubCatName.setText(subBean.getSubCatName());
            // A non-blank price takes precedence over the price type: for example, price "25"
            // shows "$ 25". When the price is blank, ptId picks the label: "2" shows Free, "4"
            // Varies and "5" Hide. "1", "3" and any other id leave the label as it was.
            if (!CommonUtils.isStringNullOrBlank(subBean.getSubCatPrice())) {
                holder.textViewPrice.setText("$ " + subBean.getSubCatPrice());
            } else if (subBean.getPtId().equalsIgnoreCase("1")) {
                // no price label for this price type
            } else if (subBean.getPtId().equalsIgnoreCase("2")) {
                holder.textViewPrice.setText("Free");
            } else if (subBean.getPtId().equalsIgnoreCase("3")) {
                // no price label for this price type
            } else if (subBean.getPtId().equalsIgnoreCase("4")) {
                holder.textViewPrice.setText("Varies");
            } else if (subBean.getPtId().equalsIgnoreCase("5")) {
                holder.textViewPrice.setText("Hide");
            }
            // A duration of "1.5" shows as "1.5 hour". With no duration the label is made
            // INVISIBLE, which unlike GONE keeps its space in the layout.
            if (!CommonUtils.isStringNullOrBlank(subBean.getSubCatDuration())) {
                holder.textViewHour.setText(subBean.getSubCatDuration() + " hour");
            } else {
                holder.textViewHour.setVisibility(View.INVISIBLE);
            }
        }
        // The visibility is set in both directions on each bind because holders are reused.
        // Without the else branch, a row bound in edit mode would keep its minus icon after edit
        // mode ends.
        if (editButtonClicked) {
            holder.editTextEditMinus.setVisibility(View.VISIBLE);
        }else{
            holder.editTextEditMinus.setVisibility(View.GONE);
        }

    }


    public void onItemClickMethod(ItemInterFace itemClick) {
        this.itemClick = itemClick;

    }

    @Override
    public int getItemCount() {
        return subCatArrayList.size();
    }

    @Override
    public long getHeaderId(int position) {
        // headerList is indexed with the row position, so it needs an entry for each position that
        // can reach this method.
        return headerList.get(position).getHeaderId();
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_service_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {

        HeaderBean hBean = headerList.get(position);
        viewholder.textViewServiceHeaderName.setText(hBean.getHeaderName());
        viewholder.textViewServiceHeaderId.setText(hBean.getId());

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface ItemInterFace {
        void onItemClick(View v, int position);
    }

    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout relativeMainHeader;
        TextView textViewServiceHeaderName, textViewServiceHeaderId;
        ImageView imageViewHeaderPlus;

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

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewServiceSubCatName, textViewPrice, textViewHour;

        RelativeLayout relativeSubCatMain, relativeHeader;
        private ImageView editTextEditMinus;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewServiceSubCatName = itemView.findViewById(R.id.textViewServiceSubCatName);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewHour = itemView.findViewById(R.id.textViewHour);
            relativeSubCatMain = itemView.findViewById(R.id.relativeSubCatMain);
            relativeHeader = itemView.findViewById(R.id.relativeHeader);
            editTextEditMinus = view.findViewById(R.id.editTextEditMinus);
            // The minus icon sends its taps to the same onClick as the row. The listener gets the
            // icon as v and can tell the two apart by it.
            editTextEditMinus.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (itemClick != null) {
                // The position is read at tap time and may be RecyclerView.NO_POSITION during a
                // list change.
                itemClick.onItemClick(v, getAdapterPosition());
            }

        }
    }

}
