/*
 * Shows business categories in a RecyclerView, one row per MyBusinessCat, built from the
 * row_my_business_cat layout. onCreateViewHolder inflates a row, and its ViewHolder looks up the
 * title and image views once; onBindViewHolder then fills them from the list entry at that
 * position. The adapter keeps the caller's list as given, so changes to it appear only after the
 * caller notifies the adapter.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoro.R;
import com.zalnoro.business.beans.MyBusinessCat;

import java.util.ArrayList;

public class MyBuisnessCatAdapter extends RecyclerView.Adapter<MyBuisnessCatAdapter.ViewHolder> {
    private final Context mContext;
    private ArrayList<MyBusinessCat> myBusinessCats;

    public MyBuisnessCatAdapter(Context mContext, ArrayList<MyBusinessCat> myBusinessCats) {
        this.mContext = mContext;
        this.myBusinessCats = myBusinessCats;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_my_business_cat, viewGroup, false);
        return new MyBuisnessCatAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MyBusinessCat myBusinessCat = myBusinessCats.get(position);
        viewHolder.businessCatTitle.setText(myBusinessCat.getCatTitle());
        // Only the inactive image resource is shown, because no selected state is tracked here.
        viewHolder.businessCatImg.setImageResource(myBusinessCat.getCatInActiveImage());
    }

    @Override
    public int getItemCount() {
        return myBusinessCats.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView businessCatTitle;
        ImageView businessCatImg;

        public ViewHolder(View view) {
            super(view);
            businessCatTitle = view.findViewById(R.id.businessCatTitle);
            businessCatImg = view.findViewById(R.id.businessCatImg);
        }
    }
}
