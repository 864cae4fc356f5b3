/*
 * Lists staff members or customers as rows. The string mode passed to the constructor chooses
 * which bean fields are shown and whether rows get a swipe layout with a delete area. In
 * staff-listing mode rows have only a tap target. In the other modes the holder also finds the
 * swipe layout and delete area, and a ViewBinderHelper keyed by staff id is bound to each row's
 * swipe layout. Taps on a row and on its delete area go to the CustomItemClickListener with the
 * position read at tap time.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnoro.R;
import com.zalnoro.business.beans.BusinessStaffBean;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.swipelayout.SwipeRevealLayout;
import com.zalnoro.swipelayout.ViewBinderHelper;

import java.util.ArrayList;

public class BusinessStaffAdapter extends RecyclerView.Adapter<BusinessStaffAdapter.ViewHolder> {
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private final Context mContext;
    private ArrayList<BusinessStaffBean> businessStaffArrayList;
    private CustomItemClickListener customClickListener;
    /**
     * Needed by binding and holder setup: the two-argument constructor sets staff-listing mode.
     */
    private String customerOrStaff;

    public BusinessStaffAdapter(Context context, ArrayList<BusinessStaffBean> businessStaffArrayList) {
        this.mContext = context;
        this.businessStaffArrayList = businessStaffArrayList;
        // The two-argument form leaves binderHelper at its defaults, since the mode is staff
        // listing.
        this.customerOrStaff = IntentKeys.COMING_FROM_STAFF_LISTING.getKey();
    }

    public BusinessStaffAdapter(Context context, ArrayList<BusinessStaffBean> businessStaffArrayList, String customerOrStaff) {
        this.mContext = context;
        this.businessStaffArrayList = businessStaffArrayList;
        // The mode must not be null, because equalsIgnoreCase is called on this field here, in
        // binding and in the ViewHolder constructor.
        this.customerOrStaff = customerOrStaff;
        if (!customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_LISTING.getKey())) {
            binderHelper.setOpenOnlyOne(true);
        } else if (customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_INDIVIDUAL.getKey())) {
            binderHelper.setOpenOnlyOne(true);
        }

    }

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_staff, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The bean is read once here for the swipe binding, while the display branches fetch it
        // again by position; both refer to the same entry.
        final BusinessStaffBean businessStaffBean = businessStaffArrayList.get(position);
        // Staff and staff-listing modes show the staff name and image with a placeholder; the
        // customer, staff-login and individual modes show customer fields through setUiData.
        if (customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_SELECTED.getKey())
                || customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_LISTING.getKey())) {
            holder.textViewStaffName.setText(CommonUtils.firstLetterUpperCase(businessStaffArrayList.get(position).getStaffName()));
            // thumbnail(0.5f) requests a half-size version alongside the full image, and the
            // placeholder shows while loading. dontAnimate turns off Glide's transition into a
            // recycled view.
            Glide.with(mContext)
                    .load(businessStaffArrayList.get(position).getImages())
                    .thumbnail(0.5f)
                    .placeholder(R.mipmap.user_image)
                    .dontAnimate()
                    .into(holder.staffImage);


            PrintLog.e("image======", "" + businessStaffArrayList.get(position).getImages());
        } else if (customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_CUSTOMER_SELECTED.getKey())) {
            setUiData(holder, position);
            PrintLog.e("image======", "" + businessStaffArrayList.get(position).getCustomerImage());
        } else if (customerOrStaff.equalsIgnoreCase("fromStaffLogin")) {
            setUiData(holder, position);
        } else if (customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_INDIVIDUAL.getKey())) {
            setUiData(holder, position);
        }
        // Binding by staff id lets the helper keep each row's open or closed swipe state across
        // recycling; in staff-listing mode swipeLayout is null, so only the row tap is set.
        if (!customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_LISTING.getKey())) {
            binderHelper.bind(holder.swipeLayout, businessStaffBean.getStaffId());
            holder.bind();
        } else if (customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_INDIVIDUAL.getKey())) {
            binderHelper.bind(holder.swipeLayout, businessStaffBean.getStaffId());
            holder.bind();
        } else {
            holder.bind();
        }
    }

    /**
     * Customer modes show the customer name and image. Unlike the staff branch, no placeholder is
     * set here.
     */
    private void setUiData(ViewHolder holder, int position) {
        holder.textViewStaffName.setText(CommonUtils.firstLetterUpperCase(businessStaffArrayList.get(position).getCustomerName()));
        Glide.with(mContext)
                .load(businessStaffArrayList.get(position).getCustomerImage())
                .thumbnail(0.5f)
                .into(holder.staffImage);
    }

    @Override
    public int getItemCount() {
        return businessStaffArrayList.size();
    }

    public interface CustomItemClickListener {
        /**
         * Receives the backing list itself, so the receiver can read the bean at the given
         * position.
         */
        void onCardItemClick(View v, int position, ArrayList<BusinessStaffBean> businessStaffList);

        /**
         * Gets only the position; it is wired up only in modes where the delete area exists.
         */
        void onCardItemDeleteClick(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewStaffName;
        CircleImageView staffImage;
        private SwipeRevealLayout swipeLayout;
        private View frontLayout;
        private RelativeLayout relativeDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewStaffName = itemView.findViewById(R.id.textViewStaffName);
            staffImage = itemView.findViewById(R.id.staffImage);
            frontLayout = itemView.findViewById(R.id.frontLayout);
            // Only rows outside staff-listing mode look up the swipe and delete views. In
            // staff-listing mode both stay null, which is why binding and bind() skip them then.
            if (!customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_LISTING.getKey())) {
                relativeDelete = itemView.findViewById(R.id.relativeDelete);
                swipeLayout = itemView.findViewById(R.id.swipeLayout);
            } else if (customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_INDIVIDUAL.getKey())) {
                relativeDelete = itemView.findViewById(R.id.relativeDelete);
                swipeLayout = itemView.findViewById(R.id.swipeLayout);
            }

        }

        /**
         * Called on every bind, so each call replaces the row's listeners. The lambdas read
         * getAdapterPosition when tapped, which gives the row's current position even after items
         * above it have moved.
         */
        public void bind() {

            frontLayout.setOnClickListener(view -> {
                if (customClickListener != null)
                    customClickListener.onCardItemClick(view, getAdapterPosition(), businessStaffArrayList);
            });
            // This check must match the one in the constructor, since relativeDelete exists only
            // when it was looked up there.
            if (!customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_LISTING.getKey())) {
                relativeDelete.setOnClickListener(view -> {
                    if (customClickListener != null)
                        customClickListener.onCardItemDeleteClick(view, getAdapterPosition());
                });
            } else if (customerOrStaff.equalsIgnoreCase(IntentKeys.COMING_FROM_INDIVIDUAL.getKey())) {
                relativeDelete.setOnClickListener(view -> {
                    if (customClickListener != null)
                        customClickListener.onCardItemDeleteClick(view, getAdapterPosition());
                });
            }
        }
    }
}
