/*
 * Lists reviews in a RecyclerView, one row per ReviewsBean showing reviewer name, rating,
 * description and a profile image loaded with Glide. Rows are filled by position in
 * onBindViewHolder; a tap anywhere on a row goes to the listener set through
 * setOnCardItemClickListener with the adapter position, and is dropped if none is set.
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
import com.zalnoro.customer.beans.ReviewsBean;

import java.util.ArrayList;

public class SalonDetailReviewAdapter extends RecyclerView.Adapter<SalonDetailReviewAdapter.ViewHolder> {

    /**
     * Used for Glide loads; rows are inflated from the parent's context instead.
     */
    private final Context mContext;
    private ArrayList<ReviewsBean> reviewsArrayList;
    private CustomItemClickListener customClickListener;

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    public SalonDetailReviewAdapter(Context context, ArrayList<ReviewsBean> reviewsArrayList) {
        this.mContext = context;
        this.reviewsArrayList = reviewsArrayList;
    }

    @Override
    public SalonDetailReviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.row_item_reviews, parent, false);
        return new SalonDetailReviewAdapter.ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(SalonDetailReviewAdapter.ViewHolder viewHolder, int position) {
        final ReviewsBean reviewsBean = reviewsArrayList.get(position);
        viewHolder.textViewName.setText(reviewsBean.getName());
        viewHolder.textViewRating.setText(reviewsBean.getRating());
        viewHolder.textViewDescription.setText(reviewsBean.getMsgDescription());

        // An exception while starting the image load is printed and ignored, leaving the text
        // already set on the row.
        try {
            Glide.with(mContext)
                    .load(reviewsBean.getImg())
                    .into(viewHolder.imageViewProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return reviewsArrayList.size();
    }

    public interface CustomItemClickListener {
        void onCardItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        private TextView textViewName, textViewRating, textViewDescription;
        private ImageView imageViewProfile;

        public ViewHolder(View itemView) {
            super(itemView);
            // The holder is its own click handler, registered once per holder rather than on every
            // bind; because the position is looked up at tap time, the handler stays correct when
            // the view is rebound to another review.
            itemView.setOnClickListener(this);
            imageViewProfile = itemView.findViewById(R.id.imageViewProfile);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewRating = itemView.findViewById(R.id.textViewRating);
            textViewDescription = itemView.findViewById(R.id.textViewDescription);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) if the holder is no longer
            // bound, and that value is passed on unchanged.
            if (customClickListener != null) customClickListener.onCardItemClick(v, getAdapterPosition());
        }
    }

}
