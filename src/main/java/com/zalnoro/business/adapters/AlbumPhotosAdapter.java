/*
 * Binds each Album's file path into an image cell of the row_item_insta_photo layout through
 * Glide, with the item count equal to the list size. Taps go straight from the image view to the
 * listener given at construction, together with the tapped view and the holder's current adapter
 * position.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnoro.R;
import com.zalnoro.business.beans.Album;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the photos of one device album, loaded from their local file paths; a tap on a photo is
 * reported with its position.
 */
public class AlbumPhotosAdapter extends RecyclerView.Adapter<AlbumPhotosAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<Album> photos;
    private OnImageClickListener onImageClickListener;

    /**
     * The adapter keeps the caller's list itself, not a copy, so the caller must notify the
     * adapter after changing that list.
     */
    public AlbumPhotosAdapter(Context context, ArrayList<Album> photos, OnImageClickListener onImageClickListener) {
        this.mContext = context;
        this.photos = photos;
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_insta_photo, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The path is loaded as a local File, so each Album must hold a readable file path.
        Glide.with(mContext).load(new File(photos.get(position).getPath())).into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public interface OnImageClickListener {
        void imageClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewPhoto);
            // Each holder sets one listener, once. The position is read at tap time, so it follows
            // later list changes, and with a null listener taps do nothing.
            imageView.setOnClickListener(view -> {
                if (onImageClickListener != null) {
                    onImageClickListener.imageClick(view, getAdapterPosition());
                }
            });
        }
    }
}
