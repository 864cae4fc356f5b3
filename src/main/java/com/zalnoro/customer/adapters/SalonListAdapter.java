/*
 * Shows salons as swipeable RecyclerView rows: the front carries name, description, rating,
 * distance, bookmark icon and two Glide images, and the swipe menu holds location, message and
 * call actions. onBindViewHolder fills a row only for a position inside the list, hands its swipe
 * layout to the shared helper with the salon id, then has the holder wire each tappable part to
 * the single ItemClickListener. Every action reaches the listener as its own callback with the
 * tapped view and the adapter position, and a null list shows as empty.
 */
package com.zalnoro.customer.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnoro.R;
import com.zalnoro.customer.beans.Salon;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.swipelayout.SwipeRevealLayout;
import com.zalnoro.swipelayout.ViewBinderHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Declared on the raw RecyclerView.Adapter, so holders arrive as RecyclerView.ViewHolder and
 * onBindViewHolder casts them back to the private ViewHolder made in onCreateViewHolder.
 */
public class SalonListAdapter extends RecyclerView.Adapter {
    ItemClickListener clickListener;
    private Context mContext;
    private ArrayList<Salon> salonArrayList;
    private LayoutInflater mInflater;
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    public SalonListAdapter(Context context, ArrayList<Salon> salonArrayList) {
        this.mContext = context;
        this.salonArrayList = salonArrayList;
        this.mInflater = LayoutInflater.from(mContext);
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView;
        mView = mInflater.inflate(R.layout.single_row_salon_list, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder salonHolder = (ViewHolder) holder;
        // A null list or an out-of-range position makes the bind do nothing.
        if (salonArrayList != null && position >= 0 && position < salonArrayList.size()) {
            final Salon singleItem = salonArrayList.get(position);
            binderHelper.bind(salonHolder.swipeLayout, singleItem.getId());
            // Null or blank name and description show "N/A"; other values pass through
            // CommonUtils.firstLetterUpperCase.
            if (!CommonUtils.isStringNullOrBlank(singleItem.getSalonName()))
                salonHolder.textViewSalonName.setText(CommonUtils.firstLetterUpperCase(singleItem.getSalonName()));
            else
                salonHolder.textViewSalonName.setText("N/A");
            if (!CommonUtils.isStringNullOrBlank(singleItem.getSalonDescription()))
                salonHolder.textViewSalonDes.setText(CommonUtils.firstLetterUpperCase(singleItem.getSalonDescription()));
            else
                salonHolder.textViewSalonDes.setText("N/A");


            // Compared case-insensitively against "0" and "1"; only these two values set an icon.
            if (singleItem.getIsBookmarked().equalsIgnoreCase("0"))
                salonHolder.imageViewFav.setImageDrawable(mContext.getDrawable(R.mipmap.bookmark_inactive));
            else if (singleItem.getIsBookmarked().equalsIgnoreCase("1"))
                salonHolder.imageViewFav.setImageDrawable(mContext.getDrawable(R.mipmap.bookmark_active));

            if (!CommonUtils.isStringNullOrBlank(singleItem.getRating())) {
                // Pattern "##.#" keeps at most one decimal and drops a trailing zero: "4.36"
                // becomes "4.4" and "4.0" becomes "4". A non-numeric rating makes parseDouble
                // throw NumberFormatException. The background is set in both branches, so a
                // recycled row never keeps the other state's colour.
                salonHolder.textViewRating.setText(new DecimalFormat("##.#").format(Double.parseDouble(singleItem.getRating())));
                salonHolder.textViewRating.setBackgroundResource(R.drawable.green_sqaure_bg);
            } else {
                salonHolder.textViewRating.setText("N/A");
                salonHolder.textViewRating.setBackgroundResource(R.drawable.grey_sqaure_bg);
            }

            // Each Glide load has its own try, so a failure starting the profile image does not
            // skip the distance text or the background image.
            try {
                Glide.with(mContext)
                        .load(singleItem.getProfileImageUrl())
                        .into(salonHolder.mMenuIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!CommonUtils.isStringNullOrBlank(singleItem.getDistance())) {
                // Same formatting with up to two decimals: "3.456" gives "3.46 miles away from
                // your location." and "12.0" gives "12 miles away from your location.".
                String val = new DecimalFormat("##.##")
                        .format(Double.parseDouble(singleItem.getDistance()));
                salonHolder.tetViewKm.setText(val + " miles away from your location.");
            } else
                salonHolder.tetViewKm.setText("N/A");

            try {
                Glide.with(mContext)
                        .load(singleItem.getSalonImageUrl())
                        .into(salonHolder.imageViewBackground);
            } catch (Exception e) {
                e.printStackTrace();
            }

            salonHolder.bind(singleItem);

        }
    }

    @Override
    public int getItemCount() {
        return salonArrayList == null ? 0 : salonArrayList.size();
    }

    /**
     * Passes the host's Bundle to the swipe helper; restoreStates expects a Bundle written here.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }

    public void setItemClick(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * One callback per tappable part of a row; each receives the tapped view and the adapter
     * position at tap time.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onFavItemClick(View view, int position);

        void onItemLocationClick(View view, int position);

        void onItemMessageClick(View view, int position);

        void onItemContactClick(View view, int position);

    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private SwipeRevealLayout swipeLayout;
        private View frontLayout, swipeMenuLayout;
        private LinearLayout mLocation, mMessage, mCall;
        private TextView textViewSalonName, textViewSalonDes, tetViewKm, textView, textViewRating;
        private ImageView imageViewFav, imageViewBackground;
        private CircleImageView mMenuIcon;

        public ViewHolder(View view) {
            super(view);
            swipeLayout =view.findViewById(R.id.swipe_layout);
            frontLayout = view.findViewById(R.id.front_layout);
            swipeMenuLayout = view.findViewById(R.id.swipe_menu_layout);

            mLocation = view.findViewById(R.id.menu_location);
            mMessage =view.findViewById(R.id.menu_message);
            mCall=view.findViewById(R.id.menu_call);

            textViewSalonName=view.findViewById(R.id.textViewSalonName);
            textViewSalonDes=view.findViewById(R.id.textViewSalonDes);
            tetViewKm=view.findViewById(R.id.tetViewKm);
            textViewRating=view.findViewById(R.id.textViewRating);

            imageViewFav=view.findViewById(R.id.imageViewFav);
            imageViewBackground=view.findViewById(R.id.imageViewBackground);

            mMenuIcon=view.findViewById(R.id.mMenuIcon);

        }

        /**
         * Handlers are replaced on every bind and read getAdapterPosition when tapped, so they
         * follow item moves; the value is RecyclerView.NO_POSITION (-1) for an unbound holder.
         * Every handler calls clickListener directly, so setItemClick must have been called before
         * any row can be tapped.
         */
        public void bind(final Salon salonModel) {

            frontLayout.setOnClickListener(v -> clickListener.onItemClick(v,getAdapterPosition()));

            imageViewFav.setOnClickListener(v ->clickListener.onFavItemClick(v,getAdapterPosition()));

            mLocation.setOnClickListener(v ->clickListener.onItemLocationClick(v,getAdapterPosition()));

            mMessage.setOnClickListener(v ->clickListener.onItemMessageClick(v,getAdapterPosition()));

            mCall.setOnClickListener(v ->clickListener.onItemContactClick(v,getAdapterPosition()));
        }
    }
}
