/*
 * Shows photos from PhotoBean image URLs in a RecyclerView, loading each one with Glide, and
 * reports taps on a photo to a listener by adapter position. Each ViewHolder registers itself as
 * its image's click handler. Its onClick forwards the tap to the listener set through
 * setOnClickLister.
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
import com.zalnoro.business.beans.PhotoBean;

import java.util.ArrayList;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolderPhoto> {
    ArrayList<PhotoBean> photoArrayList;
    CustomClickListner customClickListner;
    Context context;

    //constructor
    public PhotosAdapter(Context context, ArrayList<PhotoBean> arrayListPhotos) {
        this.photoArrayList = arrayListPhotos;
        this.context = context;
    }

    @Override
    public ViewHolderPhoto onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_insta_photo, viewGroup, false);
        return new ViewHolderPhoto(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderPhoto viewHolder, int i) {
        PhotoBean photoObj = photoArrayList.get(i);
        // thumbnail(0.5f) makes Glide first show the same image at half size while the full-size
        // one loads.
        Glide.with(context).load(photoObj.getImageUrl()).thumbnail(0.5f).into(viewHolder.imageViewPhoto);
    }

    @Override
    public int getItemCount() {
        return photoArrayList.size();
    }

    public class ViewHolderPhoto extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageViewPhoto;

        public ViewHolderPhoto(View itemView) {
            super(itemView);
            imageViewPhoto = itemView.findViewById(R.id.imageViewPhoto);
            imageViewPhoto.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.imageViewPhoto) {
                // setOnClickLister must be called before any photo is tapped, because the listener
                // is used here without a check.
                customClickListner.customClick(getAdapterPosition());
            }
        }

    }

    //sets the click listener and the context used for loading images
    public void setOnClickLister(Context context, CustomClickListner customClickListner) {
        this.customClickListner = customClickListner;
        // Later binds pass this context to Glide.with instead of the one given to the constructor.
        this.context = context;
    }

    //ItemClick Listener Interface
    public interface CustomClickListner {
        void customClick(int position);
    }

}
