/*
 * Shows each phone contact's name in a RecyclerView row and passes row taps to an optional
 * listener. Rows are inflated from the invite-contact layout and bound by position from the public
 * phoneContactsList. The same list goes to the click listener and, on the first getFilter call, to
 * a CustomFilterContact that is also given this adapter.
 */
package com.zalnoro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.common.CustomFilterContact;
import com.zalnoro.common.beans.PhoneContactsListBean;

import java.util.ArrayList;

public class InviteContactAdapter extends RecyclerView.Adapter<InviteContactAdapter.ViewHolder> implements Filterable {

    private final Context mContext;


    ItemClickListener itemClickListener;
    /**
     * Public because the filter built in getFilter is handed this adapter. getItemCount,
     * onBindViewHolder and the click callback all read whatever list this field holds at the time
     * they run.
     */
    public ArrayList<PhoneContactsListBean> phoneContactsList;
    private CustomFilterContact filter;

    public InviteContactAdapter(Context context, ArrayList<PhoneContactsListBean> phoneContactsList) {
        this.mContext = context;
        this.phoneContactsList = phoneContactsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_invite_contacts, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String contactName = phoneContactsList.get(position).getContactName();
        holder.contactNameTextView.setText(contactName);

    }

    @Override
    public int getItemCount() {
        return this.phoneContactsList.size();
    }


    @Override
    public Filter getFilter() {
        // The filter is created lazily and only once, so it keeps the list reference this field
        // held on the first call, even if the field is reassigned later.
        if (filter == null) {
            filter = new CustomFilterContact(phoneContactsList, this);
        }
        return filter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView contactNameTextView;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            contactNameTextView = view.findViewById(R.id.contactNameTextView);


        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a data change
                // is not yet laid out. The listener receives that value unchanged, together with
                // the current list.
                itemClickListener.onItemClick(v, getAdapterPosition(), phoneContactsList);
            }
        }

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int pos, ArrayList<PhoneContactsListBean> contactsList);
    }


}
