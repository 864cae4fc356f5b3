/*
 * Renders a chat thread in which each Conversation row shows its text and any attached image on
 * the right when its sender id matches the UD_ID stored in StylizePreference, and on the left
 * otherwise. The adapter reads the caller's list directly, so the item count and every bind
 * reflect that list's current contents. Glide loads the images, and the progress bar on that side
 * is hidden once a picture arrives. Taps on either image go to the listener registered with
 * setOnCardItemClickListener, which may be set or replaced at any time because each tap checks it
 * for null.
 */
package com.zalnoro.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalnoro.R;
import com.zalnoro.customer.beans.Conversation;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;

import java.util.ArrayList;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType reports a null list entry as VIEW_TYPE_LOADING and any other entry as
     * VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final Context mContext;
    private ArrayList<Conversation> conversationArrayList;
    /**
     * Supplies the stored UD_ID that onBindViewHolder compares against on every bind to pick the
     * side of each message.
     */
    private StylizePreference stylizePreference;
    private int totalMessageCount;
    private CustomItemClickListener customClickListener;

    /**
     * Keeps the caller's list reference rather than a copy, so entries the caller adds appear once
     * it notifies the adapter.
     */
    public ConversationAdapter(Context mContext, ArrayList<Conversation> conversationArrayList, int totalMessageCount) {
        this.mContext = mContext;
        this.conversationArrayList = conversationArrayList;
        this.totalMessageCount = totalMessageCount;
        stylizePreference = new StylizePreference(mContext);
    }

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout, and onBindViewHolder leaves the row of a
        // null entry unchanged.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_get_conversation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // For a list [message, message, null], position 2 returns VIEW_TYPE_LOADING.
        return conversationArrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ConversationAdapter.ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            Conversation conversation = conversationArrayList.get(position);
            if (conversation != null) {
                // getFkFromUdId must be non-null here. A case-insensitive match with the stored
                // UD_ID sends the message to the right-hand views, and any other sender goes to
                // the left.
                if (conversation.getFkFromUdId().equalsIgnoreCase(stylizePreference.getString(PreferenceKeys.UD_ID))) {
                    // Each branch sets the visibility of both sides because RecyclerView reuses
                    // holders, and a holder last bound to the other side would otherwise still
                    // show that side's views.
                    if (!CommonUtils.isStringNullOrBlank(conversation.getMMessage())) {
                        viewHolder.textViewRight.setText(conversation.getMMessage());
                        viewHolder.textViewLeft.setVisibility(View.GONE);
                        viewHolder.textViewRight.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.textViewLeft.setVisibility(View.GONE);
                        viewHolder.textViewRight.setVisibility(View.GONE);
                    }
                    if (!CommonUtils.isStringNullOrBlank(conversation.getAttachedImage())) {
                        viewHolder.imageViewLeft.setVisibility(View.GONE);
                        viewHolder.imageViewRight.setVisibility(View.VISIBLE);
                        viewHolder.cardViewLeft.setVisibility(View.GONE);
                        viewHolder.cardViewRight.setVisibility(View.VISIBLE);
                        // The right image and card are made visible before the load starts, so the
                        // bubble holds its place while Glide works. DiskCacheStrategy.ALL stores
                        // both the source and the resized image on disk.
                        Glide.with(mContext)
                                .load(conversation.getAttachedImage())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide apply its default failure
                                        // handling. progressBarRight is not hidden on this path.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        // The progress bar clears only on success. Returning false
                                        // still lets Glide put the drawable into imageViewRight.
                                        viewHolder.progressBarRight.setVisibility(View.GONE);
                                        return false;
                                    }


                                })
                                .dontAnimate().into(viewHolder.imageViewRight);
                    } else {
                        // With no attachment, all four image and card views are hidden so that a
                        // reused holder shows no picture from an earlier row.
                        viewHolder.imageViewRight.setVisibility(View.GONE);
                        viewHolder.imageViewLeft.setVisibility(View.GONE);
                        viewHolder.cardViewLeft.setVisibility(View.GONE);
                        viewHolder.cardViewRight.setVisibility(View.GONE);
                    }
                } else {
                    // Mirrors the branch above for messages from any other sender, using the
                    // left-hand views.
                    if (!CommonUtils.isStringNullOrBlank(conversation.getMMessage())) {
                        viewHolder.textViewLeft.setText(conversation.getMMessage());
                        viewHolder.textViewRight.setVisibility(View.GONE);
                        viewHolder.textViewLeft.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.textViewLeft.setVisibility(View.GONE);
                        viewHolder.textViewRight.setVisibility(View.GONE);
                    }
                    if (!CommonUtils.isStringNullOrBlank(conversation.getAttachedImage())) {
                        viewHolder.imageViewLeft.setVisibility(View.VISIBLE);
                        viewHolder.imageViewRight.setVisibility(View.GONE);
                        viewHolder.cardViewLeft.setVisibility(View.VISIBLE);
                        viewHolder.cardViewRight.setVisibility(View.GONE);
                        Glide.with(mContext)
                                .load(conversation.getAttachedImage())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        // As on the right side, the left progress bar clears only
                                        // once the image has loaded.
                                        viewHolder.progressBarLeft.setVisibility(View.GONE);
                                        return false;
                                    }


                                })
                                .dontAnimate()
                                .into(viewHolder.imageViewLeft);
                    } else {
                        viewHolder.imageViewRight.setVisibility(View.GONE);
                        viewHolder.imageViewLeft.setVisibility(View.GONE);
                        viewHolder.cardViewLeft.setVisibility(View.GONE);
                        viewHolder.cardViewRight.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Null entries are counted as rows too.
        return conversationArrayList.size();
    }

    /**
     * Holds the views for both sides of one row, and onBindViewHolder chooses which of them are
     * visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        ProgressBar progressBarRight, progressBarLeft;
        TextView textViewLeft, textViewRight, textViewDate, textViewLoadMessage;
        ImageView imageViewLeft, imageViewRight;
        CardView cardViewLeft, cardViewRight;

        public ViewHolder(View view) {
            super(view);
            progressBarRight = view.findViewById(R.id.progressBarRight);
            progressBarLeft = view.findViewById(R.id.progressBarLeft);
            textViewLeft = view.findViewById(R.id.textViewLeft);
            textViewRight = view.findViewById(R.id.textViewRight);
            imageViewLeft = view.findViewById(R.id.imageViewLeft);
            imageViewRight = view.findViewById(R.id.imageViewRight);
            cardViewLeft = view.findViewById(R.id.cardViewLeft);
            cardViewRight = view.findViewById(R.id.cardViewRight);
            textViewDate = view.findViewById(R.id.textViewDate);

            // Both image listeners pass the whole row view from the constructor, not the tapped
            // ImageView, together with getAdapterPosition. That position can be
            // RecyclerView.NO_POSITION while the row is being removed.
            imageViewRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customClickListener != null) {
                        customClickListener.onCardItemClick(view, getAdapterPosition());
                    }
                }
            });
            imageViewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customClickListener != null) {
                        customClickListener.onCardItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

    }
    /**
     * Callback for image taps. The position indexes the adapter's list.
     */
    public interface CustomItemClickListener {
        void onCardItemClick(View view, int position);
    }
}
