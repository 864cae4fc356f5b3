/*
 * Static helpers for the screens. The only shared state is progressHUD: showProgressDialog hides
 * any earlier HUD before showing a new one, and hideProgressDialog dismisses it and clears the
 * reference, so every show is meant to be paired with a hide. The string arrays are permission
 * groups in the form BaseActivity.checkRequiredPermission takes. The date helpers parse and format
 * with DateFormatter patterns under Locale.US.
 */
package com.zalnoro.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zalnoro.R;
import com.zalnoro.helper.date.DateFormatter;
import com.zalnoro.helper.iphonedialog.IphoneProgressHUD;
import com.zalnoro.helper.keys.HTTPKeys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: connectivity, the progress HUD, messages, text and dates.
 */
public class CommonUtils {

    /**
     * Holds only the permission to read contacts.
     */
    public static final String[] MEDIA_PERMISSION = {Manifest.permission.READ_CONTACTS};

    public static final String[] MEDIA_PERMISSION_CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] READ_WRITE_EXTERNAL_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] CALENDER_PERMISSION = {Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};

    // the one HUD on screen; hideProgressDialog takes no argument
    private static IphoneProgressHUD progressHUD;

    /**
     * Callbacks for showOkAlert and showCancelOkAlert.
     */
    public interface OnAlertOkClickEvent {
        void okClickEvent();
    }

    public interface OnAlertClickEvent {
        void yesClickEvent();

        void noClickEvent();
    }

    public static boolean isInternetOn(Context context) {
        // A missing ConnectivityManager counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Online only when an active network exists and reports that it is connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showInternetNotWorking(Context context) {
        Toast.makeText(context, "No internet connection. Please check your network and try again.", Toast.LENGTH_LONG).show();
    }

    public static void showProgressDialog(Context context) {
        // Hiding first keeps at most one HUD referenced; otherwise the earlier one would be lost
        // and never dismissed.
        hideProgressDialog();
        try {
            progressHUD = IphoneProgressHUD.create(context)
                    .setStyle(IphoneProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f);
            progressHUD.show();
        } catch (Exception e) {
            // A failure to show is logged, not thrown.
            PrintLog.e("CommonUtils", "showProgressDialog " + e);
        }
    }

    public static void hideProgressDialog() {
        if (progressHUD != null) {
            try {
                progressHUD.dismiss();
            } catch (Exception e) {
                // the screen that showed it may already be gone
                PrintLog.e("CommonUtils", "hideProgressDialog " + e);
            }
            // Cleared even if dismiss threw, so the next call starts fresh.
            progressHUD = null;
        }
    }

    public static void showMessageFromServer(Context context, String message) {
        // A Toast, as some callers pass the application context.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The four time-out keys share one message. Any key not listed, including
     * HTTP_SOME_OTHER_ERROR, gets the generic text.
     */
    public static void showErrorMessageHTTP(Context context, HTTPKeys key) {
        String message;
        switch (key) {
            case HTTP_UN_AUTHORISED_ACCESS:
                message = context.getString(R.string.http_401_error);
                break;
            case HTTP_PAGE_NOT_FOUND:
                message = context.getString(R.string.http_404_error);
                break;
            case HTTP_INTERNAL_SERVER_ERROR:
                message = context.getString(R.string.http_500_error);
                break;
            case HTTP_RESOURCE_NOT_ALLOWED:
                message = "This request is not allowed.";
                break;
            case HTTP_REQUEST_TIME_OUT:
            case HTTP_GATE_WAY_TIME_OUT:
            case HTTP_NETWORK_READ_TIME_OUT:
            case HTTP_NETWORK_CONNECT_TIME_OUT:
                message = "The server took too long to respond. Please try again.";
                break;
            default:
                message = "Something went wrong. Please try again.";
                break;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * AlertDialog needs an activity context; OK only closes the dialog.
     */
    public static void showAlert(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Not cancelable, so Back and outside taps do nothing, and the callback runs only through OK.
     */
    public static void showOkAlert(Context context, String message, final OnAlertOkClickEvent event) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> event.okClickEvent())
                .show();
    }

    /**
     * Not cancelable: the user must press one of the two buttons, and each runs its own callback.
     */
    public static void showCancelOkAlert(Context context, String message, final OnAlertClickEvent event) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> event.yesClickEvent())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> event.noClickEvent())
                .show();
    }

    public static boolean isStringNullOrBlank(String value) {
        // Trimmed before the check, so "   " is blank and null is blank too.
        return value == null || value.trim().isEmpty();
    }

    public static String firstLetterUpperCase(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        // Only the first character changes, in the default locale: "john smith" becomes "John
        // smith".
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    public static void closeKeyBoard(Context context) {
        // The cast needs an Activity; any other context throws ClassCastException.
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view's window token still lets the keyboard be
            // hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Saves the bitmap into the phone's pictures; the callers show the progress HUD before the
     * image loads, so it is hidden here.
     */
    public static void saveImageOnPhone(Bitmap bitmap, Context context) {
        String url = null;
        try {
            // The image is titled "IMG_" plus the current time in yyyyMMdd_HHmmss. insertImage
            // returns null when it fails, and that null picks the failure toast below.
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()), null);
        } catch (Exception e) {
            PrintLog.e("CommonUtils", "saveImageOnPhone " + e);
        }
        // Hidden whether or not the save worked.
        hideProgressDialog();
        Toast.makeText(context, url != null ? "Image saved to your photos" : "Image could not be saved", Toast.LENGTH_SHORT).show();
    }

    public static String getCurrentDate(String pattern) {
        // Uses the device's default locale, unlike the converters below, which use Locale.US.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Server date "yyyy-MM-dd HH:mm:ss" to the day shown in the app, "MMM dd, yyyy"; anything that
     * does not parse is returned as it is.
     */
    public static String convertDate(String serverDate) {
        try {
            // Locale.US for both parsing and formatting keeps month names and digits the same on
            // every device. A null or malformed input lands in the catch and is returned
            // unchanged.
            Date date = new SimpleDateFormat(DateFormatter.DATE_FORMAT_FROM_SERVER, Locale.US).parse(serverDate);
            return new SimpleDateFormat(DateFormatter.DESIRED_DATE_FORMAT_IN_APP, Locale.US).format(date);
        } catch (Exception e) {
            return serverDate;
        }
    }

    /**
     * A media store time stamp, in seconds, as a date and time shown in the app.
     */
    public static String convertToTime(String timestamp) {
        try {
            // Seconds are multiplied by 1000 to give milliseconds. Input that is not a number
            // returns "".
            long millis = Long.parseLong(timestamp) * 1000L;
            return new SimpleDateFormat(DateFormatter.DESIRED_DATE_TIME_FORMAT_IN_APP, Locale.US).format(new Date(millis));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Number of images in the album (media store bucket) of the given name, on external and
     * internal storage.
     */
    public static String getCount(Context context, String albumName) {
        Uri[] uris = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI};
        String[] projection = {MediaStore.Images.Media.DATA};
        // The album name is passed as a selection argument, so quotes in the name need no
        // escaping.
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        int count = 0;
        for (Uri uri : uris) {
            // A null cursor is skipped, so the result is "0" when neither volume answers.
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, new String[]{albumName}, null);
            if (cursor != null) {
                count += cursor.getCount();
                cursor.close();
            }
        }
        return String.valueOf(count);
    }
}
