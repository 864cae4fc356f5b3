/*
 * Shows a two-column grid of eight business option tiles. onCreateView inflates the layout, builds
 * the tile list with prepareDataSource, then gives the RecyclerView a GridLayoutManager and an
 * adapter over that list. The list must exist before the adapter is constructed, because the
 * adapter receives the list reference at that point and would otherwise get null.
 */
package com.zalnoro.business.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.adapters.MyBuisnessCatAdapter;
import com.zalnoro.business.beans.MyBusinessCat;

import java.util.ArrayList;

public class BusinessFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private ArrayList<MyBusinessCat> myBusinessCats;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_business, container, false);
        prepareDataSource();
        recyclerView = view.findViewById(R.id.mRecyclerView);
        // A span count of 2 fills the grid row by row: with eight entries, indexes 0 and 1 form
        // the first row and indexes 6 and 7 the fourth, so list order decides each tile's
        // position.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.Adapter adapter = new MyBuisnessCatAdapter(getContext(), myBusinessCats);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Builds a new list on each call, so a re-created view never duplicates entries. Each tile
     * takes its title from a string resource and a plain and _active mipmap pair, and the activity
     * field is left null. getContext() must be non-null here, which holds while onCreateView runs
     * for an attached fragment.
     */
    private void prepareDataSource() {
        myBusinessCats = new ArrayList<>();
        myBusinessCats.add(new MyBusinessCat(getContext().getResources().getString(R.string.opt_general_information), R.mipmap.business_information, R.mipmap.business_information_active, null));
        myBusinessCats.add(new MyBusinessCat(getContext().getResources().getString(R.string.opt_location_address), R.mipmap.business_location, R.mipmap.business_location_active, null));
        myBusinessCats.add(new MyBusinessCat(getContext().getResources().getString(R.string.opt_business_categories), R.mipmap.business_category, R.mipmap.business_category_active, null));
        myBusinessCats.add(new MyBusinessCat(getContext().getResources().getString(R.string.opt_opening_hrs), R.mipmap.business_open, R.mipmap.business_open_active, null));
        myBusinessCats.add(new MyBusinessCat(getContext().getResources().getString(R.string.opt_photos), R.mipmap.business_photo, R.mipmap.business_photo_active, null));
        myBusinessCats.add(new MyBusinessCat(getContext().getResources().getString(R.string.opt_services), R.mipmap.business_services, R.mipmap.business_services_active, null));
        myBusinessCats.add(new MyBusinessCat(getContext().getResources().getString(R.string.opt_staff), R.mipmap.business_staff, R.mipmap.business_staff_active, null));
        myBusinessCats.add(new MyBusinessCat(getContext().getResources().getString(R.string.opt_customer), R.mipmap.business_customer, R.mipmap.business_customer_active, null));
    }
}
