/*
 * Loads the photo list from the server on open and keeps it in photoArrayList, the one list the
 * grid adapter shares, so every change is made to that list and followed by notifyDataSetChanged.
 * Adding a photo runs the library picker or the camera, then the crop screen, then an upload,
 * joined through onActivityResult and the request codes, and a finished upload triggers a fresh
 * list fetch. Deleting asks first, then removes the tapped entry locally once the server call
 * succeeds. Each step the user starts checks for a connection first and shows a notice when there
 * is none.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.zalnoro.R;
import com.zalnoro.business.adapters.PhotosAdapter;
import com.zalnoro.business.beans.PhotoBean;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;


/**
 * The business's photos in a grid. "Add" takes a photo with the camera or picks one from the
 * library and uploads it; tapping a photo asks whether to delete it.
 */
public class BusinessPhotosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the library picker and the camera, matched in onActivityResult alongside
     * the cropper's own request code.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int CAMERA_REQUEST = 2;
    private ArrayList<PhotoBean> photoArrayList;
    private PhotosAdapter photosAdapter;
    private TextView textViewNoRecordFound;
    /**
     * Name of the file the camera is told to write to; it is set just before the camera starts and
     * read back when its result arrives, so both steps must see the same value.
     */
    private String photoFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_photos);
        initViews();
        // With no connection nothing is fetched, and the empty-list text keeps whatever visibility
        // the layout gives it, since only a finished fetch or delete sets it.
        if (CommonUtils.isInternetOn(mContext)) {
            callGetAlbumImagesApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    private void initViews() {
        ImageView leftButton = findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.opt_photos));
        TextView rightTextView = findViewById(R.id.rightTextView);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getResources().getString(R.string.business_photos_add));
        rightTextView.setOnClickListener(this);
        textViewNoRecordFound = findViewById(R.id.textViewNoRecordFound);

        // The adapter holds this same list object, so the later clear, add and remove calls on
        // photoArrayList are what the grid shows after notifyDataSetChanged.
        photoArrayList = new ArrayList<>();
        photosAdapter = new PhotosAdapter(mContext, photoArrayList);
        RecyclerView recyclerViewPhotos = findViewById(R.id.recyclerViewPhotos);
        recyclerViewPhotos.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerViewPhotos.setAdapter(photosAdapter);
        // A negative position matches no entry and is ignored. Otherwise the bean is taken now, so
        // the confirm callback deletes that photo even if the list changes while the dialog is
        // open.
        photosAdapter.setOnClickLister(mContext, position -> {
            if (position < 0) {
                return;
            }
            PhotoBean photoBean = photoArrayList.get(position);
            DialogForAction.showDialogForDoneCancel(mContext, "", getResources().getString(R.string.business_photos_delete), () -> {
                if (CommonUtils.isInternetOn(mContext)) {
                    callDeleteAlbumImageApi(photoBean);
                } else {
                    CommonUtils.showInternetNotWorking(mContext);
                }
            });
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightTextView:
                DialogForAction.showDialogForPickImage(mContext, new DialogForAction.OnPickImageListener() {
                    @Override
                    public void onTakePhoto() {
                        pickImageFromCamera();
                    }

                    @Override
                    public void onPhotoLibrary() {
                        // The picked image's content URI comes back as the data of the result
                        // Intent.
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_REQUEST);
                    }
                });
                break;
        }
    }

    /**
     * The camera writes to a file of its own under the app's pictures folder, shared through the
     * package's FileProvider; onActivityResult rebuilds the same URI from photoFileName.
     */
    private void pickImageFromCamera() {
        // A millisecond timestamp gives each capture a new name, so an earlier photo's file is not
        // reused.
        photoFileName = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoFileUri(photoFileName));
        // The camera app writes through a content URI, so it needs these grants on top of the
        // output extra.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no app can handle image capture, nothing starts and the user sees nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    private Uri getPhotoFileUri(String fileName) {
        // Pictures go in a Stylize subfolder of the app's external files directory; mkdirs creates
        // it on first use and does nothing once it exists.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stylize");
        mediaStorageDir.mkdirs();
        // The authority is the package name plus .provider; FileProvider throws unless a provider
        // with that authority covers this folder.
        return FileProvider.getUriForFile(mContext, getPackageName() + ".provider", new File(mediaStorageDir, fileName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results carry no image in data, so the URI is rebuilt from photoFileName, while
        // library results need data for the picked URI.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            CropImage.activity(getPhotoFileUri(photoFileName)).setFixAspectRatio(false).setAspectRatio(5, 5).start(this);
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            CropImage.activity(data.getData()).setFixAspectRatio(false).setAspectRatio(5, 5).start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // The cropper returns a URI for the cropped copy, and its path becomes the File that
            // is uploaded.
            File file = new File(CropImage.getActivityResult(data).getUri().getPath());
            if (CommonUtils.isInternetOn(mContext)) {
                callAddAlbumImageApi(file);
            } else {
                CommonUtils.showInternetNotWorking(mContext);
            }
        }
    }

    private Map<String, RequestBody> tokenMap() {
        Map<String, RequestBody> map = new HashMap<>();
        // Each call builds a new map, so callers can add their own parts without touching another
        // request's map; the token travels as a form part, not a header.
        map.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        return map;
    }

    private Api getApi() {
        return ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
    }

    private void callGetAlbumImagesApi() {
        enqueue(getApi().getAlbumImages(tokenMap()), jsonObject -> {
            // Each entry of the reply's data array becomes a bean from image_id and image;
            // optString gives an empty string for a missing field.
            JSONArray data = jsonObject.getJSONArray("data");
            // Clearing first makes a refetch replace the grid rather than append to it.
            photoArrayList.clear();
            for (int i = 0; i < data.length(); i++) {
                photoArrayList.add(new PhotoBean(data.getJSONObject(i).optString("image_id"),
                        data.getJSONObject(i).optString("image")));
            }
            photosAdapter.notifyDataSetChanged();
            // The empty-list text is shown exactly when no photos remain.
            textViewNoRecordFound.setVisibility(photoArrayList.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * After an upload the list is fetched again, so the grid shows the photo as the server keeps it.
     */
    private void callAddAlbumImageApi(File file) {
        // For a file named crop.jpg the key below reads album_image"; filename="crop.jpg, and the
        // multipart writer supplies the closing quote.
        Map<String, RequestBody> map = tokenMap();
        // The part name carries the file name so the photo is sent as a file upload.
        map.put("album_image\"; filename=\"" + file.getName() + "\"", RequestBody.create(MediaType.parse("image/jpeg"), file));
        enqueue(getApi().addAlbumImages(map), jsonObject -> callGetAlbumImagesApi());
    }

    private void callDeleteAlbumImageApi(PhotoBean photoBean) {
        Map<String, RequestBody> map = tokenMap();
        // The server identifies the photo by the id that came as image_id in the list fetch.
        map.put("image_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, photoBean.getId()));
        enqueue(getApi().deleteAlbumImages(map), jsonObject -> {
            // The grid is updated locally by dropping the bean taken at tap time, without fetching
            // the list again.
            photoArrayList.remove(photoBean);
            photosAdapter.notifyDataSetChanged();
            textViewNoRecordFound.setVisibility(photoArrayList.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
