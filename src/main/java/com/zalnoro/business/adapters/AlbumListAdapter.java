/*
 * Shows photo albums in a RecyclerView list, one row per Album in the list passed in. Each row is
 * inflated from row_photo_album, and its holder looks up the name, count and cover views once.
 * Each bind then fills those views from the album at that position, and Glide loads the cover from
 * the album's file path.
 */
package com.zalnoro.business.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnoro.R;
import com.zalnoro.business.beans.Album;

import java.io.File;
import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The caller's list is held by reference and not copied. Changes to it show only after the
     * adapter is notified, and getItemCount reads its current size.
     */
    private ArrayList<Album> albums;

    public AlbumListAdapter(Context context, ArrayList<Album> albums) {
        this.mContext = context;
        this.albums = albums;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_album, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Album album = albums.get(position);
        viewHolder.albumName.setText(album.getAlbum());
        viewHolder.imageCount.setText(album.getCountPhoto());
        // The path is wrapped in a File so Glide loads the image from local storage.
        Glide.with(mContext).load(new File(album.getPath())).into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView albumName, imageCount;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            albumName = itemView.findViewById(R.id.album_name);
            imageCount = itemView.findViewById(R.id.images_count);
            imageView = itemView.findViewById(R.id.album_art);
        }
    }


}
