/*
 * Shows one customer's name, phone, address and image from intent extras, and lists the staff
 * notes kept for that customer, fetched from a notes endpoint. onCreate binds the views and reads
 * the extras, which also builds the adapter over one shared note list. It then requests the notes;
 * every later reload, row removal and empty-text toggle works on that same list. The COMING_FROM
 * extra chooses one of two modes. One lets notes be added, updated and deleted through
 * AddPreferenceActivity and server calls; the other hides the add-note area and sets no row
 * actions. Tapping the image opens a full-screen view whose share option either downloads the
 * image for an Instagram intent or saves it to the device.
 */
package com.zalnoro.business.activities;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zalnoro.R;
import com.zalnoro.business.staff.activities.AddPreferenceActivity;
import com.zalnoro.business.staff.adapters.StaffNoteListAdapter;
import com.zalnoro.business.staff.beans.StaffNoteListBean;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the click listener itself, so the image, back button and add-note text share one
 * onClick switched on view id.
 */
public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView customerImageView;
    /**
     * Holds the COMING_FROM value passed to the adapter; it stays empty when the extra matches
     * none of the known sources.
     */
    private String customerOrStaff = "";
    private RecyclerView recyclerViewNoteList;
    private RelativeLayout relativeAddNote;
    private TextView customerNameTextView, textViewAdd, textViewNoteText;
    private ArrayList<StaffNoteListBean> staffNoteArrayList;
    private StaffNoteListAdapter staffNoteListAdapter;
    /**
     * Customer whose notes are requested and edited; it is sent as fk_customer_id and replaced by
     * the id that AddPreferenceActivity returns.
     */
    private String customerId;
    /**
     * Image URL from the intent, used for the header, the background, the full-screen view and
     * both share paths.
     */
    String imageStr;
    private ImageView imageViewBackground;
    private TextView textViewPhone,textViewCityAddress;
    private String zipcode="", phone="", address="", city="";
    /**
     * Written by InstaShareTask on its background thread and read back in onPostExecute on the
     * main thread.
     */
    private Bitmap imagebitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        PrintLog.e("intent-value=========", "" + getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()));
        // The order matters: views must exist before getIntentValue fills them, and getIntentValue
        // builds the adapter that callStaffNoteListApi notifies, so the note request comes last.
        initViews();
        getIntentValue();
        callStaffNoteList();
    }

    /**
     * Kept as a field because getIntentValue sets its text after initViews has found it.
     */
    TextView toolbarTitle;
    private void initViews() {
        customerImageView = findViewById(R.id.customerImageView);
        customerImageView.setOnClickListener(this);

        imageViewBackground=findViewById(R.id.imageViewBackground);

        recyclerViewNoteList = findViewById(R.id.recyclerViewNoteList);
        relativeAddNote = findViewById(R.id.relativeAddNote);
        textViewNoteText = findViewById(R.id.textViewNoteText);
        // The list is created once here and never replaced; the adapter keeps this instance, so
        // every later change goes through clear, add and remove on it.
        staffNoteArrayList = new ArrayList<>();

        customerNameTextView = findViewById(R.id.customerNameTextView);
        textViewAdd = findViewById(R.id.textViewAdd);
        textViewAdd.setOnClickListener(this);

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        ImageView leftButton = findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);

        textViewPhone = findViewById(R.id.textViewPhone);
        textViewCityAddress = findViewById(R.id.textViewCityAddress);

    }

    /**
     * Reads the COMING_FROM extra, which must be present since every comparison calls a method on
     * it, and fills the views for one of two sources. Any other value leaves the views and
     * customerId unset, but the adapter is still built.
     */
    private void getIntentValue() {
        PrintLog.e("Coming_from====", "" + getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()));

        //Condition check for coming_from
        if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_CUSTOMER_LIST_LISTING.getKey()) ||
                getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_INDIVIDUAL.getKey())) {

            // Either matching source is copied as is, so in this branch customerOrStaff ends up
            // equal to the extra.
            if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_CUSTOMER_LIST_LISTING.getKey()))
                customerOrStaff = getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey());
            else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_INDIVIDUAL.getKey()))
                customerOrStaff = getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey());

            PrintLog.e("intent-value=====", "" + customerOrStaff);

            String customerName = getIntent().getStringExtra(IntentKeys.CUSTOMER_NAME.getKey());
            customerId = getIntent().getStringExtra(IntentKeys.CUSTOMER_ID.getKey());
            imageStr = getIntent().getStringExtra(IntentKeys.IMAGE.getKey());
            customerNameTextView.setText(customerName);

            phone = getIntent().getStringExtra(IntentKeys.CUSTOMER_PHONE.getKey());
            address = getIntent().getStringExtra(IntentKeys.CUSTOMER_ADDRESS.getKey());
            city = getIntent().getStringExtra(IntentKeys.CUSTOMER_CITY.getKey());
            zipcode = getIntent().getStringExtra(IntentKeys.CUSTOMER_ZIPCODE.getKey());
            PrintLog.e("all-details=====",""+phone+" "+address+" "+city+" "+zipcode);
            if (!CommonUtils.isStringNullOrBlank(phone))
                textViewPhone.setText(phone);

            // All three parts are shown when all are set; otherwise only the first non-blank of
            // address, city and zipcode, in that order of preference.
            if (!CommonUtils.isStringNullOrBlank(address) && !CommonUtils.isStringNullOrBlank(city) && !CommonUtils.isStringNullOrBlank(zipcode)) {
                textViewCityAddress.setText(address + " " + city + " " + zipcode);
            } else if (!CommonUtils.isStringNullOrBlank( address)) {
                textViewCityAddress.setText(address);
            } else if(!CommonUtils.isStringNullOrBlank(city)){
                textViewCityAddress.setText(city);
            } else if(!CommonUtils.isStringNullOrBlank(zipcode)){
                textViewCityAddress.setText(zipcode);
            }

            // The title gets the customer name with its first letter upper-cased by CommonUtils.
            toolbarTitle.setText(CommonUtils.firstLetterUpperCase(customerName));

            // thumbnail(0.5f) has Glide show a half-size version while the full image loads; the
            // same URL fills both the round header image and the background.
            Glide.with(mContext).load(imageStr).thumbnail(0.5f).into(customerImageView);
            Glide.with(mContext).load(imageStr).thumbnail(0.5f).into(imageViewBackground);
        }
        else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_CUSTOMER_SELECTED.getKey())) {

            customerOrStaff = IntentKeys.COMING_FROM_CUSTOMER_SELECTED.getKey();
            String customerName = getIntent().getStringExtra(IntentKeys.CUSTOMER_NAME.getKey());
            customerId = getIntent().getStringExtra(IntentKeys.CUSTOMER_ID.getKey());
            imageStr = getIntent().getStringExtra(IntentKeys.IMAGE.getKey());

            phone = getIntent().getStringExtra(IntentKeys.CUSTOMER_PHONE.getKey());
            address = getIntent().getStringExtra(IntentKeys.CUSTOMER_ADDRESS.getKey());
            city = getIntent().getStringExtra(IntentKeys.CUSTOMER_CITY.getKey());
            zipcode = getIntent().getStringExtra(IntentKeys.CUSTOMER_ZIPCODE.getKey());

            if (!CommonUtils.isStringNullOrBlank(phone))
                textViewPhone.setText(phone);

            // Here the three address parts are joined with single spaces whatever their values,
            // unlike the fallback order in the other branch.
            textViewCityAddress.setText(address +" "+ city +" "+ zipcode);

            toolbarTitle.setText(CommonUtils.firstLetterUpperCase(customerName));

            PrintLog.e("business_image===","" +imageStr);

            Glide.with(mContext).load(imageStr).thumbnail(0.5f).into(customerImageView);
            Glide.with(mContext).load(imageStr).thumbnail(0.5f).into(imageViewBackground);

            customerNameTextView.setText(customerName);
            // This replaces the capitalized title set above, so this source shows the name exactly
            // as passed.
            toolbarTitle.setText(customerName);
            // Hiding the add-note area, together with setRecyclerView wiring no row actions for
            // this source, keeps the notes view-only here.
            relativeAddNote.setVisibility(View.GONE);

        }
        // Runs for every source, after the if chain, so the adapter exists before onCreate calls
        // callStaffNoteList.
        setRecyclerView();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customerImageView:
                openDialog();
                break;
            case R.id.leftButton:
                finish();
                break;
            case R.id.textViewAdd:
                // Opens the note editor in add mode for this customer; it uses the same 1001 code
                // that onActivityResult compares, though that comparison reads the result code.
                Intent intentAdd = new Intent(mContext, AddPreferenceActivity.class);
                intentAdd.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_STAFF_LISTING_ADD.getKey());
                intentAdd.putExtra(IntentKeys.CUSTOMER_ID.getKey(), customerId);
                startActivityForResult(intentAdd, 1001);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the image in a full-screen dialog with Done and share controls; the image is loaded
     * from imageStr again, not taken from the header view.
     */
    private void openDialog() {
        // A full-screen theme without a title; back closes the dialog, but a touch outside does
        // not.
        final Dialog dialog = new Dialog(CustomerDetailActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_show_image_full);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout linearShareDialog = dialog.findViewById(R.id.linearShareDialog);
        ImageView imageViewFull = dialog.findViewById(R.id.imageViewFull);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        TextView textViewDone = dialog.findViewById(R.id.textViewDone);
        textViewDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // SOURCE disk caching keeps the original download, so reopening the full view can reuse it
        // instead of fetching again.
        Glide.with(mContext).load(imageStr).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide; the progress bar is hidden
                // only on success.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // False means Glide still sets the drawable on imageViewFull itself; this listener
                // only hides the spinner.
                return false;
            }
        }).into(imageViewFull);
        linearShareDialog.setOnClickListener(view -> {
            // The share dialog offers two routes, and both act on imageStr rather than on the
            // bitmap already on screen.
            DialogForAction.openShareDialog(mContext, new DialogForAction.OnShareImage() {
                @Override
                public void shareOnInstagram() {
                    shareImageOnInstagram(imageStr);
                }
                @Override
                public void onPhotoLibrary() {
                    shareImageOnCameraRoll(imageStr);
                }
            });
        });
        dialog.show();
    }

    /**
     * Each call runs a new InstaShareTask, since one AsyncTask instance can be executed only once.
     */
    public void shareImageOnInstagram(String imageUrl) {
        PrintLog.e("image-url=====", "" + imageUrl);
        try {
            new InstaShareTask().execute(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the bitmap into the device's media store under the title "Title" and parses the
     * returned content URI string into the Uri that the share intent streams.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Downloads the image at arg[0] off the main thread, then builds an ACTION_SEND intent aimed
     * at the Instagram package. The progress dialog shown in onPreExecute is hidden on every path
     * of onPostExecute.
     */
    class InstaShareTask extends AsyncTask<String, Void, Void> {
        private Exception exception;

        protected void onPreExecute() {
            CommonUtils.showProgressDialog(mContext);
        }

        @Override
        protected Void doInBackground(String... arg) {
            try {
                // Only the first argument is used; a malformed URL or a network error lands in the
                // catch and is kept for onPostExecute.
                URL url = new URL(arg[0]);
                // decodeStream gives null for data it can't decode, which onPostExecute also
                // treats as a failure.
                imagebitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            } catch (Exception e) {
                this.exception = e;
            }
            return null;
        }

        /**
         * This runs on the main thread after the download. A failed download or an undecodable
         * image leaves nothing to share.
         */
        protected void onPostExecute(Void param) {
            if (exception != null || imagebitmap == null) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, getImageUri(CustomerDetailActivity.this, imagebitmap));
            boolean found = false;
            // Setting the package makes queryIntentActivities list only Instagram's activities
            // that accept this image send intent.
            share.setPackage("com.instagram.android");
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
            // The first matching activity becomes the explicit target; an empty result leaves
            // found false, and the not-installed message is shown instead.
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.startsWith("com.instagram.android")) {
                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    found = true;
                    break;
                }
            }
            CommonUtils.hideProgressDialog();
            if (!found) {
                CommonUtils.showMessageFromServer(mContext, "Instagram App is not installed");
            } else startActivity(share);
        }
    }

    final void shareImageOnCameraRoll(String imageUrl) {
        try {
            CommonUtils.showProgressDialog(mContext);

            // Glide loads the image at its full size before saving it. The progress dialog shown
            // above is hidden by saveImageOnPhone, or here when the image can't be had.
            Glide.with(mContext).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    CommonUtils.saveImageOnPhone(resource, mContext);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    CommonUtils.hideProgressDialog();
                    CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
                }
            });
        } catch (Exception ex) {
            // An exception while starting the load only closes the progress dialog, with no
            // message shown.
            CommonUtils.hideProgressDialog();
        }
    }


    /**
     * The result code, not the request code, is compared with 1001, so the list reloads only when
     * the returning activity sets 1001. The customer id is then read from the returned intent and
     * the notes are fetched again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001) {
            customerId = data.getStringExtra(IntentKeys.CUSTOMER_ID.getKey());
            callStaffNoteList();
        }
    }


    /** Start Api Calling **/
    public void callStaffNoteList() {
        // Connectivity is checked first; when offline, no request is sent and the current list
        // stays as it is.
        if (CommonUtils.isInternetOn(mContext)) {
            callStaffNoteListApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    private void callStaffNoteListApi(){
        // The list is cleared before the request is sent, so a reload replaces the notes rather
        // than appending to them. The adapter holds this same list instance, so clearing it and
        // adding to it are what the adapter shows; it is told at once, so no stale row stays.
        staffNoteArrayList.clear();
        staffNoteListAdapter.notifyDataSetChanged();
        CommonUtils.showProgressDialog(mContext);
        // Both parameters go as multipart form parts: the stored access token and the customer id.
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> paramsMap = new HashMap<>();
        paramsMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        paramsMap.put("fk_customer_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, customerId));
        Call<ResponseBody> getNoteList = api.getNoteList(paramsMap);
        // Retrofit on Android delivers these callbacks on the main thread, so the list and views
        // are updated directly inside them.
        getNoteList.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Of the successful codes, only 200 is handled; the progress dialog is
                        // hidden before the body is parsed.
                        if (response.code() == 200) {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            // success is compared as the string "true" or "false". On false, the
                            // message of the first entry of an errors array is shown; any other
                            // errors shape shows nothing.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.e("_response =====", "" + jsonObject.toString());
                                // optJSONArray gives null when data is missing or is not an array.
                                // parseJsonData then fails on length and logs it, leaving the list
                                // empty and the empty-note text unchanged.
                                JSONArray data = jsonObject.optJSONArray("data");
                                parseJsonData(data);
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        }
                    } else if (!response.isSuccessful()) {
                        {
                            CommonUtils.hideProgressDialog();
                            // Non-2xx responses are handed to ServerResponseHandler, which reports
                            // them.
                            ServerResponseHandler.responseNotSuccessful(response, mContext);
                        }
                    }
                } catch (Exception e) {
                    // Parsing errors, including a missing success key, are only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Appends one bean per array element to the shared list, then toggles the empty-note text and
     * refreshes the adapter once. The list was cleared before the request, so the result replaces
     * the old notes. For example, three elements give three rows and hide the text, while an empty
     * array shows it.
     */
    private void parseJsonData(JSONArray data) {
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                    // Fields are passed in constructor order: note id, service id, service name,
                    // staff name, note text. optString does not fail on a missing key, so every
                    // element yields a row.
                    staffNoteArrayList.add(new StaffNoteListBean(
                            jsonObject.optString("note_id"),
                            jsonObject.optString("service_id"),
                            jsonObject.optString("service_name"),
                            jsonObject.optString("staff_name"),
                            jsonObject.optString("note")
                    ));

            }

            if (staffNoteArrayList.isEmpty())
                textViewNoteText.setVisibility(View.VISIBLE);
            else
                textViewNoteText.setVisibility(View.GONE);

            staffNoteListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            PrintLog.e("error===",""+e.getMessage());
        }
    }

    /**
     * Builds the adapter over the shared list, passing customerOrStaff as its mode. Row taps and
     * deletes are wired only for the two editable sources, so for the customer-selected source
     * rows get no listener here.
     */
    private void setRecyclerView() {

        staffNoteListAdapter = new StaffNoteListAdapter(staffNoteArrayList, customerOrStaff);
        recyclerViewNoteList.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewNoteList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewNoteList.setAdapter(staffNoteListAdapter);

        if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_CUSTOMER_LIST_LISTING.getKey()) ||
                getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_INDIVIDUAL.getKey())) {
            staffNoteListAdapter.setOnItemClicked(mContext, new StaffNoteListAdapter.CustomClicked() {
                @Override
                public void rowClicked(View view, int position) {
                    Intent intentUpdate = new Intent(mContext, AddPreferenceActivity.class);
                    intentUpdate.putExtra(IntentKeys.COMING_FROM.getKey(), IntentKeys.COMING_FROM_STAFF_NOTE_UPDATE.getKey());
                    intentUpdate.putExtra(IntentKeys.CUSTOMER_ID.getKey(), customerId);
                    // Every value is read from the list at the tapped position, so the editor
                    // starts with that note's text, id and service.
                    intentUpdate.putExtra(IntentKeys.CUSTOMER_NOTE.getKey(), staffNoteArrayList.get(position).getNote());
                    intentUpdate.putExtra(IntentKeys.CUSTOMER_NOTE_ID.getKey(), staffNoteArrayList.get(position).getNoteId());
                    intentUpdate.putExtra(IntentKeys.SERVICE_NAME.getKey(), staffNoteArrayList.get(position).getServiceName());
                    intentUpdate.putExtra(IntentKeys.SERVICE_ID.getKey(), staffNoteArrayList.get(position).getServiceId());
                    // Uses the same 1001 code as the add flow; when the result code matches,
                    // onActivityResult reloads the whole list.
                    startActivityForResult(intentUpdate, 1001);
                }

                @Override
                public void onCardItemDeleteClick(View view, int position) {
                    // The bean is taken before the confirmation dialog opens, so the note id sent
                    // is the one that was tapped.
                    StaffNoteListBean staffNoteListBean = staffNoteArrayList.get(position);
                    DialogForAction.showDialogForDeleteNote(mContext, new DialogForAction.OnAskQuestionListener() {
                        @Override
                        public void onAccepted() {
                            if (CommonUtils.isInternetOn(mContext)) {
                                // position is passed on so the row can be removed locally once the
                                // server confirms; the list is not fetched again.
                                callDeleteStaffNoteApi(staffNoteListBean.getNoteId(), position);
                            } else {
                                CommonUtils.showInternetNotWorking(mContext);
                            }
                        }

                        @Override
                        public void onDeclined() {

                        }
                    });
                }
            });
        }
    }

    /**
     * Deletes one note on the server and, when success is "true", removes the row at position from
     * the shared list. position must still match that note, since nothing checks the id again.
     */
    private void callDeleteStaffNoteApi(String noteId, final int position){
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> paramsMap = new HashMap<>();
        paramsMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        paramsMap.put("note_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, noteId));
        Call<ResponseBody> deleteNoteCall = api.deleteNoteList(paramsMap);
        deleteNoteCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.e("_response =====", "" + jsonObject.toString());
                                staffNoteArrayList.remove(position);
                                staffNoteListAdapter.notifyItemRemoved(position);
                                // Rows after the removed one are rebound so their stored positions
                                // match the list. For example, with 4 notes and position 1
                                // deleted, the list shrinks to 3, and rows 1 and 2 (formerly 2 and
                                // 3) rebind. The count passed is the new size, which covers at
                                // least every row from position to the end.
                                staffNoteListAdapter.notifyItemRangeChanged(position, staffNoteArrayList.size());
                                // Deleting the last note shows the empty-note text again.
                                if (staffNoteArrayList.isEmpty())
                                    textViewNoteText.setVisibility(View.VISIBLE);
                                else
                                    textViewNoteText.setVisibility(View.GONE);

                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    CommonUtils.showMessageFromServer(mContext, jsonObject.getJSONArray("errors").getJSONObject(0).getString("message"));
                                }
                            }
                        }
                    } else if (!response.isSuccessful()) {
                        {
                            CommonUtils.hideProgressDialog();
                            ServerResponseHandler.responseNotSuccessful(response, mContext);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                // On a network failure the row stays in place and a generic error is shown.
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

}
