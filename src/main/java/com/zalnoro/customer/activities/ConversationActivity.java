/*
 * A chat screen between the signed-in user and one other party, whose id and name come from the
 * opening intent. onCreate reads that party, builds the views and loads the newest page of
 * messages from the server. Scrolling to the top asks for older pages, which are inserted above
 * the loaded rows behind a temporary loading row. Sending text, or a photo taken with the camera
 * or picked from the album, posts one multipart message and appends the server's copy at the
 * bottom. Tapping an image opens it full screen, from where it can be saved to the phone or shared
 * to Instagram. The message list is shared with the adapter, and page, isLoading and the
 * placeholder row tie together the scroll listener, getMoreData, parseJsonData and pageNotLoaded.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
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
import com.zalnoro.business.activities.AlbumListActivity;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.customer.adapters.ConversationAdapter;
import com.zalnoro.customer.beans.Conversation;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.PrintLog;
import com.zalnoro.helper.ServerResponseHandler;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.keys.HTTPKeys;
import com.zalnoro.helper.keys.IntentKeys;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.helper.preference.StylizePreference;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the back button, the send button and the attachment button through one
 * onClick switch on the view id; the scroll listener and the row click listener are wired in
 * initView.
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so the scroll listener can ask it for the first visible position and the
     * item count.
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Request code for the camera intent; onActivityResult matches it to find the photo taken,
     * while the album picker uses 601.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 111;
    private RecyclerView recyclerViewConversation;
    /**
     * Shared with the adapter by reference, so each change here is followed by a notify call.
     * Index 0 holds the oldest loaded message, and a null at index 0 marks the loading row shown
     * while an older page is requested.
     */
    private ArrayList<Conversation> conversationArrayList;
    private ConversationAdapter conversationAdapter;
    private String attchmentStr = "", toId, toName, mtID = "";
    private ImageView imageViewMessageSend, imageViewAttachedImage;
    private EditText editTextMessage;
    /**
     * True from the moment the scroll listener asks for an older page until parseJsonData or
     * pageNotLoaded runs, so one scroll gesture, which fires onScrolled many times, sends only one
     * request.
     */
    public boolean isLoading = false;
    /**
     * page is the 1-based page number sent with each listing request; getMoreData raises it before
     * the call and pageNotLoaded lowers it again when that call fails. totalResultsCount is the
     * server's message total for the thread, which the scroll listener compares with what is
     * loaded.
     */
    private int page = 1, totalResultsCount, totalPagesInList;
    /**
     * showProgressBar is true for the first page only: it shows the blocking dialog and makes
     * parseJsonData jump to the newest message. getMoreData sets it to false and nothing sets it
     * back.
     */
    private boolean loadMoreDataFromServer, showProgressBar = true;
    private int totalMessageCount = 0;
    private RelativeLayout loadMoreLayout;
    private boolean showProgressBarLoading = false;
    private ProgressBar progressBar;
    private int totalItemCount, pastVisibleItems, visibleItemCount;
    private int CAMERA_REQUEST = 2;
    /**
     * The file to attach to the next image message; set from the camera or album result and read
     * by callSendMessageApi.
     */
    private File mImageFile;
    /**
     * Output URI handed to the camera; below Android 7.0 onActivityResult takes the photo path
     * back from it.
     */
    private Uri mImageUri;
    /**
     * Absolute path of the photo file made for the camera on Android 7.0 and above;
     * onActivityResult reads it back because the camera result does not carry the path.
     */
    private String imageFilePath;
    private Uri capturedImageUri;
    /**
     * tempDate holds the date of the last message parsed, kept across pages, and checkDateStatus
     * says whether the message just parsed starts a new date.
     */
    private boolean checkDateStatus = false;
    private String tempDate = "";
    /**
     * Written by InstaShareTask on its background thread and read in its onPostExecute on the UI
     * thread.
     */
    private Bitmap imagebitmap;
    private File file;
    private String photoFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getIntentData fills toName before initView puts it in the toolbar,
        // and initView creates the list and adapter before callFreshListingAPI clears and fills
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        getIntentData();
        initView();
        callFreshListingAPI();
    }

    /**
     * The other party's id and name come from different extra keys depending on which screen
     * opened this one, and the COMING_FROM extra selects the pair. Any other COMING_FROM value
     * leaves toId and toName null.
     */
    private void getIntentData() {

        if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equals(IntentKeys.COMING_FROM_CUSTOMER_HOME_FRAGMENT.getKey())) {
            toId = getIntent().getStringExtra(IntentKeys.UD_ID.getKey());
            toName = getIntent().getStringExtra(IntentKeys.SALON_NAME.getKey());
        } else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equals(IntentKeys.COMING_FROM_CUSTOMER_THREAD_LIST.getKey())) {
            toId = getIntent().getStringExtra(IntentKeys.MSG_TO_ID.getKey());
            toName = getIntent().getStringExtra(IntentKeys.MSG_TO_NAME.getKey());
        }

    }

    /**
     * Starts the list over: clears it, resets paging to page 1, then asks for that page. When
     * offline only a message is shown and the list is left as it was.
     */
    private void callFreshListingAPI() {
        if (CommonUtils.isInternetOn(mContext)) {
            conversationArrayList.clear();
            setPaginationData();
            callGetConversationApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    /**
     * Page 1 holds the newest messages, since each later page is inserted above the rows already
     * loaded.
     */
    private void setPaginationData() {
        totalPagesInList = 0;
        page = 1;
        loadMoreDataFromServer = true;
        showProgressBarLoading = true;
    }

    /**
     * Sends the listing request for the current page as multipart text parts plus the page number.
     * On success parseJsonData adds the messages; on a server error, success "false" or a network
     * failure, pageNotLoaded takes back the loading row if one is shown.
     */
    private void callGetConversationApi() {

        if (showProgressBar)
            CommonUtils.showProgressDialog(mContext);
        Api mApi = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);

        StylizePreference stylizeShippyPreference = new StylizePreference(mContext);
        Map<String, RequestBody> map = new HashMap<>();
        TimeZone tz = TimeZone.getDefault();

        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizeShippyPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        // The id of the device's default time zone, such as "Asia/Kolkata", goes with the request.
        map.put("time_zone", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, tz.getID()));
        map.put("fk_to_ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, toId));

        Call<ResponseBody> call = mApi.getConversation(map, page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            // The dialog is hidden before parsing, so a JSONException below still
                            // leaves the screen usable.
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));

                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.e("Server_response =====", "" + jsonObject.toString());
                                JSONObject mainjObject = jsonObject.getJSONObject("data");

                                JSONObject metaObject = mainjObject.getJSONObject("_meta");
                                // Both counts take the server's total for the whole thread, not
                                // for this page; the scroll listener stops asking for older pages
                                // once the loaded rows reach it.
                                totalResultsCount = Integer.parseInt(metaObject.getString("totalCount"));
                                totalMessageCount = Integer.parseInt(metaObject.getString("totalCount"));
                                parseJsonData(mainjObject.getJSONArray("thread"));

                            } else if (jsonObject.getString("success").equals("false")) {
                                // Only the first error of an errors array is shown; when errors is
                                // not an array no message appears, but pageNotLoaded still runs.
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray jsonArrayError = jsonObject.getJSONArray("errors");
                                    JSONObject jsonObjectErrorMessage = jsonArrayError.getJSONObject(0);
                                    String errorMessage = jsonObjectErrorMessage.getString("message");
                                    CommonUtils.showMessageFromServer(mContext, errorMessage);
                                }
                                pageNotLoaded();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        CommonUtils.hideProgressDialog();
                        pageNotLoaded();
                        try {
                            ServerResponseHandler.responseNotSuccessful(response, mContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();
                pageNotLoaded();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * An older page that did not come: its placeholder row and the load-more view go, and the
     * same page is asked for on the next scroll to the top.
     */
    private void pageNotLoaded() {
        // Only a load-more request leaves a null at index 0; after a failed first page the list is
        // empty, so page and isLoading are left alone. Example: getMoreData raised page from 2 to
        // 3, the failure brings it back to 2, and the next scroll to the top asks for page 3
        // again.
        if (!conversationArrayList.isEmpty() && conversationArrayList.get(0) == null) {
            conversationArrayList.remove(0);
            conversationAdapter.notifyItemRemoved(0);
            loadMoreLayout.setVisibility(View.GONE);
            page--;
            isLoading = false;
        }
    }


    /**
     * Inserts each message of one page at index 0, so a thread array m1, m2, m3 ends up as m3, m2,
     * m1 above the earlier rows. A message gets the date-header flag when its date differs from
     * the one parsed just before it, also across pages: dates A, A, B give the flags true, false,
     * true.
     */
    private void parseJsonData(JSONArray jsonArray) {

        try {

            loadMoreLayout.setVisibility(View.GONE);

            loadMoreDataFromServer = true;
            // For an older page, index 0 holds the null placeholder added by the scroll listener
            // and is dropped before the new rows go in; after callFreshListingAPI the list is
            // empty, so nothing is removed.
            if (conversationArrayList.size() > 0) {
                conversationArrayList.remove(0);
                conversationAdapter.notifyItemRemoved(0);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String date_from_server = CommonUtils.convertDate(object.optString("date"));
                PrintLog.e("date_from_server====", "" + date_from_server);

                // Dates are compared as the strings convertDate returns, ignoring case.
                if (tempDate.equalsIgnoreCase(date_from_server)) {
                    checkDateStatus = false;
                } else {
                    tempDate = date_from_server;
                    checkDateStatus = true;
                }
                conversationArrayList.add(0, new Conversation(checkDateStatus, date_from_server, object.optString("m_id"), object.optString("fk_mt_id"), object.optString("attachment"), object.optString("m_message"), object.optString("fk_from_ud_id"), object.optString("fk_to_ud_id"), object.optString("from_name"), object.optString("to_name")));
            }

            conversationAdapter.notifyDataSetChanged();
            // isLoading is cleared here, and by pageNotLoaded when a page request fails or
            // returns success "false".
            isLoading = false;

            // Only the first page jumps to the last row, the newest message; for older pages the
            // view stays where the user scrolled.
            if (showProgressBar) {
                recyclerViewConversation.scrollToPosition(recyclerViewConversation.getAdapter().getItemCount() - 1);
            }

        } catch (Exception e) {
            // Any exception stops the loop and skips the steps after it; it is only logged.
            PrintLog.e("error==", "" + e.getMessage());
        }
    }

    private void initView() {
        // Camera permission is asked for up front through BaseActivity's checkRequiredPermission,
        // before the attach button can be used.
        checkRequiredPermission(CommonUtils.MEDIA_PERMISSION_CAMERA);
        loadMoreLayout = findViewById(R.id.loadMoreLayout);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        imageViewAttachedImage = findViewById(R.id.imageViewAttachedImage);
        imageViewAttachedImage.setOnClickListener(this);
        // Created here and passed into the adapter below, which then shows this same list object.
        conversationArrayList = new ArrayList<>();
        imageViewMessageSend = findViewById(R.id.imageViewMessageSend);
        imageViewMessageSend.setOnClickListener(this);
        editTextMessage = findViewById(R.id.editTextMessage);
        recyclerViewConversation = findViewById(R.id.recyclerViewConversation);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewConversation.setLayoutManager(linearLayoutManager);
        recyclerViewConversation.setItemAnimator(new DefaultItemAnimator());
        conversationAdapter = new ConversationAdapter(mContext, conversationArrayList, totalMessageCount);
        recyclerViewConversation.setAdapter(conversationAdapter);

        ImageView leftButton = findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(CommonUtils.firstLetterUpperCase(toName));
        toolbar_title.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);

        recyclerViewConversation.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up to the top loads the next (older) page
                if (dy < 0) {

                    // Example: 20 rows loaded, a server total of 45, and the user scrolls up with
                    // the first row in view, so the test below holds and the next page is asked
                    // for. findFirstVisibleItemPosition gives -1 when no row is shown, which also
                    // passes the <= 0 test.
                    totalItemCount = linearLayoutManager.getItemCount();

                    if (linearLayoutManager.findFirstVisibleItemPosition() <= 0 && totalItemCount < totalResultsCount) {
                        if (!isLoading) {
                            // isLoading is set even when no request is made, which blocks further
                            // triggers until parseJsonData or pageNotLoaded runs again.
                            isLoading = true;
                            if (conversationArrayList.size() < totalResultsCount) {
                                loadMoreLayout.setVisibility(View.VISIBLE);
                                // The null row goes in before the request so the adapter shows a
                                // loading row at the top while getMoreData's call runs;
                                // parseJsonData or pageNotLoaded removes it.
                                conversationArrayList.add(0, null);
                                conversationAdapter.notifyItemInserted(0);
                                getMoreData();
                            }
                        }
                    }
                }
            }
        });


        conversationAdapter.setOnCardItemClickListener(new ConversationAdapter.CustomItemClickListener() {
            @Override
            public void onCardItemClick(View v, int position) {
                // The clicked position indexes straight into the list, and that row's attachment
                // URL opens in the full-screen view.
                showFullImageDialog(conversationArrayList.get(position).getAttachedImage());
            }
        });


    }

    private void showFullImageDialog(String imageUrl) {
        // Full-screen black dialog without a title bar showing one image by URL, with a Done
        // button and a share option. Back closes it, while touches outside do not.
        final Dialog dialog = new Dialog(ConversationActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_message_show_image_full_);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);

        progressBar.setVisibility(View.VISIBLE);
        ImageView imageViewFull = dialog.findViewById(R.id.imageViewFull);
        Glide.with(mContext)
                .load(imageUrl)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        // Returning false in both callbacks lets Glide go on with its default
                        // handling. The progress bar is hidden only in onResourceReady, so after a
                        // failed load it stays visible.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageViewFull);

        TextView textViewDone = dialog.findViewById(R.id.textViewDone);
        textViewDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        LinearLayout linearShareDialog = dialog.findViewById(R.id.linearShareDialog);
        // Both share choices receive the URL of the image shown, not the decoded bitmap, so the
        // image is fetched again for sharing.
        linearShareDialog.setOnClickListener(v -> DialogForAction.openShareDialog(mContext, new DialogForAction.OnShareImage() {
            @Override
            public void shareOnInstagram() {
                shareImageOnInstagram(imageUrl);
            }

            @Override
            public void onPhotoLibrary() {
                shareImageOnCameraRoll(imageUrl);
            }
        }));
        dialog.show();
    }

    /**
     * Loads the image at its full size and saves that to the phone. The progress dialog shown
     * here is hidden by saveImageOnPhone, or here when the image can't be had.
     */
    final void shareImageOnCameraRoll(String imageUrl) {
        try {
            CommonUtils.showProgressDialog(mContext);
            Glide.with(mContext)
                    .load(imageUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            CommonUtils.saveImageOnPhone(resource, mContext);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            CommonUtils.hideProgressDialog();
                            CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
                        }
                    });


        } catch (Exception e) {
            // Only exceptions thrown while the load is being started reach here; load errors
            // arrive in onLoadFailed.
            CommonUtils.hideProgressDialog();
        }
    }


    /**
     * Downloads the image at url on a background thread with InstaShareTask and then opens
     * Instagram's share screen for it. Each call builds a new task, since an AsyncTask instance
     * can be executed only once.
     */
    public void shareImageOnInstagram(String url) {

        PrintLog.e("image-url=====", "" + url);
        try {
            InstaShareTask myAsyncTasks = new InstaShareTask();
            myAsyncTasks.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Stores the bitmap in the device's MediaStore image collection under the title "Title"
        // and parses the content URI string it returns, so another app can read the image.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * page is raised before the request so callGetConversationApi asks for the next older page,
     * and turning off showProgressBar avoids the blocking dialog and the jump to the bottom. When
     * offline, pageNotLoaded lowers page again and removes the placeholder.
     */
    private void getMoreData() {
        page++;
        showProgressBar = false;
        if (CommonUtils.isInternetOn(mContext))
            callGetConversationApi();
        else {
            CommonUtils.showInternetNotWorking(mContext);
            pageNotLoaded();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.leftButton:
                finish();
                break;

            case R.id.imageViewMessageSend:

                // A message made only of spaces is not sent. The send button stays disabled until
                // the response or failure comes back, so a second tap cannot send the same text
                // twice; "1" is the type sent for text messages and "2" for image messages.
                if (editTextMessage.getText().toString().trim().length() > 0) {
                    if (CommonUtils.isInternetOn(mContext)) {
                        progressBar.setVisibility(View.VISIBLE);
                        imageViewMessageSend.setEnabled(false);
                        callSendMessageApi("1");
                    } else {
                        CommonUtils.showInternetNotWorking(mContext);
                    }
                }

                break;

            case R.id.imageViewAttachedImage:

                // Both choices end in onActivityResult, which sends the picked image at once as a
                // type "2" message.
                DialogForAction.showDialogForPickImage(mContext, new DialogForAction.OnPickImageListener() {
                    @Override
                    public void onTakePhoto() {
                        pickImageFromCamera();
                    }


                    @Override
                    public void onPhotoLibrary() {
                        Intent intent = new Intent(ConversationActivity.this, AlbumListActivity.class);
                        // AlbumListActivity returns the chosen file path in its "image" extra
                        // under request code 601.
                        startActivityForResult(intent, 601);
                    }
                });
                break;

        }
    }


    private void pickImageFromCamera() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImagefile();
                } catch (Exception ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mImageUri = FileProvider.getUriForFile(this, "com.zalnoro.provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                    startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                }
            }
        } else {
            final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            mImageUri = getOutputmediafileuri(1);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(captureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }


    public Uri getOutputmediafileuri(int type) {
        return Uri.fromFile(getOutputmediafile(type));
    }

    /**
     * Builds the path Pictures/Stylize/IMG_ plus a yyyyMMdd_HHmmss timestamp plus .jpg on shared
     * storage, making the folder when needed, and returns null when the folder can't be made or
     * type is not 1. Only the path is made, not the file, which the camera writes; two calls in
     * the same second give the same name.
     */
    private static File getOutputmediafile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stylize");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        if (type == 1) {
            return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        return null;
    }

    /**
     * Uses the same path rule as getOutputmediafile and also records the path in imageFilePath, so
     * onActivityResult can find the photo after the camera returns.
     */
    private File createImagefile() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stylize");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File image = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        imageFilePath = image.getAbsolutePath();

        return image;


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera branch reads the path from where pickImageFromCamera stored it, chosen by the
        // same version check. The album branch needs only a result intent with a non-blank "image"
        // path, and its result code is not checked. Either way the file becomes mImageFile and is
        // sent at once.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {

            File newFile = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                newFile = new File(imageFilePath);
            } else {
                newFile = new File(mImageUri.getPath());
            }
            PrintLog.e("Photo_PICfile====", "" + newFile);
            setmImageFile(newFile);
            callImageUploadChatApi();

        } else if (requestCode == 601 && data != null) {
            String fileName = data.getStringExtra("image");
            if (!CommonUtils.isStringNullOrBlank(fileName)) {

                file = new File(fileName);
                setmImageFile(file);
                PrintLog.e("Photo_PICfile2====", "" + file);
                Uri.parse(fileName);

                callImageUploadChatApi();
            }
        }
    }

    public void setmImageFile(File mImageFile) {
        this.mImageFile = mImageFile;
    }

    /**
     * Sends the current mImageFile as message type "2" when online; any text typed in the box goes
     * with it as m_message.
     */
    public void callImageUploadChatApi() {
        if (CommonUtils.isInternetOn(mContext)) {

            callSendMessageApi("2");

        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    public File getmImageFile() {
        return mImageFile;
    }

    /**
     * Posts one message as multipart parts: receiver, message type, trimmed text and access token,
     * plus the file for type "2". On success the server's copy of the message is appended at the
     * end of the list, the newest row at the bottom, and the text box is cleared.
     */
    private void callSendMessageApi(String messageType) {

        Api mApi = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        StylizePreference stylizePreference = new StylizePreference(mContext);

        Map<String, RequestBody> map = new HashMap<>();

        map.put("fk_to_ud_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, toId));
        map.put("fk_mt_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, messageType));
        map.put("m_message", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextMessage.getText().toString().trim()));
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, stylizePreference.getString(PreferenceKeys.ACCESS_TOKEN)));

        if (messageType == "2"&& getmImageFile()!=null) {
            Uri selectedUri = Uri.fromFile(getmImageFile());
            PrintLog.e("", "====selectedUri==" + selectedUri);
            // Example: a file URI ending in IMG_1.jpg gives the extension "jpg", which MimeTypeMap
            // turns into "image/jpeg" for the part's content type.
            String fileExtension
                    = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.parse(
                                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)),
                            getmImageFile());

            // The map key ends up inside the part's Content-Disposition header as name="key", so
            // this key produces name="attachment"; filename="IMG_1.jpg", which presents the part
            // to the server as a file named after the local file.
            map.put("attachment" + "\"; filename=\"" + getmImageFile().getName() + "\"", requestFile);
            PrintLog.e("PROFILE_IMAGE2=========", "Profile: "+ map.toString());
        }

        Call<ResponseBody> call = mApi.sendMessage(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {

                            progressBar.setVisibility(View.GONE);
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.e("Server_response =====", "" + jsonObject.toString());
                                JSONObject mainjObject = jsonObject.getJSONObject("data");
                                editTextMessage.setText("");

                                conversationArrayList.add(new Conversation(mainjObject.optString("m_id"), mainjObject.optString("fk_mt_id"), mainjObject.optString("attachment"), mainjObject.optString("m_message"), mainjObject.optString("fk_from_ud_id"), mainjObject.optString("fk_to_ud_id"), mainjObject.optString("from_name"), mainjObject.optString("to_name")));
                                recyclerViewConversation.smoothScrollToPosition(conversationArrayList.size() - 1);
                                // The item was added at index size-1.
                                conversationAdapter.notifyItemInserted(conversationArrayList.size() - 1);
                                imageViewMessageSend.setEnabled(true);

                            } else if (jsonObject.getString("success").equals("false")) {

                                // The send button is enabled again here and in the failure
                                // branches below, undoing the disable in onClick.
                                imageViewMessageSend.setEnabled(true);
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray jsonArrayError = jsonObject.getJSONArray("errors");
                                    JSONObject jsonObjectErrorMessage = jsonArrayError.getJSONObject(0);
                                    String errorMessage = jsonObjectErrorMessage.getString("message");

                                    CommonUtils.showMessageFromServer(mContext, errorMessage);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        progressBar.setVisibility(View.GONE);
                        imageViewMessageSend.setEnabled(true);
                        CommonUtils.hideProgressDialog();
                        try {
                            ServerResponseHandler.responseNotSuccessful(response, mContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CommonUtils.hideProgressDialog();

                imageViewMessageSend.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }


    /**
     * Downloads one image URL into the activity's imagebitmap field off the UI thread, then builds
     * and starts the Instagram share intent on the UI thread. The progress dialog opened in
     * onPreExecute is hidden on every path of onPostExecute.
     */
    class InstaShareTask extends AsyncTask<String, Void, Void> {
        /**
         * Holds any error from doInBackground so that onPostExecute, running on the UI thread, can
         * report it.
         */
        private Exception exception;

        @Override
        protected void onPreExecute() {
            CommonUtils.showProgressDialog(mContext);
        }

        @Override
        protected Void doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                // A failed download leaves imagebitmap at its earlier value, possibly null, and
                // the exception is stored for onPostExecute.
                imagebitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());

            } catch (Exception e) {
                this.exception = e;

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A failed download or an undecodable image leaves nothing to share.
            if (exception != null || imagebitmap == null) {
                CommonUtils.hideProgressDialog();
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // The bitmap is first stored in MediaStore so the share intent can pass a content URI
            // that Instagram can open.
            Uri uri = getImageUri(mContext, imagebitmap);
            share.putExtra(Intent.EXTRA_STREAM, uri);

            // ensure the application to handle the content can be opened
            share.setPackage("com.instagram.android");
            boolean installed = false;
            // queryIntentActivities lists the activities that accept this intent; the first whose
            // package starts with Instagram's package name is targeted by class name, and an empty
            // list means the app is not installed.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : resInfoList) {
                if (info.activityInfo.packageName.startsWith("com.instagram.android")) {
                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    installed = true;
                    break;
                }
            }
            CommonUtils.hideProgressDialog();
            if (installed) {
                startActivity(share);
            } else {
                // let the user know that the application is needed
                CommonUtils.showMessageFromServer(mContext, "Instagram App is not installed");

            }
        }
    }
}
