/*
 * Shows a form for creating a new staff member or editing an existing one, and sends it to the
 * server as multipart form fields. The COMING_FROM intent extra chooses the mode: from the staff
 * listing the details are fetched and the form is filled for editing, while the add entry starts
 * with an empty form that also asks for an email. Save validates the form and calls the add or the
 * update API. After a successful add, the returned id is kept and the screen switches to edit
 * mode. A photo taken with the camera or picked from the gallery goes through a cropper, and the
 * cropped file is held until the update request uploads it.
 */
package com.zalnoro.business.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.zalnoro.R;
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
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * One onClick handles every tap registered in initViews, telling the views apart by id. The fields
 * staffId, addOrUpdateStaff and file carry state between the intent, the network callbacks and the
 * image-picking results.
 */
public class StaffDetailsActivity extends BaseActivity implements View.OnClickListener{

    CircleImageView imageViewPhoto;
    private LinearLayout linearWorkingTime;
    private EditText editTextFirstName,editTextLastName,editTextDescription,editTextEmail;
    private TextView toolbarTitle,tetViewSave,headingCreateProfile;
    private LinearLayout linearEmail;
    /**
     * Request code used when the working-hours screen is opened with startActivityForResult from
     * onClick.
     */
    private int REQUEST_CODE_WORKING_HOURS=102;
    /**
     * Empty until it is read from the intent in edit mode or from the add response. It is sent to
     * the services and working-hours screens and with every details or update call, so before the
     * first save in add mode those screens receive "".
     */
    private String staffId="";
    /**
     * True means save updates the staff member with staffId; false means save creates a new one.
     * It is set in getIntentValue and becomes true after a successful add.
     */
    private boolean addOrUpdateStaff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_details);
        // initViews must run first because getIntentValue writes to the views it looks up; in the
        // other order those fields would still be null.
        initViews();
        getIntentValue();
    }

    /**
     * The COMING_FROM extra must be present, because a null from getStringExtra would throw on
     * equalsIgnoreCase. The listing key selects edit mode and the add key selects add mode. If
     * neither key matches, addOrUpdateStaff keeps its default of false, so save behaves as an add.
     */
    private void getIntentValue() {
        if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_LISTING.getKey())){
            tetViewSave.setText(mContext.getResources().getString(R.string.save_txt));
            headingCreateProfile.setVisibility(View.GONE);
            // In edit mode the email row is hidden, and the update request does not send an email.
            linearEmail.setVisibility(View.GONE);
            staffId=getIntent().getStringExtra(IntentKeys.STAFF_ID.getKey());
            PrintLog.e("STAFF_ID ====","" +staffId);
            // The working-time row and the update flag are set only when the device is online.
            // Offline, both keep their add-mode values and the form stays empty.
            if (CommonUtils.isInternetOn(mContext)) {
                linearWorkingTime.setVisibility(View.VISIBLE);
                addOrUpdateStaff=true;
                callStaffDetailsApi();
            }else {
                CommonUtils.showInternetNotWorking(mContext);
            }

        }else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_LISTING_ADD.getKey())){
            addOrUpdateStaff=false;
        }
    }

    /**
     * Posts the access token and staffId as multipart parts and passes the response's "data"
     * object to parseJsonData. The progress dialog is hidden on every path: success, a non-2xx
     * status, and network failure. A "success" value other than the strings "true" or "false"
     * produces no message at all.
     */
    private void callStaffDetailsApi() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        Map<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,
                appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        bodyMap.put("staff_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffId));
        api.getStaffDetails(bodyMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            // The dialog is hidden before parsing, so a JSONException thrown below
                            // cannot leave it on screen.
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                parseJsonData(jsonObject.getJSONObject("data"));
                            }else if (jsonObject.getString("success").equals("false")) {
                                // A message is shown only when "errors" is a JSONArray, and only
                                // the first element's "message" is used. An object or string there
                                // is silently ignored.
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray jsonArray= jsonObject.getJSONArray("errors");
                                    CommonUtils.showMessageFromServer(mContext,jsonArray.getJSONObject(0).getString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {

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
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * All three keys are read with getString before any view is touched. If staff_name,
     * staff_image or staff_desc is missing, the exception is logged at the catch and the form
     * stays as it was. A blank image or description becomes "".
     */
    private void parseJsonData(JSONObject jsonObject) {

        try {
            String staffName=jsonObject.getString("staff_name");
            String staffImage="";
            if (!CommonUtils.isStringNullOrBlank(jsonObject.getString("staff_image"))) {
                staffImage = jsonObject.getString("staff_image");
            }
            String staffDesc="";
            if (!CommonUtils.isStringNullOrBlank(jsonObject.getString("staff_desc"))) {
                staffDesc = jsonObject.getString("staff_desc");
            }

            // The name is split at its first run of whitespace. "Ana Maria Lopez" gives first
            // "Ana" and last "Maria Lopez". A leading space makes parts[0] empty.
            String[] parts = staffName.split("\\s+", 2);
            String firstName = parts[0];
            String lastName = parts.length > 1 ? parts[1] : "";

            // Only the first name is capitalised by the helper; the last name is shown exactly as
            // received.
            editTextFirstName.setText(CommonUtils.firstLetterUpperCase(firstName));
            editTextLastName.setText(lastName);

            editTextDescription.setText(staffDesc);

            // Glide runs only for a non-empty URL, so without one the photo view keeps whatever
            // the layout gives it.
            if (!staffImage.equalsIgnoreCase("")) {
                Glide.with(mContext)
                        .load(staffImage)
                        .into(imageViewPhoto);
            }

            // The toolbar replaces the "new staff" header set in initViews with the full stored
            // name.
            toolbarTitle.setText(CommonUtils.firstLetterUpperCase(staffName));

        }catch (Exception e){
            PrintLog.e("","" +e.getMessage());
        }

    }

    /**
     * Sends name, email and description without a staff id or image. On success the done dialog
     * must be confirmed before the screen switches to edit mode, so nothing in the listener runs
     * until the user taps it.
     */
    private void callAddStaffApi() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);

        // The parts are joined with one space even when the last name is empty. For example, "Ana"
        // and "" give "Ana ". parseJsonData later splits this back into first "Ana" and last "".
        String staffName=editTextFirstName.getText().toString().trim() +" "+editTextLastName.getText().toString().trim();
        Map<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,
                appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        bodyMap.put("staff_name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, staffName));
        bodyMap.put("staff_email", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextEmail.getText().
                toString().trim()));
        bodyMap.put("staff_desc", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextDescription.getText().
                toString().trim()));

        api.addStaffList(bodyMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                DialogForAction.showDialogForDone(mContext, "", getResources().getString(R.string.add_staff_sucess_msg), new DialogForAction.DoneListener() {
                                    @Override
                                    public void onDone() {

                                        // The working-time row becomes usable only now, because it
                                        // needs the new staffId that is read just below.
                                        linearWorkingTime.setVisibility(View.VISIBLE);
                                        tetViewSave.setText(mContext.getResources().getString(R.string.save_txt));
                                        try {
                                            // The response's "data" field is taken as the new
                                            // staff id. If it is missing, the JSONException is
                                            // caught here and the screen stays in add mode, though
                                            // the row and label above have already changed.
                                            staffId=jsonObject.getString("data");
                                            // From here on, save takes the update path with this
                                            // id, and it checks only the first name.
                                            addOrUpdateStaff=true;
                                            // A photo picked while adding goes up with the new id.
                                            if (getFile()!=null){
                                                callUpdateStaffApi();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray jsonArray= jsonObject.getJSONArray("errors");
                                    CommonUtils.showMessageFromServer(mContext,jsonArray.getJSONObject(0).getString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {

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
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });
    }

    /**
     * Finds the views and registers this activity as the click listener for the back button,
     * services row, working-hours view, photo and save button. The toolbar starts with the
     * new-staff header. The working-time row starts hidden and is shown only once a staff id
     * exists, either in edit mode online or after a successful add.
     */
    private void initViews() {
        ImageView imageViewLeft= findViewById(R.id.leftButton);
        imageViewLeft.setOnClickListener(this);
        imageViewLeft.setVisibility(View.VISIBLE);

        toolbarTitle= findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.new_staff_header));
        toolbarTitle.setVisibility(View.VISIBLE);

        LinearLayout linearStaffDetailService= findViewById(R.id.linearStaffDetailService);
        linearStaffDetailService.setOnClickListener(this);

        TextView linearStaffDetailWorkingHours= findViewById(R.id.linearStaffDetailWorkingHours);
        linearStaffDetailWorkingHours.setOnClickListener(this);

        imageViewPhoto= findViewById(R.id.imageViewPhoto);
        imageViewPhoto.setOnClickListener(this);

        tetViewSave= findViewById(R.id.tetViewSave);
        tetViewSave.setOnClickListener(this);

        editTextFirstName= findViewById(R.id.editTextFirstName);
        editTextLastName= findViewById(R.id.editTextLastName);
        editTextDescription= findViewById(R.id.editTextDescription);
        editTextEmail= findViewById(R.id.editTextEmail);

        linearWorkingTime= findViewById(R.id.linearWorkingTime);
        linearWorkingTime.setVisibility(View.GONE);

        headingCreateProfile=findViewById(R.id.heading_create_profile);
        linearEmail=findViewById(R.id.linearEmail);

    }

    /**
     * Leaving from the add flow sets result code 111 before finishing, so the caller can tell this
     * case apart; leaving from the listing just finishes. super is not called, so if COMING_FROM
     * matches neither key the back press does not close the screen.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_LISTING.getKey())){
            finish();
        }else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_LISTING_ADD.getKey())){
            setResult(111);
            finish();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            // The toolbar back button mirrors onBackPressed, including result code 111 in the add
            // flow.
            case R.id.leftButton:
                if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_LISTING.getKey())){
                    finish();
                }else if (getIntent().getStringExtra(IntentKeys.COMING_FROM.getKey()).equalsIgnoreCase(IntentKeys.COMING_FROM_STAFF_LISTING_ADD.getKey())){
                    setResult(111);
                    finish();
                }
                break;
            case R.id.linearStaffDetailService:
                // Opened with the current staffId, which is still "" if no add has succeeded yet.
                Intent intent=new Intent(StaffDetailsActivity.this,SelectServicesActivity.class);
                intent.putExtra(IntentKeys.STAFF_ID.getKey(),staffId);
                startActivity(intent);
                break;
            case R.id.linearStaffDetailWorkingHours:
                Intent intent1=new Intent(StaffDetailsActivity.this,WorkingHoursStaff.class);
                intent1.putExtra(IntentKeys.STAFF_ID.getKey(),staffId);
                startActivityForResult(intent1,REQUEST_CODE_WORKING_HOURS);
                break;
            case R.id.tetViewSave:
                // The mode decides which validation runs: update needs only a first name, while
                // add also needs a well-formed email. The internet check comes after validation,
                // so form errors are shown even offline.
                if (addOrUpdateStaff){
                    if (setValidationForUpdate()){
                        if (CommonUtils.isInternetOn(mContext)){
                            callUpdateStaffApi();
                        }else {
                            CommonUtils.showInternetNotWorking(mContext);
                        }
                    }
                }else {
                    if (setValidation()){
                        if (CommonUtils.isInternetOn(mContext)){
                            callAddStaffApi();
                        }else {
                            CommonUtils.showInternetNotWorking(mContext);
                        }


                    }
                }

                break;
            case R.id.imageViewPhoto:
                openPickImageDialog();
                break;

        }

    }

    /**
     * Sends id, name and description, plus the cropped image when one has been picked. The same
     * call serves both the save button in edit mode and the photo upload that follows a successful
     * add. The file field is not cleared after success, so every later save uploads the same image
     * again.
     */
    private void callUpdateStaffApi() {
        CommonUtils.showProgressDialog(mContext);
        Api api = ApiFactory.getClientWithoutHeader(mContext).create(Api.class);
        String staffName=editTextFirstName.getText().toString().trim() +" "+editTextLastName.getText().toString().trim();
        Map<String, RequestBody> bodyMap = new HashMap<>();
        // With no photo chosen, only the text parts are sent.
        if (getFile()!=null){
            Uri selectedUri = Uri.fromFile(getFile());
            PrintLog.e("", "====selectedUri==" +selectedUri);
            // The extension comes from the file URI, so a path ending in "crop.jpg" gives "jpg",
            // which MimeTypeMap maps to "image/jpeg" for the part's media type.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
            RequestBody requestFileImage = RequestBody.create(MediaType.parse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)), getFile());
            // The part name carries the file name so the image is sent as a file upload
            bodyMap.put("staff_image\"; filename=\"" + getFile().getName() + "\"", requestFileImage);
            PrintLog.e("PROFILE_IMAGE=========", "Profile: " + bodyMap.toString());
        }

        bodyMap.put("access_token", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,
                appPreference.getString(PreferenceKeys.ACCESS_TOKEN)));
        bodyMap.put("staff_id", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,staffId));
        bodyMap.put("staff_name", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA,staffName));
        bodyMap.put("staff_desc", RequestBody.create(AppConstants.MULTI_PART_FORM_DATA, editTextDescription.getText().
                toString().trim()));
        api.updateStaff(bodyMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            CommonUtils.hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(ServerResponseHandler.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                // Success only shows an alert; the form keeps its values, and the
                                // toolbar title is not refreshed.
                                CommonUtils.showAlert(getResources().getString(R.string.upadte_staff_success_msg),mContext);
                            }else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.get("errors") instanceof JSONArray) {
                                    JSONArray jsonArray= jsonObject.getJSONArray("errors");
                                    CommonUtils.showMessageFromServer(mContext,jsonArray.getJSONObject(0).getString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {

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
                CommonUtils.showErrorMessageHTTP(mContext, HTTPKeys.HTTP_SOME_OTHER_ERROR);
            }
        });

    }

    /**
     * Email is not part of the update request, so only a non-blank first name is required.
     */
    private boolean setValidationForUpdate() {
        if (CommonUtils.isStringNullOrBlank(editTextFirstName.getText().toString().trim())) {

            CommonUtils.showAlert(getResources().getString(R.string.add_staff_fname), mContext);
            return false;
        }
        return true;
    }

    /**
     * The checks run in order and the first failure shows its alert and returns false. An empty
     * email fails the blank check; "ana@" passes that check but fails Patterns.EMAIL_ADDRESS and
     * gets the valid-email message.
     */
    private boolean setValidation() {



        if (CommonUtils.isStringNullOrBlank(editTextFirstName.getText().toString().trim())) {

            CommonUtils.showAlert(getResources().getString(R.string.add_staff_fname), mContext);
            return false;
        }
        if (CommonUtils.isStringNullOrBlank(editTextEmail.getText().toString().trim())) {

            CommonUtils.showAlert(getResources().getString(R.string.val_sign_up_email), mContext);
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString().trim()).matches()) {
            CommonUtils.showAlert(getResources().getString(R.string.val_sign_up_email_valid), mContext);
            return false;
        }

        return true;
    }

    /**
     * Uses a full-theme dialog with a transparent background and a custom window animation. Camera
     * and gallery start their pick first and then dismiss the dialog; cancel only dismisses it.
     */
    private void openPickImageDialog() {

        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.SmileWindow;
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_photo_upload);
        TextView textViewCancel = dialog.findViewById(R.id.textViewCancel);
        LinearLayout linearLayoutCamera= dialog.findViewById(R.id.linearTakePhoto);
        LinearLayout linearLayoutGallery= dialog.findViewById(R.id.linearTakePhotoGallery);
        LinearLayout linearLayoutRemovePic= dialog.findViewById(R.id.linearRemovePic);

        textViewCancel.setOnClickListener(v -> dialog.dismiss());

        linearLayoutCamera.setOnClickListener(v -> {
            pickImageFromCamera();
            dialog.dismiss();
        });

        linearLayoutGallery.setOnClickListener(v -> {
            pickImageFromGallery();
            dialog.dismiss();
        });

        linearLayoutRemovePic.setOnClickListener(v -> {

        });


        dialog.show();

    }

    /**
     * The request codes for the gallery and camera results that onActivityResult tells apart.
     */
    private int PICK_IMAGE_REQUEST = 1;
    private int CAMERA_REQUEST = 2;
    /**
     * Used only below Android N, where the camera writes to a file URI that is kept here until the
     * result arrives.
     */
    private Uri capturedImageUri;
    private File file;

    /**
     * Shared between pickImageFromCamera and onActivityResult. On Android N and later, the same
     * name must rebuild the same content URI so the cropper reads the file the camera wrote.
     */
    private String photoFileName = "";

    /**
     * Names the photo after the current millisecond, so 123456 gives "123456.jpg", and asks the
     * camera to write the image there. Exceptions are only printed, so a failure leaves the dialog
     * closed and nothing started.
     */
    private void pickImageFromCamera() {

        try {
            photoFileName = "";
            long timeStamp = System.currentTimeMillis();
            photoFileName = photoFileName + timeStamp + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N on, file URIs cannot be passed to other apps, so a FileProvider
            // content URI is used, and every activity that can handle the capture is granted read
            // and write access to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getPhotoFileUri returns null when external storage is not mounted, and then no
                // output location is given.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoFileUri(photoFileName));

                List<ResolveInfo> resInfoList =
                        mContext.getPackageManager()
                                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    mContext.grantUriPermission(packageName, getPhotoFileUri(photoFileName),
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                // Below Android N, the photo goes to the root of external storage as a plain file
                // URI.
                File file = new File(Environment.getExternalStorageDirectory(), photoFileName);
                Uri photoURI = Uri.fromFile(file);
                capturedImageUri = photoURI;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
            // The camera is started only if some activity resolves the intent; otherwise the tap
            // has no effect.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a content URI for <app external Pictures>/Stylize/<fileName> through the provider
     * whose authority is the package name plus ".provider". It returns null unless external
     * storage is mounted. The same name always maps to the same file, which lets onActivityResult
     * rebuild the URI.
     */
    public Uri getPhotoFileUri(String fileName) {
        if (isExternalStorageAvailable()) {
            File mediaStorageDir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stylize");
            File file = new File(mediaStorageDir.getPath() + File.separator + fileName);
            Uri mPhotoUri = FileProvider.getUriForFile(
                    mContext,
                    mContext.getApplicationContext().getPackageName() + ".provider", file
            );

            // The directory is created after the URI is built. A failure to create it is only
            // logged, and the URI is still returned.
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                PrintLog.e("Error====","failed to create directory");
            }
            return mPhotoUri;
        }
        return null;
    }

    private boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void pickImageFromGallery() {

        // When permission is missing, this call only asks for it; the picker does not open on the
        // same tap.
        if (checkReadImagePermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        } else {
            callGalleryAccessPermission();
        }
    }

    private boolean checkReadImagePermission() {
        int result = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void callGalleryAccessPermission() {
        // requestPermissions exists only from Android M; earlier versions grant the permission at
        // install, so the check above already passes there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Handles two stages that arrive as separate callbacks: a camera or gallery result starts the
     * cropper, and the cropper's own result stores the file. The crop check is therefore a
     * separate if rather than an else branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result carries no data because the image was written to the EXTRA_OUTPUT
        // location; the URI is rebuilt from photoFileName or read from capturedImageUri.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // An aspect ratio of 5:5 with fixAspectRatio false opens a square crop window that
                // the user can still resize freely.
                CropImage.activity(getPhotoFileUri(photoFileName)).setFixAspectRatio(false).setAspectRatio(5, 5).start(this);
            } else {
                CropImage.activity(capturedImageUri).setFixAspectRatio(false).setAspectRatio(5, 5).start(this);
            }
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {

            CropImage.activity(data.getData()).setFixAspectRatio(false).setAspectRatio(5, 5).start(this);

        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped image is stored as a local file and kept in the field. Only
                // callUpdateStaffApi reads it; in add mode it runs once the new staff id is known.
                file = new File(resultUri.getPath());
                setFile(file);
                // thumbnail(0.5f) first shows a half-size load as a quick preview before the full
                // image is displayed.
                Glide.with(mContext).load(resultUri).thumbnail(0.5f).into(imageViewPhoto);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

    }

    /**
     * Written only by the crop result. It is read by callUpdateStaffApi and by the add success
     * listener, which uses it to decide whether an upload follows.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
