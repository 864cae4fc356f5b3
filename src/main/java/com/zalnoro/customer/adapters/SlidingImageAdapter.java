/*
 * Supplies ViewPager pages, one per image URL in the list passed in. instantiateItem inflates a
 * full-image layout, hides its bottom bar and done label, starts a Glide load into the ImageView
 * and adds the page to the container; destroyItem removes it. The page view doubles as the key
 * object the pager tracks.
 */
package com.zalnoro.customer.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalnoro.R;

import java.util.ArrayList;

public class SlidingImageAdapter extends PagerAdapter {


    /**
     * Held by reference, not copied; its size sets the page count.
     */
    private ArrayList<String> images;
    private LayoutInflater inflater;
    private Context context;


    public SlidingImageAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        // Inflated with attachToRoot false because the page is added by hand below.
        View imageLayout = inflater.inflate(R.layout.dialog_show_image_full, view, false);
        ImageView imageFull = imageLayout.findViewById(R.id.imageViewFull);
       final ProgressBar progressBar = imageLayout.findViewById(R.id.progressBar);

        TextView textViewDone=imageLayout.findViewById(R.id.textViewDone);
        RelativeLayout relativeBottom=imageLayout.findViewById(R.id.relativeBottom);
        textViewDone.setVisibility(View.GONE);
        relativeBottom.setVisibility(View.GONE);
        // thumbnail(0.5f) shows a half-resolution load first, and SOURCE keeps the original
        // download on disk. Both callbacks return false so Glide still sets the image or error
        // itself, and the spinner hides only once an image is ready.
        Glide.with(context).load(images.get(position)).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageFull);

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches only the view returned by instantiateItem, since that view is the key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Null means no adapter state is saved; restoreState ignores what it gets.
        return null;
    }
}
