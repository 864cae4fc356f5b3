/*
 * Runs a filter's two steps: performFiltering builds a matching list from the full contact list
 * given at construction, and publishResults assigns that list straight to the adapter's field and
 * redraws. android.widget.Filter runs the first step on a worker thread and the second on the UI
 * thread. The full list itself is never changed.
 */
package com.zalnoro.common;

import android.widget.Filter;

import com.zalnoro.common.adapters.InviteContactAdapter;
import com.zalnoro.common.beans.PhoneContactsListBean;

import java.util.ArrayList;

/**
 * Filters phone contacts by name, ignoring case, and pushes the result into the adapter's
 * phoneContactsList.
 */
public class CustomFilterContact extends Filter {

    ArrayList<PhoneContactsListBean> filterList;
    InviteContactAdapter adapter;

    /**
     * The list given here is the source of every later filtering, so it must hold all contacts.
     */
    public CustomFilterContact(ArrayList<PhoneContactsListBean> filterList, InviteContactAdapter adapter) {
        this.adapter = adapter;
        this.filterList = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (constraint != null && constraint.length() > 0) {
            // Both sides are upper-cased, so "ann" matches "Joanne", and contains accepts a match
            // anywhere in the name, not only at the start.
            constraint = constraint.toString().toUpperCase();
            ArrayList<PhoneContactsListBean> filteredContacts = new ArrayList<>();
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.get(i).getContactName().toUpperCase().contains(constraint)) {
                    filteredContacts.add(filterList.get(i));
                }
            }
            results.count = filteredContacts.size();
            results.values = filteredContacts;
        } else {
            results.count = filterList.size();
            results.values = filterList;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Unchecked cast; both branches of performFiltering put an ArrayList of contacts in
        // values.
        adapter.phoneContactsList = (ArrayList<PhoneContactsListBean>) results.values;
        adapter.notifyDataSetChanged();
    }
}
