/*
 * Binds a list of StyleType items to RecyclerView rows that show a name and an image, and forwards
 * each row click to a CustomClick callback with the row's adapter position. The holder registers
 * itself as the row's click listener when it is created, so bound rows need no extra setup.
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
import com.zalnoro.customer.beans.StyleType;
import com.zalnoro.helper.CommonUtils;

import java.util.ArrayList;

public class StyleTypeAdapter extends RecyclerView.Adapter<StyleTypeAdapter.ViewHolder> {


    ArrayList<StyleType> styleTypeArrayList;
    private final Context mContext;
    /**
     * Must be non-null before any row is clicked, since onClick calls it directly.
     */
    CustomClick customClick;


    public StyleTypeAdapter(Context context, ArrayList<StyleType> myList, CustomClick customClick) {
        this.styleTypeArrayList = myList;
        this.mContext = context;
        this.customClick = customClick;
    }

    @Override
    public StyleTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_style_type, parent, false);
        return new StyleTypeAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final StyleTypeAdapter.ViewHolder holder, final int position) {

        StyleType styleType = styleTypeArrayList.get(position);


        holder.textViewStyleName.setText(CommonUtils.firstLetterUpperCase(styleType.getScName()));

        // Any exception from starting the image load is printed, and the row keeps its text.
        try {
            Glide.with(mContext).load(styleTypeArrayList.get(position).getScImage()).into(holder.iconStyleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return styleTypeArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewStyleName;
        ImageView iconStyleType;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewStyleName = itemView.findViewById(R.id.textViewStyleName);
            iconStyleType = itemView.findViewById(R.id.iconStyleType);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so the callback gets the item's current
            // position rather than the one it was bound with.
            customClick.customClick(view, getAdapterPosition());
        }
    }

    public interface CustomClick {
        void customClick(View view, int position);
    }

}
