/*
 * Wraps the private SharedPreferences file "stylize_pref" and reads and writes values under
 * PreferenceKeys names. getInstance hands out one shared object, and every write uses commit,
 * which saves synchronously before returning. Missing strings come back as an empty string and
 * missing lists as null.
 */
package com.zalnoro.helper.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StylizePreference {

    public static final String PREFS_FILE_NAME = "stylize_pref";

    private static StylizePreference appPreference;

    private static Context mContext;

    private SharedPreferences settings;

    /**
     * The first caller's context builds the shared instance; contexts passed on later calls are
     * ignored.
     */
    public static StylizePreference getInstance(Context context) {
        if (appPreference == null) {
            mContext = context;
            appPreference = new StylizePreference(mContext);
        }
        return appPreference;
    }

    /**
     * Public as well, so other instances can exist, all reading the same file.
     */
    public StylizePreference(Context context) {
        settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setString(PreferenceKeys key, String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key.getKey(), value);
        editor.commit();
    }

    public String getString(PreferenceKeys key) {
        // An absent key and a key cleared by removeValue both return "", so callers cannot tell
        // them apart.
        return settings.getString(key.getKey(), "");
    }

    /**
     * Copied into a HashSet, so duplicates collapse and order is lost; e.g. [a, b, a] is stored as
     * {a, b}.
     */
    public void addList(PreferenceKeys key, ArrayList<String> arrValue) {
        Set<String> set = new HashSet<String>();
        set.addAll(arrValue);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(key.getKey(), set);
        editor.commit();
    }

    /**
     * Returns null if the key was never written; if reading fails, for instance because the key
     * holds a string, the exception is printed and null is returned.
     */
    public Set<String> getList(PreferenceKeys key) {
        Set<String> arrValue = null;
        try {
            arrValue = settings.getStringSet(key.getKey(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrValue;
    }

    // Will Clear properties which are stored in SharedPreference(Session Management)
    public void clearSharedPreference() {
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    // Will Clear properties which are stored in SharedPreference(Session Management)
    public void removeValue(PreferenceKeys key) {
        // Stores an empty string instead of removing the key.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key.getKey(), "");
        editor.commit();
    }

    // Will Clear properties which are stored in SharedPreference(Session Management)
    public void removeValueOfList(PreferenceKeys key) {
        // Stores an empty set, so getList afterwards returns an empty set rather than null.
        Set<String> arrValue = new HashSet<>();
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(key.getKey(), arrValue);
        editor.commit();
    }

}
