/*
 * Lists a customer's favourite salons, one card per Salon showing its name, description, rating
 * badge and banner image. The adapter reads the caller's list directly, and a tap on any card
 * hands that same list and the tapped position to the listener set through
 * setOnCardItemClickListener.
 */
package com.zalnoro.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnoro.R;
import com.zalnoro.customer.beans.Salon;
import com.zalnoro.helper.CommonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CustomerFavoritesAdapter extends RecyclerView.Adapter<CustomerFavoritesAdapter.ViewHolder> {
    private final Context mContext;
    private ArrayList<Salon> customerFavoriteArrayList;
    private CustomItemClickListener customClickListener;


    public CustomerFavoritesAdapter(Context mContext, ArrayList<Salon> customerFavoriteArrayList) {
        this.mContext = mContext;
        this.customerFavoriteArrayList = customerFavoriteArrayList;
    }

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_my_favourites, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Salon salon = customerFavoriteArrayList.get(position);
        holder.textViewSalonName.setText(CommonUtils.firstLetterUpperCase(salon.getSalonName()));
        // A null or blank description is set to empty text so that a reused card does not keep the
        // previous salon's description.
        if (CommonUtils.isStringNullOrBlank(salon.getSalonDescription())) {
            holder.textViewSalonDes.setText("");
        } else {
            holder.textViewSalonDes.setText(salon.getSalonDescription());
        }
        if (!CommonUtils.isStringNullOrBlank(salon.getRating())) {
            // The rating string must parse as a double. The pattern "##.#" keeps at most one
            // decimal and drops a trailing zero, so "4.0" shows as "4" and "4.56" as "4.6". A
            // present rating gets the green badge, and a missing one shows "N/A" on grey.
            holder.textViewRating.setText(new DecimalFormat("##.#").format(Double.parseDouble(salon.getRating())));
            holder.textViewRating.setBackgroundResource(R.drawable.green_sqaure_bg);
        } else {
            holder.textViewRating.setText("N/A");
            holder.textViewRating.setBackgroundResource(R.drawable.grey_sqaure_bg);
        }
        // Load errors are printed and ignored, and the banner keeps whatever it showed before.
        try {
            Glide.with(mContext).load(salon.getSalonImageUrl()).into(holder.imageViewBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return customerFavoriteArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewSalonName, textViewSalonDes, textViewRating;

        ImageView imageViewBanner;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            textViewSalonName = itemView.findViewById(R.id.textViewSalonName);
            textViewSalonDes = itemView.findViewById(R.id.textViewSalonDes);
            textViewRating = itemView.findViewById(R.id.textViewRating);

            imageViewBanner = itemView.findViewById(R.id.imageViewBanner);
        }

        @Override
        public void onClick(View view) {
            if (customClickListener != null) {
                // Passes the live list reference instead of a single Salon, so the receiver looks
                // up the entry at the position itself. The position may be NO_POSITION while the
                // card is being removed.
                customClickListener.onCardItemClick(view, getAdapterPosition(), customerFavoriteArrayList);
            }
        }
    }

    public interface CustomItemClickListener {
        void onCardItemClick(View view, int position, ArrayList<Salon> salonList);
    }
}
