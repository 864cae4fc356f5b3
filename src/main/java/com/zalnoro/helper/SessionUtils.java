/*
 * Keeps the user's login session and arbitrary typed values in one SharedPreferences file.
 * getInstance creates a single shared instance on first call and stores that call's Context
 * statically for the constructor. Every setter writes through the one Editor and commits
 * synchronously. Getters return fixed defaults for missing keys. String lists are kept as one
 * comma-joined string.
 */
package com.zalnoro.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * @description : Responsible to save all values regarding
 * session/preference
 */


public class SessionUtils {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Set only by the first getInstance call; later Contexts passed in are ignored.
     */
    private static Context _context;
    private int PRIVATE_MODE = 0;
    public static final String FB_ID = "fb_id";
    public static final String FK_UT_ID = "fk_ut_id";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String UD_CREATED_DATE = "ud_created_date";
    public static final String UD_DELETED = "ud_deleted";
    public static final String UD_EMAIL = "ud_email";
    public static final String UD_ENABLED = "ud_enabled";
    public static final String UD_GENDER = "ud_gender";
    public static final String UD_ID = "ud_id";
    public static final String UD_NAME = "ud_name";
    public static final String UD_PASS = "ud_password";
    public static final String UD_PROFILE_IMAGE_URL = "profile_image_url";
    public static final String UD_UPDATE_DATE = "ud_update_date";
    public static final String TW_ID = "tw_id";


    private static final String PREF_NAME = "Stylize";

    private static final String IS_LOGIN = "IsLoggedIn";

    private static SessionUtils sessionUtils;


    /*Constructor*/
    public SessionUtils() {
        sharedPreferences = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
    }

    /**
     * return an instance of SessionUtils object
     */
    public static SessionUtils getInstance(Context mContext) {
        if (sessionUtils == null) {
            _context = mContext;
            sessionUtils = new SessionUtils();
        }
        return sessionUtils;
    }

    /**
     * Create login session
     */

    public void createLoginSession(String udId, String fkUtId, String udName, String udEmail, String udPassword, String udGender, String twId, String fbId,
                                   String udEnabled, String udDeleted, String udCreatedDate, String udUpdateDate, String token,String profileImage) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(UD_ID, udId);
        editor.putString(FK_UT_ID, fkUtId);
        editor.putString(UD_NAME, udName);
        editor.putString(UD_EMAIL, udEmail);
        editor.remove(UD_PASS);
        editor.putString(UD_GENDER, udGender);
        editor.putString(TW_ID, twId);
        editor.putString(FB_ID, fbId);
        editor.putString(UD_ENABLED, udEnabled);
        editor.putString(UD_DELETED, udDeleted);
        editor.putString(UD_CREATED_DATE, udCreatedDate);
        editor.putString(UD_UPDATE_DATE, udUpdateDate);
        editor.putString(UD_PROFILE_IMAGE_URL, profileImage);
        editor.putString(ACCESS_TOKEN, token);
        editor.commit();
    }

    /**
     * Get stored session data
     */

    public HashMap<String, String> getUserDetails() {
        // Absent keys map to null rather than being left out, so the map always holds the same
        // fourteen keys.
        HashMap<String, String> user = new HashMap<>();
        user.put(UD_ID, sharedPreferences.getString(UD_ID, null));
        user.put(FK_UT_ID, sharedPreferences.getString(FK_UT_ID, null));
        user.put(UD_NAME, sharedPreferences.getString(UD_NAME, null));
        user.put(UD_EMAIL, sharedPreferences.getString(UD_EMAIL, null));
        user.put(UD_PASS, sharedPreferences.getString(UD_PASS, null));
        user.put(UD_GENDER, sharedPreferences.getString(UD_GENDER, null));
        user.put(TW_ID, sharedPreferences.getString(TW_ID, null));
        user.put(FB_ID, sharedPreferences.getString(FB_ID, null));
        user.put(UD_ENABLED, sharedPreferences.getString(UD_ENABLED, null));
        user.put(UD_DELETED, sharedPreferences.getString(UD_DELETED, null));
        user.put(UD_CREATED_DATE, sharedPreferences.getString(UD_CREATED_DATE, null));
        user.put(UD_UPDATE_DATE, sharedPreferences.getString(UD_UPDATE_DATE, null));
        user.put(UD_PROFILE_IMAGE_URL, sharedPreferences.getString(UD_PROFILE_IMAGE_URL, null));
        user.put(ACCESS_TOKEN, sharedPreferences.getString(ACCESS_TOKEN, null));
        return user;
    }

    /*
      Check for login status
    */
    public boolean isLoggedIn() {
        return sharedPreferences.getBoolean(IS_LOGIN, false);
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        String value = sharedPreferences.getString(key, "");

        // A missing key, an empty value and the text "null" in any case all come back as "", so
        // callers never receive null.
        return (value.equalsIgnoreCase("null") || value.equalsIgnoreCase("") || TextUtils.isEmpty(value)) ? "" : value;
    }

    public void setLongValue(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLongValue(String key) {
        // -1 means the key is absent, so it cannot be told apart from a stored -1.
        return sharedPreferences.getLong(key, -1);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);

    }


    public void setInteger(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInteger(String key) {
        return sharedPreferences.getInt(key, 0);
    }


    /**
     * Joins elements with commas, for example ["a","b","c"] becomes "a,b,c". An empty first
     * element is dropped because the next element then starts the string. A null or empty list
     * stores null, which SharedPreferences treats as removing the key.
     */
    public void setStringArray(String key, ArrayList<String> value) {

        if (value != null && !value.isEmpty()) {

            String genratedValue = "";

            for (String value2 : value) {

                if (genratedValue.isEmpty())
                    genratedValue = value2;
                else {
                    genratedValue = genratedValue + "," + value2;
                }
            }
            setString(key, genratedValue);
        } else {
            setString(key, null);
        }
    }


    /**
     * Splits on commas, so an element that itself contained a comma comes back as two elements. A
     * missing or removed key gives a new empty list.
     */
    public ArrayList<String> getStringArray(String key) {

        ArrayList<String> initialArray = new ArrayList<>();
        String value = getString(key);

        if (!value.isEmpty())
            return new ArrayList<>(Arrays.asList(value.split(",")));
        return initialArray;
    }


}
