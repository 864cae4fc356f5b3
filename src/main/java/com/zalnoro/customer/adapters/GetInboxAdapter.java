/*
 * Shows conversation threads in a RecyclerView, one swipeable row per GetInbox entry with name,
 * last-message date, message text and profile image. onBindViewHolder fills each row from the list
 * by position, hands its swipe layout to the shared helper with the thread id, then has the holder
 * attach click handlers. Taps on the front of a row and on its delete area go to the listener set
 * through setOnCardItemClickListener, together with the adapter position and the whole list. The
 * same list backs getItemCount, the listener arguments and the filter from getFilter.
 */
package com.zalnoro.customer.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnoro.R;
import com.zalnoro.customer.CustomFilterConversation;
import com.zalnoro.customer.beans.GetInbox;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.swipelayout.SwipeRevealLayout;
import com.zalnoro.swipelayout.ViewBinderHelper;

import java.util.ArrayList;

public class GetInboxAdapter extends RecyclerView.Adapter<GetInboxAdapter.ViewHolder> implements Filterable {

    private final Context mContext;
    /**
     * Public and passed around by reference: the filter is constructed with this same object and
     * listeners receive it, so the positions they get index into it.
     */
    public ArrayList<GetInbox> getInboxArrayList;
    private CustomItemClickListener customClickListener;
    /**
     * One helper shared by every row; each row's swipe layout is handed to it together with the
     * conversation's thread id.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private CustomFilterConversation filter;

    public GetInboxAdapter(Context context, ArrayList<GetInbox> getInboxs) {
        this.mContext = context;
        this.getInboxArrayList = getInboxs;
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public Filter getFilter() {
        // Created on the first request with the list held at that moment, then reused on every
        // later call.
        if (filter == null) {
            filter = new CustomFilterConversation(getInboxArrayList, this);
        }
        return filter;
    }

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    // Provide a direct reference to each of the views within a data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        ImageView userImage;
        TextView textViewName, textViewDate, textViewMessage;
        private SwipeRevealLayout swipeLayout;
        RelativeLayout relativeDelete;
        private View frontLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewMessage = itemView.findViewById(R.id.textViewMessage);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            frontLayout = itemView.findViewById(R.id.frontLayout);
            relativeDelete = itemView.findViewById(R.id.relativeDelete);
        }

        /**
         * Called at the end of every onBindViewHolder, replacing the handlers from the row's
         * previous use. Position is read with getAdapterPosition at tap time rather than captured,
         * so it stays right after items move; it is RecyclerView.NO_POSITION (-1) if the holder is
         * no longer bound, and the listener receives that value as is.
         */
        public void bind(final GetInbox model) {

            frontLayout.setOnClickListener(v -> {
                if (customClickListener != null)
                    customClickListener.onCardItemClick(v, getAdapterPosition(), getInboxArrayList);
            });

            relativeDelete.setOnClickListener(v -> {
                if (customClickListener != null)
                    customClickListener.onCardItemDeleteClick(v, getAdapterPosition(), getInboxArrayList);
            });
        }
    }


    // Usually involves inflating a layout from XML and returning the holder

    @Override
    public GetInboxAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.row_item_get_inbox, parent, false);
        return new GetInboxAdapter.ViewHolder(contactView);
    }

    // Involves populating data into the item through holder

    @Override
    public void onBindViewHolder(GetInboxAdapter.ViewHolder viewHolder, int position) {

        final GetInbox getInbox = getInboxArrayList.get(position);
        viewHolder.textViewDate.setText(CommonUtils.convertDate(getInbox.getLastMessageDate()));
        viewHolder.textViewMessage.setText(getInbox.getMessage());
        viewHolder.textViewName.setText(CommonUtils.firstLetterUpperCase(getInbox.getName()));
        // The thread id, not the position, is what identifies this row to the swipe helper, so it
        // follows the conversation when rows move or the list is filtered.
        binderHelper.bind(viewHolder.swipeLayout, getInbox.getThreadId());

        // Any exception thrown while starting the load is printed and swallowed, so the text
        // already set on the row still shows.
        try {
            Glide.with(mContext)
                    .load(getInbox.getProfileImage())
                    .into(viewHolder.userImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.bind(getInbox);

    }

    /**
     * Passes the host's Bundle to the swipe helper; restoreStates should receive a Bundle written
     * here.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }

    // Returns the total count of items in the list

    @Override
    public int getItemCount() {
        return getInboxArrayList.size();
    }

    /**
     * Both callbacks get the tapped view, the adapter position at tap time and the full backing
     * list, so the receiver looks up the entry itself.
     */
    public interface CustomItemClickListener {
        void onCardItemClick(View view, int position, ArrayList<GetInbox> getInboxArrayList);

        void onCardItemDeleteClick(View view, int position, ArrayList<GetInbox> getInboxArrayList);
    }


}
