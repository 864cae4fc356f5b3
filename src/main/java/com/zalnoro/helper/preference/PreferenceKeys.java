/*
 * Maps each stored setting to the string key used in shared preferences. getKey and toString both
 * return that string, so a constant can be passed where a key string is expected. Several key
 * texts differ from their constant names.
 */
package com.zalnoro.helper.preference;

public enum PreferenceKeys {

    // fetching users details
    DEVICE_ID("device_id"),

    UD_ID("ud_id"),

    FK_UT_ID("fk_ut_id"),

    UD_NAME("ud_name"),

    LAST_VALUE_SELECTED("LAST_VALUE_SELECTED"),

    VALUE_("VALUE_"),

    UD_EMAIL("ud_email"),

    UD_PASSWORD("ud_password"),

    UD_GENDER("ud_gender"),

    TW_ID("tw_id"),

    FB_ID("fb_id"),

    UD_ENABLED("ud_enabled"),

    UD_DELETED("ud_deleted"),

    UD_CREATED_DATE("ud_created_date"),

    UD_UPDATED_DATE("ud_update_date"),

    UD_PRFILE_IMAGE_URL("ud_profile_Image"),

    LATITUDE("LATITUDE"),

    LONGITUDE("LONGITUDE"),

    ACCESS_TOKEN("access_token"),

    OTP_RANDOM_NUMBER("OTP_RANDOM_NUMBER");

    private String text;

    PreferenceKeys(String key) {
        this.text = key;
    }

    public String getKey() {
        return this.text;
    }

    @Override
    public String toString() {
        return this.text;
    }

}
