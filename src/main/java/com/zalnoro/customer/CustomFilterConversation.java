/*
 * Filters inbox conversations by a case-insensitive substring match on the contact name and pushes
 * the result into a GetInboxAdapter. performFiltering always searches the list given to the
 * constructor and builds new GetInbox copies of the matches. publishResults then swaps that result
 * into the adapter's getInboxArrayList and redraws.
 */
package com.zalnoro.customer;

import android.widget.Filter;

import com.zalnoro.customer.adapters.GetInboxAdapter;
import com.zalnoro.customer.beans.GetInbox;

import java.util.ArrayList;

public class CustomFilterConversation extends Filter {


    ArrayList<GetInbox> filterList;
    GetInboxAdapter adapter;


    public CustomFilterConversation(ArrayList<GetInbox> filterList, GetInboxAdapter adapter) {
        this.adapter = adapter;
        this.filterList = filterList;
    }

    //FILTERING OCCURS
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        //CHECK CONSTRAINT VALIDITY
        if (constraint != null && constraint.length() > 0) {
            //CHANGE TO UPPER
            constraint = constraint.toString().toUpperCase();
            //STORE OUR FILTERED INBOX ITEMS
            ArrayList<GetInbox> filteredInbox = new ArrayList<>();
            // Both the constraint and each name are upper-cased before the contains check, so
            // typing "ann" matches "Joanne".
            for (int i = 0; i < filterList.size(); i++) {
                //CHECK
                if (filterList.get(i).getName().toUpperCase().contains(constraint)) {

                    //ADD COPY OF MATCHING INBOX ITEM
                    String fullName = filterList.get(i).getName();
                    String profileImage = filterList.get(i).getProfileImage();
                    String recentMessage = filterList.get(i).getMessage();
                    String chatDate = filterList.get(i).getLastMessageDate();
                    String toId = filterList.get(i).getToId();
                    String threadId = filterList.get(i).getThreadId();

                    // The copy carries only the name, profile image, message, last message date,
                    // to id and thread id. The original items themselves are never put in the
                    // filtered result.
                    GetInbox getInbox = new GetInbox();
                    getInbox.setName(fullName);
                    getInbox.setProfileImage(profileImage);
                    getInbox.setMessage(recentMessage);
                    getInbox.setLastMessageDate(chatDate);
                    getInbox.setToId(toId);
                    getInbox.setThreadId(threadId);


                    filteredInbox.add(getInbox);
                }

            }

            results.count = filteredInbox.size();
            results.values = filteredInbox;

        } else {
            // A null or empty constraint returns the original list object itself, so the adapter
            // ends up holding the same list the filter searches.
            results.count = filterList.size();
            results.values = filterList;

        }


        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Replaces the adapter's list wholesale rather than copying into it, then redraws every
        // row.
        adapter.getInboxArrayList = (ArrayList<GetInbox>) results.values;

        //REFRESH
        adapter.notifyDataSetChanged();
    }
}
