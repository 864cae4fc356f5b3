/*
 * Shows a salon's services as priced rows under section headers, implementing the
 * StickyHeaderAdapter methods. Items come from subCatArrayList and headers from headerList, and
 * both are looked up by the same position, so the two lists must stay aligned. An entry whose
 * sub-category name is exactly empty has its row content hidden, and a header bound at that
 * position is hidden too. Taps on a row or its Book button go to the CustomRowClick set through
 * setOnRowClick.
 */
package com.zalnoro.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.StickyHeaderAdapter;
import com.zalnoro.business.beans.HeaderBean;
import com.zalnoro.business.beans.SubcategoriesBean;
import com.zalnoro.helper.CommonUtils;

import java.util.ArrayList;

public class CustomerServiceAdapter extends RecyclerView.Adapter<CustomerServiceAdapter.ViewHolder>
        implements StickyHeaderAdapter<CustomerServiceAdapter.HeaderHolder> {
    ArrayList<SubcategoriesBean> subCatArrayList;
    public Context mContext;
    /**
     * Holds the most recently inflated row, and each onCreateViewHolder call overwrites it.
     */
    View view;
    ArrayList<HeaderBean> headerList;
    CustomRowClick itemClick;

    public CustomerServiceAdapter(Context mContext, ArrayList<SubcategoriesBean> subCatArrayList, ArrayList<HeaderBean> headerList) {
        this.subCatArrayList = subCatArrayList;
        this.mContext = mContext;
        this.headerList = headerList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContext).inflate(R.layout.row_item_chid_service, parent, false);
        return new CustomerServiceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SubcategoriesBean bean = subCatArrayList.get(position);
        // getSubCatName must be non-null. Only "" hides the row content, so a name made only of
        // spaces still counts as present and is shown.
        if (bean.getSubCatName().equalsIgnoreCase("")) {
            holder.textViewSubCatName.setVisibility(View.GONE);
            holder.relativeChild.setVisibility(View.GONE);
        } else {
            holder.textViewSubCatName.setVisibility(View.VISIBLE);
            holder.relativeChild.setVisibility(View.VISIBLE);
            holder.textViewSubCatName.setText(bean.getSubCatName());
        }
        // A null or blank price falls back to the data_not_available string.
        if (CommonUtils.isStringNullOrBlank(bean.getSubCatPrice())) {
            holder.textViewPrice.setText(mContext.getResources().getString(R.string.data_not_available));
        } else {
            holder.textViewPrice.setText(bean.getSubCatPrice());
        }

    }

    public void setOnRowClick(CustomRowClick itemClick) {
        this.itemClick = itemClick;

    }

    @Override
    public int getItemCount() {
        return subCatArrayList.size();
    }

    @Override
    public long getHeaderId(int pos) {
        // Indexed by item position, so headerList entry pos must describe the header for row pos.
        return headerList.get(pos).getHeaderId();
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_customer_service_header, parent, false);
        return new CustomerServiceAdapter.HeaderHolder(view);

    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int pos) {
        HeaderBean bean = headerList.get(pos);
        viewholder.textViewServiceHeaderName.setText(bean.getHeaderName());
        // The header's visibility follows the item at the same position. An empty sub-category
        // name there hides relativeMainHeader.
        if (subCatArrayList.get(pos).getSubCatName().equalsIgnoreCase("")) {
            viewholder.relativeMainHeader.setVisibility(View.GONE);
        } else {
            viewholder.relativeMainHeader.setVisibility(View.VISIBLE);
        }

    }

    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewServiceHeaderName;
        RelativeLayout relativeMainHeader;

        public HeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            relativeMainHeader = itemView.findViewById(R.id.relativeMainHeader);
            textViewServiceHeaderName = itemView.findViewById(R.id.textViewServiceHeaderName);

        }
        /**
         * Header taps are received and do nothing.
         */
        @Override
        public void onClick(View v) {

        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewSubCatName, textViewPrice, textViewBook;
        RelativeLayout relativeChild;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewSubCatName = itemView.findViewById(R.id.textViewSubCatName);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewBook = itemView.findViewById(R.id.textViewBook);
            // Both Book and the row area route to onClick, which passes the tapped view itself, so
            // the listener can tell a Book tap from a row tap by the view's id.
            textViewBook.setOnClickListener(this);
            relativeChild = itemView.findViewById(R.id.relativeChild);
            relativeChild.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (itemClick != null) {
                itemClick.onItemClick(view, getAdapterPosition());
            }

        }
    }




    /**
     * Row callback. The position is the adapter position at the time of the tap.
     */
    public interface CustomRowClick {
        void onItemClick(View v, int position);
    }
}
