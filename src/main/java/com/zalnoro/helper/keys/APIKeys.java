/*
 * Enum of fixed string values for device type, login types and on/off settings; getKey and
 * toString both return the wrapped text.
 */
package com.zalnoro.helper.keys;

public enum APIKeys {

    DEVICE_TYPE("android"),
    LOGIN_TYPE_MAIL("Mail"),
    LOGIN_TYPE_FB("Facebook"),
    LOGIN_TYPE_TWITT("Twitter"),
    SETTING_ON("on"),
    SETTING_OFF("off");

    private String text;

    public String getKey() {
        return this.text;
    }

    private APIKeys(String val) {
        text = val;
    }

    @Override
    public String toString() {
        return text;
    }
}
