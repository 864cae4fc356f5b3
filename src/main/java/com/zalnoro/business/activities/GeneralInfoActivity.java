/*
 * Fills the four text fields and then the profile picture from two server calls made one after the
 * other, and saves the fields on demand after checking the business name. The picture flow runs
 * through a pick dialog, the camera or the library, the crop screen and an upload, joined by
 * request codes in onActivityResult. The upload's reply, the picture fetch and the removal all end
 * in showProfileImage, which shows the picture and records its address. The first fetch and the
 * actions the user starts check for a connection first and show a notice when there is none.
 */
package com.zalnoro.business.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.zalnoro.R;
import com.zalnoro.common.activities.BaseActivity;
import com.zalnoro.helper.AppConstants;
import com.zalnoro.helper.CircleImageView;
import com.zalnoro.helper.CommonUtils;
import com.zalnoro.helper.customdialogs.DialogForAction;
import com.zalnoro.helper.preference.PreferenceKeys;
import com.zalnoro.webservice.Api;
import com.zalnoro.webservice.ApiFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;


/**
 * The business's general info (name, phone, website, about) and its profile picture, which is
 * taken with the camera or picked from the library, cropped and uploaded at once, or removed.
 */
public class GeneralInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the library picker and the camera, matched in onActivityResult alongside
     * the cropper's own code.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int CAMERA_REQUEST = 2;
    private CircleImageView imageViewProfile;
    private EditText editTextBusinessName, editTextPhone, editTextWebsite, editTextAbout;
    /**
     * Name of the camera's output file; it is set just before the camera starts and read back when
     * its result arrives.
     */
    private String photoFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_info);
        initViews();
        if (CommonUtils.isInternetOn(mContext)) {
            callGetUserInfoApi();
        } else {
            CommonUtils.showInternetNotWorking(mContext);
        }
    }

    private void initViews() {
        ImageView leftButton = findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.opt_general_information));
        TextView rightTextView = findViewById(R.id.rightTextView);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getResources().getString(R.string.save_txt));
        rightTextView.setOnClickListener(this);

        // Tapping the picture is the one way into the pick dialog.
        imageViewProfile = findViewById(R.id.imageViewProfile);
        imageViewProfile.setOnClickListener(this);
        editTextBusinessName = findViewById(R.id.editTextBusinessName);
        editTextPhone = findViewById(R.id.editTextPhone);
        editTextWebsite = findViewById(R.id.editTextWebsite);
        editTextAbout = findViewById(R.id.editTextAbout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightTextView:
                // The name is trimmed before the check, so a name of only spaces counts as blank
                // and nothing is sent; the other fields may be empty.
                if (CommonUtils.isStringNullOrBlank(editTextBusinessName.getText().toString().trim())) {
                    CommonUtils.showAlert(getResources().getString(R.string.general_info_business_name), mContext);
                } else if (CommonUtils.isInternetOn(mContext)) {
                    callUpdateUserInfoApi();
                } else {
                    CommonUtils.showInternetNotWorking(mContext);
                }
                break;
            case R.id.imageViewProfile:
                openImagePickDialog();
                break;
        }
    }

    private void openImagePickDialog() {
        // The dialog has five choices: Instagram only shows a notice, snap and library start the
        // picture flow, remove deletes the picture on the server, and cancel does nothing.
        DialogForAction.imagePickDialog(mContext, new DialogForAction.OnImageOperationListener() {
            @Override
            public void onInstaClicked() {
                // Importing from Instagram needs its sign-in, which the app does not have.
                CommonUtils.showMessageFromServer(mContext, getResources().getString(R.string.instagram_not_available));
            }

            @Override
            public void onSnapClicked() {
                pickImageFromCamera();
            }

            @Override
            public void onLibraryClicked() {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_REQUEST);
            }

            @Override
            public void onRemoveClicked() {
                if (CommonUtils.isInternetOn(mContext)) {
                    callDeleteProfilePicApi();
                } else {
                    CommonUtils.showInternetNotWorking(mContext);
                }
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    /**
     * The camera writes to a file of its own under the app's pictures folder, shared through the
     * package's FileProvider; onActivityResult rebuilds the same URI from photoFileName.
     */
    private void pickImageFromCamera() {
        // A millisecond timestamp gives each capture a new file name.
        photoFileName = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoFileUri(photoFileName));
        // The camera app writes through the content URI, so it needs these grants.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no camera app, nothing starts and the user sees nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    private Uri getPhotoFileUri(String fileName) {
        // This is the same Stylize folder the business photos screen uses; mkdirs creates it the
        // first time and does nothing afterwards.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stylize");
        mediaStorageDir.mkdirs();
        // FileProvider throws unless a provider with the package name plus .provider as its
        // authority covers this folder.
        return FileProvider.getUriForFile(mContext, getPackageName() + ".provider", new File(mediaStorageDir, fileName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera writes only to the file it was given, so its URI is rebuilt from
        // photoFileName, while library results need data for the picked URI.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            CropImage.activity(getPhotoFileUri(photoFileName)).setFixAspectRatio(false).setAspectRatio(5, 5).start(this);
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            CropImage.activity(data.getData()).setFixAspectRatio(false).setAspectRatio(5, 5).start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // The cropped copy's path becomes the file that is uploaded; the picture on screen
            // does not change until the server answers.
            File file = new File(CropImage.getActivityResult(data).getUri().getPath());
            if (CommonUtils.isInternetOn(mContext)) {
                callUpdateProfileImageApi(file);
            } else {
                CommonUtils.showInternetNotWorking(mContext);
            }
        }
    }

    /**
     * The new address of the picture is also kept in the preferences the dashboards' drawer
     * headers load it from.
     */
    private void showProfileImage(String imageUrl) {
        // The address is stored first, so an empty one, as after a removal, also blanks the stored
        // address.
        appPreference.setString(PreferenceKeys.UD_PRFILE_IMAGE_URL, imageUrl);
        // Blank means no picture, so the default image is set directly instead of asking Glide to
        // load nothing.
        if (CommonUtils.isStringNullOrBlank(imageUrl)) {
            imageViewProfile.setImageResource(R.mipmap.user_image);
        } else {
            // The default image shows while loading, and dontAnimate turns off Glide's transition
            // so the image is set in one step.
            Glide.with(mContext).load(imageUrl).placeholder(R.mipmap.user_image).dontAnimate().into(imageViewProfile);
        }
    }

    /**
     * Wraps a text value as a form part with the app's multipart media type.
     */
    private RequestBody part(String value) {
        return RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, value);
    }

    /**
     * A new map per call, with the token as a form part, so each request can add its own fields
     * without touching another's.
     */
    private Map<String, RequestBody> tokenMap() {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("access_token", part(appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        return map;
    }

    private Api getApi() {
        return ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
    }

    private void callGetUserInfoApi() {
        enqueue(getApi().getUserInfo(tokenMap()), jsonObject -> {
            JSONObject data = jsonObject.getJSONObject("data");
            // optString fills a field with an empty string when the server leaves its key out.
            editTextBusinessName.setText(data.optString("business_name"));
            editTextPhone.setText(data.optString("contact_number"));
            editTextWebsite.setText(data.optString("website_url"));
            editTextAbout.setText(data.optString("about"));
            // The picture is asked for once the first call is done, so one progress dialog
            // shows at a time.
            callGetProfileImageApi();
        });
    }

    private void callUpdateUserInfoApi() {
        Map<String, RequestBody> map = tokenMap();
        // All four fields are sent trimmed on every save, so clearing a field sends an empty value
        // for it.
        map.put("business_name", part(editTextBusinessName.getText().toString().trim()));
        map.put("contact_number", part(editTextPhone.getText().toString().trim()));
        map.put("website_url", part(editTextWebsite.getText().toString().trim()));
        map.put("about", part(editTextAbout.getText().toString().trim()));
        // On success a done dialog is shown, and the screen closes when that dialog's callback
        // runs.
        enqueue(getApi().updateUserInfo(map), jsonObject ->
                DialogForAction.showDialogForDone(mContext, "", getResources().getString(R.string.general_info_updated), this::finish));
    }

    /**
     * The reply's data.ud_profile_Image holds the picture address, which may be empty.
     */
    private void callGetProfileImageApi() {
        enqueue(getApi().getProfileImage(tokenMap()), jsonObject ->
                showProfileImage(jsonObject.getJSONObject("data").optString("ud_profile_Image")));
    }

    private void callUpdateProfileImageApi(File file) {
        // For a file named crop.jpg the part key reads ud_profile_Image"; filename="crop.jpg, and
        // the multipart writer adds the closing quote.
        Map<String, RequestBody> map = tokenMap();
        // The part name carries the file name so the picture is sent as a file upload.
        map.put("ud_profile_Image\"; filename=\"" + file.getName() + "\"", RequestBody.create(MediaType.parse("image/jpeg"), file));
        // The reply carries the stored picture's address, so the view shows the server's copy
        // rather than the local file.
        enqueue(getApi().updateProfileImage(map), jsonObject ->
                showProfileImage(jsonObject.getJSONObject("data").optString("ud_profile_Image")));
    }

    private void callDeleteProfilePicApi() {
        // Passing an empty address shows the default image and blanks the stored address.
        enqueue(getApi().deleteProfilePic(tokenMap()), jsonObject -> showProfileImage(""));
    }
}
