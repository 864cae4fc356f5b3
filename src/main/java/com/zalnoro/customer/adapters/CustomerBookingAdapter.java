/*
 * Shows a customer's bookings as rows under headers, implementing the StickyHeaderAdapter methods
 * alongside the usual RecyclerView adapter. Row data comes from subCatArrayList and header data
 * from headerList, and both are read at the same position, so the caller must keep the two lists
 * aligned, with headerList at least as long. Each row shows the salon, service, price with
 * duration, booking time and a status coloured by the cancelled flag. Row taps go to an optional
 * listener.
 */
package com.zalnoro.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnoro.R;
import com.zalnoro.business.adapters.StickyHeaderAdapter;
import com.zalnoro.business.beans.HeaderBean;
import com.zalnoro.customer.beans.BookingSubcategoriesBean;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;

import java.util.ArrayList;

public class CustomerBookingAdapter extends RecyclerView.Adapter<CustomerBookingAdapter.ViewHolder>
        implements StickyHeaderAdapter<CustomerBookingAdapter.HeaderHolder> {
    ArrayList<BookingSubcategoriesBean> subCatArrayList;
    ArrayList<HeaderBean> headerList;
    private final Context mContext;
    private CustomItemClickListener customClickListener;

    /**
     * Keeps the caller's list references, so later changes show once the caller notifies the
     * adapter.
     */
    public CustomerBookingAdapter(Context mContext, ArrayList<BookingSubcategoriesBean> subCatArrayList, ArrayList<HeaderBean> headerList) {
        this.subCatArrayList = subCatArrayList;
        this.mContext = mContext;
        this.headerList = headerList;

    }

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_my_booking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.salonName.setText(CommonUtils.firstLetterUpperCase(subCatArrayList.get(position).getSalonName()));
        holder.styleName.setText(subCatArrayList.get(position).getServiceName());
        // Joins price and duration after a dollar sign. For example, price "25" and duration "30
        // min" give "$25 - 30 min".
        holder.openingHours.setText("$" + subCatArrayList.get(position).getPrice() + " - " + subCatArrayList.get(position).getDuration());
        holder.bookingTime.setText(subCatArrayList.get(position).getBookingTime());
        // getCancelled must be non-null. Only "0" shows the confirmed text in green, and any other
        // value, such as "1", shows the cancel string in colorPrimary.
        if (subCatArrayList.get(position).getCancelled().equalsIgnoreCase("0")) {
            holder.bookingStatus.setText(mContext.getResources().getString(R.string.booking_confirmed));
            holder.bookingStatus.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            holder.bookingStatus.setText(mContext.getResources().getString(R.string.cancel));
            holder.bookingStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        // A Glide error here is printed and swallowed so that binding continues. The user_image
        // placeholder shows until the load completes.
        try {
            Glide.with(mContext).load(subCatArrayList.get(position).getImage()).placeholder(R.mipmap.user_image).into(holder.salonImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getHeaderId(int pos) {
        // Indexed by item position rather than by a separate header index, so headerList entry pos
        // describes the header for row pos.
        return headerList.get(pos).getHeaderId();
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Inflates with mContext, whereas row layouts use the parent's context.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_header_booking_history, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int pos) {
        HeaderBean bean = headerList.get(pos);
        viewholder.textViewBookingHeaderName.setText(bean.getHeaderName());
        viewholder.textViewBookingHeaderDate.setText(bean.getDay());
    }

    @Override
    public int getItemCount() {
        return subCatArrayList.size();
    }

    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewBookingHeaderName, textViewBookingHeaderDate;

        public HeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewBookingHeaderName = itemView.findViewById(R.id.textViewBookingHeaderName);
            textViewBookingHeaderDate = itemView.findViewById(R.id.textViewBookingHeaderDate);
        }

        /**
         * Header taps are received and ignored.
         */
        @Override
        public void onClick(View view) {
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView salonName, styleName, openingHours, bookingTime, bookingStatus;
        CircleImageView salonImage;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            salonName = itemView.findViewById(R.id.salonName);
            styleName = itemView.findViewById(R.id.styleName);
            openingHours = itemView.findViewById(R.id.openingHours);
            bookingTime = itemView.findViewById(R.id.bookingTime);
            bookingStatus = itemView.findViewById(R.id.bookingStatus);
            salonImage = itemView.findViewById(R.id.salon_image);
        }

        /**
         * Reports the whole row view and its current adapter position. Nothing is sent while no
         * listener is set.
         */
        @Override
        public void onClick(View view) {
            if (customClickListener != null) {
                customClickListener.onCardItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface CustomItemClickListener {
        void onCardItemClick(View view, int position);
    }
}
