/*
 * Shows one salon's detail screen. It reads the salon's fields from the launching intent, then
 * swaps one of four fragments into salonDetailFrame as the user taps the tab layouts, recolouring
 * tab icons and labels to mark the active one. getValuesFromIntent must run before initViews,
 * because the toolbar title and every fragment constructor read the fields it fills. Tapping the
 * header image opens a full-screen pager over albumArraylist, and pos tracks the visible page so
 * the share dialog acts on that image: it is either saved to the phone through Glide or downloaded
 * by InstaShareTask and sent to Instagram through the media store. The call tab opens a dialer
 * dialog, and the pen button starts RatingReviewActivity for a result that can reload the reviews
 * tab.
 */
package com.zalnoro.customer.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zalnoro.R;
import com.zalnoro.business.adapters.ViewPagerAdapter;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.customer.adapters.SlidingImageAdapter;
import com.zalnoro.customer.fragments.SalonDetailLocationFragment;
import com.zalnoro.customer.fragments.SalonDetailReviewsFragment;
import com.zalnoro.customer.fragments.SalonDetailsFragment;
import com.zalnoro.customer.fragments.ServiceDetailFragment;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every clickable view in the layout and the toolbar routes to this activity's onClick, which
 * tells them apart by view id.
 */
public class SalonDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView toolbarImageViewRight, leftButton;
    private FrameLayout salonDetailFrame;
    private TextView locationTextView, reviewsTextView, detailsTextView, textViewService, textViewCall,mToolbarTitle;
    private ImageView imageViewService, imageViewLocation, imageViewReviews, imageViewDatail, imageViewCall,imageViewSalonDetail;
    private LinearLayout servicesLayout, locationLayout, reviewsLayout, detailLayout, callLayout;
    /**
     * The "" defaults are what the toolbar and fragments receive when getValuesFromIntent matches
     * no branch. contactNumber has no default, so it stays null in that case, and
     * callAlertDialog's blank check then shows the no-data text.
     */
    private String salonName = "", salonId = "", contactNumber, salonImg = "",fkUtId="";
    /**
     * Passed to startActivityForResult for the review screen and matched again in onActivityResult
     * to recognise that screen's result.
     */
    private static int REVIEW_REQUEST_CODE = 100;
    /**
     * Filled only by getValuesFromIntent from the nested bundle extra and null until then; it
     * backs both the full-image pager and the share callbacks.
     */
    ArrayList<String> albumArraylist;
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Index into albumArraylist of the page shown in the full-image pager; reset when the dialog
     * opens, updated by onPageSelected and read when a share option is picked.
     */
    int pos = 0;
    /**
     * Written by InstaShareTask.doInBackground on a worker thread and read in onPostExecute on the
     * main thread; each task run overwrites it.
     */
    Bitmap imagebitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_detail);
        // Must come before initViews, because initViews and setSelectionService pass these fields
        // to the title and to ServiceDetailFragment.
        getValuesFromIntent();
        setupCollapsingToolbar();
        initViews();
    }

    /**
     * Turns on the collapsing layout's own title so it is drawn as the header collapses.
     */
    private void setupCollapsingToolbar() {
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapse_toolbar);
        collapsingToolbarLayout.setTitleEnabled(true);
    }
    /**
     * Handles four COMING_FROM values. Each branch reads the same name, id, image and contact
     * extras, plus the album list from a nested bundle. For example, a COMING_FROM equal to the
     * favourite-fragment key takes the second branch. A missing, empty or unrecognised value
     * assigns nothing, so the fields keep their initial values.
     */
    private void getValuesFromIntent() {
        // Each getStringExtra call re-reads the same extra, so the null check has to come before
        // equals, or a missing extra would throw.
        if (getIntent() != null && getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()) != null &&
                !getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equals("")) {
            if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equals(IntentKeys.COMING_FROM_CUSTOMER_HOME_FRAGMENT.getKey())) {
                String salonDetailValue = IntentKeys.COMING_FROM_CUSTOMER_HOME_FRAGMENT.getKey();
                salonName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
                salonId = getIntent().getStringExtra(IntentKeys.SALON_ID.getKey());
                salonImg = getIntent().getStringExtra(IntentKeys.SALON_IMG.getKey());
                contactNumber = getIntent().getStringExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey());
                // The home-fragment and favourites paths read FK_UT_ID. The other two leave fkUtId
                // as "", which is what ServiceDetailFragment then receives.
                fkUtId = getIntent().getStringExtra(IntentKeys.FK_UT_ID.getKey());
                PrintLog.e("detail======", salonName +"id"+ salonId+"fKUTID="+fkUtId);
                // The album travels as a Serializable inside a Bundle stored under the BUNDLE key,
                // so it is unwrapped twice and cast back to ArrayList<String>.
                albumArraylist = (ArrayList<String>) getIntent().getBundleExtra(IntentKeys.BUNDLE.getKey()).getSerializable(IntentKeys.SALON_ALBUM_ARRAY.getKey());
                PrintLog.e("album======", "" +albumArraylist);

            } else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equals(IntentKeys.COMING_FROM_CUSTOMER_FAVOURITE_FRAGMENT.getKey())) {
                String salonDetailValue = IntentKeys.COMING_FROM_CUSTOMER_FAVOURITE_FRAGMENT.getKey();
                salonName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
                salonId = getIntent().getStringExtra(IntentKeys.SALON_ID.getKey());
                salonImg = getIntent().getStringExtra(IntentKeys.SALON_IMG.getKey());
                contactNumber = getIntent().getStringExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey());
                fkUtId = getIntent().getStringExtra(IntentKeys.FK_UT_ID.getKey());
                albumArraylist = (ArrayList<String>) getIntent().getBundleExtra(IntentKeys.BUNDLE.getKey()).getSerializable(IntentKeys.SALON_ALBUM_ARRAY.getKey());
                PrintLog.e("album======", "" +albumArraylist);
            } else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equals(IntentKeys.COMING_FROM_PROFESSIONALS_NEAR_TO_YOU.getKey())) {
                String salonDetailValue = IntentKeys.COMING_FROM_PROFESSIONALS_NEAR_TO_YOU.getKey();
                salonName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
                salonId = getIntent().getStringExtra(IntentKeys.SALON_ID.getKey());
                salonImg = getIntent().getStringExtra(IntentKeys.SALON_IMG.getKey());
                contactNumber = getIntent().getStringExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey());
                PrintLog.e("detail======", salonName +"id"+ salonId);
                albumArraylist = (ArrayList<String>) getIntent().getBundleExtra(IntentKeys.BUNDLE.getKey()).getSerializable(IntentKeys.SALON_ALBUM_ARRAY.getKey());
                PrintLog.e("album======", "" +albumArraylist);
            } else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equals(IntentKeys.COMING_FROM_SINGLE_SALON_MAP.getKey())) {
                String salonDetailValue = IntentKeys.COMING_FROM_SINGLE_SALON_MAP.getKey();
                salonName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
                salonId = getIntent().getStringExtra(IntentKeys.SALON_ID.getKey());
                salonImg = getIntent().getStringExtra(IntentKeys.SALON_IMG.getKey());
                contactNumber = getIntent().getStringExtra(IntentKeys.SALON_CONTACT_NUMBER.getKey());
                PrintLog.e("detail======", salonName +"id"+ salonId);
                albumArraylist = (ArrayList<String>) getIntent().getBundleExtra(IntentKeys.BUNDLE.getKey()).getSerializable(IntentKeys.SALON_ALBUM_ARRAY.getKey());
                PrintLog.e("album======", "" +albumArraylist);
            }

        }
    }
    /**
     * Binds every view, wires the tab layouts, toolbar buttons and header image to onClick, then
     * selects the services tab so a fragment is in the frame on first display.
     */
    private void initViews() {
        imageViewService = findViewById(R.id.imageViewService);
        imageViewLocation = findViewById(R.id.imageViewLocation);
        imageViewReviews = findViewById(R.id.imageViewReviews);
        imageViewDatail = findViewById(R.id.imageViewDatail);
        imageViewCall = findViewById(R.id.imageViewCall);
        salonDetailFrame = findViewById(R.id.salonDetailFrame);
        locationTextView = findViewById(R.id.locationTextView);
        reviewsTextView = findViewById(R.id.reviewsTextView);
        detailsTextView = findViewById(R.id.detailsTextView);
        textViewCall = findViewById(R.id.textViewCall);

        mToolbarTitle = findViewById(R.id.toolbar_title);
        // The salon name is shown with its first letter upper-cased by CommonUtils; this relies on
        // getValuesFromIntent having already run.
        mToolbarTitle.setText(CommonUtils.firstLetterUpperCase(salonName));
        leftButton = findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);

        toolbarImageViewRight = findViewById(R.id.right_button);
        toolbarImageViewRight.setVisibility(View.VISIBLE);
        // The right toolbar button is repurposed as a pen icon that opens the review screen in
        // onClick.
        toolbarImageViewRight.setImageResource(R.mipmap.fountain_pen);
        toolbarImageViewRight.setOnClickListener(this);

        servicesLayout = findViewById(R.id.servicesLayout);
        servicesLayout.setOnClickListener(this);
        locationLayout = findViewById(R.id.locationLayout);
        locationLayout.setOnClickListener(this);
        reviewsLayout = findViewById(R.id.reviewsLayout);
        reviewsLayout.setOnClickListener(this);
        detailLayout = findViewById(R.id.detailLayout);
        detailLayout.setOnClickListener(this);
        callLayout = findViewById(R.id.callLayout);
        callLayout.setOnClickListener(this);
        textViewService = findViewById(R.id.textViewService);
        imageViewSalonDetail = findViewById(R.id.imageViewSalonDetail);
        imageViewSalonDetail.setOnClickListener(this);
        // Makes services the default tab; it also commits the first fragment into
        // salonDetailFrame.
        setSelectionService();
        // A Glide failure here is only printed, leaving the header image empty rather than
        // stopping the screen from opening.
        try{
            Glide.with(mContext).load(salonImg).into(imageViewSalonDetail);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the services tab active and the other three inactive. It installs
     * ServiceDetailFragment only when no fragment with its tag is attached. Because
     * replaceFragment removes whatever was in the frame, that tag is found only while services is
     * the tab showing, so tapping it again keeps the existing instance and its state. For example,
     * coming from the location tab, the lookup returns null and a new instance replaces the
     * location fragment.
     */
    private void setSelectionService() {
        imageViewService.setImageResource(R.mipmap.service_active);
        imageViewLocation.setImageResource(R.mipmap.locations);
        imageViewReviews.setImageResource(R.mipmap.review);
        imageViewDatail.setImageResource(R.mipmap.detail);

        if (getSupportFragmentManager().findFragmentByTag("ServiceDetailFragment") == null) {
            replaceFragment(new ServiceDetailFragment(salonId,salonName,contactNumber,fkUtId), "ServiceDetailFragment");
        }
        // The active label is coloured colorPrimary and the others white, mirroring the icon swap
        // above.
        textViewService.setTextColor(getResources().getColor(R.color.colorPrimary));
        locationTextView.setTextColor(getResources().getColor(R.color.white));
        reviewsTextView.setTextColor(getResources().getColor(R.color.white));
        detailsTextView.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Each tab case follows the same steps as setSelectionService for its own tab: active icon,
     * fragment swap only if its tag is absent, then label colours.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.right_button:
                // Only the salon name and id are passed; the review screen's result returns
                // through onActivityResult.
                Intent intent = new Intent(SalonDetailActivity.this, RatingReviewActivity.class);
                intent.putExtra(IntentKeys.SALON_NAME.getKey(), salonName);
                intent.putExtra(IntentKeys.SALON_ID.getKey(), salonId);
                startActivityForResult(intent, REVIEW_REQUEST_CODE);
                // The review screen slides up while this screen stays in place underneath.
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
            case R.id.servicesLayout:
                setSelectionService();
                break;
            case R.id.locationLayout:
                imageViewService.setImageResource(R.mipmap.services);
                imageViewLocation.setImageResource(R.mipmap.locations_active);
                imageViewReviews.setImageResource(R.mipmap.review);
                imageViewDatail.setImageResource(R.mipmap.detail);
                if (getSupportFragmentManager().findFragmentByTag("SalonDetailLocationFragment") == null) {
                    replaceFragment(new SalonDetailLocationFragment(salonId,salonName), "SalonDetailLocationFragment");
                }
                locationTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                reviewsTextView.setTextColor(getResources().getColor(R.color.white));
                detailsTextView.setTextColor(getResources().getColor(R.color.white));
                textViewService.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.reviewsLayout:
                imageViewService.setImageResource(R.mipmap.services);
                imageViewLocation.setImageResource(R.mipmap.locations);
                imageViewReviews.setImageResource(R.mipmap.review_active);
                imageViewDatail.setImageResource(R.mipmap.detail);
                if (getSupportFragmentManager().findFragmentByTag("SalonDetailReviewsFragment") == null) {
                    replaceFragment(new SalonDetailReviewsFragment(salonId,salonName), "SalonDetailReviewsFragment");
                }
                reviewsTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                locationTextView.setTextColor(getResources().getColor(R.color.white));
                detailsTextView.setTextColor(getResources().getColor(R.color.white));
                textViewService.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.detailLayout:
                imageViewService.setImageResource(R.mipmap.services);
                imageViewLocation.setImageResource(R.mipmap.locations);
                imageViewReviews.setImageResource(R.mipmap.review);
                imageViewDatail.setImageResource(R.mipmap.detail_active);
                if (getSupportFragmentManager().findFragmentByTag("SalonDetailsFragment") == null) {
                    replaceFragment(new SalonDetailsFragment(salonId), "SalonDetailsFragment");
                }
                detailsTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                locationTextView.setTextColor(getResources().getColor(R.color.white));
                reviewsTextView.setTextColor(getResources().getColor(R.color.white));
                textViewService.setTextColor(getResources().getColor(R.color.white));
                break;
            // The call case resets every tab icon and label to the inactive look and opens the
            // call dialog, but leaves the fragment in the frame unchanged.
            case R.id.callLayout:
                imageViewService.setImageResource(R.mipmap.services);
                imageViewLocation.setImageResource(R.mipmap.locations);
                imageViewReviews.setImageResource(R.mipmap.review);
                imageViewDatail.setImageResource(R.mipmap.detail);
                callAlertDialog();
                locationTextView.setTextColor(getResources().getColor(R.color.white));
                reviewsTextView.setTextColor(getResources().getColor(R.color.white));
                detailsTextView.setTextColor(getResources().getColor(R.color.white));
                textViewService.setTextColor(getResources().getColor(R.color.white));
                break;
            // Tapping the header image opens the album pager instead of switching tabs.
            case R.id.imageViewSalonDetail:
                showFullImageDialog();
                break;
        }
    }

    /**
     * Builds a full-screen dialog holding a ViewPager over the album. Back dismisses it but a
     * touch outside does not. Its share row uses pos to decide which image to act on.
     */
    private void showFullImageDialog(){

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_show_image_full_);
        Window window = dialog.getWindow();
        // The transparent window background lets the dialog layout's own background show through
        // the full-screen theme.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The pager is stored in the viewPager field, and each opening creates a fresh adapter
        // over the current albumArraylist.
        viewPager = dialog.findViewById(R.id.viewpager);
        SlidingImageAdapter slidingImageAdapter = new SlidingImageAdapter(this, albumArraylist);
        viewPager.setAdapter(slidingImageAdapter);
        // the pager always opens on the first image
        pos = 0;

        // Only onPageSelected does anything; the other two callbacks are required by the interface
        // and left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                PrintLog.e("image-position====", "" +position);
                // Recording the selected page lets the share callbacks below act on the image on
                // screen, not on the one the dialog opened with.
                pos = position;
            }
        });
        TextView textViewDone = dialog.findViewById(R.id.textViewDone);
        textViewDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        LinearLayout linearShareDialog = dialog.findViewById(R.id.linearShareDialog);
        // The share row opens DialogForAction's share chooser. Its two callbacks read pos only
        // when an option is tapped, so after swiping to the third image both act on
        // albumArraylist.get(2).
        linearShareDialog.setOnClickListener(x->{
            DialogForAction.openShareDialog(mContext, new DialogForAction.OnShareImage() {
                @Override
                public void shareOnInstagram() {
                    // Downloads and sends the selected image through InstaShareTask.
                    shareImageOnInstagram(albumArraylist.get(pos));
                }

                @Override
                public void onPhotoLibrary() {
                    // Saves the selected image to the phone through Glide and CommonUtils.
                    shareImageOnCameraRoll(albumArraylist.get(pos));
                }
            });
        });
        dialog.show();
    }

    /**
     * Saves the chosen album image to the phone through CommonUtils. A load that fails or throws
     * hides the progress dialog.
     */
    final void shareImageOnCameraRoll(String imgUrl){
        try {
            CommonUtils.showProgressDialog(mContext);
            // The bitmap is requested at its own size, so the copy saved to the phone is the full
            // album image. The progress dialog is shown before the load starts because Glide
            // delivers the bitmap asynchronously in onResourceReady.
            Glide.with(mContext).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The saved bitmap is the one Glide delivered at its own size.
                    CommonUtils.saveImageOnPhone(resource, mContext);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    CommonUtils.hideProgressDialog();
                    CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
                }
            });
        }catch (Exception e){
            // Catches exceptions thrown while the Glide request is being set up, so the progress
            // dialog shown above does not stay on screen.
            CommonUtils.hideProgressDialog();
        }
    }

    /**
     * Each call builds a new InstaShareTask because an AsyncTask instance can be executed only
     * once. The URL is passed as the first parameter and read in doInBackground as params[0].
     */
    public void shareImageOnInstagram(String imageUrl) {
        PrintLog.e("image-url=====", "" + imageUrl);
        try {
            InstaShareTask instaShareTask = new InstaShareTask();
            instaShareTask.execute(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Downloads the image and hands it to the Instagram app if installed
    class InstaShareTask extends AsyncTask<String, Void, Void> {
        /**
         * Holds the failure from doInBackground. onPostExecute still runs either way, and shares
         * nothing when it is set.
         */
        private Exception exception;

        /**
         * Runs on the main thread before the download starts. onPostExecute hides the dialog on
         * both its failure path and its success path.
         */
        protected void onPreExecute() {
            CommonUtils.showProgressDialog(mContext);
        }

        /**
         * Runs off the main thread. Opening the connection or decoding may throw, and the
         * exception is kept for onPostExecute. BitmapFactory.decodeStream returns null for data it
         * cannot decode, which is why onPostExecute also checks the bitmap.
         */
        protected Void doInBackground(String... params) {
            try {
                java.net.URL url = new java.net.URL(params[0]);
                imagebitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            } catch (Exception e) {
                this.exception = e;
            }
            return null;
        }

        protected void onPostExecute(Void v) {
            // A failed download or an undecodable image leaves nothing to share.
            if (exception != null || imagebitmap == null) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
                return;
            }
            // The bitmap is first written to the media store by getImageUri, and its content Uri
            // becomes the shared stream. This happens before the installed check below, so the
            // image is stored even when no match is found.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, getImageUri(SalonDetailActivity.this, imagebitmap));
            share.setPackage("com.instagram.android");
            // queryIntentActivities lists activities that can take this package-restricted send.
            // The loop pins the first one whose package name starts with the Instagram package as
            // an explicit component. If the app is absent, the list is empty, resolved stays false
            // and the not-installed message is shown instead.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
            boolean resolved = false;
            for (ResolveInfo resolveInfo : resInfoList) {
                if (resolveInfo.activityInfo.packageName.startsWith("com.instagram.android")) {
                    share.setClassName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                    resolved = true;
                    break;
                }
            }
            // The progress dialog is hidden before either outcome, so it is gone whether the share
            // activity starts or the message appears.
            CommonUtils.hideProgressDialog();
            if (resolved) {
                startActivity(share);
            } else {
                CommonUtils.showMessageFromServer(mContext, "Instagram App is not installed");
            }

        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 into an in-memory stream, then inserts the
     * bitmap into the media store with the title "Title" and returns the string insertImage gives
     * back, parsed as a Uri.
     */
    public Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Builds the call dialog from alert_dialog_call. A blank contactNumber shows the no-data
     * string with only the OK row; otherwise the number is shown with the cancel and call row.
     * Each button dismisses the dialog it closes over.
     */
    private void callAlertDialog() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_call, null);
        alertDialog.setView(view);
        TextView cancelDialog = view.findViewById(R.id.cancelDialog);
        TextView callDialog = view.findViewById(R.id.callDialog);
        TextView moNumber = view.findViewById(R.id.moNumber);
        LinearLayout linearOk = view.findViewById(R.id.linearOk);
        LinearLayout linearCall = view.findViewById(R.id.linearCall);

        if(CommonUtils.isStringNullOrBlank(contactNumber)) {
            moNumber.setText(mContext.getResources().getString(R.string.no_data_call));
            callDialog.setEnabled(false);
            linearOk.setVisibility(View.VISIBLE);
            linearCall.setVisibility(View.GONE);
        }else {
            moNumber.setText(contactNumber);
            callDialog.setEnabled(true);
            linearOk.setVisibility(View.GONE);
            linearCall.setVisibility(View.VISIBLE);
        }

        // The dialog is created before its window is read, because the builder has no window until
        // create runs.
        final android.app.AlertDialog dialog = alertDialog.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        linearOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        callDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. A number such as 5551234 becomes the Uri tel:5551234.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:" + contactNumber));
                    startActivity(dialIntent);
                    // The dialog is dismissed only after the dialer has started; if startActivity
                    // throws, the dialog stays open.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A submitted review reloads the reviews tab when it is the one showing.
        if (requestCode == REVIEW_REQUEST_CODE && resultCode == RESULT_OK
                && getSupportFragmentManager().findFragmentByTag("SalonDetailReviewsFragment") != null) {
            // A new instance replaces the reviews fragment under the same tag, so the reviews load
            // again with the new entry. This happens only when the reviews tab is the one showing.
            replaceFragment(new SalonDetailReviewsFragment(salonId, salonName), "SalonDetailReviewsFragment");
        }
    }

    /**
     * Replaces whatever fragment sits in salonDetailFrame and registers the new one under its tag,
     * which the tag lookups in setSelectionService, onClick and onActivityResult rely on. The
     * transaction is not added to the back stack, so Back leaves the activity instead of returning
     * to the previous tab.
     */
    void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.salonDetailFrame, fragment, tag).commit();
    }
}
